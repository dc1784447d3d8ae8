package com.elranex.common.gui.helpers;

import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.ETreeTable;
import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.LimitEditor;
import com.elranex.desktop.sdk.LimitRenderer;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.Limit;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.sdk.vars.VariableUtil;
import com.elranex.sdk.version.Version;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This is the renderer / editor for the limit column of a variable
 * tree table.
 *
 */

public class VariableLimitsRendererEditor extends EPanel
        implements TableCellEditor, TableCellRenderer, KeyListener
{
    private static final transient Class CLASS = VariableLimitsRendererEditor.class;

    private Vector listenerList = null;
    private Variable editingVariable = null;
    private VariableTreeNode editingTreeNode = null;
    private ELabel defaultLabel = new ELabel("");
    private ELabel containerLabel = new ELabel("");
    /**
     * Editors are cached per meta-model and renderers per limit type, so each is created once and
     * shared by all rows.
     */
    protected Hashtable editorHash = new Hashtable();
    protected Hashtable rendererHash = new Hashtable();
    private JLabel errorRenderer = new JLabel();
    private JTable table = null;

    private Border emptyBorder = new EmptyBorder(0,3,0,3);
    private Border cellFocusBorder = UIManager.getBorder("ESIBorder.tableCellFocusBorder");
    private Border cellEditBorder = UIManager.getBorder("ESIBorder.tableCellEditBorder");
    private Border focusBorder = null;
    private Border editBorder = null;
    private Color naBackground = UIManager.getColor("ESIColor.naBackground");
    private Color naSelectionBackground = UIManager.getColor("ESIColor.naSelectionBackground");
    private boolean viewOnly = false;
    private boolean postProcessMode = false;
    private LimitEditor currentEditor = null;


    /**
     * Shared tooltip for the default label and for every renderer component.
     */
    private static final String tooltip = ResMgr.getMessage(CLASS, 8417, "Define the values that this parameter is allowed to have when the model executes\n(e.g. >Lower Bound; <Upper Bound or value1;value2;value3)");

    /**
    * Constructor for a VariableLimitsRendererEditor.
    */
    public VariableLimitsRendererEditor()
    {
        super();
        // The compound borders add 3 pixels of space left and right inside the focus and edit
        // borders.
        focusBorder = new CompoundBorder(cellFocusBorder, emptyBorder);
        editBorder = new CompoundBorder(cellEditBorder, emptyBorder);
        initPanel();
    }


    /**
    * Returns the component that renders the limit of the variable in the
    * given tree node.
    *
    * @param      table the JTable that is asking the renderer to draw; can be null
    * @param      value the value of the cell to be rendered.  It is up to the specific
    *             renderer to interpret and draw the value.  eg. if value is the
    *             String "true", it could be rendered as a string or it could be rendered
    *             as a checkbox that is checked.
    * @param      selected is the cell selected
    * @param      hasFocus the cell has focus
    * @param      row the row of the cell to render
    * @param      column the column of the cell to render
    * @return     the Component that the renderer uses to draw the value
    */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
            boolean hasFocus, int row, int column)
    {
        VariableTreeNode node = null;
        Limit lim = null;
        
        // Values that are not tree nodes fall through with a null node; such rows get no limit
        // renderer and show the not-applicable panel.
        if (value == null || !(value instanceof VariableTreeNode) )
        {
            // leave defaults
        }
        else
        {
            node = (VariableTreeNode)value;
            if (node.getVariableReference() == null)
            {
                // this node has no reference, therefore it is a container (class, folder, etc.)
                if (node.getVariableContainer() != null)
                {
                    configContainerLabel(table, selected);
                    return containerLabel;
                }
                else
                {
                    if (hasFocus)
                    {
                        setBorder(focusBorder);
                    }
                    else
                    {
                        setBorder(null);
                    }

                    if (selected)
                    {
                        defaultLabel.setBackground(table.getSelectionBackground());
                    }
                    else
                    {
                        defaultLabel.setBackground(UIManager.getColor("ESIColor.groupBackground"));
                    }

                    // Nodes with neither a reference nor a container are drawn as this panel with
                    // the group background.
                    return this;
                }
            }
            else
            {
                VariableReference vref = node.getVariableReference();
                vref.getVariable();
                
                lim = getVariableLimit(node);
            }
        }

        JComponent comp = null;

        // Limit renderers are used only in an ETreeTable; in other tables comp stays null and the
        // not-applicable panel is shown.
        if (table instanceof com.elranex.common.gui.ETreeTable && node != null)
        {
            comp = getRenderer(node, lim);
        }

        if (comp != null)
        {
            if (selected)
            {
                comp.setBackground(table.getSelectionBackground());
                comp.setForeground(table.getSelectionForeground());
                comp.setOpaque(true);
            }
            else
            {
                comp.setBackground(table.getBackground());
                comp.setForeground(table.getForeground());
                // Unselected cells are non-opaque, so the table background shows through.
                comp.setOpaque(false);
            }

            if (hasFocus)
            {
                comp.setBorder(focusBorder);
            }
            else
            {
                comp.setBorder(emptyBorder);
            }

            return comp;
        }
        else
        {
            // A null renderer result means limits do not apply to this row, so the panel is drawn
            // in the not-applicable colours.
            if (hasFocus)
            {
                setBorder(focusBorder);
            }
            else
            {
                setBorder(null);
            }

            if (selected)
            {
                setBackground(naSelectionBackground);
            }
            else
            {
                setBackground(naBackground);
            }

            return this;
        }
    }

    /**
     * Returns the limit of the element variable, or null for aggregates, whole arrays, slices and
     * on any error.
     */
    private Limit getVariableLimit(VariableTreeNode node)
    {
        Limit limit = null;
        
        try
        {
            VariableReference vref = node.getVariableReference();  
            Variable elementVar = vref.getElementVariable();
            
            if (elementVar != null)
            {
                // Structure codes are 1 for scalar, 2 for array and 3 for aggregate.
                int structure = elementVar.getStructure();
             
                switch (structure)
                {
                    case 1: // scalar
                        ScalarVariable scalVar = (ScalarVariable)elementVar;
                        limit = scalVar.getLimit();
                        
                        break;   
                        
                    case 2: // array
                        int indeces[] = node.getIndeces();
                        
                        // An array limit is read only for a leaf node that has indices and is not
                        // a slice, so it is the limit of one element.
                        if ( (node.isLeaf()) && indeces != null && !vref.isSlice())
                        {
                            limit = 
                                (((ArrayVariable)(elementVar)).getLimit(indeces));
                        }
                        
                        break;
                   
                    case 3: // aggregate
                        break;
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        return limit;  
    }

    /**
    * Returns the limit editor component for the variable in the given
    * tree node, or this panel if no editor applies.
    */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
    {
        this.table = table;
        table.removeEditor();

        editingVariable = null;
        // Cleared before each edit so state from a previous cell cannot carry over when the new
        // value has no reference.
        editingTreeNode = null;
        
        VariableTreeNode node = null;
        Limit lim = null;
        
        if (value != null && value instanceof VariableTreeNode)
        {
            node = (VariableTreeNode)value;

            if( node.getVariableReference() != null) 
            {
                editingVariable = node.getVariableReference().getVariable();
                editingTreeNode = node;
                lim = getVariableLimit(node);
            }
        }

        JComponent comp = null;

        if (table instanceof com.elranex.common.gui.ETreeTable)
        {
            comp = getEditor(node, lim);
        }

        if (comp != null)
        {
            comp.setBorder(editBorder);
            return comp;
        }
        else
        {
            // Without an editor component the panel itself is returned, so the cell opens with no
            // editor.
            return this;
        }
    }


    /**
    * Always returns null; edits are applied through the current limit
    * editor when editing stops.
    *
    * @return null
    */
    public Object getCellEditorValue()
    {
        return null;
    }

    /**
     *  Asks the editor if it wants to start editing using the specified
     *  event.
     *  @return true - always
     */
    public boolean isCellEditable(EventObject anEvent)
    {
        return true;
    }

    /**
     *  Asks the editor if it wants to select the cell contents when editing.
     *  @return true - always
     */
    public boolean shouldSelectCell(EventObject anEvent)
    {
        return true;
    }

    /**
     *  Tells the editor to stop editing and accept any partially edited
     *  value as the value of the editor.
     *
     *  @return true always
     */
    public boolean stopCellEditing()
    {
        // The current limit editor applies the edit itself; getCellEditorValue returns null, and
        // JTable's setValueAt gets nothing meaningful.
        if (currentEditor != null)
        {
            currentEditor.apply();
        }

        // The listeners (the table) are told from a copy, so one can remove itself meanwhile.
        if (listenerList != null)
        {
            Object[] copy = listenerList.toArray();
            ChangeEvent evt = new ChangeEvent(this);
            for (int i = 0; i < copy.length; i++)
            {
                ((CellEditorListener)copy[i]).editingStopped(evt);
            }
        }

        // Returns true even when no editor is active or apply fails, so editing always ends.
        return true;
    }

    /**
     *  Tells the editor to cancel editing and not accept any partially
     *  edited value.
     */
    public void cancelCellEditing()
    {
        // NO IMPL
    }

    /**
     *  Adds a listener to the list that's notified when the editor stops,
     *  or cancels editing.
     */
    public void addCellEditorListener(CellEditorListener l)
    {
        if (listenerList == null)
        {
            listenerList = new Vector();
        }
        // A listener added twice is stored once.
        if (!listenerList.contains(l))
        {
            listenerList.add(l);
        }
    }

    /**
     *  Removes a listener to the list that's notified when the editor stops,
     *  or cancels editing.
     */
    public void removeCellEditorListener(CellEditorListener l)
    {
        if (listenerList != null)
        {
            listenerList.remove(l);
        }
    }

    private void initPanel()
    {

        setLayout(new BorderLayout());

        add(defaultLabel, BorderLayout.CENTER);
        defaultLabel.setOpaque(true);
        defaultLabel.setToolTipText(tooltip);
        errorRenderer.setBackground(Color.red);
        errorRenderer.setOpaque(true);
    }

    public JComponent getRenderer(VariableTreeNode node, Object valueObject)
    {
        Limit limit = (Limit)valueObject;
        
        LimitRenderer renderer = null;
        VariableReference vRef = node.getVariableReference();

        try
        {
            Variable var = vRef.getElementVariable();

            if (var != null)
            {
                int varStruc = var.getStructure();

                // limits are shown only for single array elements, never for
                // slices, whole arrays or aggregates (2 = array, 3 = aggregate)
                if ((varStruc == 2 && 
                        (vRef != null && vRef.isSlice() || !node.isLeaf() || node.getIndeces() == null)) || 
                        (varStruc == 3))
                {
                    return null;
                }
                
                String type = var.getLimitType();

                // A variable without a limit type gets the default label.
                if (type != null && type.length() > 0)
                {
                    renderer = getRendererForLimitType(type, var);
                }
            } 
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            // On any failure the red error label is shown instead of the limit.
            return errorRenderer;
        }
        
        JComponent renderComp = null;
        
        if (renderer != null)
        {
            renderComp = renderer.getRendererUI(limit, vRef);
            renderComp.setToolTipText(tooltip);
        }
        else
        {
            renderComp = defaultLabel;
        }

        return renderComp;
    }

    private LimitRenderer getRendererForLimitType(String type, Variable var)
    {
        // Looked up by limit type in rendererHash, which nothing in this class fills, so the
        // meta-model is consulted on each miss.
        LimitRenderer renderer = (LimitRenderer)rendererHash.get(type);
        MetaModel metaModel = null;

        if (renderer == null)
        {
            metaModel = getMetaModelForLimit(type, var);

            if (metaModel != null)
            {
                try
                {
                    renderer = (LimitRenderer)metaModel.getEditorClassInstance(LimitRenderer.class);
                }
                catch (MetaModelException ex)
                {
                    ex.printStackTrace(System.out);
                }
            }
        }

        return renderer;
    }

    private MetaModel getMetaModelForLimit(String type, Variable var)
    {
        MetaModel model = null;

        try
        {
            DtModelManager mgr = null;

            if (var instanceof DtVariable)
            {
                mgr = ((DtVariable)var).getModelManager();
            }

            // The latest version of the limit meta-model is looked up, through the variable's own
            // model manager when it is a DtVariable and otherwise with a null manager.
            model = MetaModelManager.instance().lookupMetaModel(type, Version.LATEST, mgr);
        }
        catch (Exception ex)
        {
            ExceptionHandler.showSystemError(this, ex, new IString(CLASS, 57593, "Exception locating metamodel"));
        }

        return model;
    }

    public JComponent getEditor(VariableTreeNode node, Object valueObject)
    {
        Limit limit = (Limit)valueObject;
        
        // With no limit, or the LIMITLESS marker, a new Range limit is created, falling back to
        // Discrete; if neither exists a message label is returned.
        if (limit == null || limit.equals(VariableUtil.LIMITLESS))
        {
            // no concrete limit to edit; start from a Range limit, or a
            // Discrete limit if Range is not available
            try
            {
                limit = DtModelManager.createLimit("com.elranex.limit.Range");
            }
            catch (DtModelException ime)
            {
                try
                {
                    limit = DtModelManager.createLimit("com.elranex.limit.Discrete");
                }
                catch (DtModelException ime2)
                {
                    return new JLabel(ResMgr.getMessage(CLASS, 90423, "Limits not found in Library"));
                }
            }
        }

        LimitEditor editor = null;
        MetaModel metaModel = null;
        JComponent editorComponent = null;
        Variable elementVar = null;
        // Cleared so stopCellEditing does not apply an editor from an earlier cell when this call
        // returns early.
        currentEditor = null;
        
        VariableReference vref = null;
        
        try
        {
            vref = node.getVariableReference();
            
            if (vref != null)
            {
                elementVar = vref.getElementVariable(); 
            }
            
            if (elementVar != null)
            {
                int varStruc = elementVar.getStructure();

                // limits are edited only for single array elements, never for
                // slices, whole arrays or aggregates (2 = array, 3 = aggregate)
                if ((varStruc == 2 && 
                        (vref != null && vref.isSlice() || !node.isLeaf() || node.getIndeces() == null)) || 
                        (varStruc == 3))
                {
                    return null;
                }
                
                metaModel = limit.getMetaModel();
                
                if (limit.getValueType() == null)
                {
                    // A new limit is given the element variable's type when it has no value type.
                    limit.setValueType(elementVar.getType());   
                }
        
                editor = (LimitEditor)editorHash.get(metaModel);

                if (editor == null)
                {
                    try
                    {
                        editor = (LimitEditor)metaModel.getEditorClassInstance(LimitEditor.class);
                        editorHash.put(metaModel, editor);
                        // The key listener is attached once, when the editor is first cached, so
                        // cached editors never get duplicate listeners.
                        editor.addKeyListener(this);
                    }
                    catch (MetaModelException ex)
                    {
                        ex.printStackTrace(System.out);
                    }
                }
            } 
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            return errorRenderer;
        }
        
        if (editor != null)
        {
            // Set only when an editor was found; stopCellEditing applies through this editor.
            currentEditor = editor;
            editorComponent = editor.getEditorUI(limit, vref);
        }

        return editorComponent;
    }

    public void keyTyped(KeyEvent e)
    {
    }


    public void keyPressed(KeyEvent e)
    {
        table.getEditingRow();
        table.getEditingColumn();

        int key = e.getKeyCode();

        // Navigation, Enter and Escape keys end the edit and are passed to the table for its own
        // handling. The edit is not applied first.
        if (key == KeyEvent.VK_ENTER
                || key == KeyEvent.VK_UP
                || key == KeyEvent.VK_DOWN
                || key == KeyEvent.VK_LEFT
                || key == KeyEvent.VK_TAB
                || key == KeyEvent.VK_RIGHT
                || key == KeyEvent.VK_HOME
                || key == KeyEvent.VK_END
                || key == KeyEvent.VK_ESCAPE)
        {
            table.removeEditor();
            table.dispatchEvent(e);
        }
    }

    public void keyReleased(KeyEvent e)
    {
    }
    
    public void setViewOnly(boolean viewOnly)
    {
        this.viewOnly = viewOnly;
    }

    public void setPostProcessMode(boolean postProcessMode)
    {
        this.postProcessMode = postProcessMode;
    }
    
    /**
     * Each cached renderer and editor is called with null arguments.
     */
    public void cleanup()
    {
        if (rendererHash != null)
        {
            Collection rendererList = rendererHash.values();
            Iterator iter = rendererList.iterator();
            
            while (iter.hasNext())
            {
                LimitRenderer renderer = (LimitRenderer)iter.next();
                renderer.getRendererUI(null, null);
            }
        }

        if (editorHash != null)
        {
            Collection editorList = editorHash.values();
            Iterator iter = editorList.iterator();
            
            while (iter.hasNext())
            {
                LimitEditor editor = (LimitEditor)iter.next();
                editor.getEditorUI(null, null);

            }
    	}

    }
    
    protected void configContainerLabel(JTable table, boolean selected)
    {
        containerLabel.setOpaque(true);
        if (selected)
        {
            containerLabel.setBackground(table.getSelectionBackground());
        }
        else
        {
            containerLabel.setBackground(UIManager.getColor("ESIColor.groupBackground"));
        }
    }
}
