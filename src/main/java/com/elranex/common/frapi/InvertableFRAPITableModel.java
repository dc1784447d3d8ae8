package com.elranex.common.frapi;

import com.elranex.common.frapi.gui.FrapiTable;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.metamodel.MetaModel;

/**
 * <p>Title: InvertableFRAPITableModel</p>
 *
 * <p>Description: FRAPI table model whose rows and columns can be exchanged.</p>
 *
 */

public class InvertableFRAPITableModel
        extends FRAPITableModel
{

    /** Flag to track whether the table is inverted. */
    private boolean inverted = false;

    /**
     * Conctructor.
     *
     * Constructs a FRAPITableModel for the specified FrapiTable.
     *
     * @param frapi FrapiTable defining the data table
     */

    public InvertableFRAPITableModel(FrapiTable frapi)
            throws ResultException
    {
        super(frapi);
    }

    /** Dispose any resources held by the model. */

    public void dispose()
    {
    }

    // INVERTIBLE METHODS ///////////////////////////////////////////////////////

    /**
     * Set inversion mode.
     * Call setInverted(true) to invert the table. This causes row and columns to be exchanged.
     *
     * @param inverted If true, table is inverted. Otherwise it is not.
     */

    public void setInverted(boolean inverted)
    {
        this.inverted = inverted;
    }

    /**
     * Determine whether table is inverted.
     *
     * @return True if table is inverted, false otherwise.
     */

    public boolean isInverted()
    {
        return inverted;
    }

    /**
     * Get the name of a column. This will be the variable and non-iterated
     * subscript values only. E.g. if there are on T_Left, T_Left?[2,3,*,*]
     * and T_Right[2,3] columns selected then the column names will be T_Left
     * and T_Right. The primary dimension is represented by a "*". See
     * getColumnFullName for the full-qualifcation names.
     *
     * @param columnIndex The column index (0 to model column count).
     *
     * @return The column name, or null if columnIndex out of range.
     */

    public String getColumnName(int columnIndex)
    {
        // When inverted, each column of this model is a row of the underlying model, so a column
        // index is handed to the row accessor unchanged.
        if(!inverted) {
            return super.getColumnName(columnIndex);
        } else {
            return super.getRowName(columnIndex);
        }
    }

    /**
     * Get the name of a specified row.
     *
     * @param rowIndex The index of the row.
     */

    public String getRowName(int rowIndex)
    {
        if(!inverted) {
            return super.getRowName(rowIndex);
        } else {
            // Swapped counterpart of getColumnName; a row index here selects a column of the
            // underlying model.
            return super.getColumnName(rowIndex);
        }
    }

    /**
     * Get the metamodel name for specified column.
     *
     * @param columnIndex The column index (0 to model row count).
     *
     * @return The metamodel name.
     */

    public String getTypeForColumn(int columnIndex)
            throws ResultException
    {
        if(!inverted) {
            return super.getTypeForColumn(columnIndex);
        } else {
            // Underlying rows carry no single metamodel type, so inverted columns report null;
            // callers that look up renderers by type then get none.
            return null;
        }
    }

    /**
     * Get the metaModel for specified column.
     *
     * @param columnIndex The column index (0 to model row count).
     *
     * @return The metamodel.
     */

    public MetaModel getMetaModelForColumn(int columnIndex)
            throws ResultException
    {
        if(!inverted) {
            return super.getMetaModelForColumn(columnIndex);
        } else {
            // As with the type, an inverted column has no metamodel, so null is returned and no
            // type-specific editor or renderer can be created.
            return null;
        }
    }

    /**
     * Get the full name of a column. This model returns the column name
     * (or the row name when inverted).
     *
     * @param columnIndex The column index to retrieve the name for.
     *
     * @return The full column name.
     */
    public String getColumnFullName(int columnIndex)
    {
        if(!inverted) {
            // Uses getColumnName, not a fuller name, so the full name matches the plain column
            // name in both orientations.
            return super.getColumnName(columnIndex);
        } else {
            return super.getRowName(columnIndex);
        }
    }

    /**
     * Get the mode of the specified column.
     */
    public int getColumnMode(int columnIndex)
    {
        if(!inverted) {
            return super.getColumnMode(columnIndex);
        } else {
            // Inverted columns all report the fixed mode value 4 instead of asking the underlying
            // model per row.
            return 4;
        }
    }

    /**
    * Get the number of fixed columns in the model. This value tells how
    * many columns are fixed on the left margin. For example, in 2D results
    * there are two fixed columns to the left: Run and Iteration number.
    *
    * When the table is inverted, no columns are fixed.
    *
    * @return The number of fixed colunms.
    */

    public int getFixedColumnCount()
    {
        if(!inverted) {
            return super.getFixedColumnCount();
        } else {
            // No fixed columns when inverted, so callers that add this count to a view column
            // index add zero.
            return 0;
        }
    }

    /**
   * Get the class for the data in given column.
   *
   * @param columnIndex Index of the column.
   *
   * @return The column class.
   */

    public Class getColumnClass(int columnIndex)
    {
        if(!inverted) {
            return super.getColumnClass(columnIndex);
        } else {
            // An inverted column mixes values from several underlying columns, so only Object is
            // common to all of them.
            return Object.class;
        }
    }



    /**
     * Get the size of the iteration path.
     * When there are no iterated names the model will have one row, and
     * the name length will be zero. If the has one iterated name then
     * the length will be one. Etc.
     *
     * @return the path length.
     */

    public int getIterationPathSize()
    {
        if(!inverted) {
            return super.getIterationPathSize();
        } else {
            // The iteration path belongs to the row layout of the underlying model and has no
            // meaning once rows become columns.
            return 0;
        }
    }

    // JTABLE METHODS ///////////////////////////////////////////////////////////

    /**
     * Determine whether or not the given cell can be edited. This method is
     * not meant to be called directly. It is a required method of the TableModel
     * interface and returns true or false as appropriate. The determination of
     * whether or not a cell is editable is made by the superclass.
     *
     * @param rowIndex The row index of the cell.
     * @param columnIndex The column index of the cell.
     *
     * @return true if the cell is editable.
     */

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        if(!inverted) {
            return super.isCellEditable(rowIndex, columnIndex);
        } else {
            // Arguments are swapped so the editability check runs on the underlying cell; cell
            // (2,5) here is cell (5,2) underneath.
            return super.isCellEditable(columnIndex, rowIndex);
        }
    }

    /**
     * Get the value at the given row and column index. Interpretation
     * of the values is determined by the editors, renderers, etc.
     * assigned to particular columns in the table.
     *
     * @param rowIndex The row index.
     * @param columnIndex The column index.
     *
     * @return An object that represents the value at the given location.
     */

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if(!inverted) {
            return super.getValueAt(rowIndex, columnIndex);
        } else {
            // Same swap as isCellEditable, so reads and writes address the same underlying cell.
            return super.getValueAt(columnIndex, rowIndex);
        }
    }

    /**
     * Get the number of columns in the model. When inverted this is the
     * row count of the underlying model.
     *
     * @return The number of columns in the model.
     */

    public int getColumnCount()
    {
        if(!inverted) {
            return super.getColumnCount();
        } else {
            // Counts are crossed: a 10-row by 3-column underlying model shows 3 rows and 10
            // columns when inverted.
            return super.getRowCount();
        }
    }

    /**
     * Get the number of rows in the model. When inverted this is the
     * column count of the underlying model.
     *
     * @return The number of rows in the model.
     */

    public int getRowCount()
    {
        if(!inverted) {
            return super.getRowCount();
        } else {
            return super.getColumnCount();
        }
    }

    /**
     * Set the data value at the given row and column.
     *
     * @param value The data value to enter.
     * @param rowIndex The row.
     * @param columnIndex The column.
     */

    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        if(!inverted) {
            super.setValueAt(value, rowIndex, columnIndex);
        } else {
            // Writes go to the swapped underlying cell, mirroring getValueAt, so a value set here
            // reads back at the same position.
            super.setValueAt(value, columnIndex, rowIndex);
        }
    }
}
