/*
 * Drives ApproxWizard over an approximation built on a Calculator component. One test steps
 * through the pages and finishes, then checks the name, technique, data file and variable lists
 * written back. Another cancels after the name page and checks that the name is restored. A third
 * loads a second approximation into the same wizard and checks that nothing from the first is
 * kept. Every wizard call runs inside invokeAndWait on the event thread.
 */
package com.elranex.common.gui.approximations.wizardPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.elranex.common.gui.GuiTestUtil;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.AssocList;
import com.elranex.sdk.model.AssocParm;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.system.sdk.model.DtApproximationImpl;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ApproxWizardTest {
    /**
     * Collects the names of the referenced parameters in list order.
     */
    private static List<String> names(AssocList list) throws Exception {
        List<String> names = new ArrayList<String>();
        for (AssocParm p : list) {
            names.add(p.getParameterRef().getName());
        }
        return names;
    }

    /**
     * Builds a bare Calculator component in a model with four scalar variables and attaches an
     * approximation named "Approx1". f differs from the others only in its fifth argument, 2
     * instead of 1, and it becomes the only output.
     */
    private static DtApproximationImpl approximation() throws Exception {
        DtComponent comp = DtModelManager.createBareComponent("com.elranex.component.Calculator", "Calc");
        DtModelManager.createModel(comp);
        comp.addParameter(DtModelManager.createScalarVariable("x", "com.elranex.datatype.Real", 1, 1, null, null));
        comp.addParameter(DtModelManager.createScalarVariable("n", "com.elranex.datatype.Integer", 1, 1, null, null));
        comp.addParameter(DtModelManager.createScalarVariable("s", "com.elranex.datatype.String", 1, 1, null, null));
        comp.addParameter(DtModelManager.createScalarVariable("f", "com.elranex.datatype.Real", 1, 2, null, null));
        DtApproximationImpl approx = new DtApproximationImpl(comp, "Approx1", false);
        comp.addApproximation(approx);
        return approx;
    }

    /** Name, technique, inputs/outputs and sampling options pages; finish writes them back to the approximation. */
    @Test
    public void pagesSetNameTechniqueAndParametersAndFinishWritesThemBack() throws Exception {
        final DtApproximationImpl approx = approximation();
        // A checked exception is rethrown as a RuntimeException; invokeAndWait then reports it to
        // the test thread as an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                ApproxWizard wizard = new ApproxWizard((JFrame) null);
                wizard.setDtApproximation(approx);
                Container name = (Container) wizard.getCurrentPage();
                GuiTestUtil.find(name, JTextField.class).get(0).setText("Fit1");
                // Selects the "User Defined" button on the name page.
                GuiTestUtil.button(name, "User Defined").setSelected(true);
                // Three next calls step from the name page past the technique and parameter pages
                // to the sampling options page, whose first text field takes the data file name.
                wizard.next();
                wizard.next();
                wizard.next();
                GuiTestUtil.find((Container) wizard.getCurrentPage(), JTextField.class).get(0).setText("points.txt");
                wizard.finish();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // The data file name ends up in the technique plug-in's property tagged DataFileName.
        assertEquals("points.txt", ((DtScalarVariable) approx.getTechniquePlugin().getPropertyByTag("DataFileName")).getValueObj().getAsString());
        assertEquals("Fit1", approx.getDisplayName());
        // No technique is picked explicitly, yet the finished approximation carries the RSM meta
        // model.
        assertEquals("com.elranex.plugin.approx.RSM", approx.getTechniquePlugin().getMetaModel().getName());
        // x and n are the inputs and f the output; s, the String variable, is in neither list.
        assertEquals(List.of("x", "n"), names(approx.getInputVariables()));
        assertEquals(List.of("f"), names(approx.getOutputVariables()));
    }

    /** A name applied on leaving the name page is taken back when the wizard is cancelled. */
    @Test
    public void cancelRestoresTheName() throws Exception {
        final DtApproximationImpl approx = approximation();
        SwingUtilities.invokeAndWait(() -> {
            try {
                ApproxWizard wizard = new ApproxWizard((JFrame) null);
                wizard.setDtApproximation(approx);
                Container name = (Container) wizard.getCurrentPage();
                GuiTestUtil.find(name, JTextField.class).get(0).setText("Fit1");
                GuiTestUtil.button(name, "User Defined").setSelected(true);
                wizard.next();
                // Leaving the name page already applies the new name to the approximation.
                assertEquals("Fit1", approx.getDisplayName());
                wizard.cancel();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Cancel puts back the original name and leaves no technique plug-in.
        assertEquals("Approx1", approx.getDisplayName());
        assertEquals(null, approx.getTechniquePlugin());
    }

    /** A wizard loaded with a second approximation keeps neither the technique nor the plug-in of the first. */
    @Test
    public void reusedWizardTakesNothingFromTheFirstApproximation() throws Exception {
        final DtApproximationImpl first = approximation();
        // The RSM meta model comes from the MetaModelManager singleton.
        final MetaModel rsm = MetaModelManager.instance().lookupMetaModel("com.elranex.plugin.approx.RSM");
        // The first approximation gets its own RSM plug-in before the wizard sees it.
        first.setTechniquePlugin(DtModelManager.createPlugin(rsm, rsm.getName()));
        final DtApproximationImpl second = approximation();
        SwingUtilities.invokeAndWait(() -> {
            try {
                ApproxWizard wizard = new ApproxWizard((JFrame) null);
                wizard.setDtApproximation(first);
                wizard.setDtApproximation(second);
                // Loading the second approximation clears the technique instance taken from the
                // first.
                assertEquals(null, wizard.getTechniqueInstance());
                wizard.techniqueSelected(rsm);
                // Selecting the same technique builds a new plug-in instead of reusing the first
                // approximation's; the plugin field is read directly, as it is visible in this
                // package.
                assertNotSame(first.getTechniquePlugin(), wizard.plugin);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
