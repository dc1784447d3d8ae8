// Stand-in for the desktop SDK's variable table (com.elranex.desktop.sdk.gui); the desktop program is not to be had.
// Shows groups of variables (VariableContainers) as a table: one row for each group, each variable,
// each aggregate member and each element of a small array, indented by depth. Every cell's value
// is the row's VariableTreeNode, so the columns' renderers and editors (SortableTableColumns) show
// and edit the variable; a filter leaves rows out, a selector tells which can be selected.
// A plain list of variables shows without a group row; setting a sort config orders each row's
// children by the columns it names (the column's comparator, else the row's text).
package com.elranex.desktop.sdk.gui;

import com.elranex.common.gui.helpers.SortFilterConfig;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class VariableBean extends JPanel {
    /** Edit modes: 0 view only, 1 editable. */
    public static final int VIEW_ONLY = 0;
    public static final int EDITABLE = 1;

    private final List<VariableTreeNode> rows = new ArrayList<VariableTreeNode>();
    private final Set<TableColumn> readOnlyColumns = new HashSet<TableColumn>();
    private final RowModel model = new RowModel();
    private final JTable table = new JTable(model, new DefaultTableColumnModel());
    private final JScrollPane scrollPane = new JScrollPane(table);
    private final SortableTableColumn nameColumn = new SortableTableColumn(0, 180);
    private TableColumn valueColumn;
    private List<VariableContainer> containers = new ArrayList<VariableContainer>();
    private VariableReferenceFilter filter;
    private VariableReferenceSelector selector;
    private int editMode = EDITABLE;
    private boolean viewOptionsEnabled;
    private String viewOptionsPreferenceKey;
    private boolean showGroupRows = true;
    private SortFilterConfig sortFilterConfig;

    private final class RowModel extends AbstractTableModel {
        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return table == null ? 1 : Math.max(1, table.getColumnCount());
        }

        public Object getValueAt(int row, int col) {
            return rows.get(row);
        }

        public boolean isCellEditable(int row, int col) {
            if (editMode == VIEW_ONLY || rows.get(row).getVariableReference() == null) {
                return false;
            }
            TableColumn c = table.getColumnModel().getColumn(table.convertColumnIndexToView(col));
            return !readOnlyColumns.contains(c) && c.getCellEditor() != null;
        }

        public void setValueAt(Object value, int row, int col) {
            // the columns' editors write into the variable themselves
            fireTableRowsUpdated(row, row);
        }
    }

    public VariableBean() {
        super(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
        table.setRowHeight(20);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        nameColumn.setHeaderValue("Name");
        nameColumn.setCellRenderer(new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                VariableTreeNode node = (VariableTreeNode) value;
                StringBuilder indent = new StringBuilder();
                for (int i = 1; i < node.getLevel(); i++) {
                    indent.append("    ");
                }
                return super.getTableCellRendererComponent(t, indent + node.toString(), isSelected, hasFocus, row,
                        column);
            }
        });
        setColumns(new TableColumn[] {nameColumn});
    }

    public JTable getTable() {
        return table;
    }

    public TableColumn getNameColumn() {
        return nameColumn;
    }

    /** The first column whose editor edits values, else the table's own value column. */
    public TableColumn getValueColumn() {
        for (TableColumn c : getColumns()) {
            if (c.getClass().getSimpleName().contains("Value")) {
                return c;
            }
        }
        if (valueColumn == null) {
            valueColumn = new com.elranex.common.gui.helpers.VariableBeanValueColumn();
        }
        return valueColumn;
    }

    public void setColumns(TableColumn[] columns) {
        DefaultTableColumnModel cm = new DefaultTableColumnModel();
        for (int i = 0; i < columns.length; i++) {
            columns[i].setModelIndex(i);
            cm.addColumn(columns[i]);
        }
        table.setColumnModel(cm);
        model.fireTableStructureChanged();
    }

    public TableColumn[] getColumns() {
        List<TableColumn> l = Collections.list(table.getColumnModel().getColumns());
        return l.toArray(new TableColumn[0]);
    }

    public void setColumnEditable(TableColumn column, boolean editable) {
        if (editable) {
            readOnlyColumns.remove(column);
        } else {
            readOnlyColumns.add(column);
        }
    }

    public void setColumnHideable(TableColumn column, boolean hideable) {
        column.setResizable(true);
    }

    public void setEditMode(int mode) {
        editMode = mode;
    }

    public int getEditMode() {
        return editMode;
    }

    public void setViewOptionsEnable(boolean enable) {
        viewOptionsEnabled = enable;
    }

    public boolean isViewOptionsEnable() {
        return viewOptionsEnabled;
    }

    public void setViewOptionsPreferenceKey(String key) {
        viewOptionsPreferenceKey = key;
    }

    public String getViewOptionsPreferenceKey() {
        return viewOptionsPreferenceKey;
    }

    public void setVariableFilter(VariableReferenceFilter filter) {
        this.filter = filter;
        rebuild();
    }

    public VariableReferenceFilter getVariableFilter() {
        return filter;
    }

    public void setVariableSelector(VariableReferenceSelector selector) {
        this.selector = selector;
    }

    /** The groups of variables to show, each group's variables after it. */
    public void setContainerList(List<? extends VariableContainer> list) {
        containers = new ArrayList<VariableContainer>(list);
        showGroupRows = true;
        rebuild();
    }

    /** Shows the component's parameters as one group named after the component. */
    public void setComponent(DtComponent component) throws DtModelException {
        DefaultVariableContainer c = new DefaultVariableContainer(component.getName(), null, null);
        c.setContainedList(component.getParameterList());
        setContainerList(Collections.singletonList(c));
    }

    /** Shows the variables (DtVariables) as a plain list, with no group row. */
    public void setVariableList(List<?> list) {
        DefaultVariableContainer c = new DefaultVariableContainer("", null, null);
        c.setContainedList(list);
        containers = new ArrayList<VariableContainer>(Collections.singletonList(c));
        showGroupRows = false;
        rebuild();
    }

    public SortFilterConfig getSortFilterConfig() {
        return sortFilterConfig;
    }

    /** Orders the rows by the config's sort columns (sortOrder) and directions (sortInfo, by column). */
    public void setSortFilterConfig(SortFilterConfig config) {
        sortFilterConfig = config;
        rebuild(true);
    }

    /** Brings the first row whose variable has one of the names (plain or full path) into view. */
    public void showNames(List<String> names) {
        for (int row = 0; row < rows.size(); row++) {
            VariableReference ref = getVariableReference(row);
            if (ref != null && (names.contains(ref.getName()) || names.contains(ref.getFullPathName()))) {
                Rectangle r = table.getCellRect(row, 0, true);
                table.scrollRectToVisible(r);
                break;
            }
        }
        table.repaint();
    }

    /**
     * Adds the table's own items (select all, clear selection) to a row's pop-up menu, after a
     * separator when asked; true when items were added.
     */
    public boolean appendCommonMenuItems(JPopupMenu menu, boolean separator) {
        if (rows.isEmpty()) {
            return false;
        }
        if (separator && menu.getComponentCount() > 0) {
            menu.addSeparator();
        }
        menu.add("Select All").addActionListener(e -> selectAll());
        menu.add("Clear Selection").addActionListener(e -> clearSelection());
        return true;
    }

    /** Builds the rows again from the groups, e.g. after variables were added or removed. */
    public void rebuild() {
        rebuild(false);
    }

    private void rebuild(boolean sorted) {
        rows.clear();
        for (VariableContainer c : containers) {
            if (filter != null && !filter.isDisplayable(c)) {
                continue;
            }
            VariableTreeNode root = new VariableTreeNode(c);
            for (Object o : c.getContainedList()) {
                if (o instanceof Variable) {
                    VariableTreeNode node = new VariableTreeNode(new VariableReference((Variable) o), component(o));
                    root.add(node);
                    try {
                        node.fill();
                    } catch (VariableException e) {
                        com.elranex.sdk.log.SysLog.log(3, e, "Cannot show the members of " + node);
                    }
                }
            }
            if (sorted) {
                sort(root);
            }
            for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();) {
                VariableTreeNode node = (VariableTreeNode) e.nextElement();
                if (node == root ? showGroupRows : filter == null
                        || filter.isDisplayable(node.getVariableReference(), c, componentPath(node))) {
                    rows.add(node);
                }
            }
        }
        model.fireTableDataChanged();
    }

    /** Sorts the children of each node (not the elements of an array) by the sort config. */
    @SuppressWarnings("unchecked")
    private void sort(VariableTreeNode node) {
        if (sortFilterConfig == null || sortFilterConfig.getSortOrder() == null || node.getChildCount() == 0) {
            return;
        }
        List<VariableTreeNode> children = new ArrayList<VariableTreeNode>();
        for (int i = 0; i < node.getChildCount(); i++) {
            children.add((VariableTreeNode) node.getChildAt(i));
        }
        if (children.get(0).getIndeces() == null) {
            final int[] order = sortFilterConfig.getSortOrder();
            final int[] info = sortFilterConfig.getSortInfo();
            final TableColumn[] cols = getColumns();
            Collections.sort(children, new Comparator<VariableTreeNode>() {
                public int compare(VariableTreeNode a, VariableTreeNode b) {
                    for (int col : order) {
                        int dir = info == null || col < 0 || col >= info.length ? 0 : info[col];
                        if (col < 0 || col >= cols.length || dir == 0) {
                            continue;
                        }
                        Comparator<Object> c = cols[col] instanceof SortableTableColumn
                                ? ((SortableTableColumn) cols[col]).getComparator() : null;
                        int r = c != null ? c.compare(a, b) : a.toString().compareToIgnoreCase(b.toString());
                        if (r != 0) {
                            return dir < 0 ? -r : r;
                        }
                    }
                    return 0;
                }
            });
            node.removeAllChildren();
            for (VariableTreeNode child : children) {
                node.add(child);
            }
        }
        for (VariableTreeNode child : children) {
            sort(child);
        }
    }

    private static DtComponent component(Object o) {
        try {
            return o instanceof DtVariable ? ((DtVariable) o).getParentComponent() : null;
        } catch (DtModelException e) {
            return null;
        }
    }

    private static DtComponentPath componentPath(VariableTreeNode node) {
        DtComponent c = node.getComponent();
        return c == null ? null : new DtComponentPath(c);
    }

    public int getRowCount() {
        return rows.size();
    }

    public VariableTreeNode getNode(int row) {
        return rows.get(row);
    }

    public VariableReference getVariableReference(int row) {
        return rows.get(row).getVariableReference();
    }

    public VariableReference getSelectedVariableReference() {
        int row = table.getSelectedRow();
        return row < 0 ? null : getVariableReference(row);
    }

    public VariableReference[] getSelectedVariableReferenceList() {
        List<VariableReference> l = new ArrayList<VariableReference>();
        for (int row : table.getSelectedRows()) {
            if (getVariableReference(row) != null) {
                l.add(getVariableReference(row));
            }
        }
        return l.toArray(new VariableReference[0]);
    }

    /** Selects the row of the variable reference; null clears the selection. */
    public void setSelectedVariable(VariableReference variable) {
        table.clearSelection();
        for (int row = 0; variable != null && row < rows.size(); row++) {
            if (variable.equals(getVariableReference(row)) && selectable(row)) {
                table.setRowSelectionInterval(row, row);
                return;
            }
        }
    }

    /** The reference of the listed variable (whole, not an element) of that name, or null. */
    public VariableReference getVariableByName(String name) {
        for (int row = 0; row < rows.size(); row++) {
            VariableReference ref = getVariableReference(row);
            if (ref != null && ref.getIndexes() == null && ref.getVariable().getName().equals(name)) {
                return ref;
            }
        }
        return null;
    }

    private boolean selectable(int row) {
        VariableTreeNode node = rows.get(row);
        if (selector == null) {
            return true;
        }
        VariableContainer c = node.getVariableContainer();
        return c != null ? selector.isSelectable(c)
                : selector.isSelectable(node.getVariableReference(), ((VariableTreeNode) node.getRoot()).getVariableContainer());
    }

    public void selectAll() {
        table.selectAll();
    }

    public void clearSelection() {
        table.clearSelection();
    }

    public void addListSelectionListener(ListSelectionListener l) {
        table.getSelectionModel().addListSelectionListener(l);
    }

    public void removeListSelectionListener(ListSelectionListener l) {
        table.getSelectionModel().removeListSelectionListener(l);
    }

    public void setHorizontalScrollBarPolicy(int policy) {
        scrollPane.setHorizontalScrollBarPolicy(policy);
    }
}
