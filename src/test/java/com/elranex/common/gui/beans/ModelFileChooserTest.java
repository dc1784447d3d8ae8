package com.elranex.common.gui.beans;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.GuiTestUtil;
import com.elranex.common.io.IOUtil;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.server.Logon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The chooser's preview pane (shown on Windows) for a model file and a job archive. */
public class ModelFileChooserTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The preview's texts once they hold the expected one (the preview is read on its own thread). */
    private static String preview(ModelFileChooser chooser, File file, String expected) throws Exception
    {
        chooser.setSelectedFile(file);
        String all = "";
        for (int i = 0; i < 100 && !all.contains(expected); i++) {
            Thread.sleep(50);
            List<String> texts = new ArrayList<String>();
            for (JTextComponent t : GuiTestUtil.find((JFileChooser) chooser, JTextComponent.class)) {
                texts.add(t.getText());
            }
            all = texts.toString();
        }
        return all;
    }

    /** A chooser made as on Windows, where it has the preview pane. */
    private static ModelFileChooser windowsChooser()
    {
        // The toolkit and preferences are set up for this platform before the chooser is made as on Windows.
        new JFileChooser();
        IOUtil.getLastOpenDir();
        String os = System.getProperty("os.name");
        System.setProperty("os.name", "Windows 10");
        try {
            return new ModelFileChooser(null);
        } finally {
            System.setProperty("os.name", os);
        }
    }

    /** Whether this process holds the file open (read off /proc/self/fd). */
    private static boolean isOpen(File file) throws IOException
    {
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    if (Files.readSymbolicLink(fd).equals(file.toPath().toRealPath())) {
                        return true;
                    }
                } catch (IOException e) {
                    // the descriptor closed meanwhile
                }
            }
        }
        return false;
    }

    @Test
    public void previewsModelAndJobArchive() throws Exception
    {
        Logon.initStandalone();
        DtModelManager mm = DtModelManager.createModel(
                DtModelManager.createBareComponent("com.elranex.system.component.Task", "Root"));
        mm.getModelProperties().setModelName("Pump");
        mm.getModelProperties().setModelDescription("a pump");
        File zmf = tmp.newFile("Pump.zmf");
        try (OutputStream out = new FileOutputStream(zmf)) {
            mm.saveZippedModel(out);
        }
        File zrf = tmp.newFile("job.zrf");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zrf))) {
            out.putNextEntry(new ZipEntry("JobProperties.txt"));
            out.write("FiperJobId=job-42\nModel\\ Name=Beam\nJob\\ UserId=alice\nJob\\ Duration=65000\n".getBytes());
        }

        ModelFileChooser chooser = windowsChooser();
        String model = preview(chooser, zmf, "a pump");
        assertTrue(model, model.startsWith("[Pump, 1.0.0, Root, 1 Components\n, a pump"));
        String job = preview(chooser, zrf, "job-42");
        assertTrue(job, job.contains("job-42, Beam, alice") && job.contains("Duration: 00:01:05"));
    }

    /** A model file that cannot be read is closed again once the preview says so. */
    @Test
    public void unreadableModelPreviewClosesTheFile() throws Exception
    {
        Logon.initStandalone();
        File zmf = tmp.newFile("Empty.zmf");
        new ZipOutputStream(new FileOutputStream(zmf)).close();
        String shown = preview(windowsChooser(), zmf, "Unable to read the model");
        assertTrue(shown, shown.contains("Unable to read the model"));
        for (int i = 0; i < 100 && isOpen(zmf); i++) {
            Thread.sleep(50);
        }
        assertFalse(isOpen(zmf));
    }
}
