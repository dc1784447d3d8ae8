package com.elranex.common.gui.helpers;

import com.elranex.common.gui.Utility;
import com.elranex.common.gui.entryfields.StringTextField;
import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtNotEditableException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableReference;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Renderer and editor for the display-name column; the cell is shown blank when the display name
 * equals the variable's name.
 */
public class VariableDisplayNameRendererEditor extends VariableAttributeRendererEditor
{
    private static final transient Class<VariableDisplayNameRendererEditor> CLASS = VariableDisplayNameRendererEditor.class;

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
    public VariableDisplayNameRendererEditor()
    {
        super();
        renderer = new JLabel();
        // Unlike the description editor, this text field is created eagerly and styled once with
        // black text in the text field font.
        editor = new StringTextField();
        renderer.setBorder(null);
        renderer.setForeground( Color.black );
        renderer.setFont(UIManager.getFont("TextField.font") );
        editor.setBorder(null);
        editor.setForeground( Color.black );
        editor.setFont(UIManager.getFont("TextField.font") );
    }

    /**
     * Renders the display name of the variable when it differs from the
     * variable's name.  Nodes for which the display name is not applicable
     * get the not-applicable renderer.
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
        setInitialRendererBackground( renderer, table, selected );
        try
        {
            if (value != null && value instanceof VariableTreeNode )
            {
                VariableTreeNode vtnode = (VariableTreeNode) value;
                VariableReference varRef = null;
                if( isApplicable( vtnode ) )
                {
                    varRef = vtnode.getVariableReference();
                    // The comparison is made on the underlying variable's name and display name,
                    // while the text shown comes from the reference's display name.
                    if( isDisplayNameDifferent( varRef ) )
                    {
                        String name = varRef.getDisplayName();
                        renderer.setText(name);
                        renderer.setToolTipText( Utility.wrapString( name, 80 ) );
                    }
                    else
                    {
                        // The tooltip is cleared to null here, unlike the error path, which sets
                        // it to an empty string.
                        renderer.setText("");
                        renderer.setToolTipText(null);
                    }
                }
                else
                {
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
            // Any failure while reading the name shows an empty cell instead of stale text from
            // the previous row.
            renderer.setText("");
            renderer.setToolTipText("");
        }

        setRendererBorder( comp, hasFocus );

        return comp;
    }

    /**
     * True when the variable's name and display name are not equal; a null display name counts as
     * different.
     */
    private boolean isDisplayNameDifferent( VariableReference varRef )
    {
        Variable variable = varRef.getVariable();
        return !variable.getName().equals( variable.getDisplayName() );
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
        this.table = table;
        escaped = false;

        table.removeEditor();

        // Reset first so an edit on a non-node value, or on a node with no reference, never writes
        // to the previous variable.
        editingVariable = null;
        if (value != null && value instanceof VariableTreeNode )
        {
            VariableTreeNode vtnode = (VariableTreeNode) value;
            VariableReference varRef = vtnode.getVariableReference();
            // Container nodes have no reference and so leave nothing to edit.
            if( varRef != null )
               editingVariable = varRef.getVariable();
        }

        // The not-applicable label is the default; only an applicable tree node switches to the
        // editor.
        comp = naLabel;
        if( editingVariable != null)
        {
            // The text is loaded before the applicability check, so the editor already holds the
            // display name when it is chosen.
            editor.setText(editingVariable.getDisplayName());
        }
        try
        {
            if (value != null && value instanceof VariableTreeNode && isApplicable((VariableTreeNode)value) )
            {
               comp = editor;
            }
        }
        catch (Exception ex)
        {
            // If the applicability check throws, the not-applicable label is returned and the
            // editor text is cleared.
            editor.setText("");
        }


        comp.setBorder(editBorder);
        return comp;
    }


    /** Applies the edited display name to the variable being edited. */
    protected void valueChanged()
    {
        // Only DtVariable has setDisplayName; other variables are left unchanged.
        if(  editingVariable != null && editingVariable instanceof DtVariable )
        {
            String text = editor.getText();
            try
            {
                DtVariable variable = (DtVariable) editingVariable;
                // Writing only when the text differs avoids a model change, and a possible
                // not-editable error, when nothing was changed.
                if( text != null && !text.equals( variable.getDisplayName() ) )
                    variable.setDisplayName( text );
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
                ExceptionHandler.showSystemError( table, ex, new IString(CLASS, 30377, "Unexpected error setting the display name of a variable.") );
                escaped = true;
            }
        }
    }
}
