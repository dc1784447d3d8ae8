/*
 * Lets the user pick one element from a list and jump to it in the browser. setElementList refills
 * the combo box and enables Go only when something is listed. Pressing Go sends the selected item
 * to the navigator given to setNavigator, and the renderer names each item by the same rule as
 * ElementRefBean.
 */
package com.elranex.common.gui.modelbrowser;

import com.elranex.common.gui.EButton;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * References to a list of model elements: a drop list of their names, with a Go button that asks
 * the navigator to move to the chosen element.
 */
public class ElementRefDropListBean extends JPanel
{
  private static final transient Class CLASS = ElementRefDropListBean.class;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JComboBox elementList = new JComboBox();
  private EButton goButton = new EButton();
  private ModelBrowserNavigator navigator;

  public ElementRefDropListBean()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    // The combo box holds the element objects themselves; only the shown text is replaced by the
    // element name, so getSelectedItem still returns the element.
    elementList.setRenderer(new DefaultListCellRenderer()
    {
      public Component getListCellRendererComponent(JList list, Object value, int index,
          boolean isSelected, boolean cellHasFocus)
      {
        return super.getListCellRendererComponent(list, ElementRefBean.getElementName(value), index,
            isSelected, cellHasFocus);
      }
    });
    goButton.setText(ResMgr.getMessage(CLASS, 30662, "Go"));
    goButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // With no selection or no navigator, Go does nothing.
        Object element = elementList.getSelectedItem();
        if ((element != null) && (navigator != null))
          navigator.navigateToElement(element);
      }
    });
    this.add(elementList, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(goButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
  }

  /** The elements to list; null or empty leaves the list empty and Go disabled. */
  public void setElementList(Collection elements)
  {
    // The list is rebuilt from scratch each time, and duplicates in the collection appear twice;
    // the default combo box model selects the first item added, so Go works before the user picks
    // anything.
    elementList.removeAllItems();
    if (elements != null)
    {
      for (Object element : elements)
        elementList.addItem(element);
    }
    goButton.setEnabled(elementList.getItemCount() > 0);
  }

  public int getElementCount()
  {
    return elementList.getItemCount();
  }

  public void setNavigator(ModelBrowserNavigator navigator)
  {
    this.navigator = navigator;
  }
}
