package com.elranex.common.gui.helpers;

import java.awt.Component;

import javax.swing.CellEditor;
import javax.swing.JList;

/**
 * Editor contract for list items in the style of Swing's table and tree editors: returns the
 * component that edits the value at a list index.
 */
public interface ListCellEditor extends CellEditor {
    public Component getListCellEditorComponent(JList list,
                                                Object value,
                                                boolean isSelected,
                                                int index);        
}
