package com.elranex.common.gui;

import javax.swing.event.TableModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Example source model for a tree table, for use with the
 * ETreeTableModelTranslator.
 */
public class ExampleModel extends DefaultTreeModel implements ETreeTableModel {

    /**
     * Create the model with the given root.
     * @param root javax.swing.tree.TreeNode
     */
    public ExampleModel(TreeNode root) {
        super(root);
    }
    
    public int getColumnCount() {
        // The column count is fixed at 3, whatever the node.
        return 3;
    }
    
    public String getColumnName(int column) {
        return "Column " + column;
    }
    
    public Object getValueAt(TreeNode node, int column) {
    	if (node instanceof TreeNode)
    	{
        	if (column == 0) {
				// Column 0 returns the node itself and reports its class as ETreeTableModel.class.
				// Other columns return the user object's text plus the column index, such as "cc
				// 2".
				return node;
        	}
    		if (((DefaultMutableTreeNode)node).getUserObject().toString().equals("cc"))
			{
			}
    		// Nodes must be DefaultMutableTreeNode with a non-null user object; otherwise the cast
    		// or toString throws.
    		return ((DefaultMutableTreeNode)node).getUserObject().toString() + " " + column;
    	}
    	// Reached only for a null node, such as a translator row that has no tree path.
    	return "XXX";
    }
    
    public int getRowCount() {
        // The translator takes its row count from the JTree, not from this value.
        return 13;
    }

	/**
	 * Returns the type of the column's values.
	 * @param column the column's index
	 * @return The type of the column's values as a Class
	 */
	public Class getColumnClass( int column )
	{
		if (column == 0) {
			return ETreeTableModel.class;
		}
		
		return String.class;
	}


	/**
	 * Returns true if the cell at index in the model is editable; otherwise,
	 * returns false.
	 * @param node the node in the tree represented by a row in the table
	 * @param column the index of the column to be checked for editability
	 */
	public boolean isCellEditable( TreeNode node, int column )
	{
		return true;
	}


	/**
	 * Set the value for the cell at columnIndex and rowIndex.
	 * @param value The new value
	 * @param node the node in the tree represented by a row in the table
	 * @param column the index of the column in the table represented by the
	 *            model
	 */
	public void setValueAt( Object value, TreeNode node, int column )
	{
		throw new UnsupportedOperationException(
			"Method setValueAt() not yet implemented." );
	}


	/**
	 * Adds a listener for table model events.
	 * @param l The listener to add.
	 */
	public void addTableModelListener( TableModelListener l )
	{
	}


	/**
	 * Removes a listener for table model events.
	 * @param l The listener to remove.
	 */
	public void removeTableModelListener( TableModelListener l )
	{
	}


	/**
	 * @return the root of the tree
	 */
	public Object getRoot()
	{
		// root is the protected field inherited from DefaultTreeModel.
		return root;
	}
}
