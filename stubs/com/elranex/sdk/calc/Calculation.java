// Stand-in for the SDK's calculation engine (com.elranex.sdk.calc); the SDK is not to be had.
// Evaluates expressions over scalar variables: numbers, "strings", true/false, variable names
// (a name may be written with its component, "comp.x"), + - * / ^ %, comparisons (< <= > >= == !=),
// && || !, parentheses and the functions abs sqrt exp log log10 sin cos tan min max pow floor ceil.
// A comparison or logical operator gives a Bool value, arithmetic a Real one, a string a String one.
package com.elranex.sdk.calc;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Calculation {
    private final CalculationField field;
    private Collection<? extends Variable> variables;

    private Calculation(boolean singleLine) {
        field = new CalculationField(this);
    }

    /** A calculation with its entry field. */
    public static Calculation create(boolean singleLine) {
        return new Calculation(singleLine);
    }

    public CalculationField getCalculationField() {
        return field;
    }

    /** The variables the expressions may use. */
    public void setVariables(Collection<? extends Variable> variables) {
        this.variables = variables;
    }

    public Collection<? extends Variable> getVariables() {
        return variables;
    }

    /** The value of the expression over the variables. */
    public static Value evalScalar(String expr, Collection<? extends Variable> variables) throws SDKException {
        Parser p = new Parser(expr, variables);
        Object r = p.expression();
        p.skip();
        if (p.pos < expr.length()) {
            throw p.error("Unexpected \"" + expr.substring(p.pos) + "\"");
        }
        String type = r instanceof Boolean ? Value.BOOL : r instanceof String ? Value.STRING : Value.REAL;
        Value v = new Value(type);
        try {
            v.setValue(r);
        } catch (VariableException e) {
            throw new SDKException(e, new IString(Calculation.class, 1, "Cannot evaluate \"{0}\".", expr));
        }
        v.setMetaModel(MetaModelManager.instance().lookupMetaModel(type));
        return v;
    }

    private static final class Parser {
        final String s;
        final Collection<? extends Variable> vars;
        int pos;

        Parser(String s, Collection<? extends Variable> vars) {
            this.s = s;
            this.vars = vars;
        }

        SDKException error(String msg) {
            return new SDKException(new IString(Calculation.class, 2, "{0} in \"{1}\".", msg, s));
        }

        void skip() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
                pos++;
            }
        }

        boolean eat(String op) {
            skip();
            if (s.startsWith(op, pos)) {
                pos += op.length();
                return true;
            }
            return false;
        }

        Object expression() throws SDKException {
            Object l = and();
            while (eat("||")) {
                Object r = and();
                l = bool(l) | bool(r);
            }
            return l;
        }

        Object and() throws SDKException {
            Object l = comparison();
            while (eat("&&")) {
                Object r = comparison();
                l = bool(l) & bool(r);
            }
            return l;
        }

        Object comparison() throws SDKException {
            Object l = sum();
            String[] ops = {"<=", ">=", "==", "!=", "<", ">"};
            for (String op : ops) {
                skip();
                if (s.startsWith(op, pos)) {
                    pos += op.length();
                    Object r = sum();
                    int c = (l instanceof String || r instanceof String) ? String.valueOf(l).compareTo(String.valueOf(r))
                            : Double.compare(num(l), num(r));
                    switch (op) {
                        case "<=": return c <= 0;
                        case ">=": return c >= 0;
                        case "==": return c == 0;
                        case "!=": return c != 0;
                        case "<": return c < 0;
                        default: return c > 0;
                    }
                }
            }
            return l;
        }

        Object sum() throws SDKException {
            Object l = product();
            while (true) {
                if (eat("+")) {
                    Object r = product();
                    l = (l instanceof String || r instanceof String) ? String.valueOf(l) + r : (Object) (num(l) + num(r));
                } else if (eat("-")) {
                    l = num(l) - num(product());
                } else {
                    return l;
                }
            }
        }

        Object product() throws SDKException {
            Object l = power();
            while (true) {
                if (eat("*")) {
                    l = num(l) * num(power());
                } else if (eat("/")) {
                    l = num(l) / num(power());
                } else if (eat("%")) {
                    l = num(l) % num(power());
                } else {
                    return l;
                }
            }
        }

        Object power() throws SDKException {
            Object l = unary();
            if (eat("^")) {
                return Math.pow(num(l), num(power()));
            }
            return l;
        }

        Object unary() throws SDKException {
            if (eat("-")) {
                return -num(unary());
            }
            if (eat("!") ) {
                return !bool(unary());
            }
            if (eat("+")) {
                return num(unary());
            }
            return primary();
        }

        Object primary() throws SDKException {
            skip();
            if (pos >= s.length()) {
                throw error("Missing operand");
            }
            char c = s.charAt(pos);
            if (c == '(') {
                pos++;
                Object v = expression();
                if (!eat(")")) {
                    throw error("Missing )");
                }
                return v;
            }
            if (c == '"') {
                int end = s.indexOf('"', pos + 1);
                if (end < 0) {
                    throw error("Unterminated string");
                }
                String v = s.substring(pos + 1, end);
                pos = end + 1;
                return v;
            }
            if (Character.isDigit(c) || c == '.') {
                int start = pos;
                while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
                    pos++;
                }
                if (pos < s.length() && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
                    pos++;
                    if (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
                        pos++;
                    }
                    while (pos < s.length() && Character.isDigit(s.charAt(pos))) {
                        pos++;
                    }
                }
                try {
                    return Double.parseDouble(s.substring(start, pos));
                } catch (NumberFormatException e) {
                    throw error("Bad number \"" + s.substring(start, pos) + "\"");
                }
            }
            if (Character.isJavaIdentifierStart(c)) {
                int start = pos;
                while (pos < s.length() && (Character.isJavaIdentifierPart(s.charAt(pos)) || s.charAt(pos) == '.')) {
                    pos++;
                }
                String name = s.substring(start, pos);
                if (eat("(")) {
                    List<Object> args = new ArrayList<Object>();
                    if (!eat(")")) {
                        do {
                            args.add(expression());
                        } while (eat(","));
                        if (!eat(")")) {
                            throw error("Missing )");
                        }
                    }
                    return function(name, args);
                }
                if (name.equalsIgnoreCase("true")) {
                    return Boolean.TRUE;
                }
                if (name.equalsIgnoreCase("false")) {
                    return Boolean.FALSE;
                }
                return variable(name);
            }
            throw error("Unexpected \"" + c + "\"");
        }

        Object function(String name, List<Object> a) throws SDKException {
            try {
                switch (name) {
                    case "abs": return Math.abs(num(a.get(0)));
                    case "sqrt": return Math.sqrt(num(a.get(0)));
                    case "exp": return Math.exp(num(a.get(0)));
                    case "log": return Math.log(num(a.get(0)));
                    case "log10": return Math.log10(num(a.get(0)));
                    case "sin": return Math.sin(num(a.get(0)));
                    case "cos": return Math.cos(num(a.get(0)));
                    case "tan": return Math.tan(num(a.get(0)));
                    case "floor": return Math.floor(num(a.get(0)));
                    case "ceil": return Math.ceil(num(a.get(0)));
                    case "pow": return Math.pow(num(a.get(0)), num(a.get(1)));
                    case "min": return Math.min(num(a.get(0)), num(a.get(1)));
                    case "max": return Math.max(num(a.get(0)), num(a.get(1)));
                    default: throw error("Unknown function " + name);
                }
            } catch (IndexOutOfBoundsException e) {
                throw error("Too few arguments to " + name);
            }
        }

        Object variable(String name) throws SDKException {
            if (vars != null) {
                for (Variable v : vars) {
                    if ((v.getName().equals(name) || name.endsWith("." + v.getName())) && v instanceof ScalarVariable) {
                        Value val = ((ScalarVariable) v).getValueObj();
                        try {
                            String t = val.getType();
                            if (Value.BOOL.equals(t)) {
                                return val.getAsBoolean();
                            }
                            if (Value.REAL.equals(t) || Value.INTEGER.equals(t)) {
                                return val.getAsReal();
                            }
                            return val.getAsString();
                        } catch (VariableException e) {
                            throw new SDKException(e, new IString(Calculation.class, 3, "Cannot read {0}.", name));
                        }
                    }
                }
            }
            throw error("Unknown variable " + name);
        }

        double num(Object o) throws SDKException {
            if (o instanceof Double) {
                return (Double) o;
            }
            if (o instanceof Boolean) {
                return ((Boolean) o) ? 1 : 0;
            }
            try {
                return Double.parseDouble(String.valueOf(o).trim());
            } catch (NumberFormatException e) {
                throw error("\"" + o + "\" is not a number");
            }
        }

        boolean bool(Object o) throws SDKException {
            if (o instanceof Boolean) {
                return (Boolean) o;
            }
            throw error("\"" + o + "\" is not a logical value");
        }
    }
}
