/*
 * Edits the run condition and the caption of one workflow control flow, which setControlFlow loads
 * and updateControlFlow writes back. The stored condition maps to three exclusive modes: blank
 * means always, "false" means never, and anything else is a conditional expression. btnLastChecked
 * and lastExpr hold the previous mode and the last accepted expression. updateExprAndLabel uses
 * them to restore the expression when switching modes, and to replace the caption only while it
 * still shows the previous mode's default. Expressions are checked by evaluating them against
 * variables derived from the flow and must yield a Bool.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.event.EditingFinishedEvent;
import com.elranex.common.gui.event.EditingFinishedListener;
import com.elranex.sdk.calc.Calculation;
import com.elranex.sdk.calc.CalculationField;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtControlFlow;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.system.sdk.model.DtControlFlowImpl;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class WFEditorBean extends JPanel {

    private static final transient Class CLASS = WFEditorBean.class;

    /**
     * Default caption for the never mode. Because it is resolved once when the class loads, later
     * label comparisons in updateExprAndLabel can match it exactly.
     */
    public static final String DONT_EXECUTE = ResMgr.getMessage(CLASS, 94045, "Don't execute");

    //===== UI Components =====

    private JRadioButton btnAlways;

    private JRadioButton btnSometimes;

    private JRadioButton btnNever;

    /**
     * Holds the mode that was in effect before the current click and is not part of the
     * ButtonGroup. It is always one of the three radio buttons, so updateExprAndLabel can work out
     * which default caption to expect.
     */
    private JRadioButton btnLastChecked;

    private CalculationField fldExpr;

    private JTextField fldLabel;

    //===== Variables =====

    private DtControlFlow controlFlow;

    private Calculation exprCalc = Calculation.create(true);

    /**
     * Variables built from the current flow; they feed both the calculation field and
     * validateCondition, and are null when no flow is loaded.
     */
    private Collection<Variable> context;

    /**
     * Trimmed last accepted expression; it is "" in always or never mode after loading and null
     * with no flow. It is used to skip re-checking unchanged text and to restore the field when an
     * edit is rejected.
     */
    private String lastExpr;

    //===== Constructors =====

    public WFEditorBean() {
        jbInit();
    }

    private void jbInit() {
        //===== Create components and assemble them into containers. =====

        setLayout(new GridBagLayout());

        btnAlways = new JRadioButton();
        btnAlways.setText(ResMgr.getMessage(CLASS, 18393, "Always execute"));

        btnSometimes = new JRadioButton();
        btnSometimes.setText(ResMgr.getMessage(CLASS, 50249, "Conditionally execute"));

        btnNever = new JRadioButton();
        btnNever.setText(ResMgr.getMessage(CLASS, 90373, "Never execute"));

        ButtonGroup btngrp = new ButtonGroup();
        btngrp.add(btnAlways);
        btngrp.add(btnSometimes);
        btngrp.add(btnNever);

        JPanel pnlRBs = new JPanel();
        pnlRBs.setLayout(new GridBagLayout());
        pnlRBs.add(btnAlways, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlRBs.add(btnSometimes, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlRBs.add(btnNever, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        JLabel label = new JLabel();
        label.setText(ResMgr.getMessage(CLASS, 98320, "Condition:"));

        fldExpr = exprCalc.getCalculationField();
        fldExpr.setCreateVariables(false);
        fldExpr.setEditable(false);

        JPanel pnlLabel = new JPanel();
        pnlLabel.setLayout(new GridBagLayout());
        pnlLabel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlLabel.add(fldExpr, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        label = new JLabel();
        label.setText(ResMgr.getMessage(CLASS, 65250, "Label:"));

        fldLabel = new JTextField();

        JPanel pnlCaption = new JPanel();
        pnlCaption.setLayout(new GridBagLayout());
        pnlCaption.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlCaption.add(fldLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        add(pnlRBs, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 4, 8), 0, 0));
        add(pnlLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 4, 8), 0, 0));
        add(pnlCaption, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 4, 8), 0, 0));

        //===== Set initial states =====

        setMinimumSize(new Dimension(800, 300));

        // Starts in always mode with the expression field disabled, the same state that
        // setControlFlow(null) produces.
        btnAlways.setSelected(true);
        btnLastChecked = btnAlways;
        fldExpr.setEnabled(false);

        //===== Add Listeners =====

        btnAlways.addActionListener(new ActionListener() {

            // The listener acts only when the button ends up selected, then hands the mode switch
            // to updateExprAndLabel.
            public void actionPerformed(ActionEvent ev) {
                if (btnAlways.isSelected()) {
                    updateExprAndLabel(btnAlways);
                }
            }

        });

        btnSometimes.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                if (btnSometimes.isSelected()) {
                    updateExprAndLabel(btnSometimes);
                }
            }

        });

        btnNever.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                if (btnNever.isSelected()) {
                    updateExprAndLabel(btnNever);
                }
            }

        });

        fldExpr.addEditingFinishedListener(new EditingFinishedListener() {

            public void editingFinished(EditingFinishedEvent ev) {
                // Blank text and text equal to lastExpr are ignored, so only a real change is
                // validated.
                String expr = fldExpr.getText().trim();

                if (expr.length() > 0 && !expr.equals(lastExpr)) {
                    try {
                        validateCondition(expr);
                        // btnLastChecked is passed, so the mode stays the same; updateExprAndLabel
                        // stores the new text in lastExpr and refreshes the caption if it still
                        // showed the old first line.
                        updateExprAndLabel(btnLastChecked);
                    }
                    catch (Throwable ex) {
                        int resp = JOptionPane.showConfirmDialog(WFEditorBean.this, ex.getMessage(),
                                ResMgr.getMessage(CLASS, 22348, "Invalid Condition"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);

                        // OK accepts the invalid expression exactly like a valid one, while Cancel
                        // puts the previous accepted text back.
                        if (resp == JOptionPane.OK_OPTION) {
                            updateExprAndLabel(btnLastChecked);
                        }
                        else {
                            fldExpr.setText(lastExpr);
                        }
                    }
                }
            }

        });
    }

    //===== Public methods =====

    public void setControlFlow(DtControlFlow cflow) throws DtModelException, VariableException {
        if (cflow != null) {
            controlFlow = cflow;
            // The cast requires the flow to be a DtControlFlowImpl, otherwise a ClassCastException
            // is thrown before any field changes.
            context = ((DtControlFlowImpl)controlFlow).createPotentialConditionVariables().values();
            exprCalc.setVariables(context);
            lastExpr = controlFlow.getCondition();

            if (lastExpr != null) {
                lastExpr = lastExpr.trim();
            }
            else {
                lastExpr = "";
            }

            String newLabel;

            // Picks the mode from the trimmed condition. For example, "FALSE" gives never mode
            // with an empty field, and "x > 1\ny" gives conditional mode with default caption "x >
            // 1 ...".
            if (lastExpr.length() < 1) {
                btnAlways.setSelected(true);
                btnLastChecked = btnAlways;
                fldExpr.setEnabled(false);
                newLabel = "";
            }
            else if (lastExpr.equalsIgnoreCase("false")) {
                btnNever.setSelected(true);
                btnLastChecked = btnNever;
                fldExpr.setEnabled(false);
                lastExpr = "";
                newLabel = DONT_EXECUTE;
            }
            else {
                btnSometimes.setSelected(true);
                btnLastChecked = btnSometimes;
                fldExpr.setEnabled(true);
                newLabel = firstLineEtc(lastExpr);
            }

            fldExpr.setText(lastExpr);

            String label = cflow.getLabel();

            if (label != null) {
                label = label.trim();
            }
            else {
                label = "";
            }

            // A non-blank stored label wins, and the derived default is used only when the flow
            // has none.
            if (label.length() > 0) {
                fldLabel.setText(label);
            }
            else {
                fldLabel.setText(newLabel);
            }
        }
        else {
            // A null flow resets everything to always mode; later calls to updateControlFlow and
            // updateExprAndLabel then do nothing.
            controlFlow = null;
            context = null;
            exprCalc.setVariables(null);
            lastExpr = null;
            btnAlways.setSelected(true);
            btnLastChecked = btnAlways;
            fldExpr.setEnabled(false);
            fldExpr.setText("");
            fldLabel.setText("");
        }
    }

    /**
     * Writes the UI state back. Always mode stores a null condition, never mode stores "false",
     * and conditional mode with a blank field also stores null.
     */
    public void updateControlFlow() throws DtModelException, VariableException {
        if (controlFlow == null) {
            return;
        }

        if (btnAlways.isSelected()) {
            controlFlow.setCondition(null);
        }
        else if (btnNever.isSelected()) {
            controlFlow.setCondition("false");
        }
        else {
            String expr = fldExpr.getText().trim();

            if (expr.length() > 0) {
                // The text is stored even if it is invalid; validity only decides whether the
                // sibling-negation offer is made.
                controlFlow.setCondition(expr);

                boolean validExpr = true;

                try {
                    validateCondition(expr);
                }
                catch (Throwable ex) {
                    validExpr = false;
                }

                if (validExpr) {
                    // Collects the other flows of the same parent that start at the same
                    // component, comparing by identity.
                    DtComponent comp = controlFlow.getFrom();
                    Iterator iter = controlFlow.getParentComponent().getControlFlowIterator();
                    List ctrlFlows = new ArrayList();

                    while (iter.hasNext()) {
                        DtControlFlow cf = (DtControlFlow) iter.next();

                        if (cf == controlFlow) {
                            continue;
                        }

                        if (cf.getFrom() == comp) {
                            ctrlFlows.add(cf);
                        }
                    }

                    // Offer to negate the condition when exactly one sibling flow leaves the same component
                    if (ctrlFlows.size() == 1) {
                        DtControlFlow cf = (DtControlFlow) ctrlFlows.get(0);
                        boolean allow = true;
                        String ctrlFlowExpr = cf.getCondition();

                        // The offer is suppressed when either condition is already the bracketed
                        // negation of the other. For example, with expr "a" and sibling "!(a)",
                        // allow becomes false.
                        if (ctrlFlowExpr != null) {
                            allow = !expr.equals("!(" + ctrlFlowExpr + ")")
                                    & !ctrlFlowExpr.equals("!(" + expr + ")");
                        }

                        if (allow) {
                            int resp = JOptionPane.showConfirmDialog(this, ResMgr.getMessage(CLASS, 76564, "Do you want the opposite condition automatically applied to the other control flow?"),
                                    ResMgr.getMessage(CLASS, 95538, "Sim-flow Conditions"), JOptionPane.YES_NO_OPTION);

                            if (resp == JOptionPane.YES_OPTION) {
                                String oppExpr = "!(" + expr + ")";
                                cf.setCondition(oppExpr);

                                // The caption is copied only when this flow's caption field equals
                                // the expression exactly, that is, when it still shows the default
                                // for a single-line condition.
                                if (fldLabel.getText().equals(expr)) {
                                    cf.setLabel(oppExpr);
                                }
                            }
                        }
                    }
                }
            }
            else {
                controlFlow.setCondition(null);
            }
        }

        // The caption is written last in every branch, trimmed, after any condition changes.
        controlFlow.setLabel(fldLabel.getText().trim());
    }

    /**
     * Switches from btnLastChecked to lastBtn. Example: in conditional mode with "a\nb" and
     * caption "a ...", clicking Never saves "a\nb" to lastExpr, clears the field and sets the
     * caption to DONT_EXECUTE. Clicking Conditional again restores "a\nb" and the caption "a ...".
     */
    private void updateExprAndLabel(JRadioButton lastBtn) {
        if (controlFlow == null) {
            return;
        }

        String oldExpr;
        String newLabel;

        // Leaving conditional mode (or re-applying it) saves the field text into lastExpr, so
        // switching back restores it.
        if (btnLastChecked == btnSometimes) {
            oldExpr = firstLineEtc(lastExpr);
            lastExpr = fldExpr.getText().trim();
        }
        else if (btnLastChecked == btnAlways) {
            oldExpr = "";
        }
        else {
            oldExpr = DONT_EXECUTE;
        }

        btnLastChecked = lastBtn;

        if (btnLastChecked == btnSometimes) {
            fldExpr.setEnabled(true);
            fldExpr.setText(lastExpr);
            newLabel = firstLineEtc(lastExpr);
        }
        else {
            fldExpr.setEnabled(false);
            fldExpr.setText("");

            if (btnLastChecked == btnAlways) {
                newLabel = "";
            }
            else {
                newLabel = DONT_EXECUTE;
            }
        }

        // Only replace the label if the user has not customized it
        if (fldLabel.getText().trim().equals(oldExpr)) {
            fldLabel.setText(newLabel);
        }
    }

    /**
     * evalScalar failures propagate unchanged. A result whose meta-model name is not the Bool type
     * raises an Exception with a readable message, which callers show or treat as invalid.
     */
    private void validateCondition(String expr) throws Throwable {
        if (!"com.elranex.datatype.Bool".equals(Calculation.evalScalar(expr, context).getMetaModel().getName())) {
            throw new Exception(ResMgr.getMessage(CLASS, 47107, "The expression does not produce a logical value."));
        }
    }

    /**
     * Returns the text up to the first newline plus " ...", for example "a\nb" gives "a ...". Text
     * without a newline is returned unchanged.
     */
    private String firstLineEtc(String expr) {
        String newLabel = "";

        int ind = expr.indexOf('\n');

        if (ind >= 0) {
            expr = expr.substring(0, ind);
            newLabel = expr + " ...";
        }
        else {
            newLabel = expr;
        }

        return newLabel;
    }

}
