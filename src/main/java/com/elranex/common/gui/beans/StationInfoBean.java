package com.elranex.common.gui.beans;

import com.elranex.common.gui.AffinitiesBean;
import com.elranex.common.gui.ETable;
import com.elranex.common.gui.FixedColumnTable;
import com.elranex.common.gui.event.SortFilterEvent;
import com.elranex.common.gui.helpers.FilterInfo;
import com.elranex.common.gui.helpers.SortFilterConfig;
import com.elranex.common.gui.helpers.TableFilter;
import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.pse.PSEUtils;
import com.elranex.sdk.pse.StationInfoValue;
import com.elranex.sdk.pse.SysPSE;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;

/**
 * Panel with a table displaying PSE station information.
 *
 */
public class StationInfoBean extends JPanel {
    private static final transient Class<StationInfoBean> CLASS = StationInfoBean.class;

    // table column names
    private static final String COLUMN_NAME_CHECKBOX = ResMgr.getMessage(CLASS, 75831, "Selected");
    private static final String COLUMN_NAME_STATION_NAME = ResMgr.getMessage(CLASS, 16093, "Station Name");
    private static final String COLUMN_NAME_HOST_NAME = ResMgr.getMessage(CLASS, 37114, "Host Name");
    private static final String COLUMN_NAME_ID = ResMgr.getMessage(CLASS, 87139, "ID");
    private static final String COLUMN_NAME_STATUS = ResMgr.getMessage(CLASS, 70188, "Status");
    private static final String COLUMN_NAME_OS = ResMgr.getMessage(CLASS, 17264, "OS");
    private static final String COLUMN_NAME_OS_NAME = ResMgr.getMessage(CLASS, 69011, "OS Name");
    private static final String COLUMN_NAME_OS_VERSION = ResMgr.getMessage(CLASS, 54653, "OS Version");
    private static final String COLUMN_NAME_OTHER = ResMgr.getMessage(CLASS, 51463, "Other");
    private static final String COLUMN_NAME_DRM_MODE = ResMgr.getMessage(CLASS, 56155, "DRM Mode");
    private static final String COLUMN_NAME_ALLOWED_USERS = ResMgr.getMessage(CLASS, 16203, "Allowed Users");
    private static final String COLUMN_NAME_CONCURRENCY = ResMgr.getMessage(CLASS, 85684, "Concurrency");
    private static final String COLUMN_NAME_USE_COUNT = ResMgr.getMessage(CLASS, 75078, "Use Count");

    // column indexes
    private final int COL_INDX_CHKBOX;      // column index of the checkbox column, -1 if absent
    private final int COL_INDX_STA_NAME;
    private final int COL_INDX_HOST_NAME;
    private final int COL_INDX_ID;
    private final int COL_INDX_STATUS;
    private final int COL_INDX_OS;
    private final int COL_INDX_OS_NAME;
    private final int COL_INDX_OS_VER;
    private final int COL_INDX_OTHER;
    private final int COL_INDX_DRM;
    private final int COL_INDX_ALLOWED;
    private final int COL_INDX_CONCURRENCY;
    private final int COL_INDX_USE_CNT;
    private final int NUM_COLS;

    // column filter info constants
    private static final String EQUALS = "~~";
    private static final String AND = "^^";
    private static final String EQUALS_TRUE = EQUALS + "true";
    private static final String EQUALS_FALSE = EQUALS + "false";

    private List<StationInfoValue> stationList; // list of station information

    private boolean[] isChecked; // stored checkbox status
    private boolean[] tempChecked;

    private FixedColumnTable fixedTable;
    private StationInfoTableModel model = new StationInfoTableModel();

