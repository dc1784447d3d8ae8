/*
 * Tests sorting and filtering of ETable, FixedColumnTable and ETreeTable over TestModel rows named
 * alpha to juliet. Header clicks are sent as synthetic mouse events, and filters are set through
 * the filter dialog or through a SortFilterConfig. Results are read back through the tables'
 * values. The fixed-column tests check that a sort or filter made on the right table reorders or
 * filters the rows of both sides, and that rows removed from or inserted into the model reach both
 * sides.
 */
package com.elranex.common.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.event.SortFilterEvent;
import com.elranex.common.gui.helpers.FilterInfo;
import com.elranex.common.gui.helpers.SortFilterConfig;
import com.elranex.common.gui.helpers.TableFilter;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Test;

public class SortFilterTest
{
    /**
     * show assigns the frame, and headerDemoSorts assigns the demo's frame; tearDown disposes it
     * so windows do not pile up across tests.
     */
    private JFrame frame;

    @After
    public void tearDown()
    {
        if (frame != null) {
            frame.dispose();
        }
    }

    private void show(java.awt.Component c) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.getContentPane().add(c);
            frame.setSize(600, 400);
            frame.setVisible(true);
        });
    }

    private static void click(JTableHeader header, int column, int modifiers) throws Exception
    {
        // The click lands 5 px inside the column's header rectangle and 3 px above the header's
        // bottom edge, as a single BUTTON1 click with the given modifiers.
        int x = header.getHeaderRect(column).x + 5;
        SwingUtilities.invokeAndWait(() -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), modifiers, x, header.getHeight() - 3, 1, false, MouseEvent.BUTTON1)));
    }

    private static double val(JTable t, int row, int col)
    {
        // Columns 1 and 2 hold numbers, so cells are compared as doubles.
        return ((Number) t.getValueAt(row, col)).doubleValue();
    }

    private static FilterInfo filter(int column, int operator, String value)
    {
        FilterInfo f = new FilterInfo();
        f.setColumn(column);
        f.setOperator(operator);
        f.setValue(value);
        return f;
    }

    /** Header clicks sort on one and then two columns; the filter dialog filters; both clear. */
    @Test
    public void etableSortsFiltersAndClears() throws Exception
    {
        final ETable table = new ETable(new TestModel());
        show(new JScrollPane(table));
        JTableHeader header = table.getTableHeader();

        // A first plain click on column 1 sorts it ascending.
        click(header, 1, 0);
        for (int r = 1; r < 10; r++) {
            assertTrue(val(table, r - 1, 1) <= val(table, r, 1));
        }
        // A second plain click reverses column 1 to descending; the Ctrl-click adds column 2 as a
        // secondary key, which orders ties in column 1 ascending.
        click(header, 1, 0);
        click(header, 2, InputEvent.CTRL_DOWN_MASK);
        for (int r = 1; r < 10; r++) {
            assertTrue(val(table, r - 1, 1) >= val(table, r, 1));
            if (val(table, r - 1, 1) == val(table, r, 1)) {
                assertTrue(val(table, r - 1, 2) < val(table, r, 2));
            }
        }

        // The dialog is answered from another thread, so it can act while showFilterDialog runs on
        // the event thread. It picks ">" in the first combo, types 2 into the second text field
        // and presses OK; the join waits for that thread to finish.
        Thread t = GuiTestUtil.answer(ETableFilterDialog.class, w -> {
            List<JTextField> values = GuiTestUtil.find((ETableFilterDialog) w, JTextField.class);
            List<JComboBox> ops = GuiTestUtil.find((ETableFilterDialog) w, JComboBox.class);
            ops.get(0).setSelectedItem(">");
            values.get(1).setText("2");
            GuiTestUtil.button((ETableFilterDialog) w, "OK").doClick();
        });
        SwingUtilities.invokeAndWait(table::showFilterDialog);
        t.join();
        // Four of the ten rows have a column 1 value above 2; getTotalRowCount still counts every
        // model row.
        assertEquals(4, table.getRowCount());
        assertEquals(10, table.getTotalRowCount());
        for (int r = 0; r < table.getRowCount(); r++) {
            assertTrue(val(table, r, 1) > 2);
        }

        SwingUtilities.invokeAndWait(() -> {
            // After both clears the rows are back in model order: alpha first, juliet last.
            table.clearAllFiltering();
            table.clearAllSorting();
        });
        assertEquals(10, table.getRowCount());
        assertEquals("alpha", table.getValueAt(0, 0));
        assertEquals("juliet", table.getValueAt(9, 0));
    }

    /** A header click in the header's demo sorts the column. */
    @Test
    public void headerDemoSorts() throws Exception
    {
        // main builds and shows the demo frame. The first showing window is taken as that frame,
        // so tearDown also disposes the demo.
        SwingUtilities.invokeAndWait(() -> ETableHeader.main(new String[0]));
        frame = (JFrame) java.util.Arrays.stream(java.awt.Window.getWindows()).filter(w -> w.isShowing()).findFirst().get();
        JTable table = GuiTestUtil.find(frame.getContentPane(), JTable.class).get(0);
        click(table.getTableHeader(), 1, 0);
        assertEquals("foxtrot", table.getValueAt(1, 0));
    }

    /** Filters combine; "not equal" drops equal rows; LIKE matches with wildcards. */
    @Test
    public void filterRules() throws Exception
    {
        ETable table = new ETable(new TestModel());
        SortFilterConfig cfg = table.getSortFilterConfig();
        TableFilter tf = new TableFilter();
        // All three filters must hold for a row to stay: column 1 not equal to 2, column 2 at most
        // 3.5, and column 0 matching the wildcard pattern "*a*".
        tf.setFilterList(new FilterInfo[] { filter(1, FilterInfo.OPERATOR_NOTEQUAL, "2"), filter(2, FilterInfo.OPERATOR_LESSTHANEQUALS, "3.5"),
                filter(0, FilterInfo.OPERATOR_LIKE, "*a*") });
        cfg.setFilter(tf);
        // Firing the event applies the config's filter list to the table.
        table.fireSortFilterEvent(new SortFilterEvent(cfg, 20));
        // alpha(0,-4) charlie(4,-1) delta(1,0.5); bravo has count 2, echo and foxtrot no "a"
        assertEquals(3, table.getRowCount());
        // The kept rows stay in model order, so delta, the third survivor, is last.
        assertEquals("delta", table.getValueAt(2, 0));

        FixedColumnTable fixed = new FixedColumnTable();
        fixed.setTableModel(new TestModel());
        // With one fixed column the left table shows model column 0 and the right table the rest,
        // so right column 0 is model column 1 and right column 1 is model column 2.
        fixed.setFixedColumnCount(1);
        SortFilterConfig fcfg = fixed.getSortFilterConfig();
        TableFilter ftf = new TableFilter();
        // Filters set on the fixed table's own config use model column numbers; the right-table
        // filter test below uses right-table numbers instead.
        ftf.setFilterList(new FilterInfo[] { filter(1, FilterInfo.OPERATOR_NOTEQUAL, "2"), filter(2, FilterInfo.OPERATOR_GREATERTHAN, "0") });
        fcfg.setFilter(ftf);
        fixed.fireSortFilterEvent(new SortFilterEvent(fcfg, 20));
        JTable right = fixed.getRightTable();
        // delta echo foxtrot hotel india juliet are > 0, golf has count 2
        assertEquals(6, fixed.getRowCount());
        for (int r = 0; r < fixed.getRowCount(); r++) {
            // Right column 0 is the count, which must not be 2; right column 1 is the value, which
            // must be above 0.
            assertFalse(val(right, r, 0) == 2);
            assertTrue(val(right, r, 1) > 0);
        }
    }

    /** A sort asked for by the right table of a fixed-column table sorts the rows of both sides. */
    @Test
    public void fixedColumnTableSortsFromRightTable() throws Exception
    {
        FixedColumnTable fixed = new FixedColumnTable();
        fixed.setFixedColumnCount(1);
        fixed.setTableModel(new TestModel());
        ETable right = fixed.getRightTable();
        right.fireSortFilterEvent(new SortFilterEvent(right.getSortFilterConfig(), 10, 1, -1));
        // right column 1 is model column 2 (Value), descending
        assertEquals("juliet", fixed.getLeftTable().getValueAt(0, 0));
        // Juliet's 9.5 is the highest value, so it heads the descending order on both sides, while
        // alpha ends up last.
        assertEquals(9.5, val(right, 0, 1), 0);
        assertEquals("alpha", fixed.getLeftTable().getValueAt(9, 0));
        // copying reads the model row of the right table
        assertEquals(9.5, ((Number) fixed.getValueForCopy(9, 1)).doubleValue(), 0);
    }

    /** Rows removed from and inserted into the model of a sorted fixed-column table reach both sides. */
    @Test
    public void fixedColumnTableFollowsRowsRemovedAndInserted() throws Exception
    {
        FixedColumnTable fixed = new FixedColumnTable();
        fixed.setFixedColumnCount(1);
        TestModel model = new TestModel();
        fixed.setTableModel(model);
        ETable left = fixed.getLeftTable(), right = fixed.getRightTable();
        right.fireSortFilterEvent(new SortFilterEvent(right.getSortFilterConfig(), 10, 1, -1));
        // Removing model row 9, juliet, leaves nine rows.
        model.removeRow(9);
        // the sort no longer holds, so the rows are shown in model order
        assertEquals(9, right.getRowCount());
        assertEquals("india", left.getValueAt(8, 0));
        // In model order india is row 8, and its value is 8.0.
        assertEquals(8.0, val(right, 8, 1), 0);
        // Row 2 in model order is charlie. Inserting kilo at model row 0 shifts charlie to row 3,
        // and the selection must move with it.
        left.setRowSelectionInterval(2, 2);
        model.insertRow(0, new Object[] { "kilo", 1, 0.0, true, "row 0" });
        assertEquals(10, fixed.getRowCount());
        assertEquals("the selection stays on its row", "charlie", left.getValueAt(left.getSelectedRow(), 0));
    }

    /** A filter set on the right table of a fixed-column table filters that right column. */
    @Test
    public void fixedColumnTableFiltersFromRightTable() throws Exception
    {
        FixedColumnTable fixed = new FixedColumnTable();
        fixed.setFixedColumnCount(1);
        fixed.setTableModel(new TestModel());
        ETable right = fixed.getRightTable();
        SortFilterConfig cfg = right.getSortFilterConfig();
        TableFilter tf = new TableFilter();
        tf.setFilterList(new FilterInfo[] { filter(1, FilterInfo.OPERATOR_GREATERTHAN, "0") });
        cfg.setFilter(tf);
        // Here the config is applied with setSortFilterConfig, where the other tests fire a
        // SortFilterEvent. Its filter column 1 is counted in right-table columns.
        right.setSortFilterConfig(cfg);
        // right column 1 is model column 2 (Value): delta to juliet are > 0
        assertEquals(7, fixed.getRowCount());
    }

    /** A header click on a tree table orders its node comparator by that column, descending on the second click. */
    @Test
    public void treeTableHeaderOrdersNodeComparator() throws Exception
    {
        final ETreeTable tree = new ETreeTable(new ExampleModel(new javax.swing.tree.DefaultMutableTreeNode("root")));
        // The tests reach comparatorHash and multiComparator directly. The comparator registered
        // for column 1 orders nodes by their toString text.
        tree.comparatorHash.put(1, (java.util.Comparator<Object>) (a, b) -> a.toString().compareTo(b.toString()));
        show(new JScrollPane(tree));
        // The first header click makes the node comparator order by column 1 ascending, so node x
        // sorts before node y.
        click(tree.getTableHeader(), 1, 0);
        com.elranex.desktop.sdk.gui.VariableTreeNode x = new com.elranex.desktop.sdk.gui.VariableTreeNode("x");
        com.elranex.desktop.sdk.gui.VariableTreeNode y = new com.elranex.desktop.sdk.gui.VariableTreeNode("y");
        assertTrue(tree.multiComparator.compare(x, y) < 0);
        // A second click on the same column flips the order to descending.
        click(tree.getTableHeader(), 1, 0);
        assertTrue(tree.multiComparator.compare(x, y) > 0);
    }

    /** The column viewer in button style opens the column menu under the button, again after a column is hidden. */
    @Test
    public void treeTableColumnViewerButtonOpensMenu() throws Exception
    {
        ETreeTable tree = new ETreeTable(new ExampleModel(new javax.swing.tree.DefaultMutableTreeNode("root")));
        // Passing true asks for the button-style viewer, which is shown on its own in the frame.
        AbstractButton button = (AbstractButton) tree.getColumnViewerButton(true);
        show(button);
        SwingUtilities.invokeAndWait(button::doClick);
        // The first element of the selected menu path is the open column menu; clicking its second
        // item hides a column. The menu is then expected to open again with the button as its
        // invoker.
        SwingUtilities.invokeAndWait(() -> ((JMenuItem) MenuSelectionManager.defaultManager().getSelectedPath()[0].getSubElements()[1]).doClick());
        assertSame(button, ((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]).getInvoker());
    }
}
