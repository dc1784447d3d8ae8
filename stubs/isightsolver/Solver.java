// Stand-in for the solver program ($ISIGHT_HOME/bin/isight) and its description parser
// (ESI_MDOL_EXE -X <file>), which are other programs; started by the scripts in stubs/isight-home/bin.
package isightsolver;

import com.elranex.common.isight.AbstractIsightSocket;
import com.elranex.common.isight.IsightMessage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A description file holds the parameter text (&lt;inputs&gt;, &lt;outputs&gt;, ... blocks) and one
 * line "name = expression" for each computed output, e.g. "y = x*x + n".
 * "Solver -X file" prints the parameter text; "Solver ... -PubUrl //host:port ... file" connects
 * the taskmgr and foresight channels and runs the model for each Do_Start.
 */
public class Solver extends AbstractIsightSocket {

    private static final Pattern FORMULA = Pattern.compile("^\\s*([A-Za-z_]\\w*)\\s*=\\s*(.+)$");

    private static final List<String> text = new ArrayList<>();
    private static final Map<String, String> formulas = new LinkedHashMap<>();
    private static final Map<String, Double> values = new LinkedHashMap<>();
    private static final List<String> history = new ArrayList<>();
    private static String descFile;
    private static int runNumber = 0;

    Solver(int port) throws Exception {
        super(port);
    }

    public static void main(String[] args) throws Exception {
        String desc = args[args.length - 1];
        load(desc);
        if (args[0].equals("-X")) {
            for (Map.Entry<String, String> f : formulas.entrySet()) {
                try {
                    values.put(f.getKey(), Expr.eval(f.getValue(), values));
                } catch (IllegalArgumentException e) {
                    System.err.println("cannot compute " + f.getKey() + " = " + f.getValue() + ": " + e.getMessage());
                    System.exit(1);
                }
            }
            System.out.println("<publishedmodel>");
            text.forEach(System.out::println);
            System.out.println("</publishedmodel>");
            return;
        }
        if (List.of(args).contains("-nolicense")) {
            System.exit(77);
        }
        String url = args[List.of(args).indexOf("-PubUrl") + 1];
        int port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
        Solver taskmgr = new Solver(port);
        taskmgr.send("Event Initializing", "stand-in solver " + desc);
        taskmgr.send("Event Ready", "Taskmgr");
        Solver foresight = new Solver(port);
        foresight.send("Event Ready", "Foresight");
        Thread.currentThread().join();
    }

    /** Reads the parameter text, the formulas and the initial input values of a description file. */
    static void load(String file) throws IOException {
        descFile = file;
        String block = null;
        for (String line : Files.readAllLines(Paths.get(file))) {
            Matcher m = FORMULA.matcher(line);
            if (m.matches()) {
                formulas.put(m.group(1), m.group(2));
            } else if (line.trim().length() > 0) {
                String t = line.trim();
                text.add(t);
                if (t.startsWith("<")) {
                    block = t;
                } else if ("<inputs>".equals(block)) {
                    String[] f = t.split(" +");
                    try {
                        values.put(f[0], Double.valueOf(f[2]));
                    } catch (NumberFormatException e) {
                        // a string or discrete input has no numeric value
                    }
                }
            }
        }
    }