    /**
     * Constructor called from the builder.
     *
     * @param builder the builder from which to retrieve configuration information
     * @throws PSEException if the station list cannot be retrieved from PSE
     */
    private StationInfoBean(Builder builder) throws PSEException {
        stationList = new ArrayList<StationInfoValue>(SysPSE.getPSE().getStationList(builder.activeStationsOnly));
        Collections.sort(stationList);

        // column indexes
        int index = 0;
        // Column indexes are assigned in display order. When the checkbox column is absent its
        // index is -1 and every later column shifts down by one. For example, the station name is
        // column 1 with checkboxes and column 0 without, and NUM_COLS is 13 or 12.
        COL_INDX_CHKBOX = builder.includeCheckboxColumn ? index++ : -1;
        COL_INDX_STA_NAME = index++;
        COL_INDX_HOST_NAME = index++;
        COL_INDX_ID = index++;
        COL_INDX_STATUS = index++;
        COL_INDX_OS = index++;
        COL_INDX_OS_NAME = index++;
        COL_INDX_OS_VER = index++;
        COL_INDX_OTHER = index++;
        COL_INDX_DRM = index++;
        COL_INDX_ALLOWED = index++;
        COL_INDX_CONCURRENCY = index++;
        COL_INDX_USE_CNT = index++;
        NUM_COLS = index;

        fixedTable = new FixedColumnTable();
        fixedTable.setTableModel(model);
        // The checkbox column, when present, and the station name column stay fixed in the left
        // table. The count must match the number of leading columns assigned above.
        fixedTable.setFixedColumnCount(builder.includeCheckboxColumn ? 2 : 1);
        fixedTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // set column filter
        ETable rightTable = fixedTable.getRightTable();
        rightTable.setColumnFilterInfo(columnFilterInfo());
        fixedTable.setCorner(JScrollPane.UPPER_RIGHT_CORNER, rightTable.getColumnViewerButton(false));

        // prevent reordering of columns
        ETable leftTable = fixedTable.getLeftTable();
        leftTable.getTableHeader().setReorderingAllowed(false);
        rightTable.getTableHeader().setReorderingAllowed(false);

        // initialize checked flag and temp checked flag all to false
        int rows = stationList.size();
        tempChecked = new boolean[rows];
        isChecked = new boolean[rows];

        // set default sorting
        final SortFilterConfig config = new SortFilterConfig(NUM_COLS);
        int[] sortInfo = config.getSortInfo();
        int[] sortOrder = config.getSortOrder();
        if (builder.includeCheckboxColumn) {
            // The checkbox column gets a sort value of -1 and the station name column gets 1. Each
            // column's sort order is its own index, and the checkbox column is only written when
            // it exists, because writing at index -1 would throw.
            sortInfo[COL_INDX_CHKBOX] = -1;
            sortOrder[COL_INDX_CHKBOX] = COL_INDX_CHKBOX;
        }
        sortInfo[COL_INDX_STA_NAME] = 1;
        sortOrder[COL_INDX_STA_NAME] = COL_INDX_STA_NAME;
        // The modified sort order and sort info arrays are set back on the config before it is
        // handed to the table.
        config.setSortOrder(sortOrder);
        config.setSortInfo(sortInfo);
        fixedTable.setSortFilterConfig(config);

        // layout
        setLayout(new GridBagLayout());
        if (builder.includeFilterButtons) {
            // create the radio (filter) buttons
            // 'all' station radio button
            final JRadioButton allStationsButton =
                    new JRadioButton(ResMgr.getMessage(CLASS, 62088, "All Stations"), true);
            allStationsButton.setToolTipText(ResMgr.getMessage(CLASS, 69239, "Show all stations, regardless of status"));
            allStationsButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Clearing the filter is only done when one is set, so clicking "All Stations"
                    // while already unfiltered fires no event.
                    if (config.getFilter() != null) {
                        // filter has been set - undo it
                        config.setFilter(null);
                        // run the sortfilter event so filter displays
                        fixedTable.fireSortFilterEvent(new SortFilterEvent(config, 21));
                    }
                }
            });
            // 'Running' state selection (filter) radio button
            final JRadioButton runningOnlyButton =
                    new JRadioButton(ResMgr.getMessage(CLASS, 11515, "Running Stations Only"));
            runningOnlyButton.setToolTipText(ResMgr.getMessage(CLASS, 59166, "Only show running stations"));
            runningOnlyButton.addActionListener(new ActionListener() {
                // The running-stations filter is built on the first click and then reused on later
                // clicks.
                private TableFilter activeFilter = null;

                @Override
                public void actionPerformed(ActionEvent e) {
                    // A filter is only applied when none is active, so repeated clicks on this
                    // button do not fire extra events.
                    if (config.getFilter() == null) {
                        if (activeFilter == null) {
                            // create filter info element and set filter as requested
                            FilterInfo filterInfo = new FilterInfo();
                            filterInfo.setColumn(COL_INDX_STATUS);
                            filterInfo.setOperator(0);
                            // The filter compares the Status column against the display text
                            // produced by stationStatusName. This is the same text getValueAt
                            // returns for that column, so the two must stay in step.
                            filterInfo.setValue(PSEUtils.stationStatusName(2));
                            FilterInfo[] filterList = new FilterInfo[]{filterInfo};

                            activeFilter = new TableFilter();
                            activeFilter.setFilterList(filterList);
                        }
                        config.setFilter(activeFilter);

                        // set the sort order, which has the running filter, in the table
                        fixedTable.fireSortFilterEvent(new SortFilterEvent(config, 20));
                    }
                }
            });
            // put the radio buttons in a button group
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(allStationsButton);
            buttonGroup.add(runningOnlyButton);
            add(allStationsButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            add(runningOnlyButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        add(fixedTable, new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Builder for StationInfoBean.
     *
     */
    public static class Builder {
        private boolean activeStationsOnly;
        private boolean includeFilterButtons;
        private boolean includeCheckboxColumn;

        /**
         * Only display information for active stations.
         *
         * @return the Builder
         */
        public Builder activeStationsOnly() {
            activeStationsOnly = true;
            return this;
        }

        /**
         * Display the all stations/running stations filter radio buttons. This option is not valid if we're only
         * displaying active stations. If this is called in conjunction with
         * {@link StationInfoBean.Builder#activeStationsOnly()} 'activeStationsOnly' will win and the radio buttons will
         * NOT be displayed.
         *
         * @return the Builder
         */
        public Builder includeFilterButtons() {
            // The order of builder calls matters here. Calling activeStationsOnly after
            // includeFilterButtons leaves the buttons enabled, and only the reverse order
            // suppresses them.
            if (!activeStationsOnly) {
                includeFilterButtons = true;
            }
            return this;
        }

        /**
         * Include a column of checkboxes.
         *
         * @return the Builder
         */
        public Builder includeCheckboxColumn() {
            includeCheckboxColumn = true;
            return this;
        }

        /**
         * Build and return the configured instance of StationInfoBean.
         *
         * @return the constructed StationInfoBean
         * @throws PSEException if an error occurred retrieving the station list from PSE
         */
        public StationInfoBean build() throws PSEException {
            return new StationInfoBean(this);
        }
    }

    /**
     * Build the column filter information string, telling which columns are shown by default.
     *
     * @return column filter info string
     */
    private static String columnFilterInfo() {
        // Produces "name~~true" or "name~~false" entries joined by "^^". For example, the first
        // part is "Host Name~~false^^ID~~false^^". The text uses the localized column names, so it
        // must match what getColumnName returns. The checkbox and station name columns are not
        // listed because they sit in the fixed left table.
        StringBuilder colFilter = new StringBuilder();

        colFilter.append(COLUMN_NAME_HOST_NAME).append(EQUALS_FALSE).append(AND);
        colFilter.append(COLUMN_NAME_ID).append(EQUALS_FALSE).append(AND);
        colFilter.append(COLUMN_NAME_STATUS).append(EQUALS_TRUE).append(AND);
        colFilter.append(COLUMN_NAME_OS).append(EQUALS_TRUE).append(AND);
        colFilter.append(COLUMN_NAME_OS_NAME).append(EQUALS_TRUE).append(AND);
        colFilter.append(COLUMN_NAME_OS_VERSION).append(EQUALS_TRUE).append(AND);
        colFilter.append(COLUMN_NAME_DRM_MODE).append(EQUALS_TRUE).append(AND);
        colFilter.append(COLUMN_NAME_OTHER).append(EQUALS_TRUE).append(AND);
        colFilter.append(COLUMN_NAME_ALLOWED_USERS).append(EQUALS_FALSE).append(AND);
        colFilter.append(COLUMN_NAME_CONCURRENCY).append(EQUALS_FALSE).append(AND);
        colFilter.append(COLUMN_NAME_USE_COUNT).append(EQUALS_FALSE);
        return colFilter.toString();
    }

    /**
     * Get a set of all the selected station names.
     *
     * @return set of selected station names
     */
    public SortedSet<String> getSelectedStations() {
        SortedSet<String> selected = new TreeSet<String>();
        // Rows are indexed by model position, which matches both isChecked and stationList because
        // the model never reorders its rows.
        for (int index = 0; index < model.getRowCount(); index++) {
            if (isChecked[index]) {
                // The TreeSet sorts the names and drops duplicates, so equal station names are
                // reported only once.
                selected.add((String) model.getValueAt(index, COL_INDX_STA_NAME));
            }
        }
        return selected;
    }

    /**
     * Get a string containing the names of all the selected stations.
     *
     * @return String containing the names of all the selected stations.
     */
    public String getSelectedStationsString() {
        StringBuilder result = new StringBuilder();
        for (String s : getSelectedStations()) {
            result.append(s).append(" ");
        }
        // The names are separated by single spaces, and trim removes the trailing space. An empty
        // selection gives "".
        return result.toString().trim();
    }

    /**
     * Restore a set of station names as the selected stations.
     *
     * @param nameSet set of station names to select; if an empty set is provided none will be selected; if
     *                <code>null</code> the stored selected stations will be applied
     */
    public void restoreChecked(Set<String> nameSet) {
        if (nameSet != null) {
            // Matching is case-insensitive, and any name that matches no station is ignored. An
            // empty set leaves every row unchecked.
            tempChecked = new boolean[model.getRowCount()];
            for (int r = 0; r < model.getRowCount(); r++) {
                for (String name : nameSet) {
                    if (name.equalsIgnoreCase((String) model.getValueAt(r, COL_INDX_STA_NAME))) {
                        tempChecked[r] = true;
                        break;
                    }
                }
            }
        } else {
            // A null set copies the stored selections into the working ones, so unsaved edits are
            // discarded and the last storeChecked state is shown again.
            tempChecked = Arrays.copyOf(isChecked, tempChecked.length);
        }
        // Event code 13 makes the table re-read its cells, so the checkbox column picks up the new
        // tempChecked array.
        fixedTable.fireSortFilterEvent(new SortFilterEvent(fixedTable.getSortFilterConfig(), 13));
    }

    /**
     * Restore the previously selected stations as checked or unchecked.
     */
    public void restoreChecked() {
        restoreChecked(null);
    }

    /**
     * Store (make permanent) the current station selections.
     */
    public void storeChecked() {
        // Two arrays hold the selections: the checkbox column reads and writes only tempChecked,
        // and only this copy makes them permanent in isChecked. Both arrays are sized to the
        // station list, which is read once in the constructor and never reloaded.
        isChecked = Arrays.copyOf(tempChecked, isChecked.length);
        // After storing, the working array is cleared, so a later restoreChecked() is needed for
        // the checkboxes to show the stored selections again.
        tempChecked = new boolean[model.getRowCount()];
    }

    /**
     * Discard any current (unsaved) selections.
     */
    public void discardChecked() {
        tempChecked = new boolean[model.getRowCount()];
    }

    /**
     * Table model for the station list.
     */
    private final class StationInfoTableModel extends AbstractTableModel {
        /** Returns the number of columns in the model. */
        @Override
        public int getColumnCount() {
            return NUM_COLS;
        }

        /** Returns the number of rows in the model. */
        @Override
        public int getRowCount() {
            return stationList.size();
        }

        /** Returns the name of the column at <code>columnIndex</code>. */
        @Override
        public String getColumnName(int columnIndex) {
            columnRangeCheck(columnIndex);
            // When there is no checkbox column, COL_INDX_CHKBOX is -1, which never equals a valid
            // index after the range check. The final else branch covers the Use Count column, the
            // last one.
            if (columnIndex == COL_INDX_CHKBOX) {
                return COLUMN_NAME_CHECKBOX;
            } else if (columnIndex == COL_INDX_STA_NAME) {
                return COLUMN_NAME_STATION_NAME;
            } else if (columnIndex == COL_INDX_HOST_NAME) {
                return COLUMN_NAME_HOST_NAME;
            } else if (columnIndex == COL_INDX_ID) {
                return COLUMN_NAME_ID;
            } else if (columnIndex == COL_INDX_STATUS) {
                return COLUMN_NAME_STATUS;
            } else if (columnIndex == COL_INDX_OS) {
                return COLUMN_NAME_OS;
            } else if (columnIndex == COL_INDX_OS_NAME) {
                return COLUMN_NAME_OS_NAME;
            } else if (columnIndex == COL_INDX_OS_VER) {
                return COLUMN_NAME_OS_VERSION;
            } else if (columnIndex == COL_INDX_OTHER) {
                return COLUMN_NAME_OTHER;
            } else if (columnIndex == COL_INDX_DRM) {
                return COLUMN_NAME_DRM_MODE;
            } else if (columnIndex == COL_INDX_ALLOWED) {
                return COLUMN_NAME_ALLOWED_USERS;
            } else if (columnIndex == COL_INDX_CONCURRENCY) {
                return COLUMN_NAME_CONCURRENCY;
            } else {
                return COLUMN_NAME_USE_COUNT;
            }
        }

        /** Returns the type of the column at <code>columnIndex</code>. */
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            columnRangeCheck(columnIndex);
            if (columnIndex == COL_INDX_CHKBOX) {
                return Boolean.class;
            } else {
                return String.class;
            }
        }

        /** Returns the table cell value at <code>rowIndex</code> and <code>columnIndex</code>. */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            rangeCheck(rowIndex, columnIndex);
            StationInfoValue station = stationList.get(rowIndex);

            if (columnIndex == COL_INDX_CHKBOX) {
                return tempChecked[rowIndex];
            } else if (columnIndex == COL_INDX_STA_NAME) {
                return station.getStationName();
            } else if (columnIndex == COL_INDX_HOST_NAME) {
                return station.getStationHostName();
            } else if (columnIndex == COL_INDX_ID) {
                return station.getStationId();
            } else if (columnIndex == COL_INDX_STATUS) {
                return PSEUtils.stationStatusName(station.getStatus());
            } else if (columnIndex == COL_INDX_OS) {
                // Affinity values that are missing are shown as an empty string, so that sorting
                // and filtering never see null.
                String os = (String) station.getAffinity().get("OS");
                return os == null ? "" : os;
            } else if (columnIndex == COL_INDX_OS_NAME) {
                String os = (String) station.getAffinity().get("OSName");
                return os == null ? "" : os;
            } else if (columnIndex == COL_INDX_OS_VER) {
                String os = (String) station.getAffinity().get("OSVer");
                return os == null ? "" : os;
            } else if (columnIndex == COL_INDX_OTHER) {
                String os = (String) station.getAffinity().get("Others");
                return os == null ? "" : os;
            } else if (columnIndex == COL_INDX_DRM) {
                return AffinitiesBean.standardizeDrmMode(station.getDrmMode());
            } else if (columnIndex == COL_INDX_ALLOWED) {
                return station.getAllowedUsers();
            } else if (columnIndex == COL_INDX_CONCURRENCY) {
                // Numbers are returned as strings to match the String column class, which means
                // these columns sort as text rather than as numbers.
                return Integer.toString(station.getConcurrency());
            } else {
                return Integer.toString(station.getUseCount());
            }
        }

        /** Sets the value in the cell at <code>columnIndex</code> and <code>rowIndex</code>. */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            rangeCheck(rowIndex, columnIndex);
            if (columnIndex == COL_INDX_CHKBOX) {
                // Only the checkbox column accepts edits, and the edit goes to the working array,
                // not to the stored selections.
                tempChecked[rowIndex] = (Boolean) aValue;
            }
        }

        /** Returns true if the cell at <code>rowIndex</code> and <code>columnIndex</code> is editable. */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            rangeCheck(rowIndex, columnIndex);
            if (columnIndex == COL_INDX_CHKBOX) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Check the row and column indexes, throwing an exception describing every index that is out of range.
         *
         * @param row    the row index being accessed
         * @param column the column index being accessed
         */
        private void rangeCheck(int row, int column) {
            // Both indexes are checked before anything is thrown, so that when both are out of
            // range a single exception reports the two of them together.
            IndexOutOfBoundsException rowException = null;
            IndexOutOfBoundsException coloumnException = null;
            try {
                rowRangeCheck(row);
            } catch (IndexOutOfBoundsException ex) {
                rowException = ex;
            }
            try {
                columnRangeCheck(column);
            } catch (IndexOutOfBoundsException ex) {
                coloumnException = ex;
            }
            if (rowException != null && coloumnException != null) {
                // This combined message reports the row and column counts as upper bounds, whereas
                // the single-index messages below report count minus one.
                throw new IndexOutOfBoundsException(ResMgr.getMessage(CLASS, 66395,
                        "Row lower bound: 0, Row upper bound: {0}, Row index: {1}; " +
                                "Column lower bound: 0, Column upper bound: {2}, Column index: {3}",
                        new Object[]{getRowCount(), row, getColumnCount(), column}));
            } else if (rowException != null) {
                throw rowException;
            } else if (coloumnException != null) {
                throw coloumnException;
            }
        }

        private void rowRangeCheck(int row) {
            int rowCount = getRowCount();
            if (row < 0 || row >= rowCount) {
                // With an empty station list, every row index fails this check and the upper bound
                // reported is -1.
                throw new IndexOutOfBoundsException(ResMgr.getMessage(CLASS, 90375,
                        "Lower bound: 0, Upper bound: {0}, Row index: {1}", new Object[]{rowCount - 1, row}));
            }
        }

        private void columnRangeCheck(int column) {
            int columnCount = getColumnCount();
            if (column < 0 || column >= columnCount) {
                throw new IndexOutOfBoundsException(ResMgr.getMessage(CLASS, 1115,
                        "Lower bound: 0, Upper bound: {0}, Column index: {1}", new Object[]{columnCount - 1, column}));
            }
        }
    }
}
