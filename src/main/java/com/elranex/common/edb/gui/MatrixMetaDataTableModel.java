/*
 * Shows a MatrixMetaData as a Swing table. refresh() copies the column names into the headers and
 * each row-column value into a snapshot, once at construction and again whenever it is called. One
 * editable flag, false by default, covers every cell.
 */
package com.elranex.common.edb.gui;

import com.elranex.common.edb.sdk.MatrixMetaData;

import javax.swing.table.DefaultTableModel;

public class MatrixMetaDataTableModel extends DefaultTableModel
{
	private MatrixMetaData matrix;
	private boolean editable;
	
	public MatrixMetaDataTableModel(MatrixMetaData matrix)
	{
		this.matrix = matrix;
		refresh();
	}
	
	public boolean isCellEditable(int row, int col)
	{
		return editable;
	}
	
	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}
	
	public boolean isEditable()
	{
		return editable;
	}
	
	public MatrixMetaData getMatrix() {return matrix;}
	
	/**
	 * For 2 rows and 3 columns it builds a 2x3 grid, filling one column's header and cells before
	 * the next column.
	 */
	public void refresh()
	{
		int numRows = matrix.getNumRows();
		int numColumns = matrix.getNumColumns();
		String cMD[] = new String[numColumns];
		Object values[][] = new Object[numRows][numColumns];
		for (int c=0; c< numColumns; c++)
		{
			cMD[c] = matrix.getColumnMetaData(c).getName();
			for (int r=0; r< numRows; r++)
			{
				String rowColumnValue = matrix.getRowColumnValue(r, c);
				values[r][c] = rowColumnValue;
			}
		}
		super.setDataVector(values, cMD);
	}
}
