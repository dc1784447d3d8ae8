/*
 * Keeps application data beside each combo item, in a list parallel to the DefaultComboBoxModel's
 * elements, kept in step by the model's add, insert and remove overrides. The combo installs this
 * model on construction; each app-data method checks whether the current model is still one, and
 * if not, treats each item as its own data.
 */
package com.elranex.common.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box of items that each carry application data: the item (a label or an icon) is shown,
 * the data is what the caller gets back.
 */
public class EComboBox extends JComboBox
{
  /**
   * Model holding a data object beside each element.
   */
  public class AssocComboBoxModel extends DefaultComboBoxModel
  {
    /**
     * The data of element i sits at index i, so this list must stay the same length as the
     * elements.
     */
    private List<Object> appData = new ArrayList<Object>();

    public AssocComboBoxModel()
    {
      super();
    }

    public void addElement(Object item, Object data)
    {
      appData.add(data);
      // The data is appended before super.addElement fires its event and may select the first
      // item, so listeners asking for app data already find it.
      super.addElement(item);
    }

    public void addElement(Object item)
    {
      // JComboBox.addItem reaches the model through this one-argument form, so items added without
      // data stand for themselves.
      addElement(item, item);
    }

    public void insertElementAt(Object item, int index)
    {
      appData.add(index, item);
      super.insertElementAt(item, index);
    }

    public void removeElementAt(int index)
    {
      // The data is dropped first, so listeners told of the removal by super see indices that
      // already match.
      appData.remove(index);
      super.removeElementAt(index);
    }

    public void removeAllElements()
    {
      appData.clear();
      super.removeAllElements();
    }

    public Object getAppDataAt(int index)
    {
      // An index outside the list, such as -1 when nothing is selected, gives null rather than an
      // exception.
      if (index < 0 || index >= appData.size())
        return null;
      return appData.get(index);
    }

    public int indexOfAppData(Object data)
    {
      for (int i = 0; i < appData.size(); i++) {
        Object d = appData.get(i);
        if (d == null ? data == null : d.equals(data))
          return i;
      }
      return -1;
    }
  }

  public EComboBox()
  {
    super();
    setModel(new AssocComboBoxModel());
  }

  public EComboBox(Object[] items)
  {
    this();
    addItems(items);
  }

  public EComboBox(String[] labels, Object[] data)
  {
    this();
    for (int i = 0; i < labels.length; i++) {
      // Missing or short data lets a label stand for itself: labels {"a","b"} with data {1} give
      // app data 1 and "b".
      addItem(labels[i], data == null || i >= data.length ? labels[i] : data[i]);
    }
  }

  private AssocComboBoxModel assocModel()
  {
    ComboBoxModel m = getModel();
    if (m instanceof AssocComboBoxModel)
      return (AssocComboBoxModel) m;
    return null;
  }

  /**
   * Adds an item shown as label that stands for appData.
   */
  public void addItem(Object label, Object appData)
  {
    AssocComboBoxModel m = assocModel();
    if (m != null)
      m.addElement(label, appData);
    else
      super.addItem(label);
  }

  public void addItems(Object[] items)
  {
    if (items != null)
      for (int i = 0; i < items.length; i++)
        addItem(items[i]);
  }

  public void addItems(Collection<?> items)
  {
    if (items != null)
      for (Object o : items)
        addItem(o);
  }

  public Object getSelectedAppData()
  {
    return getAppDataAt(getSelectedIndex());
  }

  public void setSelectedAppData(Object data)
  {
    AssocComboBoxModel m = assocModel();
    // With the associating model, data that is not found leaves the selection as it is; without
    // it, the data is selected as an item.
    int index = m != null ? m.indexOfAppData(data) : -1;
    if (m == null) {
      setSelectedItem(data);
    } else if (index >= 0) {
      setSelectedIndex(index);
    }
  }

  public Object getAppDataAt(int index)
  {
    AssocComboBoxModel m = assocModel();
    if (m != null)
      return m.getAppDataAt(index);
    return index >= 0 && index < getItemCount() ? getItemAt(index) : null;
  }

  public boolean containsAppData(Object data)
  {
    AssocComboBoxModel m = assocModel();
    if (m != null)
      return m.indexOfAppData(data) >= 0;
    return containsItem(data);
  }

  public boolean containsItem(Object item)
  {
    for (int i = 0; i < getItemCount(); i++) {
      Object o = getItemAt(i);
      if (o == null ? item == null : o.equals(item))
        return true;
    }
    return false;
  }

  /** Closes the popup only while the combo is shown, so a hidden editor does not fail. */
  public void hidePopup()
  {
    if (isShowing())
      super.hidePopup();
  }
}
