/*
 * Shows a model variable read-only in the model browser, from the shared element section down to
 * its data flows. jbInit lays out two headers around an ElementPanel, then adds one label and
 * field row per addRow call. setVariable fills every row at once: text from the variable and
 * VariableUtil, a value that depends on the variable's kind, and three navigable references for
 * the owning component, the aggregate members and the data flows. setNavigator passes one
 * navigator to the element section and all three references.
 */
package com.elranex.common.gui.modelbrowser;

import com.elranex.common.Util;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.ETextField;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A variable: the element, its name, type, mode, role, structure, unit and value, the aggregate or
 * component it belongs to, its members and its data flows.
 */
public class VariablePanel extends JPanel
{
  private static final transient Class CLASS = VariablePanel.class;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private ELabel eLabel1 = new ELabel();
  private ElementPanel elementPanel = new ElementPanel();
  private ELabel eLabel2 = new ELabel();
  private ETextField nameText = new ETextField();
  private ETextField typeText = new ETextField();
  private ETextField modeText = new ETextField();
  private ETextField roleText = new ETextField();
  private ETextField structureText = new ETextField();
  private ETextField unitText = new ETextField();
  private ETextField valueText = new ETextField();
  private ElementRefBean parentComponentRef = new ElementRefBean();
  private ElementRefDropListBean memberRefList = new ElementRefDropListBean();
  private ElementRefDropListBean dataFlowRefList = new ElementRefDropListBean();
  /**
   * Rows 0 to 2 hold the element header, the element section and the variable header, so addRow
   * starts at 3 and the ten rows end at row 12.
   */
  private int row = 3;

  public VariablePanel()
  {
    try
    {
      jbInit();
      // Starts with every field cleared and both drop lists empty, with Go disabled.
      setVariable(null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Places the label and field in the next row and advances it; text fields become read-only,
   * while the reference beans stay clickable.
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
    eLabel2.setFont(new Font("Dialog", 1, 12));
    eLabel2.setBackground(Color.darkGray);
    eLabel2.setForeground(Color.white);
    eLabel2.setText(ResMgr.getMessage(CLASS, 50185, "  Model Element"));
    eLabel2.setOpaque(true);
    eLabel1.setText(ResMgr.getMessage(CLASS, 40629, "  Variable"));
    eLabel1.setOpaque(true);
    eLabel1.setForeground(Color.white);
    eLabel1.setBackground(Color.darkGray);
    eLabel1.setFont(new Font("Dialog", 1, 12));
    this.add(eLabel2, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(elementPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 0), 0, 0));
    this.add(eLabel1, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    addRow("Name", 31001, nameText);
    addRow("Type", 31002, typeText);
    addRow("Mode", 31003, modeText);
    addRow("Role", 31004, roleText);
    addRow("Structure", 31005, structureText);
    addRow("Unit", 31006, unitText);
    addRow("Value", 31007, valueText);
    addRow("Component", 31008, parentComponentRef);
    addRow("Members", 31009, memberRefList);
    addRow("Data Flows", 31010, dataFlowRefList);
  }

  public void setVariable(DtVariable variable)
      throws DtModelException, VariableException
  {
    // The element section gets the variable first, null included, so it is cleared or filled along
    // with the rest.
    elementPanel.setElement(variable);
    if (variable == null)
    {
      nameText.setText("");
      typeText.setText("");
      modeText.setText("");
      roleText.setText("");
      structureText.setText("");
      unitText.setText("");
      valueText.setText("");
      parentComponentRef.setElement(null);
      memberRefList.setElementList(null);
      dataFlowRefList.setElementList(null);
      return;
    }
    nameText.setText(Util.toStr(variable.getName()));
    typeText.setText(Util.toStr(variable.getType()));
    // Mode and structure are turned into text by VariableUtil, not shown as raw values.
    modeText.setText(VariableUtil.getModeDesc(variable.getMode()));
    // Role 1 is a parameter and 2 a property.
    roleText.setText(variable.getRole() == 1 ? ResMgr.getMessage(CLASS, 31011, "Parameter")
        : variable.getRole() == 2 ? ResMgr.getMessage(CLASS, 31012, "Property") : Integer.toString(variable.getRole()));
    structureText.setText(VariableUtil.getStructDesc(variable.getStructure()));
    unitText.setText(Util.toStr(variable.getUnitType()));
    // ScalarVariable is tested before DtArrayVariable, so a scalar shows its single value as text.
    if (variable instanceof ScalarVariable)
    {
      valueText.setText(((ScalarVariable)variable).getValueObj().getAsString());
    }
    else if (variable instanceof DtArrayVariable)
    {
      // Array values are joined with ", " inside brackets: values v1, v2 and v3 give [v1, v2, v3],
      // and an empty value list gives [].
      StringBuilder b = new StringBuilder();
      for (Value v : variable.getValueList())
      {
        b.append(b.length() == 0 ? "" : ", ").append(v.getAsString());
      }
      valueText.setText("[" + b + "]");
    }
    else
    {
      // Aggregates and any other kind show no value; their content is reached through the Members
      // list.
      valueText.setText("");
    }
    parentComponentRef.setElement(variable.getParentComponent());
    // Only aggregates list members; for any other variable, null empties the list and disables its
    // Go button.
    memberRefList.setElementList(variable instanceof DtAggregateVariable
        ? ((DtAggregateVariable)variable).getMemberList() : null);
    dataFlowRefList.setElementList(variable.getDataFlowList());
  }

  public void setNavigator(ModelBrowserNavigator navigator)
  {
    elementPanel.setNavigator(navigator);
    parentComponentRef.setNavigator(navigator);
    memberRefList.setNavigator(navigator);
    dataFlowRefList.setNavigator(navigator);
  }
}
