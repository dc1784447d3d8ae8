package com.elranex.common.gui.modelbrowser;

import com.elranex.common.gui.EButton;
import com.elranex.sdk.model.DtModelElement;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * A reference to one model element: a flat button with the element's name that asks the navigator
 * to move to the element.
 */
public class ElementRefBean extends JPanel
{
  private static final transient Class CLASS = ElementRefBean.class;
  private BorderLayout borderLayout1 = new BorderLayout();
  private EButton refButton = new EButton();
  /**
   * Any object is accepted: a model manager, a model element, or something shown by its toString.
   */
  private Object element;
  private ModelBrowserNavigator navigator;

  public ElementRefBean()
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
    this.setLayout(borderLayout1);
    // Makes the button look like a link.
    refButton.setBorderPainted(false);
    refButton.setContentAreaFilled(false);
    refButton.setMargin(new Insets(0, 0, 0, 0));
    refButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    refButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Nothing happens without an element or a navigator.
        if ((element != null) && (navigator != null))
          navigator.navigateToElement(element);
      }
    });
    // WEST keeps the button at its preferred width.
    this.add(refButton, BorderLayout.WEST);
  }

  /** The name shown for an element: its name, the model's name for a model manager. */
  static String getElementName(Object element)
  {
    try
    {
      if (element == null)
        return ResMgr.getMessage(CLASS, 21770, "<none>");
      if (element instanceof DtModelManager)
        return ((DtModelManager)element).getModelProperties().getModelName();
      if (element instanceof DtModelElement)
        return ((DtModelElement)element).getName();
      return element.toString();
    }
    catch (Exception e)
    {
      return element.toString();
    }
  }

  public void setElement(Object element)
  {
    this.element = element;
    refButton.setText(getElementName(element));
    refButton.setEnabled(element != null);
  }

  public Object getElement()
  {
    return element;
  }

  public void setNavigator(ModelBrowserNavigator navigator)
  {
    this.navigator = navigator;
  }
}
