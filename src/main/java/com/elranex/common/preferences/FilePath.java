package com.elranex.common.preferences;

/**Class to handle the link between a symbolic file path
 * and the actual file path.
 */
public class FilePath extends AbstractNameValue {

    /**
     * The prefix string for the symbolic path token.
     */
    public static final String NAME_PREF = "symPath";

    /**
     * The prefix string for the actual path token.
     */
    public static final String VALUE_PREF = "actPath";

    /**
     * FilePath constructor.
     * @param symPathName   file path name.
     * @param actualPathValue actual file path.
     */
    public FilePath(final String symPathName, final String actualPathValue) {
        super(symPathName, actualPathValue);
    }

    /**
     * Empty constructor.
     */
    public FilePath() {
        // Both fields start null until set or parsed.
        super(null, null);
    }

    /**
     * Have the subclass provide its name prefix.
     * @return The subclass name prefix.
     */
    protected String getNamePref() {
        // The symbolic path is written and parsed as symPath=.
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
     * Create a FilePath based on the passed in String.
     * @param inString An string which describes the a
     * FilePath in a known format.
     * @return A fully configured FilePath object.
     */
    public static FilePath restore(final String inString) {
        // The boolean result of fromString is ignored. If the input lacks either prefix, both
        // fields stay null, so callers should check isComplete.
        FilePath ecObj = new FilePath();
        ecObj.fromString(inString);
        return ecObj;
    }
}
