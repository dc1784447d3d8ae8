package com.elranex.isight.interfaces.messages;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A process client message that contains data points
 */
public class ProcessClientDataMessage extends AbstractProcessClientMessage {
    /**
     * Instances are serialized across the remote listener boundary, so the serial version must
     * stay fixed while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /** user history data specific value */
    public static final String HISTORY_SOURCE = "HISTORY";
    /** process message type - posted */
    public static final int POSTED = 0;
    /** process message type - final */
    public static final int FINAL = 1;
    /** process message type - history */
    public static final int HISTORY = 2;
    /** process message type - end-of-file */
    public static final int EOF = 3;
    /** process message type - DOE */
    public static final int DOE = 4;
    /** process message type - qualification */
    public static final int QUAL = 5;
    /** process message type - create DOE source */
    public static final int CREATE_DOE_SOURCE = 6;
    /** process message type - create qualification source */
    public static final int CREATE_QUAL_SOURCE = 7;

    /**
     * Keys are parameter names and values are Doubles; getData and getParameterNames cast on that
     * assumption.
     */
    private HashMap map = new HashMap();
    private int type = POSTED;
    private String user = "unknown";
    private String dataSource = HISTORY_SOURCE;
    /**
     * Only initParametersFromString changes this from EOF, to FINAL for a 't' display type or
     * HISTORY for a 'g' one.
     */
    private int displayType = EOF;
    private String parametersString = null;

    /**
     * Constructor
     * @param type - message type
     * @param name - message text
     */
    public ProcessClientDataMessage(int type, String name) {
        this(type, name, null);
    }

    /**
     * Constructor
     * @param type - message type
     * @param name - message text
     * @param pdiName - unused
     */
    public ProcessClientDataMessage(int type, String name, String pdiName) {
        this.type = type;
        // Source-creation messages carry tab-separated parameters rather than braced name-value
        // pairs, so they take a separate parser.
        if (this.type == CREATE_DOE_SOURCE || this.type == CREATE_QUAL_SOURCE) {
            initParametersFromString(name);
        } else if (this.type != EOF || name.length() != 0
                && name.trim().charAt(0) == '{') {
            // An EOF message is parsed only when it is non-empty and starts with '{'; an empty EOF
            // leaves the map empty. A null name throws here for any type other than EOF or the
            // source-creation types.
            initFromString(name);
        }
    }

    /**
     * @return the type of this message
     */
    public int getType() {
        return type;
    }


    /**
     * @return the user who issued this message
     */
    public String getUser() {
        return user;
    }

    /**
     * @return the data source
     */
    public String getDataSource() {
        return dataSource;
    }

    /**
     * @return the type of message to display
     */
    public int getDisplayType() {
        return displayType;
    }

    /**
     * @return the parameters string of this message
     */
    public String getParametersString() {
        return parametersString;
    }


    /**
     * Returns the string representation of the given message type.
     * @param type - the message type being converted
     * @return typeToString - the string value of the message type
     */
    public static String typeToString(int type) {
        // DOE and QUAL have names, but CREATE_DOE_SOURCE and CREATE_QUAL_SOURCE fall through to
        // "<unknown type>".
        String typeToString = "";
        switch (type) {
        case POSTED:
            return "Posted";
        case FINAL:
            return "Final";
        case HISTORY:
            return "History";
        case EOF:
            return "EOF";
        case DOE:
            return "DOE";
        case QUAL:
            return "QUAL";
        default:
            typeToString = "<unknown type>";
        }

        return typeToString;
    }

    /**
     * Gets the name-value pairs.
     * @return the map that contains the name-value pairs
     */
    public Map getNameValuePairs() {
        // The live map is returned, so changes by the caller alter this message.
        return map;
    }

    /**
     * Gets the names of the parameters that are available in this message.
     * @return the names of the parameters that are available in this message
     */
    public String[] getParameterNames() {
        Object[] objects = map.keySet().toArray();
        String[] strings = new String[objects.length];
        for (int i = 0; i < objects.length; ++i) {
            strings[i] = (String) objects[i];
        }
        return strings;
    }

    /**
     * Gets the value of the given parameter.
     * @param name - the name of the parameter whose value is needed
     * @return value - the value of the given parameter
     */
    public Double getParameterValue(String name) {
        Double value = null;
        try {
            // A missing name or a non-Double value is logged with a stack trace, and null is
            // returned instead of throwing.
            value = (Double) map.get(name);
            if (value == null) {
                throw new RuntimeException("" + getClass().getName()
                        + " getParameterValue for non-existent parameter name <"
                        + name + ">");
            }
        } catch (Exception e) {
            System.out.println("" + getClass().getName()
                    + " getParameterValue for non-existent parameter name <"
                    + name + ">" + e);
            e.printStackTrace();
        }
        return value;
    }

