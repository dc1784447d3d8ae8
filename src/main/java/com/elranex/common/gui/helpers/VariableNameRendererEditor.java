package com.elranex.common.gui.helpers;

import com.elranex.common.gui.EPanel;
import com.elranex.desktop.sdk.gui.VariableContainer;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Renders and edits variable names in a variable tree.
 */
public class VariableNameRendererEditor extends EPanel implements TreeCellRenderer, TreeCellEditor
{

    private static final transient Class CLASS = VariableNameRendererEditor.class;

    private JLabel renderer = new JLabel();
    private JLabel modeLabel = new JLabel();
    private JLabel structLabel = new JLabel();
    private JPanel rendererPanel = new JPanel(new GridBagLayout());
    private JPanel editorPanel = null;
    private JLabel editorModeLabel = new JLabel();
    private JLabel editorStructLabel = new JLabel();
    private JLabel editorFiller = new JLabel();
    private JTextField editor = null;
    private JLabel nonEditableEditor = new JLabel();
    private Border editorBorder = null;

    private JLabel errorRenderer =
            new JLabel(ResMgr.getMessage(CLASS, 16816, "Error"));
    
    private TableModel tableModel = null;
    private Vector listeners = null;
    private int editingRow = -1;
    private int editingColumn = -1;
    private boolean isComponentNode = false;
    private JTable table = null;
    
    private static JTree tree = null;
    
    private static Icon scalarIcon = null;
    private static Icon arrayIcon = null;
    private static Icon aggregateIcon = null;
    private static Icon arrayOpenIcon = null;
    private static Icon aggregateOpenIcon = null;
    
    private static Icon fileIcon = null;
    
    private static Icon inIcon = null;
    private static Icon outIcon = null;
    private static Icon inOutIcon = null;
    private static Icon localIcon = null;

    private boolean showModeIcon = false;
    private boolean editable = true;
    
    private Border focusBorder = 
            UIManager.getBorder("ESIBorder.tableCellFocusBorder");
    private Border editBorder = 
            UIManager.getBorder("ESIBorder.tableCellEditBorder");

    private boolean escaped = false;
    private TableColumn nameColumn = null;

    private boolean editSaveAllowed = false;
    private boolean editsNotSaved = false;

