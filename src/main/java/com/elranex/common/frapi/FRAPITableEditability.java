/*
 * Pluggable callback that a table model asks whether one cell may be edited.
 */
package com.elranex.common.frapi;

public interface FRAPITableEditability {
    /**
     * The column index includes the model's fixed leading columns, as passed through unchanged.
     */
    public boolean isCellEditable(int row, int column);
}
