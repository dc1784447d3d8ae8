/*
 * Shows one data flow in the model browser: a shared element section from ElementPanel, then
 * clickable From and To references with the full path of each end beside them. setDataFlow fills
 * every part at once and null clears them all, which the constructor uses to start empty.
 * setNavigator hands one navigator to the element section and both reference buttons, so clicks on
 * the parent, source or target move the browser to that element.
 */
package com.elranex.common.gui.modelbrowser;

import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.ETextField;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.VariableException;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A data flow: the element, the variables it maps from and to, and the full paths of both ends.
 */
public class DataFlowPanel extends JPanel
{
  /**
   * Key class for this panel's ResMgr message lookups.
   */
  private static final transient Class CLASS = DataFlowPanel.class;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private ELabel eLabel1 = new ELabel();
  /**
   * Shared section with class, ID, parent and view data, kept in step by setDataFlow.
   */
  private ElementPanel elementPanel = new ElementPanel();
  private ELabel eLabel2 = new ELabel();
  private ELabel eLabel3 = new ELabel();
  private ElementRefBean fromRef = new ElementRefBean();
  private ElementRefBean toRef = new ElementRefBean();
  private ETextField fromPath = new ETextField();
  private ETextField toPath = new ETextField();
  private ELabel eLabel4 = new ELabel();

  /**
   * Any exception from building or clearing is only printed, so the panel may be left partly
   * built.
   */
  public DataFlowPanel()
  {
    try
    {
      jbInit();
      setDataFlow(null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    // Header labels are bold white text on dark gray (style 1 is Font.BOLD); setOpaque(true) is
    // needed for a label to paint its background colour.
    eLabel1.setText(ResMgr.getMessage(CLASS, 40628, "  Data Flow"));
    eLabel1.setOpaque(true);
    eLabel1.setForeground(Color.white);
    eLabel1.setBackground(Color.darkGray);
    eLabel1.setFont(new Font("Dialog", 1, 12));
    this.setLayout(gridBagLayout1);
    eLabel2.setText(ResMgr.getMessage(CLASS, 71107, "From"));
    eLabel3.setText(ResMgr.getMessage(CLASS, 23149, "To"));
    eLabel4.setFont(new Font("Dialog", 1, 12));
    eLabel4.setBackground(Color.darkGray);
    eLabel4.setForeground(Color.white);
    eLabel4.setText(ResMgr.getMessage(CLASS, 50184, "  Model Element"));
    eLabel4.setOpaque(true);
    // The path fields are display only.
    fromPath.setEditable(false);
    toPath.setEditable(false);
    // Grid: row 0 Model Element header, row 1 element section, row 2 Data Flow header, rows 3 and
    // 4 From and To as label, reference button and path field; headers and section span all three
    // columns.
    this.add(eLabel4, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(elementPanel, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 0), 0, 0));
    this.add(eLabel1, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(eLabel2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
    this.add(fromRef, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 0), 0, 0));
    // Only the path column has x weight 1.0, so extra width goes to the path fields while labels
    // and buttons keep their preferred size.
    this.add(fromPath, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 0), 0, 0));
    this.add(eLabel3, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.add(toRef, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
    this.add(toPath, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
  }

  /**
   * The element section is updated before the null test because it handles null itself; each end
   * comes from getFrom/getTo for the button and from the reference object for the path text.
   */
  public void setDataFlow(DtDataFlow dataFlow)
      throws DtModelException, VariableException
  {
    elementPanel.setElement(dataFlow);
    if (dataFlow != null)
    {
      fromRef.setElement(dataFlow.getFrom());
      toRef.setElement(dataFlow.getTo());
      fromPath.setText(dataFlow.getFromReference().getFullPathName());
      toPath.setText(dataFlow.getToReference().getFullPathName());
    }
    else
    {
      // Null references disable both buttons, since ElementRefBean.setElement disables itself for
      // null.
      fromRef.setElement(null);
      toRef.setElement(null);
      fromPath.setText("");
      toPath.setText("");
    }
  }

  /**
   * Clicks on the three references do nothing until this has been called.
   */
  public void setNavigator(ModelBrowserNavigator navigator)
  {
    elementPanel.setNavigator(navigator);
    fromRef.setNavigator(navigator);
    toRef.setNavigator(navigator);
  }
}
