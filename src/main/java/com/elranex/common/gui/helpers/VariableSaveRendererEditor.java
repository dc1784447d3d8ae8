/*
 * Renders and edits a table cell that holds a variable's save-to-database flag as a centered
 * checkbox, reaching the variable through the row's VariableTreeNode. Rendering and editing use
 * two separate checkboxes. The editor checkbox is created lazily, and its item listener writes
 * each click straight to the variable and then removes the editor from the table, so there is no
 * separate commit step. Both paths grey out the checkbox and show the tooltip when canSaveToDB
 * finds that the variable's parent component forbids saving parameters. After a real change,
 * VariableSaveDBLookupWarning decides whether to show the database lookup dialog.
 */
package com.elranex.common.gui.helpers;

import com.elranex.common.gui.ECheckBox;
import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.Variable;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class VariableSaveRendererEditor extends VariableAttributeRendererEditor
{
    private static final transient Class CLASS = VariableSaveRendererEditor.class;


    /**
     * Shown only on cells whose checkbox is disabled because canSaveToDB returned false.
     */
    private static final String TOOLTIP = ResMgr.getMessage(CLASS, 35062,
        "Save to DB has been disabled in this components\nproperties in order to speed up the job at runtime.");
    
    // Renderer components
    private ECheckBox renderer = new ECheckBox();

    // Editor components
    private ECheckBox editor = null;
    
    public VariableSaveRendererEditor()
    {
        super();
        // Clearing the checkbox's own border leaves the cell border to setRendererBorder.
        renderer.setBorder(null);
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
    }
    
    public Component getTableCellRendererComponent(
                    JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // delegating to renderer
        JComponent retVal;
        
        retVal = renderer;

        setInitialRendererBackground(renderer, table, isSelected);

        // Stays true unless a DtVariable is found, so null, non-node and not-applicable rows
        // render enabled with no tooltip.
        boolean enabled = true;
        
        try
        {
            if (value == null || !(value instanceof VariableTreeNode))
            {
                renderer.setText(ResMgr.getMessage(CLASS, 50994, "null variable"));
            }
            else
            {
                VariableTreeNode node = (VariableTreeNode) value;
                if (isApplicable(node))
                {
                    Variable variable = node.getVariableReference().getVariable();

                    if (variable instanceof DtVariable)
                    {
                        DtVariable dtVar = (DtVariable) variable;
                        // A disabled cell is always drawn unchecked, whatever the stored flag,
                        // because the checkbox is selected only when it is both enabled and
                        // isSaveToDB.
                        enabled = canSaveToDB(dtVar);
                        renderer.setSelected(enabled && dtVar.isSaveToDB());
                    }
                }
                else
                {
                    retVal = getNotApplicableRenderer(node);
                }
            }
        }
        catch (Exception e)
        { // Swallow this exception and render with the current state
        }

        setRendererBorder(retVal, hasFocus);
        
        // Applies to whichever component is returned, including the not-applicable renderer.
        retVal.setEnabled(enabled);
        
        if (enabled)
            retVal.setToolTipText(null);
        else
            retVal.setToolTipText(TOOLTIP);
        
        return retVal;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(
                    JTable table, Object value, boolean isSelected, int row, int column)
    {
        this.table = table;
        escaped = false;

        // Drops any editor still active in the table before this cell's editor is set up.
        table.removeEditor();
        
        // Find out if the variable is one we can edit, and cache it if so
        editingVariable = null;
        // editingVariable is inherited and read by valueChanged, so it must be set before the
        // checkbox state is changed below.
        if (value != null && value instanceof VariableTreeNode)
        {
            VariableTreeNode node = (VariableTreeNode) value;
            editingVariable = node.getVariableReference().getVariable();
        }

        if (editor == null) // Have we created the editor yet?
            editor = getEditor();

        JComponent retVal = editor;
        
        try
        {
            if (value != null && value instanceof VariableTreeNode)
            {
                VariableTreeNode node = (VariableTreeNode) value;
                if (editingVariable != null)
                {
                    if (isApplicable(node))
                    {
                        // Setting the state fires the item listener when the state changes, but
                        // valueChanged then sees the same value as isSaveToDB and writes nothing.
                        editor.setSelected(editingVariable.isSaveToDB());
                    }
                    else
                    {
                        retVal = naLabel;
                    }
                }
                else
                {
                    editor.setSelected(false);
                }
            }
            else
            {
                retVal = naLabel;
            }
        }
        catch (Exception e)
        {
            editor.setSelected(false);
        }

        // Steal focus from the table, if possible
        editor.requestFocus();
        editor.grabFocus();
        table.transferFocus();
        
        // Set the selection border on the component we return
        retVal.setBorder(editBorder);

        // With no variable, or one that is not a DtVariable, the returned component keeps its
        // previous enabled state and tooltip.
        if (editingVariable != null && editingVariable instanceof DtVariable)
        {
            boolean enabled = canSaveToDB((DtVariable)editingVariable);
            retVal.setEnabled(enabled);
            if (enabled)
                retVal.setToolTipText(null);
            else
                retVal.setToolTipText(TOOLTIP);
        }
        
        return retVal;
    }
    
    public Object getCellEditorValue()
    {
        // Boxes the checkbox state; valueChanged compares it with the variable's current flag.
        return new Boolean(editor.isSelected());
    }

    // Utility used to get the proper editor component
    private ECheckBox getEditor()
    {
        if (editor == null) // Have we created the editor yet?
        {
            editor = new ECheckBox();
            // Each state change commits at once: valueChanged writes the value and the editor is
            // removed, which ends the edit without a stop call.
            editor.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    valueChanged();
                    table.removeEditor();
                }
            });
            // Make edit box border invisible
            editor.setBorder(null);
            editor.setHorizontalAlignment(SwingConstants.CENTER);
        }

        return editor;
    }
    
    /**
     * Writes the editor's value to the save-to-DB setting of the
     * edited variable, warning about database lookup if needed.
     */
    protected void valueChanged()
    {
        // Aggregates are skipped, so only a plain DtVariable's own flag is ever written here.
        if (editingVariable == null 
                || !(editingVariable instanceof DtVariable)
                || (editingVariable instanceof DtAggregateVariable))
            return;
            
        try
        {
            boolean oldSetting = editingVariable.isSaveToDB();
            Boolean result = (Boolean)this.getCellEditorValue();
            if (result == null)
                return;
            boolean bResult = result.booleanValue();
            
            // Writing only on a real change keeps programmatic setSelected calls from touching the
            // model or raising the warning.
            if (oldSetting != bResult)
            {
                ((DtVariable)editingVariable).setSaveToDB(bResult);
                // isWarningNeeded returns true only when database writing is on, the FIPER_RUNTIME
                // warnDBLookup preference is true, the parent component supports exact lookup, and
                // testVariable finds a parameter whose unsaved state blocks lookup; the dialog is
                // tied to that same preference.
                if (VariableSaveDBLookupWarning.isWarningNeeded((DtVariable)editingVariable))
                    VariableSaveDBLookupWarning.showWarning(table);
           }
        }
        catch (Exception e)
        {
            ExceptionHandler.showSystemError(table, e,
                new IString(CLASS, 91550, 
                "Unexpected error setting the mode of a variable."));
                // auto escape to prevent saving
            escaped = true;
        }
    }
    
    /**
     * Returns false when the parent component carries the noPermitParamSaveToDB property tag, for
     * process components and others alike; a missing parent, or any Throwable while checking
     * (which is printed), leaves the answer true.
     */
    private boolean canSaveToDB(DtVariable var)
    {
        boolean canSave = true; 
        
        try
        {
            DtComponent comp = var.getParentComponent();
            if (comp != null)
            {
                if( comp.isInstanceOf( "com.elranex.system.component.Process" ) ){
                    canSave = !comp.hasPropertyByTag( "noPermitParamSaveToDB" );
                }else{
                    if (comp.hasPropertyByTag("noPermitParamSaveToDB"))
                        canSave = false;
                }                     

            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        
        return canSave;
    }
}
