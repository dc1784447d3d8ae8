package com.elranex.common.frapi;

import com.elranex.common.frapi.gui.FrapiTable;
import com.elranex.common.i18n.IString;
import com.elranex.common.utils.IntegerArrayList;
import com.elranex.common.utils.LongArrayList;
import com.elranex.sdk.frapi.FiperResultSet;
import com.elranex.sdk.frapi.FiperResultSetMetaData;
import com.elranex.sdk.frapi.ModelVariableDescriptor;
import com.elranex.sdk.frapi.ResultProvider;
import com.elranex.sdk.frapi.ResultRequest;
import com.elranex.sdk.frapi.RowDescriptor;
import com.elranex.sdk.frapi.VariableDescriptor;
import com.elranex.sdk.frapi.VariableMetaData;
import com.elranex.sdk.frapi.event.ResultEvent;
import com.elranex.sdk.frapi.event.ResultListener;
import com.elranex.sdk.frapi.event.ResultStatusEvent;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.frapi.exception.ResultRowDescriptorNotFoundException;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.path.PathDescriptor;
import com.elranex.sdk.model.path.RuntimePathDescriptor;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableUtil;
import com.elranex.sdk.version.Version;
import com.elranex.sdk.visual.VisualSelectionFeedback;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * This class will take a result provider and represents that information as a
 * Swing JTable model.
 */
public class FRAPITableModel extends DefaultTableModel implements ResultListener {
    private static final transient Class<FRAPITableModel> CLASS = FRAPITableModel.class;
    private static final int NAME_IDX = 0;
    private static final int DISP_NAME_IDX = 1;

    // Instance attributes.

    protected ResultProvider resultProvider;
    protected PathDescriptor componentPathDesc;
    protected boolean isSubflow;

    protected List<? extends VariableDescriptor> variableDescriptors;
    protected String[][] parmNames;
    protected int totalRecordsRecieved;
    protected FRAPITableEditability frapiTableModelEditability = null;
    protected boolean includeStatusColumn = true;
    protected boolean includeFullComponentPath = true;
    protected boolean includeRunColumn = true;
    protected boolean includeRowLabel = false;


    // provides a snap shot of the result set of the provider
    // it is used to protect the view from changes in the model.
    protected FiperResultSet resultSet;

    // these are used if the user has requested specific columns
    // to be hidden.
    private IntegerArrayList hiddenElements = new IntegerArrayList();

    // This list will contain the indices of the
    // values found in the hidden list
    // the will point the position of the element
    // before the adjustColumnForHiddenCols call adjusted the column number.
    // this position corresponds to a task plan reference element.
    private IntegerArrayList taskPlanRefElements = new IntegerArrayList();

    // This allows currently selected row and/or column to be displayed
    private VisualSelectionFeedback feedback = null;

    private int tableIsUpdating;

    // State variables
    private String[] leftTableColumnHeaders;
    private FrapiTable table;

    //
    // Constructor
    //
    public FRAPITableModel(FrapiTable table) throws ResultException {
        super();
        this.table = table;
    }

    /**
     * Indicate that this model is a swing listener.
     * 
     * @return Always returns true
     */
    @Override
    public boolean isSwingListener() {
        return true;
    }

    /**
     * Sets the result provider to null.
     */
    public void clear() throws ResultException {
        if (resultProvider != null) {
            resultProvider.removeResultListener(this);
        }
        resultProvider = null;
        fireTableDataChanged();
    }

