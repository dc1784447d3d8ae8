package com.elranex.common.gui;

import com.elranex.common.gui.event.SortFilterEvent;
import com.elranex.common.gui.event.SortFilterListener;
import com.elranex.common.gui.helpers.ColumnFilterDefinition;
import com.elranex.common.gui.helpers.FilterInfo;
import com.elranex.common.gui.helpers.LikeColumnFilterDefinition;
import com.elranex.common.gui.helpers.SortFilterConfig;
import com.elranex.common.gui.helpers.TableFilter;
import com.elranex.common.gui.helpers.ValueColumnFilterDefinition;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A JTable with the sort and filter header (ETableHeader). Sorting and filtering never touch the
 * model: a row mapper gives the model row shown at each display row.
 */
public class ETable extends javax.swing.JTable implements SortableFilterableTable, SortFilterListener
{
    private static final transient Class<ETable> CLASS = ETable.class;

    /** display row -> model row; null shows the model rows in order */
    private int[] rowMapper = null;
    private int totalRowCount = -1;
    private ETableHeader eTableHeader;
    private ArrayList<SortFilterListener> sortFilterListenerList = new ArrayList<SortFilterListener>();
    private Map<Integer, Color> rowColors = new HashMap<Integer, Color>();
    private Map<Integer, Filterable> filterables = new HashMap<Integer, Filterable>();
    private Map<Class<?>, Comparator> comparators = new HashMap<Class<?>, Comparator>();
    private ColumnFilterDefinition[] columnFilterDefinitionList = null;
    private Map<String, Boolean> hiddenColumns = new HashMap<String, Boolean>();
    private Map<TableColumn, int[]> columnWidths = new HashMap<TableColumn, int[]>();
    private EButton btnColumnViewer;
    private ELabel lblColumnViewer;

    /**
     * Compares model row indexes (Integers) by the values the rows hold in each sort column, in
     * priority order. order holds 1 (ascending), -1 (descending) or 0 (skip) per sort column;
     * data holds each sort column's values as an Object[] indexed by model row.
     */
    public class MultipleIndirectComparator implements Comparator<Integer>
    {
        private int[] order;
        private Comparator[] comps;
        private Object[] data;

        public MultipleIndirectComparator(int[] order, Comparator[] comps, Object[] data)
        {
            this.order = order;
            this.comps = comps;
            this.data = data;
        }

        public int compare(Integer r1, Integer r2)
        {
            for (int i = 0; i < comps.length; i++) {
                if (order[i] == 0) {
                    continue;
                }
                Comparator c = comps[i] != null ? comps[i] : new ComparableComparator();
                Object[] column = (Object[]) data[i];
                int result = order[i] * c.compare(column[r1.intValue()], column[r2.intValue()]);
                if (result != 0) {
                    return result;
                }
            }
            // equal rows keep their model order
            return r1.intValue() - r2.intValue();
        }
    }

    public ETable()
    {
        super();
        init();
    }

    public ETable(TableModel model)
    {
        super(model);
        init();
    }

