/*
 * Tests the graph export actions on a small scatter graph, a bar graph and a frequency graph: CSV
 * and PNG files, the system clipboard, text as HTML or tab-separated, and failure on a missing
 * folder. save answers the action's file chooser dialog from a helper thread while the action runs
 * on the event thread, so the chooser's modal wait can end. An ExportException raised inside the
 * action is wrapped in a RuntimeException and then in the InvocationTargetException that
 * invokeAndWait throws.
 */
package com.elranex.common.gui.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elranex.common.gui.EGraph;
import com.elranex.common.gui.GuiTestUtil;
import com.elranex.common.gui.actions.EGraphCopyAction;
import com.elranex.common.gui.actions.EGraphExportToImageAction;
import com.elranex.common.gui.actions.EGraphExportToTextAction;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GraphExportTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Three points with NaN as the third actual value, which the exports show as an empty cell;
     * the 300 by 200 size sets the PNG width checked later.
     */
    private static EGraph scatter() throws Exception
    {
        EGraph g = new EGraph(EGraph.SCATTER_GRAPH_2D);
        g.set2dGraphData(new double[] { 1, 2, 3 }, new double[] { 10, 20, Double.NaN });
        g.setAxisLabel(0, "Predicted");
        g.setAxisLabel(1, "Actual");
        g.setSize(300, 200);
        return g;
    }

    private static void save(AbstractExportAction action, final File file) throws Exception
    {
        // The helper finds the chooser inside the dialog, sets the target file and approves it; it
        // is started before execute so it is already waiting when the dialog opens.
        Thread t = GuiTestUtil.answer(JDialog.class, w -> {
            JFileChooser fc = GuiTestUtil.find((JDialog) w, JFileChooser.class).get(0);
            fc.setSelectedFile(file);
            fc.approveSelection();
        });
        SwingUtilities.invokeAndWait(() -> {
            try {
                action.execute();
            } catch (ExportException e) {
                // A Runnable cannot throw a checked exception, so ExportException is wrapped here;
                // failedExportThrows unwraps two levels to reach it.
                throw new RuntimeException(e);
            }
        });
        t.join();
    }

    /** A graph is exported to a CSV file, a PNG image and the clipboard. */
    @Test
    public void graphExportsToFilesAndClipboard() throws Exception
    {
        EGraph g = scatter();
        File csv = new File(tmp.getRoot(), "graph.csv");
        save(new EGraphExportToTextAction(g), csv);
        // Expected CSV: the title, a header row with an empty first cell, then one row per point
        // with the y value before the x value and NaN left blank; line separators are normalised
        // to \n so the check holds on every platform.
        assertEquals("Actual vs. Predicted\n, Actual, Predicted\nRow 0, 10.0, 1.0\nRow 1, 20.0, 2.0\nRow 2, , 3.0\n",
                new String(Files.readAllBytes(csv.toPath())).replace(System.lineSeparator(), "\n"));

        // The file is named without an extension, and the image is read back from graph.png, so
        // the action must add .png.
        File png = new File(tmp.getRoot(), "graph");
        save(new EGraphExportToImageAction(g), png);
        assertEquals(300, ImageIO.read(new File(tmp.getRoot(), "graph.png")).getWidth());

        SwingUtilities.invokeAndWait(() -> new EGraphCopyAction(g, true).actionPerformed(null));
        String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        // The clipboard text is space-separated, unlike the comma-separated file.
        assertTrue(text, text.startsWith("Actual vs. Predicted\nActual Predicted\n10.0 1.0"));
    }

    /** An export into a folder that does not exist throws ExportException, for text and image. */
    @Test
    public void failedExportThrows() throws Exception
    {
        // The parent folder does not exist and nothing creates it, so writing must fail for both
        // actions.
        File file = new File(tmp.getRoot(), "missing/graph");
        for (AbstractExportAction action : new AbstractExportAction[] {
                new EGraphExportToTextAction(scatter()), new EGraphExportToImageAction(scatter()) }) {
            try {
                save(action, file);
                // Reaching fail means save returned normally, with no exception from the action.
                fail();
            } catch (InvocationTargetException e) {
                // The InvocationTargetException's cause is the RuntimeException from save, and its
                // cause must be the ExportException.
                assertTrue(e.getCause().getCause() instanceof ExportException);
            }
        }
    }

    private static String text(EGraph g) throws Exception
    {
        CharArrayWriter out = new CharArrayWriter();
        // Writes with a tab separator in the "default" format, as opposed to "html" in
        // exportFormats.
        new EGraphExportToTextAction(g).exportText(new PrintWriter(out), "\t", "default");
        return out.toString().replace(System.lineSeparator(), "\n");
    }

    /** HTML has a heading, a header row and a row per point; bars export their labels as row headers; frequencies their bins. */
    @Test
    public void exportFormats() throws Exception
    {
        CharArrayWriter out = new CharArrayWriter();
        new EGraphExportToTextAction(scatter()).exportText(new PrintWriter(out), "", "html");
        String html = out.toString();
        assertTrue(html, html.contains("<h3>Actual vs. Predicted</h3>"));
        assertTrue(html, html.contains("<tr><th></th><th>Actual</th><th>Predicted</th></tr>"));
        assertTrue(html, html.contains("<tr><th>Row 2</th><td></td><td>3.0</td></tr>"));

        EGraph bars = new EGraph(EGraph.BAR_GRAPH);
        // Two labelled bars; the text export puts each label in the first column as the row
        // header.
        bars.setBarGraphData(new String[] { "a", "b" }, new double[] { 5, 6 }, 100, 0);
        bars.setAxisLabel(1, "Error");
        assertEquals("Error\n\tError\na\t5.0\nb\t6.0\n", text(bars));

        EGraph freq = new EGraph(EGraph.FREQUENCY_GRAPH);
        freq.setFrequencyGraphData(new double[] { 1, 1, 2, 4 });
        // Values 1, 1, 2 and 4 give three bins centred on 1.5, 2.5 and 3.5 with counts 2, 1 and 1,
        // so the value 4 falls into the last bin.
        assertTrue(text(freq).endsWith("\n1.5\t2.0\n2.5\t1.0\n3.5\t1.0\n"));
    }
}
