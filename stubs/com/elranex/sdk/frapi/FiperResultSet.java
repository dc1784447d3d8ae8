// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.frapi.exception.ResultRowDescriptorNotFoundException;
import com.elranex.sdk.vars.Value;

import java.util.ArrayList;
import java.util.List;

/** A snapshot of result rows; row and column numbers start at 1. */
public class FiperResultSet {
    private final FiperResultSetMetaData metaData;
    private final List<RowDescriptor> rows;
    private final List<Object[]> values;

    public FiperResultSet(FiperResultSetMetaData metaData, List<RowDescriptor> rows, List<Object[]> values) {
        this.metaData = metaData;
        this.rows = new ArrayList<>(rows);
        this.values = new ArrayList<>(values);
    }

    public FiperResultSetMetaData getMetaData() {
        return metaData;
    }

    public int getNumRows() {
        return rows.size();
    }

    public RowDescriptor getRowDescriptor(int row) throws ResultRowDescriptorNotFoundException {
        if (row < 1 || row > rows.size()) {
            throw new ResultRowDescriptorNotFoundException(new IString(FiperResultSet.class, -1,
                    "No row {0} in a result set of {1}", row, rows.size()));
        }
        return rows.get(row - 1);
    }

    /** The ids of the rows, in row order. */
    public long[] getRowIdList() {
        long[] ids = new long[rows.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = rows.get(i).getRowId();
        }
        return ids;
    }

    public int getRowIndexWithRowId(long rowId) throws ResultRowDescriptorNotFoundException {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getRowId() == rowId) {
                return i + 1;
            }
        }
        throw new ResultRowDescriptorNotFoundException(new IString(FiperResultSet.class, -1,
                "No row with id {0} in the result set", rowId));
    }

    public RowDescriptor getRowDescriptorWithRowId(long rowId) throws ResultRowDescriptorNotFoundException {
        return getRowDescriptor(getRowIndexWithRowId(rowId));
    }

    public Object getValue(int row, int column) {
        Object[] rowValues = values.get(row - 1);
        return column - 1 < rowValues.length ? rowValues[column - 1] : null;
    }

    /** The value of the given column (a descriptor of the same name) in the row; null when there is none. */
    public Value getValue(int row, VariableDescriptor column) {
        List<? extends VariableDescriptor> vds = metaData.getVariableDescriptorList();
        for (int c = 0; c < vds.size(); c++) {
            if (vds.get(c).equals(column) || vds.get(c).getName().equals(column.getName())) {
                return (Value) getValue(row, c + 1);
            }
        }
        return null;
    }
}
