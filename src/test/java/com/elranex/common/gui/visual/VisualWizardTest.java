/*
 * Builds a small task model whose Calc child holds Real parameters x and y, fills a completed
 * result provider for one job with three runs, and drives the graph wizard from plug-in choice to
 * finish. The wizard is created and stepped on the Swing event thread; JUnit assertions run there
 * are caught and rethrown on the test thread. The visual the wizard produces is exported as
 * comma-separated text and checked for its heading and the y column. The private find helper is
 * the only way the test reaches the chooser list and the parameter list.
 */
package com.elranex.common.gui.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elranex.common.utils.SimpleVisualExportUtil;
import com.elranex.sdk.frapi.ComponentDescriptor;
import com.elranex.sdk.frapi.GenericResultProvider;
import com.elranex.sdk.frapi.GenericVariableDescriptor;
import com.elranex.sdk.frapi.JobRetrievalDescriptor;
import com.elranex.sdk.frapi.ResultRequest;
import com.elranex.sdk.frapi.RowDescriptor;
import com.elranex.sdk.frapi.VariableDescriptor;
import com.elranex.sdk.gui.PluginChooserList;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.path.DtComponentPathDescriptor;
import com.elranex.sdk.model.path.RuntimePathDescriptor;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.visual.Visual;
import com.elranex.sdk.visual.VisualWizardDataModel;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class VisualWizardTest {

    /**
     * Depth-first, pre-order search from c itself: the first component of the given type is
     * returned, and null when neither c nor any descendant matches.
     */
    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                T f = find(k, type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The wizard lists the graph plug-ins for a component, and the chosen one's page makes a graph of the job's results. */
    @Test
    public void wizardChoosesPluginAndMakesGraphOfJobResults() throws Throwable {
        // A Task root with one Calculator child is the model that the wizard's component path
        // points into.
        DtComponent task = DtModelManager.createBareComponent("com.elranex.system.component.Task", "Task");
        DtModelManager.createModel(task);
        DtComponent calc = DtModelManager.createBareComponent("com.elranex.component.Calculator", "Calc");
        task.addComponent(calc);
        calc.addParameter(DtModelManager.createScalarVariable("x", "com.elranex.datatype.Real", 1, 1, null, null));
        calc.addParameter(DtModelManager.createScalarVariable("y", "com.elranex.datatype.Real", 1, 2, null, null));
        DtComponentPathDescriptor path = new DtComponentPathDescriptor(calc);
        // Two descriptors match the two parameters, so the history page should later offer exactly
        // two variables.
        List<VariableDescriptor> vars = new ArrayList<>(Arrays.asList(
                new GenericVariableDescriptor("x", 1, "com.elranex.datatype.Real", null),
                new GenericVariableDescriptor("y", 2, "com.elranex.datatype.Real", null)));
        GenericResultProvider rp = new GenericResultProvider(new ResultRequest(
                new JobRetrievalDescriptor(new ArrayList<>(Arrays.asList("job-1"))),
                new ComponentDescriptor(false, "c1", path, vars, null, null), "m1", "Wing", "analyst", false));
        // Run i stores x = i and y = i * i, so the y column is 1, 4, 9 for i = 1..3; row ids are
        // 1..3 and each runtime path ends at Calc with id i.
        for (int i = 1; i <= 3; i++) {
            Value x = Value.newInstance(Value.REAL), y = Value.newInstance(Value.REAL);
            x.setValue(i);
            y.setValue(i * i);
            rp.addRow(new RowDescriptor(i, "Run " + i, new RuntimePathDescriptor(new String[] {"Task", "Calc"}, new long[] {1, i}, 0)),
                    new Object[] {x, y});
        }
        // The provider is marked complete only after all three rows are added.
        rp.setComplete();

        // A one-slot array lets the lambda hand the wizard it built on the event thread back to
        // the test thread.
        VisualWizard[] w = new VisualWizard[1];
        SwingUtilities.invokeAndWait(() -> w[0] = new VisualWizard((JFrame) null, "Graph"));
        VisualWizard wizard = w[0];
        // The job list passed here holds "job-1" and a null entry.
        wizard.initialize(MetaModelManager.instance().lookupMetaModel("com.elranex.system.visual.Graph"), path, false,
                "job-1", Arrays.asList("job-1", null), null);
        // The returned page is discarded; the call runs on the event thread before the content
        // pane is searched for the chooser.
        SwingUtilities.invokeAndWait(wizard::getCurrentPage);
        PluginChooserList chooser = find(wizard.getContentPane(), PluginChooserList.class);
        // The JList inside the chooser can appear after the chooser itself, so this waits up to
        // 100 rounds of 50 ms (5 s), emptying the event queue each round with a no-op
        // invokeAndWait.
        for (int i = 0; i < 100 && find(chooser, JList.class) == null; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> { });
        }
        // Two graph plug-ins are expected for this component.
        assertEquals(2, find(chooser, JList.class).getModel().getSize());

        // An exception thrown inside invokeAndWait arrives wrapped in an
        // InvocationTargetException; keeping the original and rethrowing it below gives the plain
        // assertion failure.
        Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Picking the History plug-in before next() decides which page next() shows.
                chooser.setDefaultMetaModel("com.elranex.visual.graph.History");
                wizard.next();
                JList params = find((Component) wizard.getCurrentPage(), JList.class);
                assertEquals(2, params.getModel().getSize());
                // Index 1 is the second of the two listed variables; the title checked below reads
                // "History of y".
                params.setSelectedIndex(1);
                wizard.finish();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }

        // Finishing leaves exactly one visual in the wizard's data model.
        VisualWizardDataModel model = (VisualWizardDataModel) wizard.getDataModel(VisualWizardDataModel.VISUAL_WIZARD_DATA_MODEL);
        assertEquals(1, model.getVisualList().length);
        Visual graph = model.getVisualList()[0];
        assertNotNull(graph.getVisualConfig());
        File csv = File.createTempFile("graph", ".csv");
        new SimpleVisualExportUtil(graph).exportToText(csv, ",");
        String text = new String(Files.readAllBytes(csv.toPath()), "UTF-8");
        // The export starts with the component name and then the indented title.
        assertTrue(text, text.startsWith("Component: Calc\n    Title: History of y\n"));
        // The last block is the column name followed by 1.0, 4.0, 9.0, the squares of runs 1 to 3.
        assertTrue(text, text.endsWith("\n\ny\n1.0\n4.0\n9.0"));
    }
}
