/*
 * Builds results for one Task component in memory, draws a history graph of its y variable and
 * exports it to a PNG image and to text. The provider receives its variables, three rows and
 * setComplete before the graph is created from it; the checks then pin the image size, the text
 * header and the plotted values.
 */
package com.elranex.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elranex.sdk.frapi.ComponentDescriptor;
import com.elranex.sdk.frapi.GenericResultProvider;
import com.elranex.sdk.frapi.GenericVariableDescriptor;
import com.elranex.sdk.frapi.JobRetrievalDescriptor;
import com.elranex.sdk.frapi.ResultRequest;
import com.elranex.sdk.frapi.RowDescriptor;
import com.elranex.sdk.frapi.VariableDescriptor;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.path.PathDescriptor;
import com.elranex.sdk.model.path.RuntimePathDescriptor;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.visual.VisualComponent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

public class VisualToolBoxTest {

    /** A history graph of a component's results, exported as the report does: an image and the plotted data as text. */
    @Test
    public void historyGraphExportsToImageAndText() throws Exception {
        DtComponent task = DtModelManager.createBareComponent(
                MetaModelManager.instance().lookupMetaModel("com.elranex.system.component.Task"), "Task");
        // Two Real variables; the values in each row below follow this order, x then y.
        List<VariableDescriptor> vars = new ArrayList<>(Arrays.asList(
                new GenericVariableDescriptor("x", 1, "com.elranex.datatype.Real", null),
                new GenericVariableDescriptor("y", 2, "com.elranex.datatype.Real", null)));
        GenericResultProvider rp = new GenericResultProvider(new ResultRequest(
                new JobRetrievalDescriptor(new ArrayList<>(Arrays.asList("job-1"))),
                new ComponentDescriptor(false, "c1", new PathDescriptor(new String[] {"Task"}), vars, null, null),
                "m1", "Wing", "analyst", false));
        double[][] rows = {{3.0, 9.0}, {1.0, 1.0}, {2.0, 4.0}};
        for (int i = 0; i < rows.length; i++) {
            Value x = Value.newInstance(Value.REAL), y = Value.newInstance(Value.REAL);
            x.setValue(rows[i][0]);
            y.setValue(rows[i][1]);
            // Rows are numbered from 1 and named "Run 1" to "Run 3", each with a runtime path on
            // Task.
            rp.addRow(new RowDescriptor(i + 1, "Run " + (i + 1), new RuntimePathDescriptor(new String[] {"Task"}, new long[] {i + 1}, 0)),
                    new Object[] {x, y});
        }
        // Marks the result set as finished; the graph is built only after this.
        rp.setComplete();

        // Only y is selected, so the graph and its title concern y alone.
        VisualComponent vc = VisualToolBox.createHistoryGraph(rp, task, new HashSet<>(Collections.singleton("y")));
        SimpleVisualExportUtil export = new SimpleVisualExportUtil(vc);

        File dir = Files.createTempDirectory("visual").toFile();
        File png = new File(dir, "Task_graph0.png");
        assertTrue(export.exportToImage(png, "png"));
        BufferedImage img = ImageIO.read(png);
        assertEquals(300, img.getWidth());
        assertEquals(300, img.getHeight());

        File csv = new File(dir, "Task_graph0_data.csv");
        assertTrue(export.exportToText(csv, ", "));
        String text = new String(Files.readAllBytes(csv.toPath()), "UTF-8");
        assertTrue(text, text.startsWith("Component: Task\n    Title: History of y\n"));
        // The y values come out in row order, 9, 1, 4, not sorted, after the blank line that
        // closes the header.
        assertTrue(text, text.endsWith("\n\ny\n9.0\n1.0\n4.0"));
    }
}
