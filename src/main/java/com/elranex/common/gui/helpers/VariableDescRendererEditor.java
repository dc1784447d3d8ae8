package com.elranex.common.gui.helpers;

import com.elranex.common.gui.Utility;
import com.elranex.common.gui.entryfields.StringTextField;
import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtNotEditableException;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Renderer and editor for the description column of a variable tree table; the JLabel renderer and
 * the text field editor are reused for every cell.
 */
public class VariableDescRendererEditor extends VariableAttributeRendererEditor
{
    private static final transient Class CLASS = VariableDescRendererEditor.class;

    /**
     * Renderer component.
     */
    private JLabel renderer;

    /**
     * Editor component.
     */
    private StringTextField editor;

    /**
     * Constructor.
     */
    public VariableDescRendererEditor()
    {
        super();
        renderer = new JLabel();
        // The editor is created lazily by the first call to getTableCellEditorComponent.
        editor = null;
        renderer.setBorder(null);
    }

    /**
     * Renders the description of the variable.  Nodes for which the
     * description is not applicable get the not-applicable renderer.
     *
     * @param   table      The <code>JTable</code>.
     * @param   value      The value to be displayed in the table cell.
     * @param   selected   <code>true</code>, if the cell is selected.
     * @param   hasFocus   <code>true</code>, if the cell has the focus.
     * @param   row        The row.
     * @param   column     The column.
     *
     * @return  The rendered table component.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean selected, boolean hasFocus, int row, int column)
    {
        JComponent comp = renderer;
        // The background is set before any branch, so every path, including the error path, starts
        // from the selection-aware colour.
        setInitialRendererBackground(renderer, table, selected);
        try
        {
            if (value != null && value instanceof VariableTreeNode )
            {
                VariableTreeNode vtnode = (VariableTreeNode) value;
                if( isApplicable( vtnode ) )
                {
                    String desc = vtnode.getVariableReference().getVariable().getDescription();
                    renderer.setText(desc);
                    // The tooltip carries the description wrapped at 80 characters, so a long
                    // description stays readable even when the cell truncates it.
                    renderer.setToolTipText( Utility.wrapString( desc, 80 ) );
                }
                else
                {
                    // The not-applicable component replaces the label entirely; the label's own
                    // text and tooltip are left unchanged for this row.
                    comp = getNotApplicableRenderer( vtnode );
                }
            }
            else
            {
                renderer.setText(ResMgr.getMessage(CLASS, 50994, "null variable"));
            }
        }
        catch (Exception ex)
        {
            renderer.setText("");
            renderer.setToolTipText("");
        }

        // The border is applied to whichever component is returned, so the focus border also shows
        // on not-applicable cells.
        setRendererBorder( comp, hasFocus );

        return comp;
    }

    /**
     * checks to see if custom variables are to be included.  In this case we
     * want to set Aggregates as included.
     * @return true if aggregates are included
     */
    protected boolean aggregatesAllowed()
    {
        return true;
    }
    /**
     * Returns a customized string editor component.
     *
     * @param   table      The <code>JTable</code>.
     * @param   value      The value to be displayed in the table cell.
     * @param   selected   <code>true</code>, if the cell is selected.
     * @param   row        The row.
     * @param   column     The column.
     *
     * @return  The rendered table component.
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean selected, int row, int column)
    {
        JComponent comp = null;
        // The table is stored so valueChanged can parent its error dialogs on it.
        this.table = table;
        // Cleared for each new edit; valueChanged sets it again when applying the text fails.
        escaped = false;

        // Any editor still installed in the table is removed before this one is configured for the
        // new cell.
        table.removeEditor();

        // Reset first so a value that is not a tree node leaves no variable from the previous edit
        // to be written to.
        editingVariable = null;
        if (value != null && value instanceof VariableTreeNode )
        {
            VariableTreeNode vtnode = (VariableTreeNode) value;
            editingVariable = vtnode.getVariableReference().getVariable();
        }

        if (editor == null)
            editor = getEditor();

        comp = editor;
        try
        {
            if (value != null && value instanceof VariableTreeNode )
            {
                if( editingVariable != null)
                {
                   // An inapplicable node gets the not-applicable label and the editor text is not
                   // touched.
                   if( isApplicable((VariableTreeNode)value) )
                      editor.setText(editingVariable.getDescription());
                   else
                      comp = naLabel;
                }
                else
                {
                    editor.setText("");
                }
            }
            else
            {
                comp = naLabel;
            }
        }
        catch (Exception ex)
        {
            editor.setText("");
        }

        // The edit border goes on the returned component, the text field or the not-applicable
        // label alike.
        comp.setBorder(editBorder);

        return comp;
    }


    /** Applies the edited description to the variable being edited. */
    protected void valueChanged()
    {
        // Only DtVariable has setDescription, so other variables are left unchanged.
        if(  editingVariable != null && editingVariable instanceof DtVariable )
        {
            String text = editor.getText();
            try
            {
                DtVariable variable = (DtVariable) editingVariable;
                // Writing only when the text differs avoids a model change, and a possible
                // not-editable error, when the user just tabs through the cell.
                if( text != null && !text.equals( variable.getDescription() ) )
                    ((DtVariable)editingVariable).setDescription( text );
            }
            catch( DtNotEditableException ex )
            {
                JOptionPane.showMessageDialog(
                    table,
                    ResMgr.getMessage(CLASS, 44682, "You are not allowed to change any part of a component that is referenced in the library." ),
                    ResMgr.getMessage(CLASS, 29915, "Reference Error"),
                    JOptionPane.WARNING_MESSAGE);

                // Marks this edit as escaped after the failure.
                escaped = true;
            }
            catch( Exception ex )
            {
                ExceptionHandler.showSystemError( table, ex, new IString(CLASS, 65266, "Unexpected error setting the description of a variable.") );
                escaped = true;
            }
        }
    }

    /**
     * Gets the custom editor intended for this renderer / editor class
     *
     * @return The editor component.
     */
    private StringTextField getEditor()
    {
        if( editor == null )
        {
            editor = new StringTextField();
        }

        // The border is cleared on every call, not only at creation, so the cell border set by
        // getTableCellEditorComponent is the only one shown.
        editor.setBorder(null);

        return editor;
   }
}
