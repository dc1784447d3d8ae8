package com.elranex.common.gui;

import javax.swing.event.TableModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Interface for a tree table model.
 * Extends TreeModel.
 */
public interface ETreeTableModel extends TreeModel 
{
	
	/**
	 * Get the number of rows in the table.
	 * @return the number of rows in the table
	 */
	public int getRowCount();

	
	/**
	 * Get the number of columns in the model.
	 * @return the number of columns in the model
	 */
	public int getColumnCount();

	
	/**
	 * Returns the name for a column in the model.
	 * @param column the columns index
	 * @return a String containing the name of the column
	 */	
	public String getColumnName( int column );


	/**
	 * Returns the type of the column's values.
	 * @param column the column's index
	 * @return The type of the column's values as a Class
	 */
	public Class getColumnClass( int column );


	/**
	 * Returns true if the cell at index in the model is editable; otherwise,
	 * returns false.
	 * @param node the node in the tree represented by a row in the table
	 * @param column the index of the column to be checked for editability
	 */
	public boolean isCellEditable( TreeNode node, int column );


	/**
	 * Returns the value for the cell at columnIndex and rowIndex.
	 * @param node the node in the tree represented by a row in the table
	 * @param column the index of the column in the table represented by the
	 *            model
	 * @return the value Object for the cell in row n, col i
	 */
	public Object getValueAt( TreeNode node, int column );


	/**
	 * Set the value for the cell at columnIndex and rowIndex.
	 * @param value The new value
	 * @param node the node in the tree represented by a row in the table
	 * @param column the index of the column in the table represented by the
	 *            model
	 */
	public void setValueAt( Object value, TreeNode node, int column );


	/**
	 * Adds a listener for table model events.
	 * 
	 * @param l
	 *            The listener to add.
	 */
	public void addTableModelListener( TableModelListener l );


	/**
	 * Removes a listener for table model events.
	 * @param l The listener to remove.
	 */
	public void removeTableModelListener( TableModelListener l );

	
}
