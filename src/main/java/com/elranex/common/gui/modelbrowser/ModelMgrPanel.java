/*
 * Shows a model's properties read-only, with a clickable reference to its root component. jbInit
 * places a header in row 0 and then one label and field row per addRow call. setModelManager fills
 * the fields from the manager's ModelProperties or clears them for null, and setNavigator lets the
 * root reference move the browser.
 */
package com.elranex.common.gui.modelbrowser;

import com.elranex.common.Util;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.ETextField;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.ModelProperties;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A model: its name, version, ID and description, the model directory and the root component.
 */
public class ModelMgrPanel extends JPanel
{
  private static final transient Class CLASS = ModelMgrPanel.class;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private ELabel eLabel1 = new ELabel();
  private ETextField nameText = new ETextField();
  private ETextField versionText = new ETextField();
  private ETextField idText = new ETextField();
  private ETextField descText = new ETextField();
  private ETextField dirText = new ETextField();
  private ElementRefBean rootRef = new ElementRefBean();
  /**
   * Next free grid row for addRow; it starts at 1 because the header sits in row 0, and is 7 after
   * the six rows in jbInit.
   */
  private int row = 1;

  public ModelMgrPanel()
  {
    try
    {
      jbInit();
      setModelManager(null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Each call takes the next row, so the order of calls in jbInit is the order on screen; text
   * fields become read-only here, while other components such as rootRef are left as they are.
   */
  private void addRow(String label, int id, java.awt.Component field)
  {
    ELabel l = new ELabel();
    l.setText(ResMgr.getMessage(CLASS, id, label));
    this.add(l, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
    this.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
    if (field instanceof ETextField)
      ((ETextField)field).setEditable(false);
    row++;
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    eLabel1.setText(ResMgr.getMessage(CLASS, 40630, "  Model"));
    eLabel1.setOpaque(true);
    eLabel1.setForeground(Color.white);
    eLabel1.setBackground(Color.darkGray);
    eLabel1.setFont(new Font("Dialog", 1, 12));
    this.add(eLabel1, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    addRow("Name", 32001, nameText);
    addRow("Version", 32002, versionText);
    addRow("ID", 32003, idText);
    addRow("Description", 32004, descText);
    addRow("Directory", 32005, dirText);
    // Root Component lands in row 6 and uses an ElementRefBean in place of a text field.
    addRow("Root Component", 32006, rootRef);
  }

  public void setModelManager(DtModelManager mgr)
      throws DtModelException
  {
    // Null clears all six rows and returns before ModelProperties is read.
    if (mgr == null)
    {
      nameText.setText("");
      versionText.setText("");
      idText.setText("");
      descText.setText("");
      dirText.setText("");
      rootRef.setElement(null);
      return;
    }
    // Name, version, ID and description come from ModelProperties; the directory and root come
    // from the manager itself.
    ModelProperties props = mgr.getModelProperties();
    nameText.setText(Util.toStr(props.getModelName()));
    versionText.setText(Util.toStr(props.getModelVersion()));
    idText.setText(Util.toStr(props.getModelId()));
    descText.setText(Util.toStr(props.getModelDescription()));
    dirText.setText(Util.toStr(mgr.getModelDirectory()));
    rootRef.setElement(mgr.getRootComponent());
  }

  public void setNavigator(ModelBrowserNavigator navigator)
  {
    rootRef.setNavigator(navigator);
  }
}
