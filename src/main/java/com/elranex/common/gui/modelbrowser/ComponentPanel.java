/*
 * Shows the details of a DtComponent as a column of labelled references: an ExecutablePanel on
 * top, a header, then rows for child components, submodel root, surrogate-of, surrogates,
 * parameters, control flows and data flows, each held in an ElementRefBean or
 * ElementRefDropListBean. setComponent fills every bean from the component, or clears all of them
 * for null, and setNavigator hands one ModelBrowserNavigator to the same eight beans. The
 * constructor only builds the layout and does not call setComponent, so the beans start in
 * whatever state their own constructors leave.
 */
package com.elranex.common.gui.modelbrowser;

import com.elranex.common.gui.ELabel;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.ReferenceLocation;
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
 * DtComponent.
 */
public class ComponentPanel extends JPanel
{
  private static final transient Class CLASS = ComponentPanel.class;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Sits above everything else and receives the whole component in setComponent, as well as the
   * navigator.
   */
  private ExecutablePanel executablePanel = new ExecutablePanel();
  private ELabel eLabel1 = new ELabel();
  private ELabel eLabel2 = new ELabel();
  /**
   * Single references use ElementRefBean and lists use ElementRefDropListBean; each is filled in
   * both branches of setComponent and wired in setNavigator, so a new bean needs a line in all
   * three places.
   */
  private ElementRefDropListBean childRefList = new ElementRefDropListBean();
  private ELabel eLabel3 = new ELabel();
  private ELabel eLabel4 = new ELabel();
  private ELabel eLabel5 = new ELabel();
  private ElementRefDropListBean dataFlowRefList = new ElementRefDropListBean();
  private ElementRefDropListBean controlFlowRefList = new ElementRefDropListBean();
  private ElementRefDropListBean parameterRefList = new ElementRefDropListBean();
  private ELabel eLabel6 = new ELabel();
  private ELabel eLabel7 = new ELabel();
  private ELabel eLabel8 = new ELabel();
  private ElementRefBean submodelRootRef = new ElementRefBean();
  private ELabel eLabel9 = new ELabel();
  private ElementRefBean surrogateOfRef = new ElementRefBean();
  private ELabel eLabel10 = new ELabel();
  private ElementRefDropListBean surrogatesRef = new ElementRefDropListBean();

  /** Public constructor for the ComponentPanel */
  public ComponentPanel()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      // A failure in jbInit is only printed, so the panel can be left partly laid out.
      e.printStackTrace();
    }
  }

  /** This does the actual initialization */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    eLabel1.setText(ResMgr.getMessage(CLASS,53633,"  Component"));
    eLabel1.setOpaque(true);
    eLabel1.setForeground(Color.white);
    eLabel1.setBackground(Color.darkGray);
    // Style 1 is Font.BOLD; with the dark opaque background this label forms a header bar spanning
    // both columns.
    eLabel1.setFont(new Font("Dialog", 1, 12));
    eLabel2.setText(ResMgr.getMessage(CLASS,79475,"Child Components"));
    eLabel8.setText(ResMgr.getMessage(CLASS,32382,"Submodel Root"));
    eLabel9.setText(ResMgr.getMessage(CLASS,16312,"Surrogate Of"));
    eLabel10.setText(ResMgr.getMessage(CLASS,87148,"Surrogates"));
    eLabel3.setText(ResMgr.getMessage(CLASS,9481,"Parameters"));
    eLabel4.setText(ResMgr.getMessage(CLASS,95545,"Control Flows"));
    eLabel5.setText(ResMgr.getMessage(CLASS,50984,"Data Flows"));
    eLabel6.setText(ResMgr.getMessage(CLASS,9574,"Visual Pages"));
    eLabel7.setText(ResMgr.getMessage(CLASS,14120,"(Not Implemented)"));
    // Grid rows: 0 is the executable panel and 1 the header, both spanning two columns; rows 2 to
    // 8 pair a label in column 0 with its reference bean in column 1; row 9 holds two labels.
    this.add(executablePanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(eLabel1, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
    this.add(eLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
    // Column 1 beans carry weightx 1.0 and the labels 0.0, so added width goes to the bean column
    // rather than the labels.
    this.add(childRefList, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 0), 0, 0));
    this.add(eLabel8, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
    this.add(submodelRootRef, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.WEST, new Insets(0, 5, 2, 0), 0, 0));
    this.add(eLabel9, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
    this.add(surrogateOfRef, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.WEST, new Insets(0, 5, 2, 0), 0, 0));
    this.add(eLabel10, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
    this.add(surrogatesRef, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
    this.add(eLabel3, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
    this.add(parameterRefList, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
    this.add(eLabel4, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
    this.add(controlFlowRefList, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
    this.add(eLabel5, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
    this.add(dataFlowRefList, new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
    this.add(eLabel6, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    // This label has no bean beside it, so row 9 shows fixed text only and takes no extra width.
    this.add(eLabel7, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
  }

  /** This method updates the fields, et al, using a given DtComponent */
  public void setComponent(DtComponent component)
      throws DtModelException, VariableException
  {
    // For null every bean is cleared, the single references for submodel root and surrogate-of
    // included.
    if (component == null)
    {
      executablePanel.setExecutable(null);
      childRefList.setElementList(null);
      submodelRootRef.setElement(null);
      surrogateOfRef.setElement(null);
      surrogatesRef.setElementList(null);
      dataFlowRefList.setElementList(null);
      controlFlowRefList.setElementList(null);
      parameterRefList.setElementList(null);
    }
    else
    {
      executablePanel.setExecutable(component);
      childRefList.setElementList(component.getComponentList());
      // Stays null unless the reference check below matches, so setElement(null) clears any root
      // shown for a previously displayed component.
      DtComponent submodelRoot = null;
      ReferenceLocation refLoc = component.getReferenceLocation();
      // reference location type 2 marks a submodel reference
      if ((refLoc != null) && (refLoc.getType() == 2))
        submodelRoot = component.getReferenceRoot();
      submodelRootRef.setElement(submodelRoot);
      // Any getter here may throw DtModelException or VariableException; beans set before the
      // failing call keep the new component's values and those after it keep the old ones.
      surrogateOfRef.setElement(component.getSurrogateOf());
      surrogatesRef.setElementList(component.getSurrogateList());
      dataFlowRefList.setElementList(component.getDataFlowList());
      controlFlowRefList.setElementList(component.getControlFlowList());
      parameterRefList.setElementList(component.getParameterList());
      component.getParentComponent();
    }
  }

  /** Passes the navigator on to all reference beans */
  public void setNavigator(ModelBrowserNavigator navigator)
  {
    // The labels do not take the navigator; only these eight beans do, the same set updated by
    // setComponent.
    executablePanel.setNavigator(navigator);
    childRefList.setNavigator(navigator);
    dataFlowRefList.setNavigator(navigator);
    controlFlowRefList.setNavigator(navigator);
    parameterRefList.setNavigator(navigator);
    submodelRootRef.setNavigator(navigator);
    surrogateOfRef.setNavigator(navigator);
    surrogatesRef.setNavigator(navigator);
  }
}