    @Override
    protected void handleMsg(IsightMessage msg) {
        String data = String.join("\n", msg.getData());
        try {
            synchronized (Solver.class) {
                switch (msg.getType()) {
                case "Command:Do_Start":
                    run(data);
                    break;
                case "Command:Do_Stop":
                    send("Event Stop", "stopped on request");
                    break;
                case "Command:Do_Save":
                    String file = list(list(data).get(0)).get(1);
                    try {
                        Files.copy(Paths.get(descFile), Paths.get(file), StandardCopyOption.REPLACE_EXISTING);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                    send("Event Log", "model saved to " + file);
                    break;
                case "Command:Do_GetHistory":
                    for (String record : history) {
                        send("Results Result_History", record);
                    }
                    send("Results Result_History_EOF", "");
                    break;
                case "Command:Do_Eval":
                    send("Event Log", data.startsWith("puts ") ? unbrace(data.substring(5).trim())
                            : data + " = " + Expr.eval(data, values));
                    break;
                case "Command:Do_IsSend":
                    String cmd = data.replaceFirst("^ReplyId \\S+ ", "");
                    send("Event Reply", cmd.equals("isc_GetLiveParametersXml") ? String.join("\n", text)
                            : "" + Expr.eval(cmd, values));
                    break;
                case "Command:Do_Terminate":
                    send("Event Exiting", "terminated on request");
                    System.exit(0);
                    break;
                default:
                    send("Event Log", "stand-in solver ignores " + msg.getType());
                }
            }
        } catch (IOException e) {
            System.exit(1);
        } catch (RuntimeException e) {
            try {
                send(msg.getType().equals("Command:Do_IsSend") ? "Event Reply" : "Event Log", "error: " + e.getMessage());
            } catch (IOException x) {
                System.exit(1);
            }
        }
    }

    /** Takes the inputs from the context, computes each output from its formula and posts the run. */
    private void run(String context) throws IOException {
        Map<String, String> ctx = new LinkedHashMap<>();
        for (String e : list(context)) {
            List<String> kv = list(e);
            ctx.put(kv.get(0), kv.size() > 1 ? kv.get(1) : "");
        }
        for (String e : list(ctx.getOrDefault("Inputs", ""))) {
            List<String> kv = list(e);
            try {
                values.put(kv.get(0), Double.valueOf(kv.get(1)));
            } catch (NumberFormatException x) {
                // not a number: a string or discrete input
            }
        }
        send("Event Start", ctx.getOrDefault("User", "unknown"));
        runNumber++;
        for (Map.Entry<String, String> f : formulas.entrySet()) {
            values.put(f.getKey(), Expr.eval(f.getValue(), values));
        }
        StringBuilder record = new StringBuilder("{RunNumber " + runNumber + "}");
        values.forEach((k, v) -> record.append(" {").append(k).append(' ').append(v).append('}'));
        history.add(record.toString());
        send("Results Result_Posted", record.toString());
        send("Results Result_FinalAnswer", record.toString());
        send("Event Stop", "run " + runNumber + " done");
    }

    /** Splits a brace-quoted list into its elements, one level deep. */
    static List<String> list(String s) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '{') {
                int depth = 0, j = i;
                do {
                    depth += s.charAt(j) == '{' ? 1 : s.charAt(j) == '}' ? -1 : 0;
                    j++;
                } while (depth > 0);
                out.add(s.substring(i + 1, j - 1));
                i = j;
            } else {
                int j = i;
                while (j < s.length() && !Character.isWhitespace(s.charAt(j))) {
                    j++;
                }
                out.add(s.substring(i, j));
                i = j;
            }
        }
        return out;
    }

    private static String unbrace(String s) {
        return s.startsWith("{") && s.endsWith("}") ? s.substring(1, s.length() - 1) : s;
    }

    @Override
    public void close() {
        // a channel closed: the solver ends with it
        System.exit(0);
    }

    /** Evaluates + - * / ^, parentheses, numbers, names of values and a few functions. */
    static final class Expr {
        private final String s;
        private final Map<String, Double> vars;
        private int i;

        private Expr(String s, Map<String, Double> vars) {
            this.s = s;
            this.vars = vars;
        }

        static double eval(String s, Map<String, Double> vars) {
            Expr e = new Expr(s, vars);
            double r = e.sum();
            if (e.more()) {
                throw new IllegalArgumentException("bad expression: " + s);
            }
            return r;
        }

        private boolean more() {
            while (i < s.length() && s.charAt(i) == ' ') {
                i++;
            }
            return i < s.length();
        }

        private boolean eat(char c) {
            if (more() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private double sum() {
            double r = term();
            while (true) {
                if (eat('+')) r += term();
                else if (eat('-')) r -= term();
                else return r;
            }
        }

        private double term() {
            double r = unary();
            while (true) {
                if (eat('*')) r *= unary();
                else if (eat('/')) r /= unary();
                else return r;
            }
        }

        private double unary() {
            if (eat('-')) return -unary();
            if (eat('+')) return unary();
            double r = atom();
            return eat('^') ? Math.pow(r, unary()) : r;
        }

        private double atom() {
            if (eat('(')) {
                double r = sum();
                if (!eat(')')) throw new IllegalArgumentException("missing ) in " + s);
                return r;
            }
            if (!more()) throw new IllegalArgumentException("bad expression: " + s);
            int st = i;
            if (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.') {
                while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.'
                        || "eE".indexOf(s.charAt(i)) >= 0
                        || "+-".indexOf(s.charAt(i)) >= 0 && "eE".indexOf(s.charAt(i - 1)) >= 0)) {
                    i++;
                }
                return Double.parseDouble(s.substring(st, i));
            }
            while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_')) {
                i++;
            }
            String name = s.substring(st, i);
            if (name.isEmpty()) throw new IllegalArgumentException("bad expression: " + s);
            if (eat('(')) {
                double a = sum();
                if (!eat(')')) throw new IllegalArgumentException("missing ) in " + s);
                switch (name) {
                case "sqrt": return Math.sqrt(a);
                case "exp": return Math.exp(a);
                case "log": return Math.log(a);
                case "sin": return Math.sin(a);
                case "cos": return Math.cos(a);
                case "abs": return Math.abs(a);
                default: throw new IllegalArgumentException("unknown function " + name);
                }
            }
            Double v = vars.get(name);
            if (v == null) throw new IllegalArgumentException("unknown name " + name);
            return v;
        }
    }
}
