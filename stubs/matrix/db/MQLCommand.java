// Stand-in for the PLM system's client API (matrix.db), a commercial product not to be had here.
// Answers the MQL forms "TEMP QUERY BUS t n r SELECT ... DUMP [sep]" and "PRINT BUS id|t n r SELECT ... DUMP [sep]"
// from the in-memory database; selectables: id, type, name, revision, vault, from[R]/to[R].attribute[A].value.
package matrix.db;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.util.MatrixException;

public class MQLCommand {
    private static final Pattern REL_ATTR =
            Pattern.compile("(from|to)\\[([^\\]]+)\\]\\.attribute\\[([^\\]]+)\\](\\.value)?");

    private String result = "";
    private String error = "";

    /**
     * Every failure in this stub throws MatrixException after setting the error text, so false is
     * never returned; the real executeCommand reports a failed command by returning false, with
     * the text in getError.
     */
    public boolean executeCommand(Context c, String command) throws MatrixException {
        result = "";
        error = "";
        Store store = c.store();
        List<String> t = tokens(command);
        int i;
        List<Store.Obj> objs = new ArrayList<>();
        boolean query;
        if (t.size() >= 6 && is(t, 0, "temp") && is(t, 1, "query") && is(t, 2, "bus")) {
            query = true;
            objs.addAll(store.query(t.get(3), t.get(4), t.get(5)));
            i = 6;
        } else if (t.size() >= 3 && is(t, 0, "print") && is(t, 1, "bus")) {
            query = false;
            Store.Obj o;
            if (t.size() >= 6 && !is(t, 3, "select") && !is(t, 3, "dump")) {
                o = store.find(t.get(2), t.get(3), t.get(4));
                i = 5;
            } else {
                o = store.objects.get(t.get(2));
                i = 3;
            }
            if (o == null) {
                error = "Business object '" + t.get(2) + "' does not exist";
                throw new MatrixException(error);
            }
            objs.add(o);
        } else {
            error = "Unsupported MQL command: " + command;
            throw new MatrixException(error);
        }
        List<String> selects = new ArrayList<>();
        if (i < t.size() && is(t, i, "select")) {
            for (i++; i < t.size() && !is(t, i, "dump"); i++) {
                selects.add(t.get(i));
            }
        }
        if (i >= t.size() || !is(t, i, "dump")) {
            error = "Only the DUMP output form is supported: " + command;
            throw new MatrixException(error);
        }
        String sep = i + 1 < t.size() ? t.get(i + 1) : ",";
        StringBuilder out = new StringBuilder();
        synchronized (store) {
            for (Store.Obj o : objs) {
                List<String> values = new ArrayList<>();
                if (query) {
                    values.add(o.type);
                    values.add(o.name);
                    values.add(o.rev);
                }
                for (String s : selects) {
                    values.addAll(select(store, o, s));
                }
                out.append(String.join(sep, values)).append('\n');
            }
        }
        result = out.toString();
        return true;
    }

    public String getResult() {
        return result;
    }

    public String getError() {
        return error;
    }

    private static List<String> select(Store store, Store.Obj o, String sel) throws MatrixException {
        List<String> v = new ArrayList<>();
        switch (sel.toLowerCase()) {
            case "id": v.add(o.id); return v;
            case "type": v.add(o.type); return v;
            case "name": v.add(o.name); return v;
            case "revision": v.add(o.rev); return v;
            case "vault": v.add(o.vault == null ? "" : o.vault); return v;
            default:
        }
        Matcher m = REL_ATTR.matcher(sel);
        if (!m.matches()) {
            throw new MatrixException("Unsupported selectable: " + sel);
        }
        boolean from = m.group(1).equals("from");
        for (Store.Rel r : store.relationships) {
            if ((from ? r.from : r.to) == o && r.type.equals(m.group(2))) {
                String a = r.attributes.get(m.group(3));
                v.add(a == null ? "" : a);
            }
        }
        return v;
    }

    private static boolean is(List<String> t, int i, String word) {
        return t.get(i).equalsIgnoreCase(word);
    }

    /** Words separated by white space; a double-quoted word, and a [bracketed] part of a word, may hold spaces. */
    private static List<String> tokens(String command) {
        List<String> t = new ArrayList<>();
        int i = 0, n = command.length();
        while (i < n) {
            char ch = command.charAt(i);
            if (Character.isWhitespace(ch)) {
                i++;
            } else if (ch == '"') {
                int end = command.indexOf('"', i + 1);
                if (end < 0) {
                    end = n;
                }
                t.add(command.substring(i + 1, end));
                i = end + 1;
            } else {
                int start = i;
                int depth = 0;
                while (i < n && (depth > 0 || !Character.isWhitespace(command.charAt(i)))) {
                    char c = command.charAt(i++);
                    depth += c == '[' ? 1 : c == ']' ? -1 : 0;
                }
                t.add(command.substring(start, i));
            }
        }
        return t;
    }
}
