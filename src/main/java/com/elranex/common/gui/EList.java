/*
 * Extends JList so one row at a time can be edited in place, and adds row operations to move,
 * delete and insert items. A ListCellEditor supplies a component that editCellAt places as a child
 * over the row's cell bounds. editingStopped writes the editor's value back through an
 * EditableListModel, and removeEditor tears the component down. The editing state lives in
 * editorComp, editingIndex, editor and editorRemover, and isEditing is simply editorComp being
 * non-null. F2, Enter, Escape and left clicks start or end editing, and a keyboard-focus listener
 * ends editing when focus moves elsewhere in the same window. The row operations cast the model to
 * DefaultListModel, and when emptyLastRow is set they keep a blank trailing row.
 */
package com.elranex.common.gui;

import com.elranex.common.gui.entryfields.IntegerTextField;
import com.elranex.common.gui.entryfields.RealNumberTextField;
import com.elranex.common.gui.helpers.DefaultEditableListModel;
import com.elranex.common.gui.helpers.DefaultListCellEditor;
import com.elranex.common.gui.helpers.EditableListModel;
import com.elranex.common.gui.helpers.ListCellEditor;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.sdk.resmgr.ResMgr;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.CellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;

public class EList extends javax.swing.JList implements javax.swing.event.CellEditorListener
{
    /**
     * Passed as the first argument to ResMgr.getMessage when the button labels are looked up.
     */
    private final static transient Class CLASS = EList.class;  // for message manager (ResMgr)

    /**
     * Non-null exactly while a row is being edited; isEditing and the mouse reposting both depend
     * on this.
     */
    protected java.awt.Component editorComp = null;
    /**
     * Stays -1 when no row is being edited; editingStopped uses it to know which row receives the
     * edited value.
     */
    protected int  editingIndex = -1;
    protected ListCellEditor editor = null;
    /**
     * Created lazily by editCellAt and unregistered from the focus manager in removeEditor and
     * removeNotify.
     */
    private PropertyChangeListener editorRemover = null;

    /**
     * Matched with equals in setValueType to choose the editor and renderer.
     */
    public static String TYPE_REAL = "com.elranex.datatype.Real";
    public static String TYPE_INTEGER = "com.elranex.datatype.Integer";

    private javax.swing.JPanel actionBtnPanel = new javax.swing.JPanel(new java.awt.GridBagLayout());

    /**
     * Defaults to false and is read only by checkEmptyLastRow.
     */
    private boolean emptyLastRow;   // If true, Insure there is always one row of empty data

    /**
     * Added to a row index in moveItem, so UP moves an item toward index 0 and DOWN toward the
     * end.
     */
    public static int UP = -1;
    public static int DOWN = 1;


    /**
     * Every constructor lets JList build the model and then runs init for the key bindings, mouse
     * listener and button panel.
     */
    public EList()
    {
        super();
        init();
    }
    
    
    public EList(ListModel model) throws IllegalArgumentException
    {
        super(model);
        init();
    }

    
    public EList(Object[] items)
    {
        super(items);
        init();
    }


    public EList(Vector items)
    {
        super(items);
        init();
    }


