package com.elranex.isight.mvc;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** A partial implementation of the TableModel interface.

It makes it easy to plug in your touble model to a JTable.
*/

public abstract class AbstractVectorTableModel extends AbstractTableModel {

    /**
     * Starts empty so the column count is zero until columns are given; the constructor and
     * setColumns replace it outright.
     */
    private String[] columnNames = new String[0];

    /**
	 Constructs an <code>AbstractVectorTableModel</code>
	 with the given column names.

	@param	columns		the names of the columns in the table
	 */

    protected AbstractVectorTableModel( String[] columns ) {
        this.columnNames = columns;
    }

    /**
     * Fires a structure change so an attached JTable rebuilds its columns; a null array would fail
     * on the next column query.
     */
    public void setColumns( String[] columns ) {
        this.columnNames = columns;
        fireTableStructureChanged();
    }

    /**
	 Returns the name of the column. If the name of <code>column</code>
	 is null, returns an empty string.

	@param	column	the column being queried
	@return a string containing the name of <code>column</code>
	 */

    public String getColumnName( int column ) {
        // A null entry yields an empty header; an index outside the array still throws.
        if ( columnNames[column] != null ) {
            return columnNames[column];
        }
        else {
            return "";
        }
    }

	/**
	 Returns the number of columns
	 in the model. A
	 <code>JTable</code> uses this method to determine how many columns it
	 should create and display by default.
	
	@return the number of columns in the model
	@see #getRowCount	
	 */	
	public int getColumnCount() {
        return columnNames.length;
	}		

	/**
	 Returns the number of rows in the model. A
	 <code>JTable</code> uses this method to determine how many rows it
	 should display.  This method should be quick, as it
	 is called frequently during rendering.
	
	@return the number of rows in the model	
	@see #getColumnCount
	 */	
	public int getRowCount() {
		// The row count always follows the subclass vector, so rows added there show up on the
		// next query.
		return getVector().size();
	}

    public Object getObjectAt( int rowIndex ) {
        // Throws for an index outside the vector.
        return getVector().elementAt( rowIndex );
    }

    /**
     * Subclasses map a row object and column index to the cell value.
     */
    public abstract Object getValueAt( int rowIndex, int columnIndex );

    /**
     * subclasses must be able to give up the vector that gets wrapped in this table model
     */
    protected abstract Vector getVector();
}
