/*
 * Builds unit jars from a small XML unit definition in a temporary folder, checks their names,
 * metamodel and message entries, the publishing order file and a text dump, then publishes the
 * same definition into a temporary library while recording the progress bands it reports.
 */
package com.elranex.common.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elranex.sdk.gui.ProgressRange;
import com.elranex.sdk.library.SysLibrary;
import com.elranex.sdk.pse.SysFiper;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnitJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call writes a new file holding one Length category with base unit m and a French
     * display name, and two units of it, Meter and Inch.
     */
    private File definition() throws Exception {
        File f = tmp.newFile("length.unit");
        FileWriter w = new FileWriter(f);
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<fiper_Units>\n"
                + " <Category name=\"Length\" baseUnit=\"m\"><messages lang=\"fr\"><term key=\"displayName\">Longueur</term></messages></Category>\n"
                + " <Unit name=\"Meter\" category=\"Length\" symbol=\"m\" factor=\"1.0\"/>\n"
                + " <Unit name=\"Inch\" category=\"Length\" symbol=\"in\" factor=\"0.0254\"/>\n</fiper_Units>\n");
        w.close();
        return f;
    }

    @Test
    public void definitionBecomesJarsAPuborderAndADump() throws Exception {
        File def = definition();
        File dest = tmp.newFolder("jars");
        UnitGenerator.createUnitJars(def, dest);
        // Jar names are com.elranex.unit.defaults.length plus the entry name; puborder lists only
        // the category jar.
        assertEquals("com.elranex.unit.defaults.length.Length.jar\n",
                new String(Files.readAllBytes(new File(dest, "puborder").toPath()), StandardCharsets.UTF_8));
        JarFile meter = new JarFile(new File(dest, "com.elranex.unit.defaults.length.Meter.jar"));
        String desc = new String(meter.getInputStream(meter.getEntry("MetaModel.xml")).readAllBytes(), StandardCharsets.UTF_8);
        meter.close();
        // The unit's MetaModel.xml carries its qualified name, the type Unit and its symbol as a
        // property.
        assertTrue(desc, desc.contains("name=\"com.elranex.unit.defaults.length.Meter\" type=\"Unit\""));
        assertTrue(desc, desc.contains("<Property name=\"symbol\" value=\"m\"/>"));
        JarFile length = new JarFile(new File(dest, "com.elranex.unit.defaults.length.Length.jar"));
        // The category's French message ends up as an entry of i18n_fr.properties in the category
        // jar.
        assertTrue(new String(length.getInputStream(length.getEntry("i18n_fr.properties")).readAllBytes(),
                StandardCharsets.UTF_8).contains("displayName=Longueur"));
        length.close();

        new UnitDebug().dumpUnitFile(def);
        // The dump is written beside the definition, under its path with "_content.txt" appended.
        String dump = new String(Files.readAllBytes(new File(def.getPath() + "_content.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(dump, dump.startsWith("UnitCategory com.elranex.unit.defaults.length.Length"));
        assertTrue(dump, dump.contains("Unit com.elranex.unit.defaults.length.Inch"));
    }

    @Test
    public void publishingNestsItsProgressBands() throws Exception {
        // Points the library at a temporary folder and clears the current library before
        // publishing; the published object is then expected under that folder.
        SysFiper.getFiperConfig().setProperty("fiper.library.dir", tmp.newFolder("library").getPath());
        SysLibrary.setLibrary(null);
        final List<String> bands = new ArrayList<String>();
        // A one-element array, because the anonymous ProgressRange may only capture effectively
        // final locals.
        final int[] depth = {0};
        ProgressRange rng = new ProgressRange() {
            public void beginSubrange(int s, int e) { depth[0]++; bands.add(depth[0] + ":" + s + "-" + e); }
            public void endSubrange() { depth[0]--; assertTrue(depth[0] >= 0); }
            public int getActualProgressPercent() { return 0; }
            public void setIntervals(int n) { }
            public void setProgress(int i) { }
            public void setProgress(String m) { }
            public void setProgress(String m, int i) { }
        };
        UnitGenerator.publishUnitsFile(definition(), rng);
        assertEquals(0, depth[0]);
        // Four bands, all at depth 1, and back to 0 at the end: each step closes before the next
        // opens, together covering 0 to 100.
        assertEquals("[1:0-33, 1:33-50, 1:50-66, 1:66-100]", bands.toString());
        assertTrue(new File(tmp.getRoot(), "library/com/elranex/unit/defaults/length/Meter@1.0.0.obj").isFile());
    }
}
