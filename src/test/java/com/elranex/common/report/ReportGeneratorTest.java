/*
 * Generates a report for a small Task model and checks the files that come out. The text report
 * carries heading markers and csv blocks, and the HTML report carries a table of contents,
 * parameter rows, a problem formulation section and a workflow image. The model helper builds the
 * same Task every time: an input width with a lower bound, and an output mass. The last test
 * points the system home at a temporary folder and puts a shell script at the report program's
 * path, so a Word report is produced there.
 */
package com.elranex.common.report;

import static org.junit.Assert.assertTrue;

import com.elranex.common.Util;
import com.elranex.common.report.builder.WordBuilder;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.server.Logon;
import com.elranex.sdk.vars.ProblemInfo;
import com.elranex.system.sdk.model.DtVariableImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A model report in the text and HTML formats, and Word falling back to HTML off Windows. */
public class ReportGeneratorTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static DtComponent model() throws Throwable
    {
        Logon.initStandalone();
        // The Task is turned into a model by createModel before parameters are added; the name
        // Beam Study becomes Beam_Study in file names and BeamStudy in HTML anchors.
        DtComponent task = DtModelManager.createBareComponent(
                MetaModelManager.instance().lookupMetaModel("com.elranex.system.component.Task"), "Beam Study");
        DtModelManager.createModel(task);
        // Mode 1 is reported as Input and mode 2 as Output in the parameter rows.
        DtScalarVariable width = DtModelManager.createScalarVariable("width", "com.elranex.datatype.Real", 1, 1, null, null);
        width.getValueObj().setValue(0.25);
        ProblemInfo pi = new ProblemInfo();
        // Only the lower bound is set, so the problem formulation row reads width, 0.1 with the
        // other columns empty, and mass gets no such row.
        pi.setAttributeValue(ProblemInfo.LOWER, 0.1);
        ((DtVariableImpl) width).setProblemInfo(pi);
        DtScalarVariable mass = DtModelManager.createScalarVariable("mass", "com.elranex.datatype.Real", 1, 2, null, null);
        mass.getValueObj().setValue(12.5);
        task.addParameter(width);
        task.addParameter(mass);
        return task;
    }

    private String report(int format, String name) throws Throwable
    {
        // Each format writes into its own folder, named report followed by the format number,
        // which is where the HTML test looks for its image.
        File dir = new File(tmp.getRoot(), "report" + format);
        ReportGenerator.generateDtReportFrom(model(), dir, format, false, false);
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void textAndHtmlReportsHoldTheParametersAndProblemFormulation() throws Throwable
    {
        String text = report(ReportGenerator.FORMAT_TEXT, "Beam_Study.txt");
        assertTrue(text, text.contains("#Beam_Study Report#"));
        assertTrue(text, text.contains("2. Component: Beam Study"));
        assertTrue(text, text.contains("##Parameters##\n<csv>   \nName, Mode, Type, Structure, Value, Units, Description   \n"
                + "width, Input, Real, Scalar, 0.25, Unitless,    \nmass, Output, Real, Scalar, 12.5, Unitless,    \n"));
        assertTrue(text, text.contains("##Problem Formulation##\n<csv>   \nName, Lower, Upper, Objective, Target   \nwidth, 0.1, , ,    \n"));

        String html = report(ReportGenerator.FORMAT_HTML, "Beam_Study.html");
        assertTrue(html, html.contains("<li><a href=\"#BeamStudy\">Component: Beam Study</a></li>"));
        assertTrue(html, html.contains("<tr><td>width</td><td>Input</td><td>Real</td><td>Scalar</td><td>0.25</td>"));
        assertTrue(html, html.contains("<tr><td>mass</td><td>Output</td><td>Real</td><td>Scalar</td><td>12.5</td>"));
        assertTrue(html, html.contains("<h2><a name=\"ProblemFormulation\">Problem Formulation</h2><table border=1>"));
        File picture = new File(tmp.getRoot(), "report" + ReportGenerator.FORMAT_HTML + "/images/imageOfWorkflow.jpg");
        // The low byte of getRGB is the blue channel, and at pixel 300, 400 it is expected to be
        // above 200.
        assertTrue((ImageIO.read(picture).getRGB(300, 400) & 0xff) > 200);
    }

    @Test
    public void wordFallsBackToHtmlWithoutWord() throws Throwable
    {
        assertTrue(report(ReportGenerator.FORMAT_WORD, "Beam_Study.html").contains("<td>width</td>"));
    }

    @Test
    public void wordReportBesideAnExistingOneKeepsTheWordExtension() throws Throwable
    {
        // The system home property points at a temporary folder, and the finally block clears it
        // so that later tests don't see it.
        System.setProperty("fiper.system.esihome", tmp.newFolder("home").getPath());
        try {
            File gen = Util.getPlatformBinFile("RprtGen.exe");
            gen.getParentFile().mkdirs();
            // The script loops over its arguments and, for each one starting with to=, creates an
            // empty file at the path that follows that prefix.
            Files.write(gen.toPath(), "#!/bin/sh\nfor a; do case $a in to=*) : > \"${a#to=}\";; esac; done\n".getBytes());
            gen.setExecutable(true);
            // newFile has already created Beam.doc, so the report is expected to go to Beam_1.doc
            // beside it.
            WordBuilder.buildReport(model(), null, tmp.newFile("Beam.doc"), false);
        } finally {
            System.clearProperty("fiper.system.esihome");
        }
        assertTrue(new File(tmp.getRoot(), "Beam_1.doc").exists());
    }
}
