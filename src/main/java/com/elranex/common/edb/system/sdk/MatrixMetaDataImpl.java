package com.elranex.common.edb.system.sdk;

import com.elranex.common.edb.sdk.MatrixMetaData;
import com.elranex.common.edb.sdk.MetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.sdk.resmgr.ResMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents metadata for a collection of metadata that is
 * organized by a set of columns and rows.  Each column will have the name of
 * the column and a column type associated with it.  Each row will have an
 * associated value for each defined column.  The row[colName] value will be
 * accessible by accessing a list and retrieving the value by using the
 * specific index in the list.
 * <P>
 * The values of a row are returned as a Collection of scalar MetaData
 * objects, one per column.
 */


public class MatrixMetaDataImpl extends MetaDataImpl
                                implements MatrixMetaData {

    static final long serialVersionUID = 1L;

    private static final transient Class CLASS = MatrixMetaData.class;

    /**
     * One descriptor per column; its array length is the column count and is fixed once the
     * constructor returns.
     */
    private MetaDataImpl[] columnMetaData;
    /**
     * Column-major storage: columnData[c] holds every value of column c, so cell (row, col) is
     * columnData[col].get(row). Every list must stay the same length, and only add(String[]) grows
     * them.
     */
    private ArrayList[] columnData;
    
    /**
     * Constructor for this class.
     * @param name The name of the MatrixMetaData.
     * @param columnNames The array of column names.
     * @param columnTypes The column types.
     */
    public MatrixMetaDataImpl(String name, String[] columnNames,
                                int[] columnTypes) {

        this(name, null, columnNames, columnTypes);
    }

    /**
     * Public constructor for this class.
     * @param name The name of the MatrixMetaData.
     * @param columnNames The array of column names.
     * @param columnTypes The column types.
     * @param editable true if the MetaData is editable, false otherwise.
     */
    public MatrixMetaDataImpl(String name, String[] columnNames,
                                int[] columnTypes, boolean editable) {

        this(name, null, columnNames, columnTypes, editable);
    }

    /**
     * Constructor for this class.
     * @param name The name of the MatrixMetaData.
     * @param group The name of the parent or "grouping" parameter.
     * @param columnNames The array of column names.
     * @param columnTypes The column types.
     */
    public MatrixMetaDataImpl(String name, String group, String[] columnNames,
                                int[] columnTypes) {
        this(name, group, columnNames, columnTypes, false);

    }

    /**
     * Constructor for this class.
     * This constructor can be used to initially populate this object
     * after which the 'add(String [] rowArray) method can be called
     * to add rows of data (add a time...).
     *
     * @param name The name of the MatrixMetaData.
     * @param group The name of the parent or "grouping" parameter.
     * @param columnNames The array of column names.
     * @param columnTypes The column types.
     * @param isEditable If true, the user is allowed to modify this MetaData.
     */
    public MatrixMetaDataImpl(String name, String group, String[] columnNames,
                                int[] columnTypes, boolean isEditable) {
        // The matrix itself is recorded as a collection type with structure 23, which
        // structureToString reports as Matrix.
        super(name, group, TYPE_COLLECTION, 23, null, isEditable);

        if (columnNames == null) {
            throw new IllegalArgumentException(
                ResMgr.getMessage(CLASS, 16956,
                "MatrixMetaData.constructor columnNames must not be null."));
        }
        if (columnTypes == null) {
            throw new IllegalArgumentException(
                ResMgr.getMessage(CLASS, 11545,
                "MatrixMetaData.constructor columnTypes must not be null."));
        }
        // Names and types are paired by index, so the two arrays must have the same length. An
        // empty pair of arrays is accepted and gives a matrix with no columns and no rows.
        int ncol = columnNames.length;
        if (columnTypes.length != ncol) {
            throw new IllegalArgumentException(
                ResMgr.getMessage(CLASS, 17200,
            "MatrixMetaData.constructor number of columnNames ''{0,number}'' must number of columnTypes ''{1,number}''.",
            new Object[] {new Integer(ncol), new Integer(columnTypes.length)}));
        }
        columnMetaData = new MetaDataImpl[ncol];
        columnData = new ArrayList[ncol];
        for (int i = 0; i < columnMetaData.length; i++) {
            // Each column descriptor is built with the non-editable scalar constructor, so it
            // starts with no discrete list, no group, primary key off and visible on.
            columnMetaData[i] = new MetaDataImpl(columnNames[i], columnTypes[i]);
            columnData[i] = new ArrayList();
        }
    }

    /**
     * Constructor for this class.
     *
     * This constructor can be used to initially populate this object
     * after which the 'add(String [] rowArray) method can be called
     * to add rows of data (add a time...).
     *
     * @param name The name of the MatrixMetaData.
     * @param group The name of the parent or "grouping" parameter.
     * @param columnNames The array of column names.
     * @param columnTypes The column types.
     * @param isEditable If true, the user is allowed to modify this MetaData.
     * @param isPrimaryKey If true, this MetaData is a primary key.
     * @param isVisible If true, make visible in GUI
     *
     */
    public MatrixMetaDataImpl(String name, String group, String[] columnNames,
            int[] columnTypes, boolean isEditable, boolean isPrimaryKey, boolean isVisible) {
        // The matrix's own setPrimaryKey and setVisible are overridden to do nothing, so these two
        // calls leave the matrix unchanged.
        this(name, group, columnNames, columnTypes, isEditable);
        this.setPrimaryKey(isPrimaryKey);
        this.setVisible(isVisible);
    }

    /**
     * Adds each row to this Collection. All objects within the Collection
     * must be of type String[].
     *
     * @param metaDataCollection The Collection of rows.
     */
    public void addAll(Collection metaDataCollection) {
        // Rows are added one at a time. If a later element is rejected, the rows added before it
        // stay in the matrix.
        Iterator iterator = metaDataCollection.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            // A null element is not a String[] and falls to the else branch, where
            // object.getClass() throws NullPointerException instead of the
            // IllegalArgumentException.
            if (object instanceof String[]) {
                String[] metaData = (String[]) object;
                this.add(metaData);
            }
            else {
                throw new IllegalArgumentException(
                    ResMgr.getMessage(CLASS, 75876,
                    "ListMetaData.addAll only accepts collections containing ScalarMetaData objects, not {0}",
                    object.getClass().getName()));
            }
        }
    }

    /**
     * Adds a single row to this Collection.
     *
     * @param array The row data for the matrix.  This must be defined as a
     * String[] containing all of the adds for a given row.
     */
    public void add(String[] array) {
        // The row must have exactly one entry per column. Checking this before any append keeps
        // all column lists the same length.
        int ncol = columnMetaData.length;

        if (array == null) {
            throw new IllegalArgumentException(
                ResMgr.getMessage(CLASS, 31928,
                        "MatrixMetaData.add rowData must not be null."));
        }
        if (array.length != ncol) {
            throw new IllegalArgumentException(
                ResMgr.getMessage(CLASS, 38594,
        "MatrixMetaData.add number of rowData elements ''{0,number}'' must number of known columns ''{1,number}''.",
            new Object[] {new Integer(array.length), new Integer(ncol)}));
        }

        // Entry i is appended to column i. Null entries are stored as given and come back as null
        // values.
        for (int i = 0; i < array.length; ++i) {
            String elem = array[i];
            ArrayList alist = columnData[i];
            alist.add(elem);
        }
    }
    
    /** 
     * Returns the specified row of the matrix as a collection holding one
     * ScalarMetaData per column.
     */
    public MetaDataCollection getRowList(int row) {
        MetaDataCollection metaDataList = new MetaDataCollectionImpl();
        
        // With no columns there is nothing to read, so any row index returns an empty collection
        // without checking bounds.
        int nc = getNumColumns();
        if (nc > 0) {
            // Column 0's length is the row count for every column, because add appends to all of
            // them together.
            int maxRows = columnData[0].size();
            // Only the upper bound is checked here. A negative row reaches alist.get and throws
            // IndexOutOfBoundsException.
            if (row >= maxRows) {
                throw new IllegalArgumentException(
                    ResMgr.getMessage(CLASS, 1462,
                    "MatrixMetaData.getRowColumnValue row {0,number} must not " +
                    "be < the max {1,number}.",
                     new Object[] {new Integer(row), new Integer(maxRows)}));
            }
        }
        
        for (int col = 0; col < nc; col++) {
            ArrayList alist = columnData[col];
            MetaData md = columnMetaData[col];
            String name = md.getName();
            String group = md.getGroup();
            List discreteList = md.getDiscreteList();
            int type = md.getType();
            // Each cell is wrapped in a new ScalarMetaDataImpl that copies the column's name,
            // group, type and discrete list. Changing the returned scalar's value does not change
            // the matrix; use setRowColumnValue for that.
            String value = (String) alist.get(row);
            ScalarMetaDataImpl smd = 
                new ScalarMetaDataImpl(name, group, type, value, discreteList);
            // Primary-key and visibility flags come from the column descriptor, so a row's scalars
            // keep the column settings.
            smd.setPrimaryKey(md.isPrimaryKey());
            smd.setVisible(md.isVisible());
            metaDataList.add(smd);
        }
        
        return metaDataList;
    }

    /**
     * Retrieves the matrix value at the specified row and column.
     *
     * @param row The row of the value.
     * @param col The column of the matrix.
     * @return The value that is stored at row, col.
     */
    public String getRowColumnValue(int row, int col) {

        // All four bounds are checked so that any out-of-range index gives an
        // IllegalArgumentException rather than an IndexOutOfBoundsException.
        if (row < 0) {
            throw new IllegalArgumentException(
                ResMgr.getMessage(CLASS, 16835,
                "MatrixMetaData.getRowColumnValue row {0,number} must not be >= 0.",
                new Integer(row)));
        }
        if (col < 0) {
            throw new IllegalArgumentException(
                ResMgr.getMessage(CLASS, 67351,
                "MatrixMetaData.getRowColumnValue col {0,number} must not be >= 0.",
                new Integer(col)));
        }
        int ncol = columnMetaData.length;
        if (col >= ncol) {
            throw new IllegalArgumentException(
                ResMgr.getMessage(CLASS, 67258,
                "MatrixMetaData.getRowColumnValue col {0,number} must not be " +
                "< the max {1,number}.",
                 new Object[] {new Integer(col), new Integer(ncol)}));
        }
        ArrayList alist = columnData[col];

        // Row bounds are measured against the requested column's own list, which is the same size
        // as every other column.
        int nr = alist.size();
        if (row >= nr) {
            throw new IllegalArgumentException(
                ResMgr.getMessage(CLASS, 1462,
                "MatrixMetaData.getRowColumnValue row {0,number} must not be " +
                "< the max {1,number}.",
                 new Object[] {new Integer(row), new Integer(nr)}));
        }
        return (String) alist.get(row);
    }

    /**
     * Sets a new value in this MetaData. This is useful for updating values
     * when the object is retrieved and updated by the EDB client.
     *
     * @param row The row value within the table.
     * @param col The column value within the table.
     * @param value The new value for this MetaData.
     */
    public void setRowColumnValue(int row, int col, String value) {
        // Same bounds checks as getRowColumnValue. Only an existing cell can be replaced; rows are
        // never created here.
        if (row < 0) {
            throw new IllegalArgumentException(
                ResMgr.getMessage(CLASS, 954,
                "MatrixMetaData.setRowColumnValue row {0,number} must not be >= 0.",
                new Integer(row)));
        }
        if (col < 0) {
            throw new IllegalArgumentException(
                ResMgr.getMessage(CLASS, 31563,
                "MatrixMetaData.setRowColumnValue col {0,number} must not be >= 0.",
                new Integer(col)));
        }
        int ncol = columnMetaData.length;
        if (col >= ncol) {
            throw new IllegalArgumentException(
                ResMgr.getMessage(CLASS, 75506,
                "MatrixMetaData.setRowColumnValue col {0,number} must not be " +
                "< the max {1,number}.",
                 new Object[] {new Integer(col), new Integer(ncol)}));
        }
        ArrayList alist = columnData[col];

        int nr = alist.size();
        if (row >= nr) {
            throw new IllegalArgumentException(
                ResMgr.getMessage(CLASS, 96012,
                "MatrixMetaData.setRowColumnValue row {0,number} must not be " +
                "< the max {1,number}.",
                 new Object[] {new Integer(row), new Integer(nr)}));
        }
        // Replaces the cell in place. A null value is stored as given.
        alist.set(row, value);
    }

    /**
     * Returns the number of rows in this matrix.
     *
     * @return The number of rows in this MetaData.
     */
    public int getNumRows() {
        // A matrix with no columns has no column 0 to measure, so it reports zero rows.
        if (columnData.length == 0) {
            return 0;
        }
        else {
            return columnData[0].size();
        }
    }

    /**
     * Returns the number of columns in this matrix.
     *
     * @return The number of columns in this MetaData.
     */
    public int getNumColumns() {
        return columnMetaData.length;
    }

    /**
     * Returns the MetaData object for the specified column.
     * @param index The column's index.
     * @return The MetaData located at the specified column.
     */
    public MetaData getColumnMetaData(int index) {
        // The stored column descriptor itself is returned, not a copy, so changes to it affect the
        // matrix. An index outside 0..getNumColumns()-1 throws ArrayIndexOutOfBoundsException, as
        // in the other per-column accessors below.
        return columnMetaData[index];
    }

    /**
     * Returns the index for the column with the associated column name.
     * @param colName The column name to be found.
     * @return The column index, or -1 if no column has that name.
     */
    public int getColumnIndex(String colName) {
        for (int i = 0; i < columnMetaData.length; i++) {
            String name = columnMetaData[i].getName();
            // The identity test lets a null colName match a column whose name is also null. If the
            // stored name is null and colName is not, name.equals throws NullPointerException. The
            // first match wins when names repeat.
            if (name == colName || name.equals(colName)) {
                return i;
            }
        }
        return -1;
    }

    /** 
     * Sets the discrete list of values for the specified column.
     * @param index The column's index.
     */
    public void setColumnDiscrete(int index, List discreteList) {
        // The list is stored by reference, and null makes the column non-discrete.
        columnMetaData[index].setDiscrete(discreteList);
    }

    /**
     * Returns true if this parameter is a discrete value, false if it
     * is not a discrete value.
     * @param index The column's index.
     */
    public boolean isColumnDiscrete(int index) {
        return columnMetaData[index].isDiscrete();
    }

    /**
     * Returns a set of discrete values for the column.
     * @param index The column's index.
     */
    public List getColumnDiscreteList(int index) {
        return columnMetaData[index].getDiscreteList();
    }

    /**
     * Returns the data type for the column.
     * @param index The column's index.
     */
    public int getColumnType(int index) {
        return columnMetaData[index].getType();
    }

    /** 
     * Returns the name of the column.
     * @param index The index associated with the column.
     * @return The column name for the associated index.
     */
    public String getColumnName(int index) {
        return columnMetaData[index].getName();
    }

    /**
     * Returns the structure of the column.
     * @param index The index associated with the column.
     * @return The column structure for the associated index (always scalar).
     */
    public int getColumnStructure(int index) {
        // Every column is a scalar, so 21, the code structureToString reports as Scalar, is
        // returned whatever the index.
        return 21;
    }

    /**
     * Returns true if this column is a primary key, false otherwise.
     * @param index The index associated with the column.
     * @return true if this column is a primary key, false otherwise.
     */
    public boolean isColumnPrimaryKey(int index) {
        return columnMetaData[index].isPrimaryKey();
    }

    /**
     * Returns true if this column is visible, false otherwise.
     * @param index The index associated with the column.
     * @return true if this column is visible, false otherwise.
     */
    public boolean isColumnVisible(int index) {
        return columnMetaData[index].isVisible();
    }

    /**
     * Sets whether the column is a primary key
     * @param index The index associated with the column.
     * @param isPrimaryKey true if this column is a primary key, false otherwise.
     */
    public void setColumnPrimaryKey(int index, boolean isPrimaryKey) {
        columnMetaData[index].setPrimaryKey(isPrimaryKey);
    }

    /**
     * Sets whether the column is visible
     * @param index The index associated with the column.
     * @param isVisible true if this column is a visible, false otherwise.
     */
    public void setColumnVisible(int index, boolean isVisible) {
        columnMetaData[index].setVisible(isVisible);
    }

    /**
     * Override of the standard MetaDataImpl so that Matrix is never a
     * primary key. The columns can then be used for primaryKey selection.
     * @return false
     */
    public boolean isPrimaryKey() {
        // The matrix is never a primary key itself; primary keys are marked per column instead.
        return false;
    }

    /**
     * Override of the standard MetaDataImpl so that a Matrix is always    
     * viewable.
     * @return true
     */
    public boolean isVisible() {
        return true;
    }
    
    /**
     * Cannot set the Matrix to a primary key.
     */
    public void setPrimaryKey(boolean isVisible) {
        // do nothing. Matrix is never a primary key.
    }

    /**
     * Matrix is always visible.
     */
    public void setVisible(boolean isMatrix) {
        // do nothing. Matrix is always visible.
    }

    /**
     * Returns the names of the columns in the matrix
     */
    public String[] getColumnNames() {
        // Returns a new array on each call, so callers may change it without affecting the column
        // descriptors.
        String[] ret = new String[columnMetaData.length];
        for (int i = 0; i < columnMetaData.length; i++) {
            ret[i] = columnMetaData[i].getName();
        }
        return ret;
    }

    /**
     * Returns the data types of the columns in the matrix
     */
    public int[] getColumnTypes() {
        int[] ret = new int[columnMetaData.length];
        for (int i = 0; i < columnMetaData.length; i++) {
            ret[i] = columnMetaData[i].getType();
        }
        return ret;
    }

    /**
     * Override the toString method so that the contents of the Matrix
     * can be used for diagnostic purposes.
     * @return String representing an object of this class.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();

        // The matrix is printed as its own description, then one line per column and one line per
        // row.
        buf.append(super.toString()).append("\n");

        buf.append(" Matrix: [\n");
        int nr = getNumRows();
        int nc = columnMetaData.length;
        
        buf.append("Column Types\n");
        for (int col = 0; col < nc; col++) {
            MetaData md = columnMetaData[col];
            buf.append("Col " + col + "\t").append(md);
            buf.append("\tisPrimary=").append(md.isPrimaryKey());
            buf.append("\tisVisible=").append(md.isVisible());
            buf.append("\n");
        }
        buf.append("\n");
        for (int row = 0; row < nr; row++) {
            buf.append("Row " + row);
            buf.append("\t");
            for (int col = 0; col < nc; col++) {
                // Reading row r of every column relies on all column lists having the same length.
                String val = (String) columnData[col].get(row);
                buf.append("\t").append(val);
            }
            buf.append("\n");
        }
        buf.append(" ]");
        return buf.toString();
    }


}
