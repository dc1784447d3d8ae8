package com.elranex.common.printmgr;

import static org.junit.Assert.assertEquals;

import com.elranex.common.gui.GuiTestUtil;
import com.elranex.common.gui.helpers.VariableEditorsExample;
import com.elranex.sdk.server.Logon;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;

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
            if (w instanceof JFrame && w.isShowing() && ((JFrame) w).getTitle().equals("Print Preview - " + title)) {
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

    /** Text and images are laid out on pages and shown in the print preview. */
    @Test
    public void printTextAndImagesOpenPreview() throws Exception
    {
        Vector<String> lines = new Vector<String>();
        lines.add("Name=Model");
        lines.add("Type Version=2.1");
        lines.add("Type Version=-1");
        for (int i = 0; i < 30; i++) {
            lines.add("ParamName=p" + i);
        }
        new PrintText().printText(lines);
        assertEquals("Page 1 of 2", previewPages("Textual Representation"));

        File png = tmp.newFile("flow.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        new PrintImage().printImage(new String[][] { { png.getPath(), "first" }, null, { png.getPath(), "second" } });
        assertEquals("Page 1 of 2", previewPages("WorkFlow"));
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
        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        ht.put("wf", new String[][] { { png.getPath(), "Workflow" } });
        ht.put("pvr", results);
        ht.put("pt", VariableEditorsExample.buildModel().getRootComponent());
        new PrintImageText().printAll(ht);
        assertEquals("Page 1 of 4", previewPages(""));
    }
}
