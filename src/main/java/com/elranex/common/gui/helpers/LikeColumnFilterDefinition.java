/*
 * Filter definition for one named column, fixed to a single comparison type.
 */
package com.elranex.common.gui.helpers;

public class LikeColumnFilterDefinition extends ColumnFilterDefinition {
    public LikeColumnFilterDefinition(String colname) {
        // 5 selects the LIKE comparison
        super (colname, true, new Integer[] {new Integer(5)}, null); 
    }
}