    /**
     * Called by the rendered objects to set the value in the table cell.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object result = null;
        try {
            if ((resultProvider != null) && (resultSet != null)) {
                int fixedColumns = getFixedColumnCount();
                // The RenderTable has attached a FRPAPITableCellRender
                // The FRAPITableModel shall return values regardless if a row
                // is added in the interim. However the rowCount must be updated
                // first because
                // the column header does adjustments to the component path
                // based on the current list
                // of rows.
                if (columnIndex >= fixedColumns) {
                    // Model indexes are zero-based but the result set is one-based, so both row
                    // and column get +1 after the fixed columns are removed; fixed column count 3
                    // and column 5 reads result set column 3.
                    return resultSet.getValue(rowIndex + 1, columnIndex - fixedColumns + 1);
                } else {
                    // This assumes that the status row is displayed, that's
                    // what RenderTable assumes
                    // at least for now.
                    if ((!includeFullComponentPath) || (!includeRunColumn)) {
                        // Compact layout: without the full path or run column, every fixed column
                        // shows either the last iteration index or the row name.
                        RowDescriptor rowDescriptor = resultSet.getRowDescriptor(rowIndex + 1);
                        // If the Run column is removed and the row is not to
                        // label, insert index here
                        // and continue as if that index is displayed.
                        if ((columnIndex == 0) && includeRunColumn) {
                            // Only the innermost iteration index is shown; a path with iterations
                            // [2, 7, 4] yields 4, and an empty array yields null.
                            long[] iterationArray = rowDescriptor.getPathDescriptor().getIterationArray();
                            int length = iterationArray.length;
                            if (length > 0) {
                                return (int)iterationArray[length - 1];
                            } else {
                                return null;
                            }
                        } else {
                            return rowDescriptor.getRowName();
                        }
                    }
                    // With the status column on, column 0 hands the whole RowDescriptor to the
                    // renderer, which matches getColumnClass returning RowDescriptor.class.
                    if ((columnIndex == 0) && includeStatusColumn) {
                        RowDescriptor rowDescriptor = resultSet.getRowDescriptor(rowIndex + 1);
                        if (rowDescriptor == null) {
                            return null;
                        } else {
                            return rowDescriptor;
                        }
                    } else {
                        // Add if the status column is shown.
                        int elementIndex = columnIndex;
                        if (includeStatusColumn) {
                            // Shift past the status column so elementIndex counts path elements
                            // from zero.
                            elementIndex--;
                        }
                        // Skips over hidden path elements so the visible index maps to the real
                        // position in the iteration array.
                        int elementIndexAdjustedForHiddenCols = adjustColumnForHiddenCols(elementIndex);
                        // if an element is on the hidden list (i.e. task plan
                        // references) do not
                        // increment values because of this element
                        if (taskPlanRefElements.contains(elementIndexAdjustedForHiddenCols - 1)) {
                            elementIndexAdjustedForHiddenCols--;
                        }
                        RowDescriptor rowDescriptor = resultSet.getRowDescriptor(rowIndex + 1);
                        boolean subflow = rowDescriptor.isSubflow();
                        RuntimePathDescriptor rpd = rowDescriptor.getPathDescriptor();
                        long[] iterationArray = rpd.getIterationArray();
                        if (elementIndexAdjustedForHiddenCols < iterationArray.length) {
                            int approxNum = rpd.getApproxNum();
                            // The last fixed column that is not the last path element merges the
                            // next level into one cell as "outer/inner*", for example "3/12*",
                            // unless the row is a subflow.
                            if (columnIndex == fixedColumns - 1 && elementIndexAdjustedForHiddenCols < iterationArray.length - 1) {
                                if (subflow) {
                                    return (int)iterationArray[elementIndexAdjustedForHiddenCols];
                                } else {
                                    return Long.toString(iterationArray[elementIndexAdjustedForHiddenCols]) + "/"
                                            + Long.toString(iterationArray[elementIndexAdjustedForHiddenCols + 1]) + "*";
                                }
                            } else if (columnIndex == fixedColumns - 1 && rpd.getApproxNum() != 0) {
                                return Long.toString(iterationArray[elementIndexAdjustedForHiddenCols]) + "/" + Integer.toString(approxNum) + "*";
                            } else {
                                return (int)iterationArray[elementIndexAdjustedForHiddenCols];
                            }
                        } else {
                            // This typically happen when a run is removed.
                            return null;
                        }
                    }
                }
            }
        } catch (ResultRowDescriptorNotFoundException e) {
            // this just happens when the SimForce table jumps ahead of the
            // SDK. There is a race condition.
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    /**
     * Get the number of columns.
     * 
     * @return The number of columns.
     */
    @Override
    public int getColumnCount() {
        // Column count is the fixed columns plus one per variable; buildMetaData always leaves at
        // least one entry, so a provider with no variables still gets one placeholder column.
        int result = 0;
        if (resultProvider != null) {
            result = parmNames.length + getFixedColumnCount();
        }
        return result;
    }

    /**
     * Get the number of rows.
     * 
     * @return The number of rows.
     */
    @Override
    public int getRowCount() {
        int result = 0;
        try {
            if ((resultProvider != null) && (resultSet != null)) {
                // Row count comes from the snapshot, not the live provider, so it stays consistent
                // with getValueAt between updates.
                result = (resultSet.getNumRows());
            }
        } catch (Throwable t) {
            SysLog.getLog().logError(t);
        }
        return result;
    }

