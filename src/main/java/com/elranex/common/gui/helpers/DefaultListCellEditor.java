/*
 * Adapts Swing's DefaultCellEditor to lists: the three constructors wrap a check box, combo box or
 * text field, and getListCellEditorComponent loads the value into the delegate and returns that
 * shared editor component.
 */
package com.elranex.common.gui.helpers;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

public class DefaultListCellEditor extends DefaultCellEditor implements ListCellEditor {
  public DefaultListCellEditor(JCheckBox jcb) {
    super(jcb);
  }

  public DefaultListCellEditor(JComboBox jcb) {
    super(jcb);
  }

  public DefaultListCellEditor(JTextField jtf) {
    super(jtf);
  }

  public Component getListCellEditorComponent(JList jt, Object value, boolean isSelected, int row) {
    delegate.setValue(value);
    return editorComponent;
  }
}
