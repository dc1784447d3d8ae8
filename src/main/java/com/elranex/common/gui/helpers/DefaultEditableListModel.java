package com.elranex.common.gui.helpers;

import javax.swing.DefaultListModel;

/**
 * Subclass of DefaultListModel that allows all cells to be editable.
 */
public class DefaultEditableListModel extends DefaultListModel implements EditableListModel {
  /**
   * Every row is editable, whatever its index.
   */
  public boolean isCellEditable(int i) {
    return true;
  }

  /**
   * Replaces the element and fires the model's contents-changed event through DefaultListModel.
   */
  public void setValueAt(Object o, int i) {
    super.setElementAt(o, i);
  }
}
