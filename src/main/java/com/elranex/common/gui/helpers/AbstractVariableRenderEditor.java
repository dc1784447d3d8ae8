package com.elranex.common.gui.helpers;

import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.ETextField;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.vars.VariableReference;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Shared renderer and editor for variable cells. Subclasses read and write the values through
 * getValue and setValue, and getCellEditorValue is never used for this.
 */
public abstract class AbstractVariableRenderEditor extends AbstractCellEditor
implements TableCellRenderer, TableCellEditor {

    // For editor creation
    private VariableReference editingVarRef = null;
    /**
     * Non-null only while an edit is in progress; stopCellEditing relies on this to tell whether
     * there is anything to commit.
     */
    private JComponent editorComponent;

    // Borders
    private final Border emptyBorder = new EmptyBorder(0, 3, 0, 3);
    /**
     * Either border may be null if the look-and-feel does not define the key.
     */
    private final Border cellFocusBorder =
        UIManager.getBorder("ESIBorder.tableCellFocusBorder");
    private final Border cellEditBorder =
        UIManager.getBorder("ESIBorder.tableCellEditBorder");
    private final Border focusBorder =
        new CompoundBorder(cellFocusBorder, emptyBorder);
    private final Border editBorder =
        new CompoundBorder(cellEditBorder, emptyBorder);

    // Default components
    protected ELabel defaultRenderer = new ELabel();
    protected ETextField defaultEditor;

    // N/A renderer
    private JComponent naRenderer = new ELabel("");

    private final Color naBackground =
        UIManager.getColor("ESIColor.naBackground");
    private final Color naSelectionBackground =
        UIManager.getColor("ESIColor.naSelectionBackground");

    /** Focus listener that stops the cell editing if there is a cell editor. */
    protected FocusListener focusListener = new FocusListener() {
        public void focusGained(final FocusEvent event) {
        }
        // Losing focus commits the edit, but only while an editor is active, so stray focus events
        // do nothing.
        public void focusLost(final FocusEvent event) {
            if (editorComponent != null) {
                stopCellEditing();
            }
        }
    };

    /** Action listener that stops the cell editing when an action occurs. */
    protected ActionListener actionListener = new ActionListener() {
        public void actionPerformed(final ActionEvent event) {
            stopCellEditing();
        }
    };

    /**
     * Create the render/editor and initialize its editor.
     */
    public AbstractVariableRenderEditor() {
        // Called from the constructor, so an overriding initEditor runs before the subclass's own
        // fields are initialized.
        initEditor();
    }

    /**
     * Return the cell value to edit based on the displayed variable reference.
     * Return null if no value to edit is available.
     * @param varRef Variable reference to be edited
     * @return the cell value to edit, or null
     */
    public abstract Object getValue(VariableReference varRef);

    /**
     * Set the value of the variable reference to that of the cell editor.
     * @param varRef Variable reference to be set
     * @param value Value currently in the table cell editor
     */
    public abstract void setValue(VariableReference varRef, Object value);

    /**
     * Return the renderer component based on the value to be displayed.
     * Default implementation returns the internal defaultRenderer.
     * <p>Should be overridden to return the appropriate renderer component.</p>
     *
     * @param varRef the variable reference being displayed
     * @param value The variable value to be displayed
     * @return The component for this value; null shows the N/A renderer
     */
    public JComponent getRendererComponent(final VariableReference varRef,
                                           final Object value) {
        // value is never null here, because the table renderer shows the N/A component before
        // reaching this point.
        defaultRenderer.setText(value.toString());
        return defaultRenderer;
    }

    /**
     * Perform any required editor creation and initialization.
     */
    public void initEditor() {
        defaultEditor = new ETextField();
        defaultEditor.addActionListener(actionListener);
        defaultEditor.addFocusListener(focusListener);
    }

    /**
     * Return the editor component based on the value to be edited.
     * <p>Default implementation returns initialized defaultEditor.</p>
     * <p>May be overridden to return any component as appropriate</p>
     *
     * @param varRef the variable reference where the value will be set
     * @param value the value to be edited
     */
    public JComponent getEditorComponent(final VariableReference varRef,
                                         final Object value) {
        defaultEditor.setText(value.toString());
        return defaultEditor;
    }

    /**
     * Return the editor component value.
     * <p>Default implementation assumes a text field and returns
     * that text value.</p>
     * <p>Should be overridden for a different editor.</p>
     *
     * @param component the editor component
     * @return the associated component value; return null if value is not valid
     */
    public Object getEditorValue(final JComponent component) {
        // Only valid with the default ETextField editor; subclasses that return another component
        // must override this.
        return ((ETextField)component).getText();
    }

    /**
     * Return the value contained in the editor.
     * Values are written through setValue instead, so this returns null.
     */
    public final Object getCellEditorValue() {
        // Always null, because committed values go through setValue instead.
        return null;
    }

    /**
     * Called when the editor cancels editing. This clears the editor.
     */
    @Override
    public final void cancelCellEditing() {
        // The editor is cleared first so that listeners notified by the superclass see no active
        // edit.
        clearEditor();
        super.cancelCellEditing();
    }

    /**
     * Called when the editor stops editing to ask for permission.
     */
    @Override
    public final boolean stopCellEditing() {
        // Can't stop if no value to stop
        if (editorComponent == null) {
            return false;
        }

        // A null editor value is not valid
        Object editorValue = getEditorValue(editorComponent);
        // Returning false keeps the edit open when the subclass rejects the value.
        if (editorValue == null) {
            return false;
        }

        // Set the value
        if (editingVarRef != null) {
            setValue(editingVarRef, editorValue);
        }

        // Clear the editor and stop editing
        clearEditor();
        // The editor state is cleared before the superclass notifies listeners, so a focus-loss
        // stop fired during that notification returns false instead of setting the value twice.
        return super.stopCellEditing();
    }

    /**
     * Clear out the renderer and editor.
     */
    private void clearEditor() {
        editingVarRef = null;
        editorComponent = null;
    }

    /**
     * Return the render component for the cell.
     * <p>Returns the N/A renderer when there is no value to show.</p>
     */
    public final Component getTableCellRendererComponent(final JTable table,
                                                         final Object value,
                                                         final boolean isSelected,
                                                         final boolean hasFocus,
                                                         final int row,
                                                         final int column) {

        // Get the variable tree node
        if ((value == null) || !(value instanceof VariableTreeNode)) {
            // Anything that is not a VariableTreeNode is drawn as the N/A cell.
            return getNaRenderer(isSelected, hasFocus);
        }
        VariableReference varRef = ((VariableTreeNode)value).getVariableReference();

        // Get the object to be displayed
        Object varData = getValue(varRef);
        if (varData == null) {
            return getNaRenderer(isSelected, hasFocus);
        }

        // Get the renderer component
        JComponent component = getRendererComponent(varRef, varData);
        if (component == null) {
            return getNaRenderer(isSelected, hasFocus);
        }

        // Set some extra attributes to behave like a normal table cell display component.
        if (isSelected) {
            // Selected cells are made opaque so the selection background is painted; unselected
            // ones let the table background show through.
            component.setBackground(table.getSelectionBackground());
            component.setForeground(table.getSelectionForeground());
            component.setOpaque(true);
        }
        else {
            component.setBackground(table.getBackground());
            component.setForeground(table.getForeground());
            component.setOpaque(false);
        }

        if (hasFocus) {
            component.setBorder(focusBorder);
        }
        else {
            component.setBorder(emptyBorder);
        }

        return component;
    }

    /**
     * Return the editor component and initialize it for the cell editor value.
     *  {@inheritDoc}
     */
    public final Component getTableCellEditorComponent(final JTable table,
                                                       final Object value,
                                                       final boolean isSelected,
                                                       final int row,
                                                       final int column) {
        // Always clear the editor, then let child set as needed
        clearEditor();

        // Get the variable tree node
        if ((value == null) || !(value instanceof VariableTreeNode)) {
            // Returning null here means this cell has no editor component.
            return null;
        }
        VariableReference varRef = ((VariableTreeNode)value).getVariableReference();

        // Get the data to be displayed in the editor
        Object varData = getValue(varRef);
        if (varData == null) {
            return null;
        }

        // Get the editor component
        JComponent editor = getEditorComponent(varRef, varData);
        if (editor == null) {
            return null;
        }
        editor.setBorder(editBorder);
        // The editor is recorded only once a component exists, so a refused cell leaves
        // stopCellEditing with nothing to commit.
        editorComponent = editor;
        editingVarRef = varRef;
        return editorComponent;
    }

    /**
     * Return the N/A component with border and background updated.
     *
     * @param isSelected whether the cell is selected
     * @param hasFocus whether the cell has focus
     * @return Not Applicable renderer component
     */
    private Component getNaRenderer(final boolean isSelected, final boolean hasFocus) {
        // Set background and border
        if (hasFocus) {
            naRenderer.setBorder(focusBorder);
        }
        else {
            // The shared N/A label's state is reset on every call, since the same instance is
            // reused for every cell.
            naRenderer.setBorder(null);
        }
        naRenderer.setOpaque(true);
        if (isSelected) {
            naRenderer.setBackground(naSelectionBackground);
        }
        else {
            naRenderer.setBackground(naBackground);
        }
        return naRenderer;
    }

}
