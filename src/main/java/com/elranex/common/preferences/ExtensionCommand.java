package com.elranex.common.preferences;

/**
 *<p>Class to handle the link between a file extension
 * and the proper command to execute.</p>
 */
public class ExtensionCommand extends AbstractNameValue {

    /**
     * The prefix string for the extension token.
     */
    public static final String NAME_PREF = "EXT";

    /**
     * The prefix string for the command token.
     */
    public static final String VALUE_PREF = "CMD";

    /**
     * ExtensionCommand.java constructor.
     * @param extName    extension name
     * @param commandName command name
     */
    public ExtensionCommand(final String extName, final String commandName) {
        super(extName, commandName);
    }

    /**
     * ExtensionCommand empty constructor.
     */
    public ExtensionCommand() {
        super(null, null);
    }

    /**
     * Have the subclass provide its name prefix.
     * @return The subclass name prefix.
     */
    protected String getNamePref() {
     // The name is written and parsed as EXT=.
     return NAME_PREF;
}

    /**
     * Have the subclass provide its value prefix.
     * @return The subclass value prefix to find.
     */
    protected String getValuePref() {
     return VALUE_PREF;
}

    /**
     * Create an ExtensionCommand based on the passed in String.
     * @param inString An string which describes the an
     * ExtensionCommand in a known format.
     * @return A fully configured ExtensionCommand object.
     */
    public static ExtensionCommand restore(final String inString) {
        // Parsing failure is not reported. An unparseable string gives an object with null
        // extension and command, so isComplete should be checked.
        ExtensionCommand ecObj = new ExtensionCommand();
        ecObj.fromString(inString);
        return ecObj;
    }
}
