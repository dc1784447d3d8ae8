/*
 * Tests three approximation panels: the log panel's error level for a job, the recreation panel's
 * refusal of an out-of-range point count, and the initialization panel's handling of a refused
 * licence. The GUI tests run panel code on the event thread through SwingUtilities.invokeAndWait
 * while a second thread waits for any dialog, records in a one-element boolean array that it
 * appeared and disposes of it. That thread must be started before the blocking call, because a
 * modal dialog would otherwise hold the event thread with nothing to close it.
 */
package com.elranex.common.gui.approximations.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.GuiTestUtil;
import com.elranex.common.gui.entryfields.IntegerTextField;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.AssocParm;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtPlugin;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.pse.JobLogValue;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.system.sdk.model.DtApproximationImpl;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class InitDialogPanelTest {
    /**
     * Makes a scalar variable of the Real data type with the given mode; the test uses mode 1 for
     * x, later an input, and mode 2 for f, later an output.
     */
    private static DtScalarVariable real(String name, int mode) throws Exception {
        return DtModelManager.createScalarVariable(name, "com.elranex.datatype.Real", 1, mode, null, null);
    }

    /** The log panel gives the highest severity logged for a job. */
    @Test
    public void logPanelGivesTheErrorLevelOfAJob() throws Exception {
        LogPanel log = new LogPanel();
        // The current job id is set before the entry is added, and the error level is then read
        // back with the same id "1", expecting the entry's severity of 3.
        log.setCurrentJobId("1");
        log.addLogEntry(new JobLogValue("", new IString(InitDialogPanelTest.class, 0, "failed"), 3, new Date(), ""));
        assertEquals(3, log.getLogErrorLevel("1"));
    }

    /** A number of points outside the panel's bounds is refused with a message when the field loses focus. */
    @Test
    public void recreationRefusesPointsOutsideTheBounds() throws Exception {
        RecreationPanel panel = new RecreationPanel();
        // The 50 typed below is larger than all three bound values given here, so it falls outside
        // the bounds.
        panel.setPointsBounds(2, 10, 5);
        // The second IntegerTextField found in the panel is taken as the points field, so the test
        // depends on the order in which GuiTestUtil.find returns the fields.
        final IntegerTextField field = GuiTestUtil.find(panel, IntegerTextField.class).get(1);
        // A one-element array lets the lambda, which runs on another thread, record the refusal,
        // since a captured local must be effectively final.
        final boolean[] refused = {false};
        // The answering thread is started before the edit so it is already waiting when the
        // refusal dialog opens; disposing of the dialog lets the event thread continue.
        Thread t = GuiTestUtil.answer(JDialog.class, w -> { refused[0] = true; w.dispose(); });
        SwingUtilities.invokeAndWait(() -> {
            field.setText("50");
            // Focus loss is delivered directly to each registered listener rather than by moving
            // real focus, so the field's check runs inside invokeAndWait.
            for (FocusListener l : field.getFocusListeners()) {
                l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
            }
        });
        // Joining ensures refused[0] is read only after the dialog has been handled.
        t.join();
        assertTrue(refused[0]);
    }

    @Test
    public void initializationAsksForTheLicenceAndStopsWhenRefused() throws Exception {
        // Builds a Calculator component in its own model, with a real input x and output f for the
        // approximation to map.
        DtComponent comp = DtModelManager.createBareComponent("com.elranex.component.Calculator", "Calc");
        DtModelManager.createModel(comp);
        DtScalarVariable x = real("x", 1), f = real("f", 2);
        comp.addParameter(x);
        comp.addParameter(f);
        final DtApproximationImpl approx = new DtApproximationImpl(comp, "Approx1", false);
        approx.getInputVariables().addAssocParm(new AssocParm(VariableReference.create(x)));
        approx.getOutputVariables().addAssocParm(new AssocParm(VariableReference.create(f)));
        // The RSM technique plugin is looked up in the meta-model and set on the approximation,
        // and the panel is then given that technique through getTechniqueInstance.
        DtPlugin plugin = DtModelManager.createPlugin(
                MetaModelManager.instance().lookupMetaModel("com.elranex.plugin.approx.RSM"), "RSM");
        approx.setTechniquePlugin(plugin);

        final InitDialogPanel panel = new InitDialogPanel(false);
        panel.setDtApproximation(approx, approx.getInputVariables(), approx.getOutputVariables());
        panel.setApproxTechnique(approx.getTechniqueInstance());
        final boolean[] dialogShown = {false};
        // Polls every 100 ms for any showing JDialog, marks that one was seen and disposes of it;
        // this answers the licence prompt, which the test expects to end initialization as
        // refused.
        Thread closer = new Thread() {
            public void run() {
                while (!isInterrupted()) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            dialogShown[0] = true;
                            w.dispose();
                        }
                    }
                    // An interrupt during the sleep ends the thread here; an interrupt between
                    // sleeps is caught by the isInterrupted check.
                    try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                }
            }
        };
        // As a daemon, the closer cannot keep the JVM alive if the interrupt below is never
        // reached.
        closer.setDaemon(true);
        closer.start();
        // Starts as true, so the assertion below proves that runInitialization itself returned
        // false.
        final boolean[] started = {true};
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                started[0] = panel.runInitialization();
            }
        });
        // The closer is stopped only after runInitialization returns, so it can answer every
        // dialog that call shows.
        closer.interrupt();
        assertFalse(started[0]);
        assertTrue(dialogShown[0]);
        // Besides the false result and the shown dialog, the refusal must leave the approximation
        // neither initializing nor initialized.
        assertFalse(approx.isInitializing());
        assertFalse(approx.isInitialized());
    }
}