    private void init()
    {
        // This table sorts itself before the header updates its row message.
        addSortFilterListener(this);
        eTableHeader = new ETableHeader(getColumnModel());
        setTableHeader(eTableHeader);
        eTableHeader.setSortableFilterableTable(this);
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "copy");
        getActionMap().put("copy", new AbstractAction() {
            public void actionPerformed(ActionEvent e)
            {
                copySelection();
            }
        });
    }

    //------------------------------------------------------------- row mapping

    /** The preferred width of the column at the view index; column -1 sets it on every column. */
    public void setPreferredColumnWidth(int column, int width)
    {
        if (column < 0) {
            for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
                getColumnModel().getColumn(i).setPreferredWidth(width);
            }
        } else if (column < getColumnModel().getColumnCount()) {
            getColumnModel().getColumn(column).setPreferredWidth(width);
        }
    }

    /** Whether a column is kept at least as wide as the longest token of its header. */
    public void setEnforceMinColumnHeaderWidth(boolean enforce)
    {
        eTableHeader.setEnforceMinColumnHeaderWidth(enforce);
    }

    /** The delimiters that break the column names into pieces in the header. */
    public void setTokenizeDelimiters(String delimiters)
    {
        eTableHeader.setTokenizeDelimiters(delimiters);
    }

    /** The icon drawn in the header of the column; null clears it. */
    public void setHeaderIcon(ImageIcon icon, int column)
    {
        eTableHeader.setHeaderIcon(column, icon);
        eTableHeader.repaint();
    }

    public int getRowCount()
    {
        if (rowMapper != null) {
            return rowMapper.length;
        }
        return super.getRowCount();
    }

    public int convertRowIndexToModel(int viewRow)
    {
        if (rowMapper != null) {
            return viewRow >= 0 && viewRow < rowMapper.length ? rowMapper[viewRow] : -1;
        }
        return super.convertRowIndexToModel(viewRow);
    }

    public int convertRowIndexToView(int modelRow)
    {
        return getDisplayRow(modelRow);
    }

    public int[] getRowMapper()
    {
        if (rowMapper == null) {
            int[] mapper = new int[super.getRowCount()];
            for (int i = 0; i < mapper.length; i++) {
                mapper[i] = i;
            }
            return mapper;
        }
        return rowMapper;
    }

    public void setRowMapper(int[] rowMapper)
    {
        this.rowMapper = rowMapper;
        resizeAndRepaint();
    }

    /** The display row of a model row, -1 when it is filtered out. */
    public int getDisplayRow(int modelRow)
    {
        if (rowMapper == null) {
            return modelRow;
        }
        for (int i = 0; i < rowMapper.length; i++) {
            if (rowMapper[i] == modelRow) {
                return i;
            }
        }
        return -1;
    }

    /** The model holding the data; sorting and filtering only map its rows. */
    public TableModel getTableModel()
    {
        return getModel();
    }

    public int getModelRow(int displayRow)
    {
        return convertRowIndexToModel(displayRow);
    }

    public void tableChanged(TableModelEvent e)
    {
        // Rows added, removed or all changed make the mapper stale; the rows are shown unsorted.
        if (rowMapper != null && (e == null || e.getType() != TableModelEvent.UPDATE || e.getLastRow() == Integer.MAX_VALUE
                || e.getFirstRow() == TableModelEvent.HEADER_ROW)) {
            rowMapper = null;
            totalRowCount = -1;
        }
        super.tableChanged(e);
    }

    public int getTotalRowCount()
    {
        if (totalRowCount >= 0) {
            return totalRowCount;
        }
        return getModel() == null ? 0 : getModel().getRowCount();
    }

    public void setTotalRowCount(int totalRowCount)
    {
        this.totalRowCount = totalRowCount;
    }

    public int getShownRowCount()
    {
        return getRowCount();
    }

    public void scrollToRow(int row)
    {
        if (row >= 0 && row < getRowCount()) {
            Rectangle r = getCellRect(row, 0, true);
            scrollRectToVisible(r);
        }
    }

    //------------------------------------------------------------- appearance

    /** Colours a row; the colour stays with the model row when the table is sorted. */
    public void setRowColor(int displayRow, Color color)
    {
        int modelRow = getModelRow(displayRow);
        if (color == null) {
            rowColors.remove(Integer.valueOf(modelRow));
        } else {
            rowColors.put(Integer.valueOf(modelRow), color);
        }
        repaint();
    }

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        Component comp = super.prepareRenderer(renderer, row, column);
        if (!rowColors.isEmpty() && !isRowSelected(row)) {
            Color c = rowColors.get(Integer.valueOf(getModelRow(row)));
            comp.setBackground(c != null ? c : getBackground());
        }
        return comp;
    }

    public void setTooltipProvider(ETableHeaderTooltipProvider provider)
    {
        eTableHeader.setTooltipProvider(provider);
    }

    public void showFilterPanel(boolean show)
    {
        eTableHeader.showFilterPanel(show);
    }

    public void setSortEnabled(boolean enabled)
    {
        eTableHeader.setSortEnabled(enabled);
    }

    //------------------------------------------------------------- copy

    /** The value copied for a model cell; subclasses give a text other than toString. */
    protected Object getValueForCopy(int row, int col)
    {
        return getModel().getValueAt(row, col);
    }

    /** Copies the selected rows to the clipboard, tab separated, one line a row. */
    public void copySelection()
    {
        int[] rows = getSelectedRows();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < getColumnCount(); j++) {
                if (j > 0) {
                    sb.append('\t');
                }
                Object val = getValueForCopy(getModelRow(rows[i]), convertColumnIndexToModel(j));
                sb.append(val == null ? "" : val.toString());
            }
            sb.append('\n');
        }
        StringSelection sel = new StringSelection(sb.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, sel);
    }

    //------------------------------------------------------------- sort and filter

    public Comparator getDefaultComparator(Class<?> columnClass)
    {
        for (Class<?> c = columnClass; c != null; c = c.getSuperclass()) {
            Comparator comp = comparators.get(c);
            if (comp != null) {
                return comp;
            }
        }
        return new ComparableComparator();
    }

    public void setDefaultComparator(Class<?> columnClass, Comparator comparator)
    {
        comparators.put(columnClass, comparator);
    }

    public Filterable getFilterable(int column)
    {
        return filterables.get(Integer.valueOf(column));
    }

    public void setFilterable(int column, Filterable filterable)
    {
        filterables.put(Integer.valueOf(column), filterable);
    }

    public void clearFilterables()
    {
        filterables.clear();
    }

    public SortFilterConfig getSortFilterConfig()
    {
        return eTableHeader.getSortFilterConfig();
    }

    public void setSortFilterConfig(SortFilterConfig config)
    {
        setSortFilterConfig(config, true);
    }

    /** Stores the config in the header; fire asks the listeners (this table too) to apply it. */
    public void setSortFilterConfig(SortFilterConfig config, boolean fire)
    {
        eTableHeader.setSortFilterConfig(config);
        if (fire) {
            fireSortFilterEvent(new SortFilterEvent(config, 13));
        }
    }

    public void addSortFilterListener(SortFilterListener listener)
    {
        if (!sortFilterListenerList.contains(listener)) {
            sortFilterListenerList.add(listener);
        }
    }

    public void removeSortFilterListener(SortFilterListener listener)
    {
        sortFilterListenerList.remove(listener);
    }

    public void fireSortFilterEvent(SortFilterEvent event)
    {
        for (SortFilterListener listener : new ArrayList<SortFilterListener>(sortFilterListenerList)) {
            if (listener != null) {
                listener.handleSortFilterRequest(event);
            }
        }
    }

    public void handleSortFilterRequest(SortFilterEvent event)
    {
        SortFilterConfig config = event.getSortFilterConfig();
        eTableHeader.setSortFilterConfig(config);
        sortAndFilter(config);
    }

    /** Builds the row mapper from the model rows sorted and filtered by the config. */
    protected void sortAndFilter(SortFilterConfig config)
    {
        TableModel model = getModel();
        int rows = model.getRowCount();
        int columns = SortFilterConfig.getNumSortColumns(config);
        int[] sortOrder = config.getSortOrder();
        int[] sortInfo = config.getSortInfo();
        Comparator[] comps = new Comparator[columns];
        int[] order = new int[columns];
        Object[] data = new Object[columns];
        for (int j = 0; j < columns; j++) {
            int col = sortOrder[j];
            Object[] values = new Object[rows];
            for (int i = 0; i < rows; i++) {
                values[i] = model.getValueAt(i, col);
            }
            data[j] = values;
            comps[j] = getDefaultComparator(model.getColumnClass(col));
            order[j] = sortInfo != null && col < sortInfo.length ? sortInfo[col] : 0;
        }
        Integer[] modelRows = new Integer[rows];
        for (int i = 0; i < rows; i++) {
            modelRows[i] = Integer.valueOf(i);
        }
        Arrays.sort(modelRows, new MultipleIndirectComparator(order, comps, data));

        FilterInfo[] filters = null;
        TableFilter filter = config.getFilter();
        if (filter != null) {
            filters = filter.getFilterList();
        }
        Comparable[] filterValues = null;
        if (filters != null) {
            filterValues = new Comparable[filters.length];
            for (int i = 0; i < filters.length; i++) {
                if (filters[i] != null && filters[i].getOperator() != FilterInfo.OPERATOR_LIKE) {
                    filterValues[i] = getComparable(filters[i].getColumn(), filters[i].getValue());
                }
            }
        }
        int[] mapper = new int[rows];
        int shown = 0;
        for (int i = 0; i < rows; i++) {
            int r = modelRows[i].intValue();
            if (filters == null || keep(r, filters, filterValues)) {
                mapper[shown++] = r;
            }
        }
        totalRowCount = rows;
        setRowMapper(Arrays.copyOf(mapper, shown));
    }

    /** A row is kept when every filter passes; a null cell fails any filter. */
    protected boolean keep(int row, FilterInfo[] filters, Comparable[] filterValues)
    {
        for (int i = 0; i < filters.length; i++) {
            FilterInfo info = filters[i];
            if (info == null || info.getColumn() < 0 || info.getColumn() >= getModel().getColumnCount()) {
                continue;
            }
            Object cell = getModel().getValueAt(row, info.getColumn());
            if (info.getOperator() == FilterInfo.OPERATOR_LIKE) {
                if (cell == null || !like(cell.toString(), info.getValue())) {
                    return false;
                }
                continue;
            }
            Comparable value = filterValues[i];
            if (value == null) {
                continue;
            }
            if (cell == null) {
                return false;
            }
            int comparison;
            try {
                comparison = value.compareTo(cell);
            } catch (RuntimeException e) {
                return false;
            }
            switch (info.getOperator()) {
                case FilterInfo.OPERATOR_EQUALS: if (comparison != 0) return false; break;
                case FilterInfo.OPERATOR_GREATERTHAN: if (!(comparison < 0)) return false; break;
                case FilterInfo.OPERATOR_GREATERTHANEQUALS: if (!(comparison <= 0)) return false; break;
                case FilterInfo.OPERATOR_LESSTHAN: if (!(comparison > 0)) return false; break;
                case FilterInfo.OPERATOR_LESSTHANEQUALS: if (!(comparison >= 0)) return false; break;
                case FilterInfo.OPERATOR_NOTEQUAL: if (comparison == 0) return false; break;
                default: break;
            }
        }
        return true;
    }

    /** Case-blind match of text against a pattern where * stands for any run and ? for one character. */
    static boolean like(String text, String pattern)
    {
        if (pattern == null) {
            return true;
        }
        StringBuilder re = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '*') {
                re.append(".*");
            } else if (c == '?') {
                re.append('.');
            } else {
                re.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        // without wildcards the pattern matches anywhere in the text
        String regex = pattern.indexOf('*') < 0 && pattern.indexOf('?') < 0 ? ".*" + re + ".*" : re.toString();
        return java.util.regex.Pattern.compile(regex, java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL)
                .matcher(text).matches();
    }

    /** The filter value as a Comparable of the column: through its Filterable, else a String constructor. */
    private Comparable getComparable(int column, String value)
    {
        Filterable filterable = getFilterable(column);
        if (filterable != null) {
            Comparable c = filterable.getComparable(value);
            if (c != null) {
                return c;
            }
        }
        Class<?> c = getModel().getColumnClass(column);
        try {
            Constructor<?> con = c.getDeclaredConstructor(new Class[] { String.class });
            Object o = con.newInstance(new Object[] { value == null ? null : value.trim() });
            if (o instanceof Comparable) {
                return (Comparable) o;
            }
        } catch (Exception e) {
            SysLog.log(1, e);
        }
        return null;
    }

    public void clearAllSorting()
    {
        SortFilterConfig config = getSortFilterConfig();
        int[] sortInfo = new int[getModel().getColumnCount()];
        int[] sortOrder = new int[getModel().getColumnCount()];
        Arrays.fill(sortOrder, -1);
        config.setSortInfo(sortInfo);
        config.setSortOrder(sortOrder);
        fireSortFilterEvent(new SortFilterEvent(config, 12, -1, 0));
    }

    public void clearAllFiltering()
    {
        getSortFilterConfig().setFilter(null);
        fireSortFilterEvent(new SortFilterEvent(getSortFilterConfig(), 21, -1, null));
    }

    public ColumnFilterDefinition[] getColumnFilterDefinitionList()
    {
        return columnFilterDefinitionList;
    }

    public void setColumnFilterDefinitionList(ColumnFilterDefinition[] list)
    {
        columnFilterDefinitionList = list;
    }

    protected ColumnFilterDefinition[] buildColumnFilterDefinitionList()
    {
        ColumnFilterDefinition[] list = new ColumnFilterDefinition[getModel().getColumnCount()];
        for (int i = 0; i < list.length; i++) {
            if (String.class.equals(getModel().getColumnClass(i))) {
                list[i] = new LikeColumnFilterDefinition(getModel().getColumnName(i));
            } else {
                list[i] = new ValueColumnFilterDefinition(getModel().getColumnName(i));
            }
            list[i].setFilteringAllowed(eTableHeader.isColumnFilterable(i));
        }
        return list;
    }

    public void showFilterDialog()
    {
        ColumnFilterDefinition[] defs = getColumnFilterDefinitionList();
        if (defs == null) {
            defs = buildColumnFilterDefinitionList();
        }
        ETableFilterDialog dlg;
        Container cntr = getTopLevelAncestor();
        if (cntr instanceof Frame) {
            dlg = new ETableFilterDialog((Frame) cntr, getSortFilterConfig(), defs);
        } else if (cntr instanceof Dialog) {
            dlg = new ETableFilterDialog((Dialog) cntr, getSortFilterConfig(), defs);
        } else {
            dlg = new ETableFilterDialog(new JFrame(), getSortFilterConfig(), defs);
        }
        Utility.centerWindow(cntr, dlg);
        dlg.setVisible(true);
        if (!dlg.isCancelled()) {
            fireSortFilterEvent(new SortFilterEvent(getSortFilterConfig(), 20));
        }
        dlg.dispose();
    }

    public void showInfoDialog()
    {
    }

    //------------------------------------------------------------- column viewer

    /** A button (or label) that opens a menu to hide and show the columns. */
    public JComponent getColumnViewerButton(boolean allowButtonStyle)
    {
        if (btnColumnViewer == null) {
            String tip = ResMgr.getMessage(CLASS, 5596, "Click to hide or show columns");
            btnColumnViewer = new EButton(IconMgr.getIcon(CLASS, "images/tableColumnFilter.gif"));
            btnColumnViewer.setToolTipText(tip);
            btnColumnViewer.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    showColumnMenu(btnColumnViewer);
                }
            });
            lblColumnViewer = new ELabel();
            lblColumnViewer.setIcon(IconMgr.getIcon(CLASS, "images/tableColumnFilter.gif"));
            lblColumnViewer.setHorizontalAlignment(SwingConstants.CENTER);
            lblColumnViewer.setToolTipText(tip);
            lblColumnViewer.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e)
                {
                    showColumnMenu(lblColumnViewer);
                }
            });
        }
        return allowButtonStyle ? (JComponent) btnColumnViewer : lblColumnViewer;
    }

    private void showColumnMenu(JComponent invoker)
    {
        JPopupMenu menu = new JPopupMenu();
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            final TableColumn col = getColumnModel().getColumn(i);
            final JCheckBoxMenuItem item = new JCheckBoxMenuItem(String.valueOf(col.getHeaderValue()), !isHidden(col));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    setColumnVisible(col, item.isSelected());
                }
            });
            menu.add(item);
        }
        menu.show(invoker, 0, invoker.getHeight());
    }

    private boolean isHidden(TableColumn col)
    {
        return Boolean.TRUE.equals(hiddenColumns.get(String.valueOf(col.getHeaderValue())));
    }

    /** Hides a column by squeezing it to zero width; showing it gives its widths back. */
    public void setColumnVisible(TableColumn col, boolean visible)
    {
        String name = String.valueOf(col.getHeaderValue());
        if (!visible && !isHidden(col)) {
            columnWidths.put(col, new int[] { col.getMinWidth(), col.getMaxWidth(), col.getPreferredWidth() });
            col.setMinWidth(0);
            col.setMaxWidth(0);
            col.setPreferredWidth(0);
            hiddenColumns.put(name, Boolean.TRUE);
        } else if (visible && isHidden(col)) {
            int[] w = columnWidths.remove(col);
            if (w == null) {
                w = new int[] { 15, Integer.MAX_VALUE, 75 };
            }
            col.setMaxWidth(w[1]);
            col.setMinWidth(w[0]);
            col.setPreferredWidth(w[2]);
            hiddenColumns.remove(name);
        }
    }

    /** The shown columns as "header~~visible" entries joined by "^^". */
    public String getColumnFilterInfo()
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            TableColumn col = getColumnModel().getColumn(i);
            if (i > 0) {
                sb.append("^^");
            }
            sb.append(col.getHeaderValue()).append("~~").append(!isHidden(col));
        }
        return sb.toString();
    }

    public void setColumnFilterInfo(String info)
    {
        if (info == null) {
            return;
        }
        Map<String, Boolean> visible = new HashMap<String, Boolean>();
        for (String entry : info.split("\\^\\^")) {
            int index = entry.indexOf("~~");
            if (index > -1) {
                visible.put(entry.substring(0, index), Boolean.valueOf(entry.substring(index + 2)));
            }
        }
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            TableColumn col = getColumnModel().getColumn(i);
            Boolean v = visible.get(String.valueOf(col.getHeaderValue()));
            if (v != null) {
                setColumnVisible(col, v.booleanValue());
            }
        }
    }
}