    /**
     * Creates the renderer/editor and loads its icons.
     */
    public VariableNameRendererEditor()
    {
        renderer.setForeground(Color.black);
        nonEditableEditor.setForeground(Color.black);
        rendererPanel.setOpaque(true);
        
        renderer.setFont(UIManager.getFont("TextField.font"));
        nonEditableEditor.setFont(UIManager.getFont("TextField.font"));
        
        rendererPanel.add(structLabel, 
                new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        rendererPanel.add(modeLabel, 
                new GridBagConstraints(1, 0, 1, 1, 0, 0, 
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        rendererPanel.add(renderer, 
                new GridBagConstraints(2, 0, 1, 1, 1.0, 0, 
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 5, 0, 0), 0, 0));

		// The icons are static, but every constructor call reloads them.
		scalarIcon = IconMgr.getIcon(CLASS, "images/tempSca.gif");
		arrayIcon = IconMgr.getIcon(CLASS, "images/tempArr.gif");
		aggregateIcon = IconMgr.getIcon(CLASS, "images/tempAgg.gif");
		arrayOpenIcon = IconMgr.getIcon(CLASS, "images/tempArrOpen.gif");
		aggregateOpenIcon = IconMgr.getIcon(CLASS, "images/tempAggOpen.gif");
		
		fileIcon = IconMgr.getIcon(CLASS, "sdk/resources/file.gif");
		
		inIcon = IconMgr.getIcon(CLASS, "sdk/resources/modeIn.gif");
		outIcon = IconMgr.getIcon(CLASS, "sdk/resources/modeOut.gif");
		inOutIcon = IconMgr.getIcon(CLASS, "sdk/resources/modeInOut.gif");
		localIcon = IconMgr.getIcon(CLASS, "sdk/resources/modeLocal.gif");
        
        initEditor();
    }

    /**
     * Creates the renderer/editor and specifies whether to display the
     * mode icon.
     * 
     * @param displayModeColumn as a <code>boolean</code>. 
     */
    public VariableNameRendererEditor(boolean displayModeColumn)
    {
        this();
        
        // Must run after this() so that it overrides the label state set up by the default
        // constructor.
        showModeIcon = displayModeColumn;
        modeLabel.setVisible(displayModeColumn);
    }

    /**
     * Renders the node on the tree
     * 
     * @param tree where the node is being rendered
     * @param value pointer to node object
     * @param selected <code>boolean</code> true if selected
     * @param expanded <code>boolean</code> true if expanded
     * @param leaf <code>boolean</code> true if leaf
     * @param row index to the tree row
     * @param hasFocus whether component is focused
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // Stored in a static field so the editor's key binding can expand or collapse rows; every
        // instance shares it, so the last tree rendered wins.
        VariableNameRendererEditor.tree = tree;
        
        // reset the tooltip
        renderer.setToolTipText(null);
        // The font is reset on every call because configRendererForVarContainer swaps in a larger
        // bold italic font, and the shared label would otherwise keep it for the next row.
        renderer.setFont(UIManager.getFont("TextField.font"));
        boolean isVarContainer = false;
        
        try
        {
            if (value != null)
            {
                // Use the node to determine what to show in the renderer.
                if (value instanceof VariableTreeNode)
                {
                    VariableTreeNode node = (VariableTreeNode)value;
                    if (node.getVariableReference() != null)
                    {
                        configRendererForVarRef(node, expanded);
                    }
                    else if (node.getComponent() != null)
                    {
                        configRendererForComponent(node, expanded);
                    }
                    else if (node.getVariableContainer() != null)
                    {
                        configRendererForVarContainer(node, expanded);
                        isVarContainer = true;
                    }
                    else
                    {
                        configRendererForNull();
                    }
                }
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            return errorRenderer;
        }
        
        // Indicate selected variables
        if (selected) 
        {
            if (table == null)
            {
                rendererPanel.setBackground(UIManager.getColor("Tree.selectionBackground"));
                renderer.setBackground(UIManager.getColor("Tree.selectionBackground"));
                renderer.setForeground(UIManager.getColor("Tree.selectionForeground"));
            }
            else
            {
                // Background is set to same color as table
                rendererPanel.setBackground(table.getSelectionBackground());
                renderer.setBackground(table.getSelectionBackground());
                renderer.setForeground(table.getSelectionForeground());
            }
        }
        else if (isVarContainer)
        {
            rendererPanel.setOpaque(false);
            renderer.setOpaque(false);
            if (table == null)
            {
                renderer.setForeground(UIManager.getColor("Tree.foreground"));
            }
            else
            {
                renderer.setForeground(table.getForeground());
            }
        }
        else
        {
            rendererPanel.setOpaque(true);
            renderer.setOpaque(true);
            if (table == null)
            {
                rendererPanel.setBackground(UIManager.getColor("Tree.background"));
                renderer.setBackground(UIManager.getColor("Tree.background"));
                renderer.setForeground(UIManager.getColor("Tree.foreground"));
            }
            else
            {
                // Background is set to same color as table
                rendererPanel.setBackground(table.getBackground());
                renderer.setBackground(table.getBackground());
                renderer.setForeground(table.getForeground());
            }
        }
    
        if (value != null)
        {
            String textToUse = value.toString();
            if (value instanceof VariableTreeNode)
            {
                VariableReference ref = 
                        ((VariableTreeNode)value).getVariableReference();
                // Whole arrays show their dimensions
                if (ref != null && ref.getStructure() == 2 &&
                        ref.getIndexes() == null)
                {
                    try
                    {
                        ArrayVariable var = (ArrayVariable)ref.getVariable();
                        int[] tempDims = var.getDimSize();
                        StringBuffer tempBuffer = new StringBuffer();
                        if (tempDims != null)
                        {
                            tempBuffer.append(" [");
                            for (int i = 0; i < tempDims.length; i++)
                            {
                                tempBuffer.append(tempDims[i]);
                                if (i < tempDims.length - 1)
                                    tempBuffer.append(", ");
                            }
                            tempBuffer.append(']');
                        }
                        
                        if (var.isSizeable())
                            tempBuffer.append(" *");
                        
                        textToUse += tempBuffer.toString();
                    }
                    catch (VariableException e)
                    {
                    }
                }
            }
            renderer.setText(textToUse);
        }
        else
        {
            renderer.setText("");
        }
        return rendererPanel;
    }
    
    /**
     * Configures the renderer to display the contents of a VariableReference 
     * node on the tree.
     * 
     * @param node the VariableTreeNode with the VariableReference
     * @param expanded the VariableTreeNode expansion state
     * @throws VariableException if an error occured working with Variables
     */
    private void configRendererForVarRef(VariableTreeNode node, boolean expanded) throws VariableException
    {
        VariableReference ref = node.getVariableReference();
        if (ref != null)
        {
            int structure = ref.getVariable().getStructure();
            int mode = ref.getVariable().getMode();
            
            // Show the scalar icon for array elements with indexes specified
            switch (structure)
            {
                case 1:
                    // Among structure 1 variables, only the File datatype gets its own icon.
                    if (ref.getVariable().getType().equals("com.elranex.datatype.File"))
                        structLabel.setIcon(fileIcon);
                    else
                        structLabel.setIcon(scalarIcon);
                    break;
                case 2:
                    int[] indexes = ref.getIndexes();
                    // Only the last index is checked; any value other than -1 there means a single
                    // element, which gets the scalar icon. An empty, non-null indexes array would
                    // throw here.
                    if (indexes != null && indexes[indexes.length-1] != -1)
                        structLabel.setIcon(scalarIcon);
                    else
                        if (expanded)
                            structLabel.setIcon(arrayOpenIcon);
                        else
                            structLabel.setIcon(arrayIcon);
                    break;
                case 3:
                    if (expanded)
                        structLabel.setIcon(aggregateOpenIcon);
                    else
                        structLabel.setIcon(aggregateIcon);
                    break;
                default:
                    structLabel.setIcon(null);
            }
            
            switch (mode)
            {
                case 1:
                    modeLabel.setIcon(inIcon);
                    break;
                case 2:
                    modeLabel.setIcon(outIcon);
                    break;
                case 3:
                    modeLabel.setIcon(inOutIcon);
                    break;
                case 4:
                    modeLabel.setIcon(localIcon);
                    break;
                default:
                    modeLabel.setIcon(null);
            }
            
            // Visibility is reapplied on each call because component, container and null rows hide
            // the shared mode label.
            modeLabel.setVisible(showModeIcon);
        }
    }
    
    /**
     * Configures the renderer to display the contents of a Component node on 
     * the tree.
     * 
     * @param node the VariableTreeNode with the component
     * @param expanded the VariableTreeNode expansion state
     * @throws DtModelException if there was a problem working with the Model
     * @throws MetaModelException if there was a problem with the MetaModel
     */
    private void configRendererForComponent(VariableTreeNode node, boolean expanded) 
    			throws DtModelException, MetaModelException
    {
        structLabel.setIcon(null);
        modeLabel.setIcon(null);
        modeLabel.setVisible(false);
        ImageIcon icon = null;
    	DtComponent component = node.getComponent();
    	if(component != null)
    	{
            MetaModel metaModel = component.getMetaModel();
	    	if(metaModel != null)
	    	{
                try
                {
                    // If the component's own icon cannot be loaded, the metamodel's 16-pixel icon
                    // is used instead. A Process gets that icon wrapped in ProcessIcon, and any
                    // non-null result then goes through getDisabledIcon.
                    icon = ComponentIcon.getIcon(component, ComponentIcon.SMALL);
                }
                catch (Exception e)
                {
                    icon = metaModel.getIcon(16);
                }
                   
	            if(metaModel.isOfType("com.elranex.system.component.Process"))
	            	icon = new ProcessIcon(icon, ProcessIcon.SMALL); 

                if ( icon != null )
                {
                    icon = ComponentIcon.getDisabledIcon(component,icon);
                }
	    	}
    		structLabel.setIcon(icon);
    	}
    }

    /**
     * Configures the renderer to display the contents of a VariableContainer 
     * node on the tree.
     * 
     * @param node the VariableTreeNode with the VariableContainer
     * @param expanded the VariableTreeNode expansion state
     */
    private void configRendererForVarContainer(VariableTreeNode node, boolean expanded)
    {
        structLabel.setIcon(null);
        modeLabel.setIcon(null);
        modeLabel.setVisible(false);
        VariableContainer container = node.getVariableContainer();
        if (container != null)
        {
            Icon icon = null;
            if (expanded)
                icon = container.getExpandedIcon();
            else
                icon = container.getCollapsedIcon();
            
            structLabel.setIcon(icon);
            Font font = renderer.getFont();
            // Container headings are drawn two points larger in bold italic than the base field
            // font.
            renderer.setFont(new Font(font.getName(), Font.BOLD+Font.ITALIC, 
                    font.getSize() + 2));
        }
    }
    
    /**
     * Configures the renderer for a null entry.
     */
    private void configRendererForNull()
    {
        structLabel.setIcon(null);
        modeLabel.setIcon(null);
        modeLabel.setVisible(false);
    }

    /**
     * Returns the current value of the editor.
     * 
     * @return Object current editor value, the cell name.
     */
    public Object getCellEditorValue()
    {
        if (editor != null)
            return editor.getText();
        else
            return null;
    }

    /**
     * Editing is never started through this method.
     */
    public boolean isCellEditable(EventObject event)
    {
        // Returning false means the tree never starts editing on its own; editing has to be
        // started some other way, such as through a table that calls getTreeCellEditorComponent
        // directly.
        return false;    
    }

    /**
     * The cell is never selected when editing starts.
     * 
     * @param event event that is occurring
     * @return boolean always false
     */
    public boolean shouldSelectCell(EventObject event)
    {
        return false;
    }
    
    /**
     * Stops cell editing, saving the edits unless escape was pressed.
     * 
     * @return <code>boolean</code> always true.
     */
    public boolean stopCellEditing()
    {
        // Always returns true, so the caller's removal of the editor proceeds even when the save
        // is skipped.
        if(!escaped)
        {
            valueChanged();
        }
        return true;
    }
    
    /**
     * If edits were made, make sure they are saved by setting value back 
     * into table.
     */
    public void valueChanged()
    {
        // Check if we're allowed to save edits
        if (editSaveAllowed && editsNotSaved)
        {
            // Cleared before the write so that a second trigger for the same edit, such as Enter
            // followed by focus loss, does not call setValueAt twice.
            editsNotSaved = false;
            String editorText = editor.getText();
            
            // if we're a table editor, set the value in the table
            if (table != null)
            {
                // The row recorded when editing started is used rather than the table's current
                // editing row, because the key and focus handlers may already have removed the
                // editor.
                int row = editingRow;
                int column = table.getEditingColumn();
                
                // Use the model index of the name column when one is set
                if (nameColumn != null)
                    column = nameColumn.getModelIndex();

                table.setValueAt(editorText, row, column);
            }
        }
    }

    /**
     * Does nothing.
     */
    public void cancelCellEditing()
    {
    }

    /**
     * Method to add a single listener to the editor.
     */
    public void addCellEditorListener(CellEditorListener listener)
    {
        if (listeners == null)
            listeners = new Vector();

        // A listener that is already registered is not added a second time. The stored listeners
        // are never notified anywhere in this class.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
    
    /**
     * Method to remove a single listener to the editor.
     * @param listener <code>CellEditorListener</code>
     */
    public void removeCellEditorListener(CellEditorListener listener)
    {
        if (listeners != null)
            listeners.remove(listener);
    }

    /**
     * Returns the editor component for a tree node.
     * @param tree in which adapter is being used.
     * @param value node being edited.
     * @param isSelected - <code>boolean</code>
     * @param isExpanded indicates whether the node is expanded
     * @param isLeaf indicates whether the node is a leaf node or not
     * @param row index to the tree row
     */
    public Component getTreeCellEditorComponent(JTree tree,
            Object value, boolean isSelected, boolean isExpanded,
            boolean isLeaf, int row)
    {
        // Visibility is reset on entry because configEditorForNull hides the text field for the
        // previous node.
        editor.setVisible(true);
        nonEditableEditor.setVisible(false);

        TreePath selectedPath = tree.getPathForRow(row);
        
        // Need this to get icon size on renderer and indent editor exactly
        // the same
        Rectangle rect = tree.getPathBounds(selectedPath);

        escaped = false;
        editingRow = row;
        boolean isArrayWithIndices = false;

        try
        {
            if (value != null)
            {
                // use the node to determine what to show in the renderer.
                if (value instanceof VariableTreeNode)
                {
                    VariableTreeNode node = (VariableTreeNode)value;
                    if (node.getVariableReference() != null)
                    {
                        configEditorForVarRef(node, isExpanded);
                    }
                    else if (node.getComponent() != null)
                    {
                        configEditorForComponent(node, isExpanded);
                    }
                    else if (node.getVariableContainer() != null)
                    {
                        configEditorForVarContainer(node, isExpanded);
                    }
                    else
                    {
                        configEditorForNull();
                    }
                    
                    // Every node except the root is shown read-only, so only the root's name can
                    // be edited.
                    isArrayWithIndices = !node.isRoot();
                }
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            return errorRenderer;
        }
        
        // Indicate selected variables
        if (isSelected)
        {
            if (table == null)
            {
                editorPanel.setBackground(UIManager.getColor("Tree.selectionBackground"));
                editorPanel.setForeground(UIManager.getColor("Tree.selectionForeground"));
            }
            else
            {
                // Background is set to same color as table
                editorPanel.setBackground(table.getSelectionBackground());
                editorPanel.setForeground(table.getSelectionForeground());
            }
        }
        else
        {
            if (table == null)
            {
                editorPanel.setBackground(UIManager.getColor("Tree.background"));
                editorPanel.setForeground(UIManager.getColor("Tree.foreground"));
            }
            else
            {
                // Background is set to same color as table
                editorPanel.setBackground(table.getBackground());
                editorPanel.setForeground(table.getForeground());
            }
        }
     
        // Don't process updates
        editSaveAllowed = false;
        
        if (value != null)
        {
            String stringValue = value.toString();
            editor.setText(stringValue);
            nonEditableEditor.setText(stringValue);
            editor.selectAll();
        }
        else
        {
            editor.setText("");
            nonEditableEditor.setText("");
        }
        
        // Reset editsNotSaved and allow saving
        editsNotSaved = false;
        // From here on, only typing by the user sets editsNotSaved and makes valueChanged write to
        // the table.
        editSaveAllowed = true;

        // Indent the editor to match the node's position in the tree
        editorFiller.setMinimumSize(new Dimension(rect.x - 2, 2));
        editorFiller.setPreferredSize(new Dimension(rect.x - 2, 2));

        // The filler also draws the expand or collapse handle, because the editor covers the
        // tree's own handle.
        if (isLeaf)
            editorFiller.setIcon(null);
        else
            if (isExpanded)
                editorFiller.setIcon(UIManager.getIcon("Tree.expandedIcon"));
            else
                editorFiller.setIcon(UIManager.getIcon("Tree.collapsedIcon"));

        // Only the root node is editable, and only if editing is enabled
        if (!isEditable() || isArrayWithIndices)
        {
            editor.setVisible(true);
            nonEditableEditor.setVisible(false);
            
            editor.setOpaque(true);
            editor.setEditable(false);
            editor.setEnabled(false);

            if (isSelected)
            {
                if (table == null)
                {
                    editor.setForeground(UIManager.getColor("Tree.selectionForeground"));
                    editor.setBackground(UIManager.getColor("Tree.selectionBackground"));
                }
                else
                {
                    editor.setForeground(table.getSelectionForeground());
                    editor.setBackground(table.getSelectionBackground());
                }
            }
            else
            {
                if (table == null)
                {
                    editor.setForeground(UIManager.getColor("Tree.foreground"));
                    editor.setBackground(UIManager.getColor("Tree.background"));
                }
                else
                {
                    editor.setForeground(table.getForeground());
                    editor.setBackground(table.getBackground());
                }
            }
        }
        else
        {
            editor.setOpaque(true);
            editor.setEditable(true);
            editor.setEnabled(true);
            if (table == null)
                editor.setBackground(UIManager.getColor("Tree.background"));
            else
                editor.setBackground(table.getBackground());
        }
        
        editor.requestFocus();
        editor.grabFocus();
        
        // Move focus on from the table
        table.transferFocus();
        
        // Set the edit border around the entire editor
        editorPanel.setBorder(editBorder);

        return editorPanel;
    }
    
    /**
     * Configures the editor to display the contents for a Variable Reference.
     * 
     * @param node the VariableTreeNode with the VariableReference
     * @param isExpanded the VariableTreeNode expansion state
     * @throws VariableException if an error occured working within Variables
     */
    private void configEditorForVarRef(VariableTreeNode node, boolean isExpanded) throws VariableException
    {
        VariableReference ref = node.getVariableReference();
        
        if (ref != null)
        {
            int structure = ref.getVariable().getStructure();
            int mode = ref.getVariable().getMode();

            // Make sure the editor is visible no matter what
            editor.setVisible(true);

            // Show the scalar icon for array elements with indexes specified
            switch (structure)
            {
                case 1:
                    if (ref.getVariable().getType().equals("com.elranex.datatype.File"))
                        editorStructLabel.setIcon(fileIcon);
                    else
                        editorStructLabel.setIcon(scalarIcon);
                    break;
                case 2:
                    int[] indexes = ref.getIndexes();
                    if (indexes != null && indexes[indexes.length-1] != -1)
                        editorStructLabel.setIcon(scalarIcon);
                    else
                        if (isExpanded)
                            editorStructLabel.setIcon(arrayOpenIcon);
                        else
                            editorStructLabel.setIcon(arrayIcon);
                    break;
                case 3:
                    if (isExpanded)
                        editorStructLabel.setIcon(aggregateOpenIcon);
                    else
                        editorStructLabel.setIcon(aggregateIcon);
                    break;
                default:
                    editorStructLabel.setIcon(null);
            }
            
            switch (mode)
            {
                case 1:
                    editorModeLabel.setIcon(inIcon);
                    break;
                case 2:
                    editorModeLabel.setIcon(outIcon);
                    break;
                case 3:
                    editorModeLabel.setIcon(inOutIcon);
                    break;
                case 4:
                    editorModeLabel.setIcon(localIcon);
                    break;
                default:
                    editorModeLabel.setIcon(null);
            }
            
            editorModeLabel.setVisible(showModeIcon);
        }
    }

    /**
     * Configures the editor to display the contents for a Component.
     * 
     * @param node the VariableTreeNode with the Component
     * @param isExpanded the VariableTreeNode expansion state
     * @throws DtModelException if there was a problem working with the Model
     * @throws MetaModelException if there was a problem with the MetaModel
     */
    private void configEditorForComponent(VariableTreeNode node, boolean isExpanded) 
    			throws DtModelException, MetaModelException
    {
        editorStructLabel.setIcon(null);
        editorModeLabel.setIcon(null);
        editorModeLabel.setVisible(false);
        editor.setVisible(true);
        ImageIcon icon = null;
    	DtComponent component = node.getComponent();
    	if(component != null)
    	{
            MetaModel metaModel = component.getMetaModel();
	    	if(metaModel != null)
	    	{
                try
                {
                    icon = ComponentIcon.getIcon(component, ComponentIcon.SMALL);
                }
                catch (Exception e)
                {
                    icon = metaModel.getIcon(16);
                }
                   
	            if(metaModel.isOfType("com.elranex.system.component.Process"))
	            	icon = new ProcessIcon(icon, ProcessIcon.SMALL); 

                if ( icon != null )
                {
                    icon = ComponentIcon.getDisabledIcon(component,icon);
                }
	    	}
    		editorStructLabel.setIcon(icon);
    	}
    }

    /**
     * Configures the editor to display the contents for a VariableContainer.
     * 
     * @param node the VariableTreeNode with the VariableContainer
     * @param isExpanded the VariableTreeNode expansion state
     */
    private void configEditorForVarContainer(VariableTreeNode node, boolean isExpanded)
    {
        editorStructLabel.setIcon(null);
        editorModeLabel.setIcon(null);
        editorModeLabel.setVisible(false);
        editor.setVisible(true);
        VariableContainer container = node.getVariableContainer();
        if (container != null)
        {
            Icon icon = null;
            if (isExpanded)
                icon = container.getExpandedIcon();
            else
                icon = container.getCollapsedIcon();
            
            editorStructLabel.setIcon(icon);
        }
    }
    
    /**
     * Configures the editor for a null entry.  All components are hidden.
     */
    private void configEditorForNull()
    {
        editorStructLabel.setIcon(null);
        editorModeLabel.setIcon(null);
        editorModeLabel.setVisible(false);
        // Only the icons remain for a node with no reference, component or container, but
        // getTreeCellEditorComponent makes the text field visible again on its next call.
        editor.setVisible(false);
    }
    
    /**
     * Create and initialize the internal editor.
     */
    private void initEditor()
    {
        // The panel, not the text field, receives the first key of an edit, so key handling is
        // overridden here.
        editorPanel = new JPanel()
        {
            public boolean processKeyBinding(KeyStroke ks, KeyEvent e,
                    				int condition, boolean pressed)
            {
                final char keyChar = e.getKeyChar();
                // A focused key press of '+' or '-' expands or collapses the edited row and closes
                // the editor instead of typing the character. Any other focused key press replaces
                // the whole text with that one character, which lets typing start a fresh name.
                if (condition == JComponent.WHEN_FOCUSED && pressed)
                {
                    if (keyChar == '+')
                    {
                        // This relies on the static tree saved by the renderer and on table being
                        // set; with no table this throws a NullPointerException.
                        tree.expandRow(editingRow);
                        if (table.isEditing())
                            table.removeEditor();

                        // Returning false leaves the key unconsumed, so the tree or table can
                        // still handle it.
                        return false;
                    }
                    else if (keyChar == '-')
                    {
                        tree.collapseRow(editingRow);
                        if (table.isEditing())
                            table.removeEditor();

                        return false;
                    }
                    else
                    {
                        editor.setText(String.valueOf(keyChar));
                        return true;
                    }
                }
                else if (keyChar == '+' || keyChar == '-')
                    return false;
                
                // Keys that are not focused presses move focus to the text field and then go
                // through normal binding processing.
                editor.requestFocus();
                return super.processKeyBinding(ks, e, condition, pressed);
            }
        };
        
        // Sets editor to JTextField
        editor = new JTextField();
        editorBorder = editor.getBorder();
        
        //Add panel and labels
        editorPanel.setLayout(new GridBagLayout());
        editorPanel.setBackground(UIManager.getColor("Tree.selectionBackground"));

        editorPanel.add(editorFiller, 
            new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));

        editorPanel.add(editorModeLabel, 
            new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, 
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));

        editorPanel.add(editorStructLabel, 
            new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0, 
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));

        // The editable field and the read-only label share grid cell 3; only one of them is
        // visible at a time.
        editorPanel.add(editor, 
            new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, 
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 0), 0, 0));