    private void init()
    {
        // Key bindings below refer to these action names, so renaming one here must be matched in
        // the input maps.
        this.getActionMap().put("startEditing", new StartEditingAction());
        this.getActionMap().put("finishEditing", new FinishEditingAction());
        this.getActionMap().put("cancel", new CancelEditingAction());
        this.addMouseListener(new MouseListener());
        // F2 goes in the focused-only map, while Enter and Escape go in the ancestor map so they
        // still fire when the editor component inside the list holds focus.
        this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "startEditing");
        this.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "finishEditing");
        this.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        // CellEditorRemover checks this exact Boolean.TRUE; removing the property disables ending
        // the edit on focus loss.
        this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        javax.swing.JButton deleteBut = new javax.swing.JButton(ResMgr.getMessage(CLASS, 52221, "Delete"));
        javax.swing.JButton insertBut = new javax.swing.JButton(ResMgr.getMessage(CLASS, 5743, "Insert"));

        // common utility buttons
        actionBtnPanel.add(deleteBut, new java.awt.GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 10, 0, 10), 0, 0));
        actionBtnPanel.add(insertBut, new java.awt.GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 10, 0, 10), 0, 0));
    }


    /**
     * The panel is added as a child of the list itself, and validate lays it out right away when
     * shown.
     */
    public void showActionButtons(boolean show)
    {
        if (show)
        {
            add(actionBtnPanel);
            validate();
        }
        else
        {
            remove(actionBtnPanel);
        }
    }


    public void setItems(Object[] items)
    {
        // A fresh model replaces whatever model the list had, so earlier listeners on the old
        // model no longer see changes.
        DefaultEditableListModel m = new DefaultEditableListModel();
        for (int i=0; i < items.length; i++)
        {
            m.addElement(items[i]);
        }

        setModel(m);

        // Must run after setModel because it inspects and appends to the newly installed model.
        checkEmptyLastRow();
    }

    public void setItems(Collection items)
    {
        DefaultEditableListModel m = new DefaultEditableListModel();
        Iterator it = items.iterator();
        while (it.hasNext())
        {
            m.addElement(it.next());
        }

        setModel(m);

        checkEmptyLastRow();
    }
    

    /**
     * Copies references into a new array; an empty model gives a zero-length array.
     */
    public Object[] getItems()
    {
        Object[] result = null;
        // -- Collect and return all the items
        ListModel m = getModel();
        int size = getModel().getSize();
        result = new Object[size];
        Object obj;
        for (int i=0; i < size; i++)
        {
            obj = m.getElementAt(i);
            result[i] = obj;
        }

        return result;
    }

    
    /**
     * Returns the new index, or rowNumber unchanged after a beep when the move is invalid.
     * Example: in a 3-row list, moveItem(1, UP) moves row 1 to 0 and returns 0, while moveItem(2,
     * DOWN) gives newIndex 3 > 2, so it beeps and returns 2. With no selection (-1) it also beeps
     * and returns -1.
     */
    public int moveItem(int rowNumber, int direction)
    {
        int newIndex = rowNumber + direction;
        if ((rowNumber < 0) || (newIndex < 0) || (newIndex > getModel().getSize()-1))
        {
            // --- Invalid Move
            Toolkit.getDefaultToolkit().beep();
            return rowNumber;
        }

        DefaultListModel m = (DefaultListModel)getModel();
        Object element = m.get(rowNumber);
        m.remove(rowNumber);
        m.insertElementAt(element, newIndex);

        // Moving a blank last row upward can leave a non-blank row last, so a new blank row may be
        // appended here.
        checkEmptyLastRow();
        
        return newIndex;
    }


    public void moveSelectedItem(int direction)
    {
        // -- Leave edit mode if we are in it
        if (isEditing())
        {
            // Commits the open edit to its current row before indices shift; otherwise
            // editingIndex would point at the wrong item after the move.
            editingStopped(null);
        }

        int pos = moveItem(getSelectedIndex(), direction);

        invalidate();
        validate();
        repaint();
        // pos is -1 only when nothing was selected, in which case the selection is left alone.
        if (pos >= 0)
        {
            setSelectedIndex(pos);
        }
    }


    public void deleteSelectedItems()
    {
        int[] rows = getSelectedIndices();  // returns rows in ascending order
        if (rows.length == 0)  return;
        for (int i=rows.length-1; i >= 0; i--)   // delete from the end so the remaining indices stay valid
        {
            ((DefaultListModel)getModel()).removeElementAt(rows[i]);
        }

        // Example: with rows {1, 3} selected in a 5-item list, index 3 then index 1 are removed,
        // leaving 3 items, and row 1 is selected again (it now holds the old item 2).
        int newSize = getModel().getSize();
        if (newSize > 0)
        {
            // After deleting, an item on the old selected row will come in its place if still within array bounds
            if (rows[0] < newSize)
            {
                setSelectedIndex(rows[0]);
            }
        }

        checkEmptyLastRow();
    }


    /**
     * With no selection nothing is inserted; otherwise a single-space item pushes the selected
     * item down and becomes the selection.
     */
    public void insertAtSelection()
    {
        // Insert an element at or before the selection
        int row = getSelectedIndex();
        if (row >= 0)
        {
            ((DefaultListModel)getModel()).insertElementAt(" ", row);
            setSelectedIndex(row);
        }
    }


    /**
     * Only stores the flag; the blank row appears the next time setItems, moveItem,
     * deleteSelectedItems or editingStopped calls checkEmptyLastRow.
     */
    public void setEmptyLastRow(boolean val)
    {
        emptyLastRow = val;
    }

    private void checkEmptyLastRow()
    {
        // This only applies when emptyLastRow is true.  To insure that there is always row that can be
        // clicked in.
        if (emptyLastRow)
        {
            int size = getModel().getSize();
            if (size > 0)
            {
                // Whitespace-only items count as blank, so a last item of " " adds nothing,
                // whereas "222" causes a " " row to be appended.
                String lastItem = getModel().getElementAt(size-1).toString().trim();
                if (lastItem.length() > 0)
                {
                    ((DefaultListModel)getModel()).addElement(" ");   // Just add a single space
                }
            }
            else
            {
                ((DefaultListModel)getModel()).addElement(" ");   // Just add a single space
            }
        }
    }
    
    
    public void setListCellEditor(ListCellEditor editor)
    {
        this.editor = editor;
    }

    public ListCellEditor getListCellEditor()
    {
        return editor;
    }

    /**
     * Real and integer types also install the right-aligned number renderer, and any other string
     * gets a plain JTextField editor while the current renderer is kept.
     */
    public void setValueType(String type)
    {
        if (type.equals(TYPE_REAL))
        {
            this.setListCellEditor(new DefaultListCellEditor(new RealNumberTextField()));
            setCellRenderer(new NumberListCellRenderer());
        }
        else if (type.equals(TYPE_INTEGER))
        {
            this.setListCellEditor(new DefaultListCellEditor(new IntegerTextField()));
            setCellRenderer(new NumberListCellRenderer());
        }
        else
        {
            this.setListCellEditor(new DefaultListCellEditor(new JTextField()));
        }
    }


    public boolean isEditing()
    {
        return (editorComp != null);
    }

    public Component getEditorComponent()
    {
        return editorComp;
    }

    public int getEditingIndex()
    {
        return editingIndex;
    }

    /**
     * Expects editor to be non-null, as editCellAt checks before calling. When the editor
     * component has no next-focus target, the list becomes that target so focus traversal returns
     * to it.
     */
    public Component prepareEditor(int row)
    {
        Object value = getModel().getElementAt(row);
        boolean isSelected = isSelectedIndex(row);

        Component comp = editor.getListCellEditorComponent(this, value, isSelected, row);
        if (comp instanceof JComponent){
            JComponent jComp = (JComponent)comp;
            if (jComp.getNextFocusableComponent() == null) {
                jComp.setNextFocusableComponent(this);
            }
        }
        return comp;
    }

    public void removeEditor()
    {
        // The focus listener is dropped first so this teardown itself cannot trigger it again.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("permanentFocusOwner", editorRemover);
        editorRemover = null;

        if (editor != null)
        {
            editor.removeCellEditorListener(this);
            if (editorComp != null)
            {
                remove(editorComp);
            }
            // The cell rectangle is taken before editingIndex is reset to -1, so the repaint
            // covers the row that was being edited.
            Rectangle cellRect = getCellBounds(editingIndex, editingIndex);

            editingIndex = -1;
            editorComp = null;

            repaint(cellRect);
        }
    }


    /**
     * Returns true only when an editor component is installed. The steps run in order: an open
     * edit the editor refuses to stop blocks the call, then the index must be in range, then the
     * model must allow editing, and then the editor must accept the triggering event.
     */
    public boolean editCellAt(int index, EventObject e)
    {
        if (editor != null && isEditing() && !editor.stopCellEditing()) return false;


        if (index < 0 || index >= getModel().getSize()){
            return false;
        }

        if (!isCellEditable(index)) return false;

        if (editorRemover == null) {
            KeyboardFocusManager fm =
                KeyboardFocusManager.getCurrentKeyboardFocusManager();
            editorRemover = new CellEditorRemover(fm);
            fm.addPropertyChangeListener("permanentFocusOwner", editorRemover);
        }

        if (editor != null && editor.isCellEditable(e))
        {
            // A null component means the editor cannot edit this row, so any partial state is
            // undone and false is returned.
            editorComp = prepareEditor(index);
            if (editorComp == null)
            {
                removeEditor();
                return false;
            }
            // Placing the component exactly over the cell bounds makes it draw in place of the
            // rendered row.
            editorComp.setBounds(getCellBounds(index, index));
            add(editorComp);
            editorComp.validate();

            this.editingIndex = index;
            // From here the list receives editingStopped and editingCanceled from the editor until
            // removeEditor unregisters it.
            editor.addCellEditorListener(this);
            if (editorComp instanceof JTextField)
            {
                ((JTextField)editorComp).selectAll();  // This is to handle f2 initiated edit
            }

            return true;
        }

        return false;
    }


    /**
     * Removes the focus listener when the list leaves the component hierarchy, so the focus
     * manager does not keep calling into a detached list.
     */
    public void removeNotify() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().
            removePropertyChangeListener("permanentFocusOwner", editorRemover);
        super.removeNotify();
    }


    /**
     * Ends an open edit when permanent focus moves to another component in the same top-level
     * window as the list.
     */
    class CellEditorRemover implements PropertyChangeListener
    {
        KeyboardFocusManager focusManager;

        public CellEditorRemover(KeyboardFocusManager fm) {
            this.focusManager = fm;
        }

        public void propertyChange(PropertyChangeEvent ev) {
            if (!isEditing() || getClientProperty("terminateEditOnFocusLost") != Boolean.TRUE) {
                return;
            }

            // Walks up from the new focus owner. Reaching the list means focus stayed inside, so
            // editing continues. Reaching a top-level Window or parentless Applet that is the
            // list's root stops the edit, cancelling it if the editor refuses to stop. A different
            // root leaves editing open.
            Component c = focusManager.getPermanentFocusOwner();
            while (c != null) {
                if (c == EList.this){
                    // focus remains inside the list
                    return;
                }else if ((c instanceof Window) ||
                (c instanceof Applet && c.getParent() == null)){
                    if (c == SwingUtilities.getRoot(EList.this)){
                        if (!getListCellEditor().stopCellEditing()) {
                            getListCellEditor().cancelCellEditing();
                        }
                    }
                    break;
                }
                c = c.getParent();
            }
        }
    }


    /**
     * Only EditableListModel models allow editing, so the models JList builds from the array and
     * Vector constructors are never editable.
     */
    public boolean isCellEditable(int rowIndex)
    {
        if (getModel() instanceof EditableListModel)
            return ((EditableListModel)getModel()).isCellEditable(rowIndex);
        else
            return false;
    }

    /**
     * The cast throws ClassCastException for other model types; it is reached from editingStopped
     * after editCellAt has already checked the model type.
     */
    public void setValueAt(Object value, int rowIndex)
    {
        ((EditableListModel)getModel()).setValueAt(value, rowIndex);
    }



    // Implementation of javax.swing.event.CellEditorListener
    public void editingStopped(ChangeEvent e)
    {
        // Also called directly by moveSelectedItem with a null event. The value is written back
        // before removeEditor clears editingIndex, and the blank-row check follows because the
        // edit may have filled the last row.
        if (editor != null)
        {
            Object val = editor.getCellEditorValue();
            setValueAt(val, editingIndex);
            removeEditor();

            checkEmptyLastRow();
        }
    }

    public void editingCanceled(ChangeEvent e)
    {
        // Discards the editor's value, so the model keeps its old item.
        removeEditor();
    }



    /**
     * Bound to F2. When the list lacks focus, the first press only stops any edit and requests
     * focus, and a second press edits the anchor row. An anchor of -1 is rejected by editCellAt.
     */
    private static class StartEditingAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent ev)
        {
            EList slist = (EList)ev.getSource();
            if (!slist.hasFocus())
            {
                CellEditor ce = slist.getListCellEditor();
                if (ce != null && !ce.stopCellEditing()) return;

                slist.requestFocus();
                return;
            }
            int index = slist.getSelectionModel().getAnchorSelectionIndex();
            slist.editCellAt(index, null);
            Component editor = slist.getEditorComponent();
            if (editor != null)
            {
                editor.requestFocus();
            }
        }
    }

    /**
     * Bound to Enter. editCellAt first asks any open editor to stop, then opens the editor on the
     * selected row and gives it focus.
     */
    private static class FinishEditingAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent ev)
        {
            EList slist = (EList)ev.getSource();
            int index = slist.getSelectedIndex();
            if (index != -1) 
            {
                slist.editCellAt(index, null);
                Component editor = slist.getEditorComponent();
                if (editor != null)
                {
                    editor.requestFocus();
                }
            }
        }
    }

    /**
     * An inner class rather than static, so isEnabled can read the enclosing list's isEditing;
     * Swing skips a disabled binding, so Escape does nothing to the list when no edit is open.
     */
    private class CancelEditingAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent ev) {
            EList slist = (EList)ev.getSource();
            slist.removeEditor();
        }

        public boolean isEnabled() {
            return isEditing();
        }
    }

    /**
     * A left click on a row starts editing and forwards the same click to the editor's inner
     * component, for example so a text field reacts to it directly.
     */
    private class MouseListener
        extends MouseAdapter
    {
        private Component dispatchComponent;

        private void setDispatchComponent(MouseEvent e)
        {
            Component editorComponent = getEditorComponent();
            Point p = e.getPoint();
            // Converts the click from list coordinates to editor coordinates to find the deepest
            // child under the pointer.
            Point p2 = SwingUtilities.convertPoint(EList.this, p, editorComponent);
            this.dispatchComponent = SwingUtilities.getDeepestComponentAt(editorComponent, p2.x, p2.y);
        }

        private boolean repostEvent(MouseEvent e)
        {
            // If we don't have a valid component to dispatch to, don't do anything.
            if ((dispatchComponent == null) || (!isEditing())){
                return false;
            }

            MouseEvent e2 = SwingUtilities.convertMouseEvent(EList.this, e, dispatchComponent);
            dispatchComponent.dispatchEvent(e2);
            return true;
        }

        /**
         * Consumed events, buttons other than the left one and a disabled list are ignored.
         */
        private boolean shouldIgnore(MouseEvent e)
        {
            return e.isConsumed()
                || !SwingUtilities.isLeftMouseButton(e)
                || !isEnabled();
        }
 
        public void mouseClicked(MouseEvent e)
        {
            if (shouldIgnore(e)) return;

            Point p = e.getPoint();
            // locationToIndex gives -1 when the list has no rows, so such clicks do nothing.
            int index = locationToIndex(p);
            if ((index == -1))
            {
                return;
            }

            if (editCellAt(index, e)){
                setDispatchComponent(e);
                repostEvent(e);
            }else if (isRequestFocusEnabled()){
                requestFocus();
            }
        }
    }

    
     
    /**
     * Each rendered cell is right-aligned, uses the UIManager font under "ESIFont.medium" and gets
     * a one-pixel light-grey border.
     */
    class NumberListCellRenderer extends DefaultListCellRenderer
    {
            @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            Component render;
            render = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (render != null && render instanceof JLabel)
            {
                JLabel label = (JLabel)render;
                label.setHorizontalAlignment(SwingConstants.RIGHT);  // Right justify
                label.setFont(javax.swing.UIManager.getFont("ESIFont.medium"));
                label.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
            }
            return render;
        }
    }
    
            
    /**
     * Demo: setItems replaces the model m filled below with a new one, and moveItem(1, UP) then
     * moves "222" above "111".
     */
    public static void main(String[] args)
    {
        // lets try and handle it
        try {
            // Any look-and-feel failure is ignored, so the demo runs with the default look and
            // feel.
            ElranexLookAndFeel.initLookAndFeel();
        } catch (Exception e) {
        }


        JFrame f = new JFrame();
        JScrollPane sp = new JScrollPane();
        f.getContentPane().add(sp);

                
        DefaultEditableListModel m = new DefaultEditableListModel();
        EList list = new EList(m);
        m.addElement("1.2");
        m.addElement("3.4");
        m.addElement("5.6");
        m.addElement(" ");
        list.setValueType(list.TYPE_REAL);

        
        list.showActionButtons(true);

        sp.getViewport().setView(list);

        list.setItems(new String[] {"111", "222", " "});

        list.moveItem(1, list.UP);

        f.setSize(100, 300);
        f.show();
    }

}
