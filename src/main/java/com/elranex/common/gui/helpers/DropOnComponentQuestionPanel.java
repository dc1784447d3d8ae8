package com.elranex.common.gui.helpers;

import com.elranex.common.gui.EComboBox;
import com.elranex.common.gui.EPanel;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtDesignPlan;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Panel asking what to do when a component is dropped on another component:
 * change it, encapsulate it or add the new component as its child.
 */
public class DropOnComponentQuestionPanel extends EPanel
{
  private static final transient Class CLASS =
    DropOnComponentQuestionPanel.class;

  private JRadioButton changeToRadioBtn = new JRadioButton();
  private JRadioButton encapsRadioBtn = new JRadioButton();
  private JRadioButton childRadioBtn = new JRadioButton();
  private ButtonGroup grp = new ButtonGroup();
  private EComboBox childEComboBox = new EComboBox();
  private JTextArea lblQuestion = new JTextArea();
  private JCheckBox chkDeleteExisting = new JCheckBox();
  private JCheckBox chkCopyParms = new JCheckBox();

  private DtComponent parent = null;
  private DtComponent comp = null;
  private boolean deleteComp = false;
  private boolean copyParms = false;

  public static final int CHOICE_CHANGE_TO = 0;
  public static final int CHOICE_ENCAPSULATE = 1;
  public static final int CHOICE_ADD_AS_CHILD = 2;

  public static final int ADD_NOT_IN_WORKFLOW = 0;
  public static final int ADD_IN_EMPTY_WORKFLOW = 1;
  public static final int ADD_IN_WORKFLOW_END = 2;
  public static final int ADD_IN_WORKFLOW_BEGIN = 3;

  /**
   *
   * @param parent DtComponent
   * @param comp DtComponent
   */
  public DropOnComponentQuestionPanel(DtComponent parent, DtComponent comp)
    throws Exception
  {
    this.parent = parent;
    this.comp = comp;
    init();
  }