        editorPanel.add(nonEditableEditor, 
            new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, 
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));

        nonEditableEditor.setVisible(false);
        
        // Add listeners for editor
        editor.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent event)
            {
                // Escape was pressed
                if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    // Set before removeEditor so that any stopCellEditing call made while the
                    // editor is being removed skips valueChanged and the typed text is discarded.
                    escaped = true;
                    editsNotSaved = false;
                    table.removeEditor();
                }
                // Return was pressed
                else if (event.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    // Enter saves through valueChanged before the editor is removed, so the table
                    // receives the text while editingRow still refers to the edited row.
                    escaped = false;
                    valueChanged();
                    table.removeEditor();
                }
            }
        });
        
        editor.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent event)
            {
            }

            public void focusLost(FocusEvent event)
            {
                // Focus leaving the text field commits the edit as if Enter were pressed; escaped
                // is cleared first, and an earlier Escape has already discarded the pending edits.
                escaped = false;
                stopCellEditing();
            }
        });
        
        // Add document listener for exact changes
        editor.getDocument().addDocumentListener(new DocumentListener()
        {
            public void changedUpdate(DocumentEvent event)
            {
            }
            
            public void insertUpdate(DocumentEvent event)
            {
                editsNotSaved = true;
            }
            
            public void removeUpdate(DocumentEvent event)
            {
                editsNotSaved = true;
            }
        });
        
        editorFiller.setHorizontalTextPosition(SwingConstants.LEFT);
        editorFiller.setHorizontalAlignment(SwingConstants.RIGHT);

        editorFiller.setBorder(new EmptyBorder(2, 0, 0, 7));
        
        // Disabled text uses the tree foreground color
        editor.setDisabledTextColor(UIManager.getColor("Tree.foreground"));

        errorRenderer.setBackground(Color.red);
        errorRenderer.setOpaque(true);
        
        // The field border is removed so the panel's edit border frames the whole row. The
        // original border is kept in editorBorder.
        editor.setBorder(null);
    }
    
    /**
     * returns the associated table
     * @return JTable
     */
    public JTable getTable()
    {
        return table;
    }
    /**
     * sets the associated table
     * @param table JTable
     */
    public void setTable(JTable table)
    {
        this.table = table;
    }
    /**
     * returns the column used for the name
     * @return TableColumn
     */
    public TableColumn getNameColumn()
    {
        return nameColumn;
    }
    /**
     * sets the column that stores the name
     * @param nameColumn TableColumn
     */
    public void setNameColumn(TableColumn nameColumn)
    {
        this.nameColumn = nameColumn;
    }

    /**
     * @return true if editable
     */
    public boolean isEditable()
    {
        return this.editable;
    }

    /**
     * @param editable the editable to set
     */
    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

}
