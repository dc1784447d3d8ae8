// Stand-in for the desktop SDK's sortable column of a variable table (com.elranex.desktop.sdk.gui); the desktop program is not to be had.
// Each cell's value is the row's VariableTreeNode; the column's comparator orders nodes for sorting
// and its filter matches a node against typed text.
package com.elranex.desktop.sdk.gui;

import java.util.Comparator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class SortableTableColumn extends TableColumn {
    public SortableTableColumn(int modelIndex, int width) {
        super(modelIndex, width);
    }

    public SortableTableColumn(int modelIndex, int width, TableCellRenderer renderer, TableCellEditor editor) {
        super(modelIndex, width, renderer, editor);
    }

    /** Orders the rows' tree nodes; null for a column that does not sort. */
    public Comparator getComparator() {
        return null;
    }

    /** Matches a row against filter text; null for a column that does not filter. */
    public Comparator getFilterable() {
        return null;
    }
}
