package com.elranex.common.gui.helpers;

import javax.swing.ListModel;

/**
 * This interface extends <CODE>ListModel</CODE>.  In addition to the methods
 * associated with <CODE>ListModel</CODE>, this interface also exposes methods
 * that allow for editing in the list.
 */

public interface EditableListModel extends ListModel
{
  /**
   * Returns true if the element at <code>index</code> is editable.
   *
   * @param index the index of the cell being queried
   * @return true if the component is editable; otherwise false.
   */
  public boolean isCellEditable(int index);

  /** 
   * Allow editing of the value at index using value.
   *
   * @param value the value from the cell
   * @param index the index of the cell being edited
   */
  public void setValueAt(Object value, int index);
}
