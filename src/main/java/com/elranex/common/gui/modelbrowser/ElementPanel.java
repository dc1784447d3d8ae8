/*
 * Shows, read-only, the fields every model element shares, for use inside the more specific
 * browser panels. setElement fills the class name, ID, a clickable parent reference and a list of
 * view data entries, or clears them for null, and setNavigator makes the parent reference
 * navigable.
 */
package com.elranex.common.gui.modelbrowser;

import com.elranex.common.Util;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.ETextField;
import com.elranex.sdk.model.DtModelElement;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.VariableException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * What every model element has: its Java class, ID, parent and the names of its view data.
 */
public class ElementPanel extends JPanel
{
  private static final transient Class CLASS = ElementPanel.class;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private ELabel eLabel1 = new ELabel();
  private ELabel eLabel2 = new ELabel();
  private ELabel eLabel3 = new ELabel();
  private ELabel eLabel4 = new ELabel();
  private ETextField classText = new ETextField();
  private ETextField idText = new ETextField();
  private ElementRefBean parentRef = new ElementRefBean();
  private ETextField viewDataText = new ETextField();

  /**
   * The constructor does not call setElement(null); the panels that embed this one clear it
   * through their own setters with null.
   */
  public ElementPanel()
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
    // Four rows of label and value; value fields take weight 1.0 and fill horizontally, except the
    // parent reference, which keeps its preferred width.
    this.setLayout(gridBagLayout1);
    eLabel1.setText(ResMgr.getMessage(CLASS, 52141, "Class"));
    eLabel2.setText(ResMgr.getMessage(CLASS, 52142, "ID"));
    eLabel3.setText(ResMgr.getMessage(CLASS, 52143, "Parent"));
    eLabel4.setText(ResMgr.getMessage(CLASS, 52144, "View Data"));
    classText.setEditable(false);
    idText.setEditable(false);
    viewDataText.setEditable(false);
    this.add(eLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
    this.add(classText, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
    this.add(eLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
    this.add(idText, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
    this.add(eLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
    this.add(parentRef, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
    this.add(eLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
    this.add(viewDataText, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
  }

  /** Shows the element; null clears the fields. */
  public void setElement(DtModelElement element)
      throws DtModelException, VariableException
  {
    if (element == null)
    {
      classText.setText("");
      idText.setText("");
      parentRef.setElement(null);
      viewDataText.setText("");
    }
    else
    {
      // The fully qualified Java class of the element object itself.
      classText.setText(element.getClass().getName());
      idText.setText(Util.toStr(element.getID()));
      parentRef.setElement(element.getParent());
      // Entries are view/key pairs joined by ", ": a view a with keys k1 and k2 and a view b with
      // key k3 give "a/k1, a/k2, b/k3"; a view without keys adds nothing, and no views leave the
      // field empty.
      StringBuilder views = new StringBuilder();
      for (String view : element.getViewDataViewNames())
      {
        for (String key : element.getViewDataKeys(view))
        {
          // The separator goes before every entry but the first, so the text never starts or ends
          // with a comma.
          if (views.length() > 0)
            views.append(", ");
          views.append(view).append('/').append(key);
        }
      }
      viewDataText.setText(views.toString());
    }
  }

  /**
   * Only the parent reference navigates in this panel.
   */
  public void setNavigator(ModelBrowserNavigator navigator)
  {
    parentRef.setNavigator(navigator);
  }
}