    /**
     * Get the name of the column.
     * 
     * @param column The index of the column.
     * @return The name of the column.
     */
    @Override
    public String getColumnName(int column) {
        String result = null;
        if (resultProvider != null) {
            int fixedColumns = getFixedColumnCount();
            if (column < fixedColumns) {
                // The fixed columns are shown if the runUF assumes some names
                // to reflect the left fixed column headers
                if (includeFullComponentPath) {
                    if (column == 0 && includeStatusColumn) {
                        result = "";
                    } else {
                        result = "";
                    }
                } else {
                    if ((leftTableColumnHeaders != null) && (column < leftTableColumnHeaders.length)) {
                        result = leftTableColumnHeaders[column];
                    } else {
                        result = "";
                    }
                }
            } else {
                if (parmNames.length > 0) {
                    int index = column - fixedColumns;
                    // Indices beyond parmNames give a localized placeholder rather than an
                    // exception.
                    if (parmNames.length > index) {
                        if (VariableUtil.showDisplayNames()) {
                            result = parmNames[index][DISP_NAME_IDX];
                        } else {
                            result = parmNames[index][NAME_IDX];
                        }
                    } else {
                        result = new IString(CLASS, 80709, "UNKNOWN").getMessage();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Get the name of the result row.
     * 
     * @param row The row index.
     * @return The name of the result row.
     */
    public String getRowName(int row) {
        String result = null;
        int rows;

        try {
            if ((resultProvider != null) && (resultSet != null)) {
                rows = resultSet.getNumRows();
                // Out of range rows return null instead of asking the result set, which is
                // one-based.
                if (row < rows) {
                    result = resultSet.getRowDescriptor(row + 1).getRowName();
                }
            }
        } catch (ResultException e) {
            // Do nothing Just return null;
        }
        return result;
    }

    /**
     * Get the row descriptor of the result row.
     * 
     * @param row The row index.
     * @return The row descriptor of the result row.
     */
    public RowDescriptor getRowDescriptor(int row) {
        RowDescriptor result = null;
        int rows;

        try {
            if ((resultProvider != null) && (resultSet != null)) {
                rows = resultSet.getNumRows();
                if (row < rows) {
                    result = resultSet.getRowDescriptor(row + 1);
                }
            }
        } catch (ResultRowDescriptorNotFoundException e) {
            // normal event. see above
        } catch (ResultException e) {
            SysLog.log(3, e, new IString(CLASS, 92752, "FRAPITableModel.getRowDescriptor get error."));
        }
        return result;
    }

    /**
     * Set the result provider.
     * 
     * @param resultProvider The result provider. This can be null.
     */
    public void setResultProvider(ResultProvider resultProvider) throws ResultException {
        // Re-setting the same provider would otherwise remove and re-add the listener and rebuild
        // the view.
        if (resultProvider == this.resultProvider) {
            return;
        }
        try {
            if (this.resultProvider != null) {
                this.resultProvider.removeResultListener(this);
            }
            this.resultProvider = resultProvider;

            if (this.resultProvider != null) {
                ResultRequest req = this.resultProvider.getResultRequest();

                // The component path and subflow flag drive getFixedColumnCount, so they must be
                // set before the snapshot refresh fires table events.
                this.componentPathDesc = req.getComponentDescriptor().getPathDescriptor();
                this.isSubflow = req.isSubflow();
            } else {
                variableDescriptors = null;
                parmNames = null;
                componentPathDesc = null;
                isSubflow = false;
            }
            if (this.resultProvider != null) {
                // Registration is done under the provider's own mutex so it does not race with
                // event delivery.
                synchronized (this.resultProvider.getAddListenerMutex()) {
                    this.resultProvider.addResultListener(this);
                }
            }

            try {
                // isUpdating reports true while events fire; the counter nests because refreshes
                // can overlap.
                tableIsUpdating++;
                // The result set could have many rows. If this method returns
                // true then the row and/or
                // column count changed in addition to the data.
                if (updateResultSetSnapShot()) {
                    // force a view update
                    tableStructureChanged();
                } else {
                    fireTableDataChanged();
                }
            } finally {
                tableIsUpdating--;
            }
        } catch (ResultException re) {
            throw re;
        }
    }

    /**
     * Builds the variable details for the associated result provider.
     * 
     * @param provider The result provider.
     */
    private void buildMetaData(ResultProvider provider) throws ResultException, SQLException {
        int cols = 0;
        if (resultSet != null) {
            FiperResultSetMetaData metaData = (FiperResultSetMetaData)resultSet.getMetaData();
            variableDescriptors = metaData.getVariableDescriptorList();
            cols = metaData.getColumnCount();
            parmNames = new String[cols][2];
            for (int i = 0; i < cols; i++) {
                VariableDescriptor vd = metaData.getVariableDescriptor(i + 1);
                VariableMetaData variableMetaData = vd.getVariableMetaData();
                String unitName = null;
                String dataType = null;
                String name = null;
                String displayName = null;
                if (variableMetaData != null) {
                    name = variableMetaData.getFullPathName();
                    displayName = variableMetaData.getDisplayName();
                } else {
                    name = vd.getName();
                    displayName = vd.getName();
                }
                parmNames[i][NAME_IDX] = name;
                parmNames[i][DISP_NAME_IDX] = displayName;
            }
        }
        // An empty result set still yields one placeholder parameter so the table shows a message
        // column instead of nothing.
        if (cols == 0) {
            parmNames = new String[1][2];
            parmNames[0][NAME_IDX] = ResMgr.getMessage(CLASS, 88421, "No Parameters to Display");
            parmNames[0][DISP_NAME_IDX] = ResMgr.getMessage(CLASS, 88421, "No Parameters to Display");
        }
    }

    public String getTypeForColumn(int column) throws ResultException {
        String result = null;
        if (resultProvider != null) {
            int fixedCols = getFixedColumnCount();
            if (column < fixedCols) {
                result = null;
            } else {
                int elementIndex = column - fixedCols;
                // Column indices here include the fixed columns; anything past the variable list
                // returns null.
                if (elementIndex < variableDescriptors.size()) {
                    result = variableDescriptors.get(elementIndex).getType();
                }
            }
        }
        return result;
    }

    /**
     * Get the variable for a given column.
     * 
     * @param column The column to get the variable for.
     * @return The variable for the given column.
     */
    public Variable getVariableForColumn(int column) throws ResultException {
        Variable result = null;
        try {
            DtComponentPath dtComponentPath = table.getComponentPath();
            // Unlike the other column lookups, this index is a variable index with the fixed
            // columns already removed.
            if ((dtComponentPath != null) && (column >= 0) && (column < variableDescriptors.size())) {
                ModelVariableDescriptor mvd = (ModelVariableDescriptor)variableDescriptors.get(column);
                String id = mvd.getId();
                // The variable is resolved by id from the model manager of the last component in
                // the table's current path.
                result = (Variable)dtComponentPath.getLastPathComponent().getModelManager().getModelElement(id);
            }
        } catch (Exception e) {
            throw new ResultException(e, new IString(CLASS, 25889, "Error getting Variable for column"));
        }
        return result;
    }

    public FrapiTable getTable() {
        return table;
    }

    public boolean getShowRunGrading() {
        return table.getShowRunGrading();
    }

    /**
     * Get the metamodel for a given column.
     * 
     * @param column The column number to get the meta model.
     * @return The meta model for a given column.
     */
    public MetaModel getMetaModelForColumn(int column) throws ResultException {
        MetaModel result = null;
        try {
            if (resultProvider != null) {
                int fixedCols = getFixedColumnCount();
                if (column < fixedCols) {
                    result = null;
                } else {
                    int elementIndex = column - fixedCols;
                    if (elementIndex < variableDescriptors.size()) {
                        String modelType = variableDescriptors.get(elementIndex).getType();
                        MetaModelManager mmm = MetaModelManager.instance();
                        result = mmm.lookupMetaModel(modelType, Version.LATEST);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    /**
     * Get the full name of the column.
     * 
     * @param column The index of the column.
     * @return The name of the column.
     */
    public String getColumnFullName(int column) {
        String result = null;
        if (resultProvider != null) {
            int fixedColumns = getFixedColumnCount();
            if (column < fixedColumns) {
                if (includeFullComponentPath) {
                    if (column == 0 && includeStatusColumn) {
                        result = ResMgr.getMessage(CLASS, 29242, "");
                    } else {
                        int indexAdjustedForRunColumn = includeStatusColumn ? column - 1 : column;
                        int elementIndexAdjustedForHiddenCols = adjustColumnForHiddenCols(indexAdjustedForRunColumn);
                        if (elementIndexAdjustedForHiddenCols < componentPathDesc.getNameArray().length) {
                            result = componentPathDesc.getNameArray()[elementIndexAdjustedForHiddenCols];
                        } else {
                            result = ResMgr.getMessage(CLASS, 8032, "Subflow");
                        }
                    }
                } else {
                    if (column == 0) {
                        int lastIndex = componentPathDesc.getNameArray().length;
                        if (lastIndex != 0) {
                            result = componentPathDesc.getNameArray()[lastIndex - 1];
                        } else {
                            result = ResMgr.getMessage(CLASS, 15110, "Unknown");
                        }
                    } else {
                        if ((leftTableColumnHeaders != null) && (column < leftTableColumnHeaders.length)) {
                            result = leftTableColumnHeaders[column];
                        } else {
                            result = "";
                        }
                    }
                }
            } else {
                if (parmNames.length > 0) {
                    int index = column - fixedColumns;
                    if (parmNames.length > index) {
                        result = parmNames[index][NAME_IDX];
                    } else {
                        result = "UNKNOWN";
                    }
                }
            }
        }
        return result;
    }

    /**
     * returns the column number adjusted according to the values of list of
     * values that have been requested hidden. This routine is used like so for
     * example Model contains iteration indices at column numbers: array [1] [2]
     * [3] [4] [5] [6] [7] when values 2 & 5 are hidden it is desired to return
     * values in the order 1, 3, 4, 6, 7 For column number 1 ( the second row
     * ) this method will return 3 (the third element) as the return value
     * because the 2nd element (@1) is to be hidden. For column number 4 (the
     * 5th row), the return value is 6 because the 5th element (@4) is to be
     * hidden.
     * 
     * @param column the element index
     * @return int the adjusted index
     */
    public int adjustColumnForHiddenCols(int column) {
        // Requires hiddenElements sorted ascending: each hidden index at or below the running
        // value pushes it one further, so hidden {1, 4} maps 1 to 2 and 3 to 5.
        for (int i = 0; i < hiddenElements.size(); i++) {
            if (column >= hiddenElements.get(i)) {
                column = column + 1;
            }
        }
        return column;
    }

    /**
     * Specifies the columns that are task plan references
     * 
     * @param hiddenColumns the element index is intended have its value
     *            incremented to compensate for the lack of visibility pointed
     *            to by hiddenCols
     * @param taskPlanColumns the elementIndex is intended to represent a desired
     *            cell.
     */
    public void setTaskPlanColumns(int[] hiddenColumns, int[] taskPlanColumns) {
        taskPlanRefElements.clear();
        // Task plan columns are both remembered separately and added to the hidden list, so
        // getValueAt can step back over them.
        taskPlanRefElements.add(taskPlanColumns);
        // IntegerArrayList containing both arrays
        IntegerArrayList elements = new IntegerArrayList();
        elements.add(hiddenColumns);
        elements.add(taskPlanColumns);
        // sort the combined array
        int[] returnArray = new int[elements.size()];
        elements.toArray(returnArray);
        // adjustColumnForHiddenCols depends on this ascending order.
        Arrays.sort(returnArray);
        hiddenElements.clear();
        hiddenElements.add(returnArray);
    }

    /**
     * Returns the mode (input/output/obs..) of the column indicated
     * 
     * @param col the column to get the mode for, including all fixed columns
     * @return The mode
     */
    public int getColumnMode(int col) {
        int result = 0;
        if (resultProvider != null) {
            int fixedCols = getFixedColumnCount();
            if (col >= fixedCols) {
                int adjCol = col - fixedCols;
                if (adjCol < variableDescriptors.size()) {
                    result = variableDescriptors.get(adjCol).getMode();
                }
            }
        }
        return result;
    }

    /**
     * Returns the type for a given column
     * 
     * @param col the column to get the type for, including all fixed columns
     * @return the type
     */
    public String getColumnType(int col) {
        String result = null;
        if (resultProvider != null) {
            int fixedCols = getFixedColumnCount();
            if (col >= fixedCols) {
                int adjCol = col - fixedCols;
                if (adjCol < variableDescriptors.size()) {
                    result = variableDescriptors.get(adjCol).getType();
                }
            }
        }
        return result;
    }

    /**
     * This method will be called on a result change. The view is reset and
     * fired. Since the change could be row or column related this is the most
     * appropriate action, since the row and column indexing may have changed.
     * 
     * @param resultEvent Contains the row change information.
     * @see com.elranex.sdk.frapi.event.ResultListener#resultEvent(ResultEvent)
     *      resultEvent
     */
    @Override
    public void resultEvent(final ResultEvent resultEvent) throws ResultException {
        try {
            // Row range is computed from the running total before this event; firstNewRow and
            // lastNewRow are currently only computed, not used.
            int numNewRowsAdded = resultEvent.getRowDescriptorsAdded();
            int firstNewRow = totalRecordsRecieved;
            int lastNewRow = firstNewRow + numNewRowsAdded - 1;
            if (totalRecordsRecieved > 0) {
                firstNewRow++;
            }
            try {
                tableIsUpdating++;
                // force a view update
                // The result set could have many rows. If this method returns
                // true then the row and/or
                // column count changed in addition to the data.
                boolean structureChanged = false;
                // After clear() the provider is null and only a data change is fired.
                if (resultProvider != null) {
                    structureChanged = updateResultSetSnapShot();
                }
                if (structureChanged) {
                    tableStructureChanged();
                } else {
                    // The framework will assume that selection is in row ID
                    // so a new row
                    // will be wrong
                    {
                        // Selection is saved by row id, not index, because the refreshed snapshot
                        // can reorder rows and the table would otherwise keep stale indices.
                        LongArrayList savedSelectedList = new LongArrayList();
                        int selectedRows[] = table.getSelectedRows();
                        if (selectedRows != null && selectedRows.length > 0) {
                            int[] array = selectedRows;
                            for (int element : array) {
                                RowDescriptor rd = getRowDescriptor(element);
                                if (rd != null) {
                                    savedSelectedList.add(rd.getRowId());
                                }
                            }
                        }
                        fireTableDataChanged();
                        long[] rowIdArray = savedSelectedList.toArray();
                        // selecting the row only when there is something
                        // to select
                        if (rowIdArray.length > 0) {
                            // The second argument lets auto-scroll, when enabled, keep the view on
                            // new rows instead of scrolling to the restored selection.
                            table.setSelectedRowsByArrayOfRowId(rowIdArray, !table.isAutoScroll());
                        }
                    }
                }
            } finally {
                tableIsUpdating--;
            }
            // Counted only after a successful refresh, so a failing update does not advance the
            // row offset.
            totalRecordsRecieved += numNewRowsAdded;
        } catch (Exception e) {
            throw new ResultException(e);
        }
    }

    /**
     * If the structure of the result set changes for this result provider then
     * this event will be called.
     * 
     * @param resultEvent An object that contains information about the change
     *            in the structure of the result set.
     */
    @Override
    public void resultStatusEvent(final ResultStatusEvent resultEvent) throws ResultException {
        // Only status 1 triggers a rebuild; other statuses are ignored.
        if (resultEvent.getStatus() == 1) {
            resultSetStructureChanged();
        }
    }

    @Override
    public Class getColumnClass(int column) {
        Class result = null;
        try {
            if ((resultProvider != null) && (resultSet != null)) {
                int fixedColumns = getFixedColumnCount();
                if (column < fixedColumns) {
                    if (includeFullComponentPath) {
                        if (column == 0 && includeStatusColumn) {
                            result = RowDescriptor.class;
                        } else if (column < fixedColumns) {
                            result = Integer.class;
                        }
                    } else {
                        if (column == 0) {
                            result = Integer.class;
                        } else {
                            result = String.class;
                        }
                    }
                } else {
                    // Every variable column is typed Value regardless of the variable's type.
                    result = Value.class;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    /**
     * Get the number of dimensions for the path descriptor.
     * 
     * @return The number of dimensions.
     */
    public int getIterationPathSize() {
        int result = 0;
        if (resultProvider != null) {
            // Reads componentPathDesc, which setResultProvider fills whenever the provider is
            // non-null.
            result = componentPathDesc.getNameArray().length;
        }
        return result;
    }

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (frapiTableModelEditability != null) {
            return frapiTableModelEditability.isCellEditable(rowIndex, columnIndex);
        } else {
            return false;
        }
    }

    /**
     * Returns the FRAPITableEditability object.
     * 
     * @return FRAPITableEditability
     */
    public FRAPITableEditability getFrapiTableModelEditability() {
        return frapiTableModelEditability;
    }

    /**
     * Sets the FRAPITableEditability object. This object is called to determine
     * if a cell is editable.
     */
    public void setFrapiTableModelEditability(FRAPITableEditability frapiTableModelEditability) {
        this.frapiTableModelEditability = frapiTableModelEditability;
    }

    /**
     * Tells the model to add a row at top left called "Status." This row is
     * typically used for showing run errors.
     * 
     * @param showStatusColumn true shows the status row; false hides it.
     */
    public void setStatusColumnShown(boolean showStatusColumn) {
        this.includeStatusColumn = showStatusColumn;
    }

    /**
     * Indicate whether the status column is shown or not.
     * 
     * @return true if the status column is shown; false otherwise.
     */
    public boolean isStatusColumnShown() {
        return this.includeStatusColumn;
    }

    /**
     * Tells the model to display the full component path or not. If the full
     * component path not shown, then the column is not shown, but all the top
     * most model/icon is shown in the first column at the left with the run
     * number as the row lable. This decision is made in getColumnName(). If
     * false, the model is rendered as: >edit parm col
     * 
     * <pre>
     * xxxxyyyzzzzzz 
     * xxx1y1a1 
     * xxx2y2a2 
     * aaabbbcccccc(status)
     * </pre>
     * 
     * @param showFullComponentPath len 5 6 Main SubFlow 1 Newton Newton
     *            run# xxx y100 a101 1 1000 3 1 2 aaa bbb (status) xxx y111 a102
     *            1 1000 4 1 3 aaa bbb... xxx+ yyy+ a111 1 10 42 3 1 4 aaa bbb
     *            additional cols... and the col header row will be in the top
     *            like so: xxx Main y Sub Flow1 z Newton a Newton run# aaa bbb
     *            ccc ...
     */
    public void setFullComponentPathShown(boolean showFullComponentPath) {
        this.includeFullComponentPath = showFullComponentPath;
    }

    /**
     * Returns whether the FullComponentPath is shown.
     * 
     * @return true if the full component path is shown; false otherwise.
     */
    public boolean isFullComponentPathShown() {
        return this.includeFullComponentPath;
    }

    /**
     * Tells the mode to add a leftmost row called "run.". If the usage is used
     * without the full component path, then the run is added as the row lable
     * as in a simforce case. If false, the grid maybe like this:
     * 
     * <pre>
     * status aaa bbb ccc
     * run# aaa bbb ccc
     * aaa111 aaa bbb ccc
     * aaa112 aaa bbb ccc
     * </pre>
     * 
     * @param showRunColumn True is the run column is shown. This is default.
     */
    public void setRunColumnShown(boolean showRunColumn) {
        this.includeRunColumn = showRunColumn;
    }

    /**
     * Return whether the run column is shown.
     * 
     * @return true if the run column is shown; false otherwise.
     */
    public boolean isRunColumnShown() {
        return this.includeRunColumn;
    }

    /**
     * Sets a boolean on whether to use row lable or not. If set true, The model
     * shall have a row lable.
     * 
     * @param showRowLabel True will show the row label.
     */
    public void setRowLabelShown(boolean showRowLabel) {
        this.includeRowLabel = showRowLabel;
    }

    /**
     * Return whether the row label is shown.
     * 
     * @return true if the row label is shown; false otherwise.
     */
    public boolean isRowLabelShown() {
        return this.includeRowLabel;
    }

    /**
     * Get the count of the fixed columns.
     * 
     * @return The count of the fixed columns.
     */
    public int getFixedColumnCount() {
        // Full-path layout: one column per path name, one more for a subflow, minus the hidden
        // elements; path of 4 names in a subflow with 1 hidden gives 4, plus 1 for status is 5.
        // The status column is counted even with no provider.
        int count = 0;
        if (componentPathDesc != null) {
            if (includeRunColumn && includeFullComponentPath) {
                count += componentPathDesc.getNameArray().length;
                if (isSubflow) {
                    count++;
                }
                count -= hiddenElements.size();
            } else {
                if (includeRunColumn) {
                    count++;
                }
                if (includeRowLabel) {
                    count++;
                }
            }
        }
        if (includeStatusColumn) {
            count++;
        }
        return count;
    }

    /**
     * Get the <code>PathDescriptor</code>.
     * 
     * @return The <code>PathDescriptor</code>
     */
    public PathDescriptor getPathDescriptor() {
        return componentPathDesc;
    }

    /**
     * The structure has changed, the rows and/or columns were added or removed
     * or changed in some way.
     */
    public void resultSetStructureChanged() throws ResultException {
        try {
            tableIsUpdating++;
            if (resultProvider != null) {
                if (updateResultSetSnapShot()) {
                    // force a view update
                    tableStructureChanged();
                } else {
                    fireTableDataChanged();
                }
            }
        } catch (ResultException ex) {
            throw ex;
        } finally {
            tableIsUpdating--;
        }
    }

    /**
     * structure has changed.
     */
    private void tableStructureChanged() throws ResultException {
        // whatever the current selection
        // was before the change, will immediately be replaced by the last row
        // by the table.
        //
        // Therefore we must preserve whatever selection was in the table and
        // allow the view
        // to reselect it.
        long[] selectedPoints = null;
        // Firing a structure change resets selection, so selection points are taken first and
        // restored after.
        if (feedback != null) {
            selectedPoints = feedback.getSelectionPoints();
        }
        fireTableStructureChanged();

        if (feedback != null) {
            feedback.setSelectionPoints(selectedPoints);
        }
    }

    /**
     * Updates the results set snap shot from the provider. Returns true if the
     * structure has changed
     */
    private boolean updateResultSetSnapShot() throws ResultException {
        boolean changed = false;
        boolean refresh = false;
        try {
            if (resultProvider != null) {
                FiperResultSet val = resultProvider.getResultSetSnapShot();
                if (resultSet == null) {
                    // No previous snapshot.
                    changed = true;
                } else if (resultSet.getMetaData().getColumnCount() == val.getMetaData().getColumnCount()) {
                    // Full path names very by component/location more than type.
                    List<? extends VariableDescriptor> varDesList1 = ((FiperResultSetMetaData)resultSet.getMetaData()).getVariableDescriptorList();
                    List<? extends VariableDescriptor> varDesList2 = ((FiperResultSetMetaData)val.getMetaData()).getVariableDescriptorList();
                    for (int i = 0; i < varDesList1.size(); i++) {
                        VariableDescriptor symbol1 = varDesList1.get(i);
                        VariableDescriptor symbol2 = varDesList2.get(i);
                        if (!symbol1.equals(symbol2)) {
                            changed = true;
                            break;
                        }
                        // Equal descriptors with equal display names set refresh, which rebuilds
                        // names without reporting a structure change.
                        if (!refresh && (symbol1.getVariableMetaData().getDisplayName().equals(symbol2.getVariableMetaData().getDisplayName()))) {
                            refresh = true;
                        }
                    }
                } else {
                    changed = true;
                }
                // The new snapshot replaces the old one before metadata is rebuilt, since
                // buildMetaData reads resultSet.
                resultSet = val;
            } else {
                changed = true;
                resultSet = null;
            }
            if (changed || refresh) {
                buildMetaData(resultProvider);
            }
        } catch (ResultException rex) {
            throw new ResultException(rex, new IString(CLASS, 78305, "Error retrieving variable metadata."));
        } catch (SQLException sex) {
            throw new ResultException(sex, new IString(CLASS, 78305, "Error retrieving variable metadata."));
        }
        // True means the caller must fire a structure change; false means a data change is enough.
        return changed;
    }

    /**
     * @return the snap shot of the resultset from the resultprovider
     */
    public FiperResultSet getResultSet() {
        return resultSet;
    }

    public boolean isSubflow() {
        return isSubflow;
    }

    public void setFeedback(VisualSelectionFeedback feedback) {
        this.feedback = feedback;
    }

    public boolean isUpdating() {
        // Non-zero while any snapshot refresh and its table events are in progress.
        return tableIsUpdating != 0;
    }

    /**
     * This modifies the default headers on the left fixed columns of a table
     * model.
     * 
     * @param value the new left table column headers. A null value is expected
     *            to reinstate the default names
     */
    public void setLeftTableColumnHeaders(String[] value) {
        leftTableColumnHeaders = value;
    }
}
