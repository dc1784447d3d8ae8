/*
 * Drives LibraryBean and LibraryDialog as a user would. Each action that opens a modal chooser,
 * panel or option pane runs on its own thread via start, while answer polls the open windows for
 * the expected component and acts on it on the event thread. The first test sets up a standalone
 * logon and a local connection profile on a temporary library directory, so its assertions can
 * read the library directly through SysLibrary. The other two check that the dialog hands its
 * framework to the bean and what it reports when closed by its window.
 */
package com.elranex.common.gui.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.GuiTestUtil;
import com.elranex.common.gui.interfaces.FrameworkIfc;
import com.elranex.sdk.library.Library;
import com.elranex.sdk.library.SysLibrary;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.server.ConnectionProfile;
import com.elranex.sdk.server.Logon;
import com.elranex.sdk.version.Version;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The library bean over a library in a directory: publish a model through PublishPanel, fetch it, edit folders. */
public class LibraryBeanTest
{
    /**
     * A fresh temporary folder for each test holds the profile, the library directory and the
     * model file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Waits for a shown window holding a component of the type and runs the action on it on the event thread. */
    private static <T> void answer(Class<T> type, Consumer<T> action) throws Exception
    {
        // Polls up to 400 times with 50 ms sleeps, giving about 20 seconds before the
        // AssertionError below.
        for (int i = 0; i < 400; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && !GuiTestUtil.find(w, type).isEmpty()) {
                    T c = GuiTestUtil.find(w, type).get(0);
                    // The action runs through invokeAndWait, so Swing components are touched only
                    // on the event thread and answer returns only after the action is done.
                    SwingUtilities.invokeAndWait(() -> action.accept(c));
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window with a " + type.getSimpleName());
    }

    /**
     * The input is set before the value, because the value change is what ends a pane shown in a
     * dialog; the caller reads the input afterwards.
     */
    private static Consumer<JOptionPane> reply(Object input)
    {
        return p -> {
            p.setInputValue(input);
            p.setValue(JOptionPane.OK_OPTION);
        };
    }

    /**
     * Runs a bean action off the event thread so the test can answer the modal windows it opens;
     * callers then join with a 20 second limit.
     */
    private static Thread start(Runnable r)
    {
        Thread t = new Thread(r);
        t.start();
        return t;
    }

    @Test
    public void publishFetchAndFolders() throws Exception
    {
        Logon.initStandalone();
        File cpr = tmp.newFile("local.cpr");
        // Writes a local profile whose library.dir is the new lib folder, with backslashes turned
        // into forward slashes, because in a properties-style file a backslash escapes the next
        // character.
        Files.write(cpr.toPath(), ("type=local\nlibrary.dir=" + tmp.newFolder("lib").getPath().replace('\\', '/') + "\n").getBytes());
        SysLibrary.setLibrary(new ConnectionProfile(cpr));
        Library lib = SysLibrary.getLibrary();

        // A model named Pump with a description is saved as a zipped model file for the bean to
        // publish.
        DtModelManager mm = DtModelManager.createModel(
                DtModelManager.createBareComponent("com.elranex.system.component.Task", "Pump"));
        mm.getModelProperties().setModelName("Pump");
        mm.getModelProperties().setModelDescription("a pump");
        final File zmf = tmp.newFile("Pump.zmf");
        try (OutputStream out = new FileOutputStream(zmf)) {
            mm.saveZippedModel(out);
        }

        JFrame frame = new JFrame();
        final LibraryBean bean = new LibraryBean(frame);
        frame.getContentPane().add(bean);
        frame.pack();
        frame.setVisible(true);

        // publish waits first in a file chooser and then in the publish panel, so it runs on its
        // own thread while each is answered in turn.
        Thread t = start(bean::publish);
        answer(JFileChooser.class, c -> {
            c.setSelectedFile(zmf);
            c.approveSelection();
        });
        answer(PublishPanel.class, p -> GuiTestUtil.button(p, "Publish").doClick());
        // A join with a time limit returns even if publishing hangs, so the checks below report
        // the outcome instead of the test hanging.
        t.join(20000);
        // Name and description are joined into one string, so a single assertion checks both on
        // the newest published version.
        DtModelManager fetched = DtModelManager.createModel(lib.fetch("Pump", Version.LATEST, true).getInputStream());
        assertEquals("Pump a pump", fetched.getModelProperties().getModelName() + " "
                + fetched.getModelProperties().getModelDescription());

        t = start(bean::createFolder);
        answer(JOptionPane.class, reply("tools"));
        t.join(20000);
        // The new folder must be the only one listed under the empty path.
        assertEquals(Arrays.asList("tools"), lib.getFolders(""));

        // Rename and delete act on the folder chosen in the bean, so this checks that the new
        // folder is chosen before they run.
        assertTrue("the folder chosen in the tree can be renamed and deleted", bean.canRenameFolder() && bean.canDeleteFolder());
        t = start(bean::renameFolder);
        answer(JOptionPane.class, reply("kits"));
        t.join(20000);
        assertEquals(Arrays.asList("kits"), lib.getFolders(""));

        t = start(bean::deleteFolder);
        // Deleting asks twice; each option pane gets a null input and OK.
        answer(JOptionPane.class, reply(null));
        answer(JOptionPane.class, reply(null));
        t.join(20000);
        assertTrue(lib.getFolders("").isEmpty());
        frame.dispose();
    }

    /** The library dialog made for a framework hands the framework to its bean. */
    @Test
    public void libraryDialogGivesFrameworkToBean() throws Exception
    {
        final JFrame frame = new JFrame();
        // The proxy returns the test frame from getFrame and null from every other method.
        FrameworkIfc fw = (FrameworkIfc) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { FrameworkIfc.class }, (p, m, a) -> m.getName().equals("getFrame") ? frame : null);
        LibraryDialog d = LibraryDialog.createLibraryDialog(fw);
        // The bean inside the dialog must hold the very framework object that was passed in.
        assertSame(fw, GuiTestUtil.find(d, LibraryBean.class).get(0).getFrameworkIfc());
        d.getParentWindow().dispose();
        frame.dispose();
    }

    /** A modal library dialog shown again after Close and then closed by its window reads as Cancel. */
    @Test
    public void reshownLibraryDialogClosedByWindowReadsCancel() throws Exception
    {
        final LibraryDialog d = LibraryDialog.createLibraryDialog(new JFrame());
        // setVisible blocks while the modal dialog is shown, so each showing runs on its own
        // thread.
        Thread t = start(() -> d.setVisible(true));
        answer(LibraryDialog.class, p -> GuiTestUtil.button(p, "Close").doClick());
        t.join(20000);
        t = start(() -> d.setVisible(true));
        // A WINDOW_CLOSING event on the parent window acts as the user closing it; even after an
        // earlier Close, the selected button must come out as Cancel.
        answer(LibraryDialog.class, p -> p.getParentWindow().dispatchEvent(
                new WindowEvent(p.getParentWindow(), WindowEvent.WINDOW_CLOSING)));
        t.join(20000);
        assertEquals(LibraryDialog.BUTTON_CANCEL, d.getSelectedButton());
        d.getParentWindow().dispose();
    }
}