    /**
     * @return the data point in this message
     */
    @Override
    public String getData() {
        Double value;
        String name;
        // The order follows HashMap iteration, so it is not the order in the source string.
        Object[] names = map.keySet().toArray();
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < names.length; ++i) {
            name = (String) names[i];
            value = (Double) map.get(name);
            s.append("\t" + name + "=" + value + "\n");
        }
        return s.toString();
    }

    /**
     * @return the textual representaion of this message
     */
    @Override
    public String toString() {
        return getClass().getName() + ": " + typeToString(getType()) + "\n"
                + getData();
    }

    /**
     * Initializes the object from a string.
     * @param msg - the message to be parsed
     */
    private void initFromString(String msg) {
        Object name = null;
        Object value = null;
        // Braces and spaces are all delimiters, so "{User bob} {x 1.5}" gives the tokens User,
        // bob, x, 1.5, consumed as name/value pairs.
        StringTokenizer tokenizer = new StringTokenizer(msg, "} {");
        try {
            while (tokenizer.hasMoreTokens()) {
                name = tokenizer.nextToken();
                // An odd token count throws NoSuchElementException here; the catch keeps the pairs
                // parsed so far.
                value = tokenizer.nextToken();
                if (name.equals("User")) {
                    // Extract user from header
                    user = (String) value;
                    // A quoted user name containing spaces was split by the tokenizer, so the
                    // tokens are joined again until one ends in a quote. For example, "a b" gives
                    // a and b.
                    if (user.charAt(0) == '"') {
                        user = user.substring(1);
                        // Multi-tokenized string, try to build up to terminal
                        // quote
                        while (user.charAt(user.length() - 1) != '"'
                                && tokenizer.hasMoreTokens()) {
                            String userPart = tokenizer.nextToken();
                            user = user + " " + userPart;
                        }
                        // The closing quote is stripped only if it was found; an unterminated name
                        // keeps every remaining token.
                        if (user.charAt(user.length() - 1) == '"') {
                            user = user.substring(0,
                                    user.length() - 1);
                        }
                    }
                } else if (name.equals("_DataSrc_")) {
                    // Extract data source from header
                    dataSource = (String) value;
                } else {
                    // A FINAL status always records RunCounter as 0
                    if (type == ProcessClientDataMessage.FINAL
                            && name.equals("RunCounter")) {
                        int runCounter = 1;
                        // Any RunCounter value on a FINAL message, even a non-numeric one, is
                        // stored as 0.
                        value = new Double(0);
                    } else if (name.equals("RunCounter") && ((String) value).equalsIgnoreCase("unknown")) {
                        value = new Double(0);
                    } else {
                        // A non-numeric value throws NumberFormatException and stops parsing the
                        // rest of the message.
                        value = new Double((String) value);
                    }
                    map.put(name, value);
                }
            }
        } catch (Exception e) {
            System.out
                    .println("ProcessClientDataMessage exception thrown processing data"
                            + "\nMsg=" + msg + "\nE=" + e);
            e.printStackTrace();
        }
    }

    /**
     * Initializes the parameter values.
     * @param msg - the message having the parameters
     */
    private void initParametersFromString(String msg) {
        Object name = null;
        Object value = null;
        Object displayTypeString = null;
        // Expects at least three tab-separated fields: name, value and display type. With fewer
        // fields, nothing after the failing token is set, parametersString included.
        StringTokenizer tokenizer = new StringTokenizer(msg, "\t");
        try {
            name = tokenizer.nextToken();
            value = tokenizer.nextToken();
            displayTypeString = tokenizer.nextToken();
            if (name.equals("_DataSrc_")) {
                // Extract data source from header
                dataSource = (String) value;
                if (((String) displayTypeString).length() > 0) {
                    switch (((String) displayTypeString).toLowerCase().charAt(
                            0)) {
                    case 't':
                        displayType = FINAL;
                        break;
                    case 'g':
                        displayType = HISTORY;
                        break;
                    default:
                        displayType = EOF;
                    }
                }
            }
            // With no '@', indexOf gives -1, so the whole message is kept.
            parametersString = msg.substring(msg.indexOf("@") + 1);
        } catch (Exception e) {
            System.out
                    .println("ProcessClientDataMessage exception thrown processing data"
                            + "\nMsg=" + msg + "\nE=" + e);
            e.printStackTrace();
        }
    }

}
