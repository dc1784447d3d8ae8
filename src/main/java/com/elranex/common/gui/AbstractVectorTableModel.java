package com.elranex.common.gui;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * This class implements a simple TableModel that takes a Vector for its data.
 * 
 */

public abstract class AbstractVectorTableModel extends AbstractTableModel {
	/** Boolean tagged as true */
	private static final Boolean TRUE = new Boolean(true);
	/** Boolean tagged as false */
	private static final Boolean FALSE = new Boolean(false);
	/** Column names */
	private String[] columnNames = new String[0];

	/**
	 * Constructor.
	 */
	protected AbstractVectorTableModel(String[] columnNames) {
		this.columnNames = columnNames;
	}

	/**
	 * Reset the table columns
	 */
	public void setColumns(String[] columnNames) {
		// The structure event makes listening tables rebuild their columns from the new names.
		this.columnNames = columnNames;
		this.fireTableStructureChanged();
	}

	/**
	 * Gets the display name of a column.
	 * 
	 * @param col
	 *            index of the column
	 * @return column display name.
	 */
	public String getColumnName(int col) {
		// A null entry is shown as an empty header; an index outside the array throws.
		if (columnNames[col] != null) {
			return columnNames[col];
		}
		return "";
	}

	/**
	 * Returns the number of columns.
	 */
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Returns the number of rows (size of internal data Vector).
	 */
	public int getRowCount() {
		// Called on every repaint, so getVector() must never return null.
		return getVector().size();
	}

	/**
	 * Returns the object held in the Vector at the given index.
	 * 
	 * @param index
	 *            the index of the object to get.
	 * @return The object held in the Vector at the given index.
	 */
	public Object getObjectAt(int index) {
		return getVector().elementAt(index);
	}

	/**
	 * Returns the value of the object at the given cell in the table. This
	 * method must be overridden by subclasses.
	 * 
	 * @param row
	 *            the row of the cell to be queried.
	 * @param column
	 *            the column of the cell to be queried.
	 * @return Object The object in the specified cell.
	 */
	public abstract Object getValueAt(int row, int column);

	/**
	 * Returns the subclass' data Vector.
	 */
	protected abstract Vector getVector();
}
