package com.elranex.common.preferences;

/**<p>Class to handle name values pairs of preference attributes.</p>
 */
public abstract class AbstractNameValue {

    /**
     * Simple Equal Sign.
     */
    protected static final String EQUAL = "=";

    /**
     * This AbstractNameValueObj's name.
     */
    private String name = null;

    /**
     * This AbstractNameValueObj's value.
     */
    private String value = null;

    /**
     * AbstractNameValue constructor.
     * @param valueName the name of this AbstractNameValueObj.
     * @param nValue    the value of this AbstractNameValueObj.
     */
    public AbstractNameValue(final String valueName, final String nValue) {
        // Both setters accept null, and isComplete reports whether either is still missing.
        setName(valueName);
        setValue(nValue);
    }

    /**
     * This method gets this AbstractNameValueObj's name.
     * @return this AbstractNameValueObj's name.
     */
    public String getName() {
        return name;
    }

    /**
     * This method gets this AbstractNameValueObj's value.
     * @return this AbstractNameValueObj's value.
     */
    public String getValue() {
        return value;
    }

    /**
     * This method sets this AbstractNameValueObj's name.
     * @param valueName this AbstractNameValueObj's name.
     */
    public void setName(final String valueName) {
        name = valueName;
    }

    /**
     * This method sets this AbstractNameValueObj's value.
     * @param nValue this AbstractNameValueObj's value.
     */
    public void setValue(final String nValue) {
        value = nValue;
    }

    /**
     * Determine if we've set, at least the object name and value.
     * @return true if (name !=null && value !=null) those values were set.
     */
    public boolean isComplete() {
        // Empty strings count as set. Only null makes the pair incomplete.
        if (name != null && value != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Create a string using the subclass defined name - value pair
     * tags.
     * @return A representation of this AbstractNameValueObj.
     */
    public String toString() {
        // For example, a name pref of EXT with name "txt" and a value pref of CMD with value
        // "notepad" gives "EXT=txtCMD=notepad".
        return getNamePref() + EQUAL + getName() + getValuePref()
                + EQUAL + getValue();
    }

    /**
     * Fill this AbstractNameValueObj's state from the provided string.<br>
     * The prescribed string format is:<br>
     * &lt;NamePref&gt;=&lt;Name&gt;&lt;ValuePref&gt;=&lt;Value&gt;.
     * @param str A string representation of a AbstractNameValueObj.
     * @return <b>true</b> if both prefixes were found
     * else return <b>false</b>.
     */
    public boolean fromString(final String str) {
        // Both prefixes are matched at their first occurrence anywhere in str. A name that
        // contains the value prefix text would split early, and a value prefix found before the
        // name prefix makes substring throw. A null str throws.
        int namePrefPos = str.indexOf(getNamePref());
        int valuePrefPos = str.indexOf(getValuePref());
        int messSkipToName = getNamePref().length() + EQUAL.length();
        int messSkipToValue = getValuePref().length() + EQUAL.length();
        if (namePrefPos > -1 && valuePrefPos > -1) {
            // For "EXT=txtCMD=notepad", the name runs from index 4 up to 7, giving "txt", and the
            // value starts at index 10, giving "notepad".
            String nameStr = str.substring(namePrefPos + messSkipToName,
                    valuePrefPos);
            String valueStr = str.substring(valuePrefPos + messSkipToValue);
            // Empty parts keep the current field value instead of clearing it.
            if (nameStr.length() > 0) {
                setName(nameStr);
            }
            if (valueStr.length() > 0) {
                setValue(valueStr);
            }
            return true;
        }
        return false;
    }

    /**
     * Have the subclass provide its name prefix.
     * @return The subclass name prefix.
     */
    protected abstract String getNamePref();

    /**
     * Have the subclass provide its value prefix.
     * @return The subclass value prefix to find.
     */
    protected abstract String getValuePref();
}
