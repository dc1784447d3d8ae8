package com.elranex.common.gui.helpers;

/**
 * The <code>ColumnFilterDefinition</code> class is used to indicate whether
 * filtering by a column is allowed and if so, the allowed operators and values.
 *
 */
public class ColumnFilterDefinition {

    /** collection of allowed values */
    private String[] allowedValues = null;

    /** collection of allowed operators (e.g. >, <=) */
    private Integer[] allowedOperators = null;

    /** name which should match corresponding table column */
    private String columnName = null;

    /** flag to indicate whether filtering by column is allowed */
    private boolean filteringAllowed = false;

    /**
     * Private, so instances are made only through the four-argument constructor.
     */
    @SuppressWarnings("unused")
    private ColumnFilterDefinition() {
    }

    /**
     * Constructor
     * @param sColumnName The name of the table column corresponding to the
     *  data item
     * @param bFilteringAllowed If true, indicates the parent component will offer
     *  for the associated column the ability to filter by values in it
     * @param oaAllowedOperators Collection of Integer's denoting the operations
     *  allowed in the filtering operation, e.g. "=", "<=".
     * @param oaAllowedValues Collection of Strings indicating the allowed values
     *  to display for filtering on.
     */
    public ColumnFilterDefinition(String sColumnName,
        boolean bFilteringAllowed, Integer[] oaAllowedOperators,
        String[] oaAllowedValues) {
        // The constructor goes through the setters, so it stores the same references they would.
        setColumnName(sColumnName);
        setFilteringAllowed(bFilteringAllowed);
        setAllowedOperators(oaAllowedOperators);
        setAllowedValues(oaAllowedValues);
    }

    /**
     * @return Returns the allowed operators. Will ensure a non-null return
     * value.
     */
    public Integer[] getAllowedOperators() {
        // A null or empty operator list is reported as a new one-element array holding 0. That
        // array is not stored, so each call returns a fresh one.
        if ((allowedOperators == null) || allowedOperators.length == 0) {
            return new Integer[] { new Integer(0) };
        }
        return allowedOperators;
    }

    /**
     * @param oaAllowedOperators The allowed operators to set.
     */
    public void setAllowedOperators(Integer[] oaAllowedOperators) {
        // The array is kept by reference, so later changes by the caller show through.
        allowedOperators = oaAllowedOperators;
    }

    /**
     * @return Returns the allowed values.
     */
    public String[] getAllowedValues() {
        // Unlike getAllowedOperators, this may return null.
        return allowedValues;
    }

    /**
     * @param oaAllowedValues The allowed values to set.
     */
    public void setAllowedValues(String[] oaAllowedValues) {
        allowedValues = oaAllowedValues;
    }

    /**
     * @return Returns the columnName.
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * @param sColumnName The columnName to set.
     */
    public void setColumnName(String sColumnName) {
        columnName = sColumnName;
    }

    /**
     * @return Returns the filteringAllowed.
     */
    public boolean isFilteringAllowed() {
        return filteringAllowed;
    }

    /**
     * @param bFilteringAllowed The filteringAllowed to set.
     */
    public void setFilteringAllowed(boolean bFilteringAllowed) {
        filteringAllowed = bFilteringAllowed;
    }
}
