/*
 * Shows a DtControlFlow as a header, an ElementPanel that receives the flow itself, a second
 * header, and From and To rows, each holding an ElementRefBean. setControlFlow feeds the flow to
 * the ElementPanel and its two ends to the beans, clearing them for null, and setNavigator wires
 * the same navigator into all three.
 */
package com.elranex.common.gui.modelbrowser;

import com.elranex.common.gui.ELabel;
import com.elranex.sdk.model.DtControlFlow;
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
 * This class implements the information panel that is displayed for a
 * DtControlFlow.
 */
public class ControlFlowPanel extends JPanel
{
  private static final transient Class CLASS = ControlFlowPanel.class;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private ELabel eLabel1 = new ELabel();
  private ElementPanel elementPanel = new ElementPanel();
  private ELabel eLabel2 = new ELabel();
  private ELabel eLabel3 = new ELabel();
  private ElementRefBean fromRef = new ElementRefBean();
  private ElementRefBean toRef = new ElementRefBean();
  private ELabel eLabel4 = new ELabel();

  public ControlFlowPanel()
  {
    try
    {
      jbInit();
      // Runs after jbInit so the panel starts with every field cleared; any exception from it is
      // caught and printed along with layout failures.
      setControlFlow(null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    eLabel1.setText(ResMgr.getMessage(CLASS,40627,"  Data Flow"));
    eLabel1.setOpaque(true);
    eLabel1.setForeground(Color.white);
    eLabel1.setBackground(Color.darkGray);
    eLabel1.setFont(new Font("Dialog", 1, 12));
    this.setLayout(gridBagLayout1);
    eLabel2.setText(ResMgr.getMessage(CLASS,71106,"From"));
    eLabel3.setText(ResMgr.getMessage(CLASS,23148,"To"));
    eLabel4.setFont(new Font("Dialog", 1, 12));
    eLabel4.setBackground(Color.darkGray);
    eLabel4.setForeground(Color.white);
    eLabel4.setText(ResMgr.getMessage(CLASS,50183,"  Model Element"));
    eLabel4.setOpaque(true);
    // Components are added out of row order; the gridy values fix the layout: 0 the model element
    // header, 1 the ElementPanel, 2 the second header, 3 From, 4 To.
    this.add(eLabel1, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // The ElementPanel alone has nonzero weightx and horizontal fill, so it stretches with the
    // panel while the From and To beans keep their preferred size.
    this.add(elementPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 0), 0, 0));
    this.add(eLabel2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
    this.add(eLabel3, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.add(fromRef, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 0), 0, 0));
    this.add(toRef, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
    this.add(eLabel4, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  public void setControlFlow(DtControlFlow controlFlow)
      throws DtModelException, VariableException
  {
    // Placed before the null check because the ElementPanel is passed null as well as a real flow.
    elementPanel.setElement(controlFlow);
    if (controlFlow != null)
    {
      fromRef.setElement(controlFlow.getFrom());
      toRef.setElement(controlFlow.getTo());
    }
    else
    {
      // Clears both ends so the beans no longer hold a previous flow's references.
      fromRef.setElement(null);
      toRef.setElement(null);
    }
  }

  public void setNavigator(ModelBrowserNavigator navigator)
  {
    elementPanel.setNavigator(navigator);
    fromRef.setNavigator(navigator);
    toRef.setNavigator(navigator);
  }
}