  private void init() throws Exception
  {
    setLayout(new GridBagLayout());

    // Without both components there are no workflow options for "Add as Child".
    if ( (parent == null) || (comp == null))
    {
      // Hidden because no location entries are added without both components; the radio button
      // texts also stay empty in this case.
      childEComboBox.setVisible(false);
    }
    else
    {
      changeToRadioBtn.setText(ResMgr.getMessage(CLASS, 76797,
        "Change {0} to a new {1} component",
        new Object[]
        {
        parent.getName(),
        comp.getMetaModel().getDisplayName()}));
      encapsRadioBtn.setText(ResMgr.getMessage(CLASS, 21875,
        "Encapsulate {0} with this new {1} component",
        new Object[]
        {
        parent.getName(),
        comp.getMetaModel().getDisplayName()}));
      childRadioBtn.setText(ResMgr.getMessage(CLASS, 42546,
        "Add this {0} component as a child of {1}",
        new Object[]
        {
        comp.getMetaModel().getDisplayName(),
        parent.getName()}));
      lblQuestion.setText(ResMgr.getMessage(CLASS, 31961,
        "{0} will be changed to be a new {1} component. \n\n" +
                      "Would you like to:",
                      new Object[]
                      {
                      parent.getName(),
                      comp.getMetaModel().getDisplayName()}));
      // Only the first combo entry is preselected, so an empty workflow defaults to "Add to empty
      // workflow" and a non-empty one defaults to adding at the end; "Do not add" is always the
      // last entry.
      if (parent.getControlFlowList().isEmpty())
      {
        //If there isn't a workflow, you should only have the option 
      	// of adding to an empty workflow
        childEComboBox.addItem(ResMgr.getMessage(CLASS, 82684,
          "Add to empty workflow"), new Integer(ADD_IN_EMPTY_WORKFLOW));
      }
      else
      {
        // If there is a workflow, offer adding at its end or its beginning
        childEComboBox.addItem(ResMgr.getMessage(CLASS, 82324,
          "Add to the end of the workflow"), new Integer(ADD_IN_WORKFLOW_END));

        childEComboBox.addItem(ResMgr.getMessage(CLASS, 92621,
          "Add to the beginning of the workflow"),
                             new Integer(ADD_IN_WORKFLOW_BEGIN));
      }
      childEComboBox.addItem(ResMgr.getMessage(CLASS, 39316,
        "Do not add to the workflow"), new Integer(ADD_NOT_IN_WORKFLOW));
      childEComboBox.setVisible(true);
      childEComboBox.setSelectedIndex(0);
      // The combo stays disabled until "Add as Child" is selected; the childRadioBtn listener
      // turns it on and off.
      childEComboBox.setEnabled(false);
    }

    lblQuestion.setOpaque(false);
    lblQuestion.setBorder(null);
    lblQuestion.setEditable(false);
    lblQuestion.setVisible(false);
    chkCopyParms.setText(ResMgr.getMessage(CLASS, 49837,
      "Copy existing parameters to new component"));
    chkDeleteExisting.setText(ResMgr.getMessage(CLASS, 52759,
      "Delete existing component"));

    grp.add(changeToRadioBtn);
    grp.add(encapsRadioBtn);
    grp.add(childRadioBtn);
    // Selecting "Change to" here happens before the listeners are attached below, so the copy and
    // delete checkboxes keep their default enabled state until the selection next changes.
    changeToRadioBtn.setSelected(true);

    // Rows 0 to 6 are fixed: the question and the two checkboxes sit between "Change to" and
    // "Encapsulate", and the checkboxes are indented 30 pixels under their option.
    add(changeToRadioBtn, new GridBagConstraints(0, 0, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5),
                                                 0, 0));
    add(lblQuestion, new GridBagConstraints(0, 1, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5),
                                            0, 0));
    add(chkCopyParms, new GridBagConstraints(0, 2, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 5),
                                             0, 0));
    add(chkDeleteExisting, new GridBagConstraints(0, 3, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 5),
                                                  0, 0));
    add(encapsRadioBtn, new GridBagConstraints(0, 4, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5),
                                               0, 0));
    add(childRadioBtn, new GridBagConstraints(0, 5, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5),
                                              0, 0));
    add(childEComboBox, new GridBagConstraints(0, 6, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE,
                                               new Insets(5, 15, 0, 5), 0, 0));

    // ItemListener for the "changeToRadioBtn" radio button
    changeToRadioBtn.addItemListener( new ItemListener()
    {
      public void itemStateChanged(ItemEvent event)
      {
        boolean isSelected = changeToRadioBtn.isSelected();
        // Both checkboxes belong to "Change to" only; disabling them makes isDeleteCompSelected
        // and isCopyParmsSelected return false for any other choice.
        chkCopyParms.setEnabled(isSelected);
        chkDeleteExisting.setEnabled(isSelected);
      }
    });

    // ItemListener for the "childRadioBtn" radio button
    childRadioBtn.addItemListener( new ItemListener()
    {
      public void itemStateChanged(ItemEvent event)
      {
        childEComboBox.setEnabled(childRadioBtn.isSelected());
      }
    });

    // The "chkDeleteExisting" component should not be visible if the parent is a design plan
    if ((parent != null)
        && DtDesignPlan.isDesignPlan(DtDesignPlan.asDesignPlanIfNecessary(parent)))
    {
        chkDeleteExisting.setVisible(false);
        chkDeleteExisting.setSelected(false);
    }
  }

  /**
   * Hides the radio buttons and the workflow options and selects "Change to".
   * @param isQuestion boolean If true, the question is visible.
   */
  public void showChangeToOnly(boolean isQuestion)
  {
    changeToRadioBtn.setVisible(false);
    encapsRadioBtn.setVisible(false);
    childRadioBtn.setVisible(false);
    childEComboBox.setVisible(false);
    changeToRadioBtn.setSelected(true);
    lblQuestion.setVisible(isQuestion);
  }

  /**
   * Hides every option except the workflow location combo and selects "Add as Child", so getChoice
   * returns CHOICE_ADD_AS_CHILD; the child button text is reused as the question.
   */
  public void showAddChildOnly()
  {
    changeToRadioBtn.setVisible(false);
    chkCopyParms.setVisible(false);
    chkCopyParms.setSelected(false);
    chkDeleteExisting.setVisible(false);
    chkDeleteExisting.setSelected(false);
    encapsRadioBtn.setVisible(false);
    childRadioBtn.setVisible(false);
    // The childRadioBtn listener runs on this selection and enables the combo, so the combo can be
    // changed even though its radio button is hidden.
    childRadioBtn.setSelected(true);
    lblQuestion.setText(childRadioBtn.getText());
    lblQuestion.setVisible(true);
    childEComboBox.setVisible(true);
  }

  /**
   * User preference to delete the old component.  Always returns false if the
   * "Change to" option is not available or is not selected.
   * @return boolean
   */
  public boolean isDeleteCompSelected()
  {
    // Visibility is checked as well because showChangeToOnly, showAddChildOnly and the design plan
    // case hide the checkbox but may leave it enabled.
    if (chkDeleteExisting.isVisible() && chkDeleteExisting.isEnabled())
    {
      return chkDeleteExisting.isSelected();
    }
    else
    {
      return false;
    }
  }

  /**
   * User preference to preserve parameters associated with old component.
   * Always returns false if the "Change to" option is not available or is not
   * selected.
   *
   * @return boolean
   */
  public boolean isCopyParmsSelected()
  {
    if (chkCopyParms.isVisible() && chkCopyParms.isEnabled())
    {
      return chkCopyParms.isSelected();
    }
    else
    {
      return false;
    }
  }

  /**
   * Returns the selection that has been made by the user.
   *
   * @return int CHOICE_ENCAPSULATE, CHOICE_ADD_AS_CHILD, or CHOICE_CHANGE_TO
   *         if neither of the others has been selected.
   */
  public int getChoice()
  {
    // Only one button in the group can be selected, so the order of these checks does not change
    // the result.
    if (encapsRadioBtn.isSelected())
    {
      return CHOICE_ENCAPSULATE;
    }
    else if (childRadioBtn.isSelected())
    {
      return CHOICE_ADD_AS_CHILD;
    }
    else
    {
      return CHOICE_CHANGE_TO;
    }
  }

  /**
   * Returns the selection that has been made by the user.
   *
   * @return int ADD_NOT_IN_WORKFLOW, ADD_IN_EMPTY_WORKFLOW, 
   * 			 ADD_IN_WORKFLOW_END, or  ADD_IN_WORKFLOW_BEGIN
   */
  public int getAddAsChildLocation()
  {
    // Each combo entry carries one of the ADD_* constants as an Integer, so this cast holds; it
    // fails if the combo was never filled, because parent or comp was null.
    return ( (Integer)childEComboBox.getSelectedAppData()).intValue();
  }
}
