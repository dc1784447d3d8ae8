/*
 * Column filter definition for the named column that offers the six value comparison operators.
 */
package com.elranex.common.gui.helpers;

/**
 * Column filter that offers the value comparisons (=, >, >=, <, <=, =/=) on the named column.
 */
public class ValueColumnFilterDefinition extends ColumnFilterDefinition {
    public ValueColumnFilterDefinition(String colname) {
        // The operators go to ColumnFilterDefinition as boxed FilterInfo codes, together with the
        // true flag and a null last argument.
        super(colname, true, new Integer[] {
            new Integer(FilterInfo.OPERATOR_EQUALS),
            new Integer(FilterInfo.OPERATOR_GREATERTHAN),
            new Integer(FilterInfo.OPERATOR_GREATERTHANEQUALS),
            new Integer(FilterInfo.OPERATOR_LESSTHAN),
            new Integer(FilterInfo.OPERATOR_LESSTHANEQUALS),
            new Integer(FilterInfo.OPERATOR_NOTEQUAL) }, null);
    }
}
