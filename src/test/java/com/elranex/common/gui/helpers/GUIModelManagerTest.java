/*
 * Drives a design-time model through FrameworkMgr and checks GUIModelManager's view of it. The
 * first test covers the events fired on load, change, save and unload, whether a save is needed,
 * the URL recorded on open, and where autosave writes its temp file. The second test checks that
 * saving removes only a model's own temp files and that autosave leaves a model opened from an
 * .xml file unchanged.
 */
package com.elranex.common.gui.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.event.GUIModelManagerEventListener;
import com.elranex.common.gui.interfaces.FrameworkMode;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.server.Logon;
import com.elranex.sdk.version.Version;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Create, change, save, load, autosave and unload a model through FrameworkMgr and GUIModelManager. */
public class GUIModelManagerTest
{
    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so saved files do not
     * carry over between runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void modelLifeCycle() throws Throwable
    {
        Logon.initStandalone();
        // The listener only records event names; the checks use contains because other events may
        // arrive in between.
        final List<String> events = new ArrayList<String>();
        FrameworkMgr fm = new FrameworkMgr(FrameworkMode.DESIGNTIME);
        fm.addGUIModelManagerEventListener(new GUIModelManagerEventListener()
        {
            public void modelLoaded(DtComponent model) { events.add("loaded"); }
            public void modelModified(DtComponent model) { events.add("modified"); }
            public void modelSaved(DtComponent model) { events.add("saved"); }
            public void modelUnloaded(DtComponent model) { events.add("unloaded"); }
            public void modelVersioned(DtComponent model) { events.add("versioned"); }
        });
        // The checks below expect this per-mode instance to track the models that FrameworkMgr
        // creates and saves.
        GUIModelManager gm = GUIModelManager.instance(FrameworkMode.DESIGNTIME);

        fm.createModel("com.elranex.system.component.Task", Version.LATEST, "Life");
        DtComponent model = fm.getModel();
        assertTrue(events.contains("loaded"));

        DtScalarVariable p = DtModelManager.createScalarVariable("p", "com.elranex.datatype.Real", 1, 1, null, null);
        model.addParameter(p);
        // Adding a parameter and changing its value must fire modified and mark the model as
        // needing a save, which saving then clears.
        p.getValueObj().setValue(4.25);
        assertTrue(events.contains("modified"));
        assertTrue(gm.isModelSaveNeeded(model));

        File file = new File(tmp.getRoot(), "life.zmf");
        fm.saveModel(file.toURI().toURL());
        assertTrue(file.length() > 0);
        assertTrue(events.contains("saved"));
        assertFalse(gm.isModelSaveNeeded(model));

        p.getValueObj().setValue(5.0);
        // The autosave lands beside the saved file under its base name: life.zmf gives life.tmp.
        gm.saveModeltoTemp(model.getModelManager());
        assertTrue(new File(tmp.getRoot(), "life.tmp").exists());

        fm.unloadModel();
        assertTrue(events.contains("unloaded"));

        URL url = file.toURI().toURL();
        DtComponent back = DtModelManager.createModel(new FileInputStream(file)).getRootComponent();
        fm.openModel(back, url);
        // The reloaded value is 4.25, not 5.0, because the later change went only to the temp
        // file.
        assertEquals(4.25, ((DtScalarVariable)back.getParameter("p")).getValueObj().getAsReal(), 0);
        assertEquals(url, gm.getModelURL(back));
        assertEquals("loaded", events.get(events.size() - 1));

        // A null name gives a model whose name starts with "Untitled ". It is then saved into a
        // folder whose name holds a space, which the file URI encodes.
        fm.createModel("com.elranex.system.component.Task", Version.LATEST, null);
        assertTrue(fm.getModel().getModelManager().getModelProperties().getModelName().startsWith("Untitled "));
        File spaced = new File(tmp.newFolder("my models"), "wing.zmf");
        fm.saveModel(spaced.toURI().toURL());
        assertTrue(spaced.length() > 0);
    }

    /** Saving a model deletes its own temp files only; autosave leaves a model loaded from .xml alone. */
    @Test
    public void saveAndAutosaveKeepOtherFiles() throws Throwable
    {
        Logon.initStandalone();
        FrameworkMgr fm = new FrameworkMgr(FrameworkMode.DESIGNTIME);
        fm.createModel("com.elranex.system.component.Task", Version.LATEST, "Wing");
        // longwing.tmp ends in wing.tmp but belongs to no model here, so saving wing.zmf must
        // leave it in place.
        File other = tmp.newFile("longwing.tmp");
        File zmf = new File(tmp.getRoot(), "wing.zmf");
        fm.saveModel(zmf.toURI().toURL());
        assertTrue(other.exists());

        File xml = new File(tmp.getRoot(), "wing.xml");
        Files.copy(zmf.toPath(), xml.toPath());
        byte[] saved = Files.readAllBytes(xml.toPath());
        DtComponent back = DtModelManager.createModel(new FileInputStream(xml)).getRootComponent();
        fm.openModel(back, xml.toURI().toURL());
        back.addParameter(DtModelManager.createScalarVariable("p", "com.elranex.datatype.Real", 1, 1, null, null));
        // Autosaving a model opened from .xml leaves the xml bytes as they were and writes
        // wing.tmp instead.
        GUIModelManager.instance(FrameworkMode.DESIGNTIME).saveModeltoTemp(back.getModelManager());
        assertArrayEquals(saved, Files.readAllBytes(xml.toPath()));
        assertTrue(new File(tmp.getRoot(), "wing.tmp").exists());
    }
}
