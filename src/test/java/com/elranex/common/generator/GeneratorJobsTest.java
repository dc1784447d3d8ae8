/*
 * Tests JarManager's jar creation and extraction and SourceFileBean's path editing. Extraction
 * must return the descriptor entry. It must refuse an entry whose path climbs out of the target
 * folder, and a jar without MetaModel.xml. The bean test edits the bean's text fields and fires
 * their focus listeners, then checks the paths written into the SourceFile.
 */
package com.elranex.common.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elranex.common.generator.gui.SourceFileBean;
import com.elranex.common.generator.models.SDKJarFile;
import com.elranex.sdk.generator.SourceFile;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneratorJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a one-line manifest and creates p.jar through JarManager in a fresh folder. Each
     * entry's content is its own name in UTF-8, so an extracted file can be checked against its
     * path.
     */
    private File jar(String... entries) throws IOException {
        File mf = tmp.newFile();
        FileWriter w = new FileWriter(mf);
        w.write("Manifest-Version: 1.0\n");
        w.close();
        File dir = tmp.newFolder();
        JarOutputStream jos = JarManager.createJarFile(dir.getPath(), "p.jar", mf);
        for (String e : entries) {
            jos.putNextEntry(new ZipEntry(e));
            jos.write(e.getBytes("UTF-8"));
            jos.closeEntry();
        }
        jos.close();
        // The returned file assumes createJarFile put p.jar directly inside dir.
        return new File(dir, "p.jar");
    }

    @Test
    public void createdJarExtractsWithItsDescriptor() throws Exception {
        File out = tmp.newFolder("out");
        SDKJarFile f = JarManager.extractJarFile(jar("MetaModel.xml", "com/acme/A.java"), out.getPath());
        assertEquals("MetaModel.xml", f.getXmlFile());
        // The extracted file's bytes equal its entry name, as written by the helper.
        assertEquals("com/acme/A.java", new String(java.nio.file.Files.readAllBytes(new File(out, "com/acme/A.java").toPath()), "UTF-8"));
    }

    @Test
    public void entryEscapingTheFolderIsRefused() throws Exception {
        // out is nested inside x, so "../evil.txt" would land in x, still inside the temporary
        // folder, where the last check looks for it.
        File out = tmp.newFolder("x", "out");
        try {
            JarManager.extractJarFile(jar("MetaModel.xml", "../evil.txt"), out.getPath());
            fail("escaping entry extracted");
        } catch (IOException expected) {
            // The IOException message must name the offending entry.
            assertTrue(expected.getMessage(), expected.getMessage().contains("../evil.txt"));
        }
        assertFalse(new File(out.getParentFile(), "evil.txt").exists());
    }

    /**
     * A jar that lacks a MetaModel.xml entry must fail with FileNotFoundException.
     */
    @Test(expected = java.io.FileNotFoundException.class)
    public void jarWithoutDescriptorIsRefused() throws Exception {
        JarManager.extractJarFile(jar("com/acme/A.java"), tmp.newFolder().getPath());
    }

    /**
     * Calls each focus listener directly with a FOCUS_LOST event instead of moving real focus, so
     * no window has to be shown.
     */
    private static void focusLost(JTextField f) {
        for (FocusListener l : f.getFocusListeners()) {
            l.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
        }
    }

    @Test
    public void sourceFileBeanStoresEditedPaths() throws Exception {
        SourceFileBean bean = new SourceFileBean(7);
        SourceFile sf = new SourceFile(7);
        sf.setJarPath("com/old/Foo.java");
        bean.setSourceFile(sf);
        List<JTextField> fields = new ArrayList<JTextField>();
        // Text fields are collected in component order: index 0 holds the local path, index 1 the
        // package.
        for (Component c : bean.getComponents()) {
            if (c instanceof JTextField) fields.add((JTextField) c);
        }
        // The jar path "com/old/Foo.java" shows as the folder part "com/old".
        assertEquals("com/old", fields.get(1).getText());
        String local = new File(tmp.getRoot(), "Bar.java").getPath();
        fields.get(0).setText(local);
        focusLost(fields.get(0));
        // The package is typed with dots; the expected jar path turns them into slashes and
        // appends the local file's name, giving com/acme/gen/Bar.java.
        fields.get(1).setText("com.acme.gen");
        focusLost(fields.get(1));
        assertEquals(local, sf.getLocalPath());
        assertEquals("com/acme/gen/Bar.java", sf.getJarPath());
    }
}
