/*
 * Drives a FrapiTable end to end on the Swing event thread with a small result set: three runs of
 * two Real variables, x and y, from a generic result provider built on a one-task model. The
 * helpers walk the component and menu trees to reach the parts the test must touch: menu items,
 * the component holding the history popup listener, the data table and the file chooser. The one
 * long test then checks display, the inverted model, sorting, excluding and restoring runs,
 * copying and saving, in that order. From the exclude step on, the table is shown in a frame so
 * the popup and the dialogs have a window.
 */
package com.elranex.common.frapi.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elranex.common.frapi.InvertableFRAPITableModel;
import com.elranex.sdk.frapi.ComponentDescriptor;
import com.elranex.sdk.frapi.GenericResultProvider;
import com.elranex.sdk.frapi.GenericVariableDescriptor;
import com.elranex.sdk.frapi.JobRetrievalDescriptor;
import com.elranex.sdk.frapi.ResultRequest;
import com.elranex.sdk.frapi.RowDescriptor;
import com.elranex.sdk.frapi.VariableDescriptor;
import com.elranex.sdk.frapi.VariableMetaData;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.path.PathDescriptor;
import com.elranex.sdk.model.path.RuntimePathDescriptor;
import com.elranex.sdk.vars.Value;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class FrapiTableTest {

    /**
     * Depth-first search for an item with exactly this text, returning the first match or null.
     * Items in submenus are found too, because every element's sub-elements are searched, not just
     * menus.
     */
    private static JMenuItem item(MenuElement m, String text) {
        for (MenuElement e : m.getSubElements()) {
            if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) {
                return (JMenuItem) e;
            }
            JMenuItem found = item(e, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the first JFileChooser met in a depth-first walk of c and its children, or null; the
     * save dialog holds its chooser somewhere inside its window.
     */
    private static JFileChooser chooser(Component c) {
        if (c instanceof JFileChooser) {
            return (JFileChooser) c;
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                JFileChooser f = chooser(k);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Finds the first component, c itself or a descendant, with a FrapiTable.HistoryPopupListener
     * among its mouse listeners; popup sends its click there.
     */
    private static Component listening(Component c) {
        for (java.awt.event.MouseListener l : c.getMouseListeners()) {
            if (l instanceof FrapiTable.HistoryPopupListener) {
                return c;
            }
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                Component f = listening(k);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Matches by model identity, so the table found is the one showing the given data model and
     * not some other ETable in the panel.
     */
    private static com.elranex.common.gui.ETable dataTable(Component c, javax.swing.table.TableModel model) {
        if (c instanceof com.elranex.common.gui.ETable && ((com.elranex.common.gui.ETable) c).getTableModel() == model) {
            return (com.elranex.common.gui.ETable) c;
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                com.elranex.common.gui.ETable f = dataTable(k, model);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A Real value, as the host's results hold them. */
    private static Value real(double d) throws Exception {
        // The expected cells are built the same way as the provider's rows, so getValueAt results
        // can be compared with them through Value equality.
        Value v = Value.newInstance(Value.REAL);
        v.setValue(d);
        return v;
    }

    /** A right click on the run column, as the user opens the menu. */
    private static void popup(FrapiTable table) throws Exception {
        // Sends a synthetic right click (BUTTON3, one click at 2,2) to every mouse listener of
        // that component on the event thread, as the user's click would. The menu is then hidden,
        // because the test clicks its items directly.
        SwingUtilities.invokeAndWait(() -> {
            Component left = listening(table);
            for (java.awt.event.MouseListener l : left.getMouseListeners()) {
                l.mouseClicked(new java.awt.event.MouseEvent(left, java.awt.event.MouseEvent.MOUSE_CLICKED, 0,
                        java.awt.event.InputEvent.BUTTON3_MASK, 2, 2, 1, true, java.awt.event.MouseEvent.BUTTON3));
            }
            table.getRightClickMenu().setVisible(false);
        });
    }

    @Test
    public void tableShowsSortsInvertsExcludesRestoresCopiesAndExportsRuns() throws Throwable {
        // A bare Task component turned into a model supplies the DtComponentPath the table needs;
        // its name Task matches the path descriptors below.
        DtComponent task = DtModelManager.createBareComponent(
                MetaModelManager.instance().lookupMetaModel("com.elranex.system.component.Task"), "Task");
        DtModelManager.createModel(task);
        List<VariableDescriptor> vars = new ArrayList<>(Arrays.asList(
                new GenericVariableDescriptor("x", 1, "com.elranex.datatype.Real", null),
                new GenericVariableDescriptor("y", 2, "com.elranex.datatype.Real", null)));
        // Each variable gets metadata whose display name is its own name.
        for (VariableDescriptor v : vars) {
            VariableMetaData meta = new VariableMetaData();
            meta.setDisplayName(v.getName());
            v.setVariableMetaData(meta);
        }
        // Asks for x and y of the Task component in one job, job-1; the remaining arguments are
        // passed as they stand.
        ResultRequest request = new ResultRequest(new JobRetrievalDescriptor(new ArrayList<>(Arrays.asList("job-1"))),
                new ComponentDescriptor(false, "c1", new PathDescriptor(new String[] {"Task"}), vars, null, null),
                "m1", "Wing", "analyst", false);
        GenericResultProvider rp = new GenericResultProvider(request);
        // Rows are run 1 (3, 9), run 2 (1, 1) and run 3 (2, 4), with row ids 1 to 3; y is x
        // squared, which makes the sorted order easy to check.
        double[][] rows = {{3.0, 9.0}, {1.0, 1.0}, {2.0, 4.0}};
        for (int i = 0; i < rows.length; i++) {
            rp.addRow(new RowDescriptor(i + 1, "Run " + (i + 1), new RuntimePathDescriptor(new String[] {"Task"}, new long[] {i + 1}, 0)),
                    new Object[] {real(rows[i][0]), real(rows[i][1])});
        }
        // Marks the provider finished once all three rows have been added.
        rp.setComplete();

        FrapiTable[] t = new FrapiTable[1];
        // The table is built on the event thread, as Swing components should be.
        SwingUtilities.invokeAndWait(() -> t[0] = new FrapiTable());
        FrapiTable table = t[0];
        table.setResultProvider(rp, new DtComponentPath(task));
        // An empty invokeAndWait returns only after every task already queued on the event thread
        // has run, so the row count read next includes what setResultProvider queued.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(3, table.getDataTableModel().getRowCount());
        assertEquals(real(3.0), table.getDataTableModel().getValueAt(0, 0));

        // A second model over the same provider. Before inversion, its last column is y, so cell
        // (2, last) is run 3's y, 4.0.
        InvertableFRAPITableModel inv = new InvertableFRAPITableModel(table);
        inv.setResultProvider(rp);
        int nvars = inv.getColumnCount() - inv.getFixedColumnCount();
        Object cell = inv.getValueAt(2, inv.getColumnCount() - 1);
        // After inversion, variables become rows and runs become columns: row 1 is y and column 2
        // is run 3, so the cell is the same 4.0 read before.
        inv.setInverted(true);
        assertEquals(3, inv.getColumnCount());
        assertEquals(2, nvars);
        assertEquals(nvars, inv.getRowCount());
        assertEquals(real(4.0), inv.getValueAt(1, 2));
        assertEquals(cell, inv.getValueAt(1, 2));

        // sort on y, descending, as a click on its header asks
        SwingUtilities.invokeAndWait(() -> {
            com.elranex.common.gui.ETable right = dataTable(table, table.getDataTableModel());
            // Fires the event a header click would send: sort column 1 (y) descending. The rows
            // then read 9, 4, 1, and the renderer shows the first as 9.0.
            right.fireSortFilterEvent(new com.elranex.common.gui.event.SortFilterEvent(right.getSortFilterConfig(),
                    com.elranex.common.gui.ETableHeader.TYPE_SORT, 1, com.elranex.common.gui.ETableHeader.SORT_DESC));
            assertEquals("9.0", right.getValueAt(0, 1).toString());
            assertEquals("4.0", right.getValueAt(1, 1).toString());
            assertEquals("1.0", right.getValueAt(2, 1).toString());
            assertEquals("9.0", ((javax.swing.text.JTextComponent) right.prepareRenderer(right.getCellRenderer(0, 1), 0, 1)).getText());
        });

        // exclude run 2, then restore it
        javax.swing.JFrame frame = new javax.swing.JFrame();
        // The popup and the file chooser need a showing window, so the table goes into a visible
        // frame first.
        SwingUtilities.invokeAndWait(() -> {
            frame.add(table);
            frame.setSize(600, 300);
            frame.setVisible(true);
        });
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Selects run 2, the row with x = 1 and y = 1, by its row id; the checked
                // exception is wrapped because the lambda cannot throw it.
                table.setSelectedRowByRowId(2);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        popup(table);
        // Selected Runs excludes the selection, so the filter then lists point [2] and the result
        // set drops to two rows.
        JMenuItem exclude = item(table.getRightClickMenu(), "Selected Runs");
        SwingUtilities.invokeAndWait(() -> exclude.doClick());
        // Lets the work queued by the click finish before the filter is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("[2]", Arrays.toString(rp.getResultsDataFilter().getExcludePoints().get(0)));
        assertEquals(2, table.getResultSet().getNumRows());
        popup(table);
        // All restores every excluded run, bringing the count back to three.
        JMenuItem restoreAll = item(table.getRightClickMenu(), "All");
        SwingUtilities.invokeAndWait(() -> restoreAll.doClick());
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(3, table.getResultSet().getNumRows());

        table.copyData();
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        // Only y's 9 and 4 are looked for, so the clipboard layout is left free; this needs a real
        // system clipboard.
        assertTrue(copied, copied.contains("9") && copied.contains("4"));

        // Only a fresh name is wanted, so the file is deleted and the save must create it.
        File out = File.createTempFile("frapi", ".txt");
        out.delete();
        // saveData waits on a file chooser, so it runs on its own thread while this thread finds
        // the chooser and approves it.
        Thread save = new Thread(() -> {
            try {
                table.saveData();
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        });
        save.start();
        JFileChooser fc = null;
        // Polls up to 100 rounds of 100 ms for a showing window that contains a JFileChooser.
        for (int i = 0; i < 100 && fc == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && fc == null) {
                    fc = chooser(w);
                }
            }
        }
        // A final copy is needed because the lambda below cannot capture fc, which the loop
        // reassigns.
        JFileChooser chooser = fc;
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(out);
            chooser.approveSelection();
        });
        save.join(10000);
        String text = new String(Files.readAllBytes(out.toPath()));
        // The saved text must hold x, a 3, and at least four lines: room for a header plus one
        // line per run.
        assertTrue(text, text.contains("x") && text.contains("3") && text.split("\n").length >= 4);
        out.delete();
        frame.dispose();
    }
}
