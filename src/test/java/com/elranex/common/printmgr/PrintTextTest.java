/*
 * Drives the print classes to open Swing print preview windows and then inspects them.
 * previewPages reads the page label of a preview found by its title, and previewTexts uses
 * reflection to pull the paragraph texts out of the document behind that preview. The tests feed
 * in plain text lines, image files, a model's textual representation and a combined table, then
 * check page counts and texts. All windows are disposed after each test, so a later search by
 * title finds only previews from the current test.
 */
package com.elranex.common.printmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.GuiTestUtil;
import com.elranex.common.gui.WorkflowUtility;
import com.elranex.common.gui.helpers.VariableEditorsExample;
import com.elranex.common.printmgr.print.PFDocument;
import com.elranex.common.printmgr.print.PFParagraph;
import com.elranex.common.printmgr.print.PFPrintObject;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.server.Logon;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrintTextTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown()
    {
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    private static String previewPages(String title)
    {
        for (Window w : Window.getWindows()) {
            // Only a showing frame titled Print Preview - followed by the given title matches; an
            // empty title matches a frame with nothing after the dash.
            if (w instanceof JFrame && w.isShowing() && ((JFrame) w).getTitle().equals("Print Preview - " + title)) {
                // The window is painted once into a throwaway image before its labels are read;
                // the first label starting with Page, such as Page 1 of 2, is returned, or null
                // when nothing matches.
                w.paint(new BufferedImage(w.getWidth(), w.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
                for (JLabel l : GuiTestUtil.find(((JFrame) w).getContentPane(), JLabel.class)) {
                    if (l.getText().startsWith("Page ")) {
                        return l.getText();
                    }
                }
            }
        }
        return null;
    }

    /** The texts of the paragraphs on the pages of the last shown preview with the title. */
    private static List<String> previewTexts(String title) throws Exception
    {
        List<String> texts = new ArrayList<String>();
        for (Window w : Window.getWindows()) {
            if (w instanceof JFrame && w.isShowing() && ((JFrame) w).getTitle().equals("Print Preview - " + title)) {
                // The view in the first scroll pane is an inner-class object whose enclosing
                // instance is the document.
                Object preview = GuiTestUtil.find(((JFrame) w).getContentPane(), JScrollPane.class).get(0).getViewport().getView();
                // this$0 is the field javac gives an inner class for its enclosing instance, and
                // setAccessible lets the test read it.
                Field document = preview.getClass().getDeclaredField("this$0");
                document.setAccessible(true);
                PFDocument doc = (PFDocument) document.get(preview);
                // Because the list is cleared for each matching window, the texts come from the
                // last match in getWindows order.
                texts.clear();
                for (int i = 0; i < doc.getPageCount(); i++) {
                    for (PFPrintObject o : doc.getPage(i).getPrintObjects()) {
                        // Print objects that are not paragraphs add null, so each object keeps one
                        // slot in the list.
                        texts.add(o instanceof PFParagraph ? ((PFParagraph) o).getText() : null);
                    }
                }
            }
        }
        return texts;
    }

    /** Text and images are laid out on pages and shown in the print preview. */
    @Test
    public void printTextAndImagesOpenPreview() throws Throwable
    {
        Vector<String> lines = new Vector<String>();
        lines.add("Name=Model");
        lines.add("Type Version=2.1");
        lines.add("Type Version=-1");
        // Three header lines plus thirty parameter lines make 33 lines, which are expected to fill
        // two pages.
        for (int i = 0; i < 30; i++) {
            lines.add("ParamName=p" + i);
        }
        new PrintText().printText(lines);
        assertEquals("Page 1 of 2", previewPages("Textual Representation"));

        File png = tmp.newFile("flow.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // The null row between the two image rows is expected to add no page, which leaves two
        // pages for two images.
        new PrintImage().printImage(new String[][] { { png.getPath(), "first" }, null, { png.getPath(), "second" } });
        assertEquals("Page 1 of 2", previewPages("WorkFlow"));

        Logon.initStandalone();
        DtComponent calc = VariableEditorsExample.buildModel().getRootComponent().getComponent("Calc");
        new PrintText().printText(WorkflowUtility.createTextualRepresentation(calc));
        assertTrue(previewTexts("Textual Representation").containsAll(
                Arrays.asList("Name : x      Mode : Input      Structure : Scalar", "2.5", "0.0, 1.5, 3.0, ")));
    }

    /** Printing a component with its children gives a page for each process under it as well. */
    @Test
    public void printComponentsAndChildrenPrintsEachProcess() throws Throwable
    {
        Logon.initStandalone();
        DtComponent root = DtModelManager.createBareComponent("com.elranex.system.component.Task", "Root");
        DtComponent sub = DtModelManager.createBareComponent("com.elranex.system.component.Task", "Sub");
        // Root holds Sub and Sub holds Leaf, a tree three levels deep; each recursive builder is
        // expected to return two entries, and the preview to have two pages.
        root.addComponent(sub, true);
        sub.addComponent(DtModelManager.createBareComponent("com.elranex.system.component.Task", "Leaf"), true);
        WorkflowUtility.printComponentsAndChildren(root);
        assertEquals("Page 1 of 2", previewPages("WorkFlow"));
        assertEquals(2, WorkflowUtility.createWorkflowForPrintingRecursive(root).length);
        assertEquals(2, WorkflowUtility.createDataflowForPrintingRecursive(root).length);
    }

    /** A last page that ends at the 24th line is printed too. */
    @Test
    public void pageEndingAtLineTwentyFourIsPrinted() throws Throwable
    {
        Vector<String> lines = new Vector<String>();
        for (int i = 0; i < 24; i++) {
            lines.add("line " + i);
        }
        new PrintText().printText(lines);
        assertTrue(previewTexts("Textual Representation").contains("line 23"));
    }

    /** PrintImageText puts image pages, validation results and the model tree into one preview. */
    @Test
    public void printAllBuildsOneDocument() throws Throwable
    {
        Logon.initStandalone();
        File png = tmp.newFile("flow.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        Vector<String> results = new Vector<String>();
        results.add("sev=Warning");
        results.add("ValRes=Calc has no inputs");
        // The keys wf, pvr, pt, ptr and ptrr carry, in that order, the image rows, the result
        // lines, the root component and two textual representations into printAll.
        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        ht.put("wf", new String[][] { { png.getPath(), "Workflow" } });
        ht.put("pvr", results);
        DtComponent root = VariableEditorsExample.buildModel().getRootComponent();
        ht.put("pt", root);
        ht.put("ptr", WorkflowUtility.createTextualRepresentation(root.getComponent("Calc")));
        ht.put("ptrr", WorkflowUtility.printTextualRepresentationRecursive(root));
        new PrintImageText().printAll(ht);
        // printAll opens its preview with an empty title; the combined document is expected to run
        // to seven pages and to show both the x row and the value 2.5 three times each.
        assertEquals("Page 1 of 7", previewPages(""));
        List<String> texts = previewTexts("");
        assertEquals(3, Collections.frequency(texts, "Name : x      Mode : Input      Structure : Scalar"));
        assertEquals(3, Collections.frequency(texts, "2.5"));
    }
}
