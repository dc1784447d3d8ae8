/*
 * Drives the EDB Swing components the way a user would, mostly on the offline backend chosen by
 * edb.debug. find searches a container tree by type, onEdt runs a call on the event dispatch
 * thread and hands back its result or exception, and waitFor polls a condition on that thread.
 * click presses a button by its label. The tests cover DisplayEditor's connect, search, select and
 * browse flow, the server list and password passing of EDBConnectionPanel, the message shown after
 * a refused delete, and adding a matrix row through its dialog.
 */
package com.elranex.common.edb.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBFactory;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.common.edb.system.sdk.MatrixMetaDataImpl;

import java.net.URL;
import javax.swing.JOptionPane;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class EDBGuiTest {

	/**
	 * The search is depth-first in component order and includes nested children. A match that is
	 * itself a Container is searched too, so results can hold both a component and its
	 * descendants.
	 */
	static <T extends Component> List<T> find(Container c, Class<T> cls) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (cls.isInstance(child)) {
				found.add(cls.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, cls));
			}
		}
		return found;
	}

	/**
	 * invokeAndWait blocks until the call finishes. An Exception is caught and rethrown here
	 * unwrapped, while an Error such as AssertionError escapes the lambda and reaches the caller
	 * wrapped by invokeAndWait.
	 */
	static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> e = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(call.call());
			} catch (Exception x) {
				e.set(x);
			}
		});
		if (e.get() != null) {
			throw e.get();
		}
		return r.get();
	}

	/**
	 * 200 tries 50 ms apart give about ten seconds before an AssertionError naming what was
	 * awaited; each check runs on the event thread so it reads component state safely.
	 */
	static void waitFor(String what, Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (onEdt(cond)) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError(what);
	}

	/**
	 * Only the first button whose text equals the label exactly is clicked; with no match the
	 * AssertionError comes out of onEdt wrapped, as it is not an Exception.
	 */
	static void click(Container c, String text) throws Exception {
		onEdt(() -> {
			for (AbstractButton b : find(c, AbstractButton.class)) {
				if (text.equals(b.getText())) {
					b.doClick();
					return null;
				}
			}
			throw new AssertionError("no button " + text);
		});
	}

	@Test
	public void displayEditorConnectsFindsProjectAndShowsItsFiles() throws Exception {
		// The property must be set before the editor is built, so that the editor works against
		// the offline backend.
		System.setProperty("edb.debug", "true");
		DisplayEditor editor = onEdt(() -> new DisplayEditor(false));
		JFrame frame = onEdt(() -> {
			editor.setUserPassword("analyst", "secret", "http://localhost:8080");
			JFrame f = new JFrame();
			f.getContentPane().add(editor);
			f.setSize(800, 600);
			f.setVisible(true);
			return f;
		});
		// Tab index 1 is the project tab and index 2 the file tab, as the waits below rely on.
		JTabbedPane tabs = find(editor, JTabbedPane.class).get(0);
		click(editor, "Connect");
		waitFor("the project tab opens", () -> tabs.getSelectedIndex() == 1);

		// The combo boxes fill after connecting, so the item is looked up and selected inside the
		// polling condition. Every combo is scanned because the test does not know which one lists
		// the project type.
		waitFor("the search criteria offer the project type", () -> {
			for (JComboBox box : find(editor, JComboBox.class)) {
				for (int i = 0; i < box.getItemCount(); i++) {
					if ("Structural Analysis".equals(String.valueOf(box.getItemAt(i)))) {
						box.setSelectedIndex(i);
						return true;
					}
				}
			}
			return false;
		});
		click(editor, "Search");
		AtomicReference<JTable> projects = new AtomicReference<>();
		waitFor("matching projects are listed", () -> {
			for (JTable t : find(editor, JTable.class)) {
				// The table must be showing and hold more than one row, which skips hidden or
				// still-empty tables.
				if (t.isShowing() && t.getRowCount() > 1) {
					projects.set(t);
					return true;
				}
			}
			return false;
		});
		onEdt(() -> {
			projects.get().setRowSelectionInterval(0, 0);
			return null;
		});
		// The file tab is expected to become enabled only after a project row is selected.
		waitFor("the file tab is enabled", () -> tabs.isEnabledAt(2));
		onEdt(() -> {
			tabs.setSelectedIndex(2);
			return null;
		});
		JTree tree = onEdt(() -> find(editor, JTree.class).get(0));
		waitFor("the project root is shown", () -> tree.getModel().getRoot() != null);
		onEdt(() -> {
			frame.dispose();
			return null;
		});
	}

	@Test
	public void knownServerIsSelectedAgain() throws Exception {
		// The second combo box of the panel, at index 1, is taken as the server list.
		EDBConnectionPanel panel = onEdt(EDBConnectionPanel::new);
		JComboBox servers = onEdt(() -> {
			// Server one, then two, then one again: the last call must reselect the known entry
			// instead of leaving two selected.
			panel.setDefaultURLName("http://one:8080", "analyst", "secret");
			panel.setDefaultURLName("http://two:8080", "analyst", "secret");
			panel.setDefaultURLName("http://one:8080", "analyst", "secret");
			return find(panel, JComboBox.class).get(1);
		});
		assertEquals("http://one:8080", servers.getSelectedItem());
	}

	@Test
	public void passwordIsPassedOnAsTyped() throws Exception {
		AtomicReference<String> passed = new AtomicReference<>();
		// The override captures whatever the panel passes on, so the test can compare it with what
		// was set.
		EDBConnectionPanel panel = onEdt(() -> new EDBConnectionPanel() {
			protected void updateUserNameAndPassword(String user, String password, String server) {
				passed.set(password);
			}
		});
		onEdt(() -> {
			// The password has leading, inner and trailing spaces. Calling the focusLost listeners
			// directly stands in for leaving the field, and the value must arrive unchanged, not
			// trimmed.
			panel.setDefaultURLName("http://one:8080", "analyst", " se cret ");
			JPasswordField field = find(panel, JPasswordField.class).get(0);
			for (FocusListener l : field.getFocusListeners()) {
				l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
			}
			return null;
		});
		assertEquals(" se cret ", passed.get());
	}

	@Test
	public void refusedDeleteShowsTheFailure() throws Exception {
		System.setProperty("edb.debug", "true");
		EDB edb = EDBFactory.connect(new URL("http://localhost:8080"), "analyst", "secret");
		// The nanoTime suffix makes a path that does not exist yet, so the delete cannot succeed.
		VFile missing = edb.getProjectRoot(null).getFileByPath("edbguitest-" + System.nanoTime() + "/none.bin");
		FileDetailsPanel panel = onEdt(() -> new FileDetailsPanel(true));
		onEdt(() -> {
			panel.setMetaDataEditListener(edb, null);
			panel.setSelectedVFile(missing, "");
			return null;
		});
		// The panel may enable Delete only after it has loaded the file, and doClick on a disabled
		// button does nothing, so the test waits first.
		waitFor("delete is enabled", () -> find(panel, AbstractButton.class).stream().anyMatch(b -> "Delete".equals(b.getText()) && b.isEnabled()));
		click(panel, "Delete");
		AtomicReference<JOptionPane> shown = new AtomicReference<>();
		waitFor("a message shows", () -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					// forEach keeps the last JOptionPane found in any showing window.
					find(w, JOptionPane.class).forEach(shown::set);
				}
			}
			return shown.get() != null;
		});
		onEdt(() -> {
			// The message window is closed before the assertion, so it does not stay open if the
			// assertion fails.
			SwingUtilities.getWindowAncestor(shown.get()).dispose();
			return null;
		});
		// The expected message includes its trailing newline.
		assertEquals("File/Folder deletion failed.\n", shown.get().getMessage());
	}

	@Test
	public void addedMatrixRowGetsTheEnteredValues() throws Exception {
		MatrixMetaDataImpl matrix = new MatrixMetaDataImpl("Runs", new String[] {"Name", "Count"}, new int[] {1, 2});
		matrix.add(new String[] {"first", "3"});
		MatrixMetaDataTableModel model = new MatrixMetaDataTableModel(matrix);
		AtomicBoolean added = new AtomicBoolean();
		// addMatrixRow runs on a separate thread and is joined after OK is clicked, so it may
		// block until the dialog closes while the test works the dialog.
		Thread t = new Thread(() -> added.set(EDBUtil.addMatrixRow(null, model)));
		t.start();
		AtomicReference<JDialog> dlg = new AtomicReference<>();
		waitFor("the add dialog opens", () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					dlg.set((JDialog) w);
				}
			}
			return dlg.get() != null;
		});
		onEdt(() -> {
			List<JTextField> fields = find(dlg.get().getContentPane(), JTextField.class);
			fields.get(0).setText("second");
			// postActionEvent after each setText acts like pressing Enter, so the field's action
			// listeners see the entered value.
			fields.get(0).postActionEvent();
			fields.get(1).setText("5");
			fields.get(1).postActionEvent();
			return null;
		});
		click(dlg.get().getContentPane(), "OK");
		// The join waits at most ten seconds; if the call has not returned by then, added is still
		// false and the assertion below fails.
		t.join(10000);
		assertTrue(added.get());
		// The new row lands at index 1 after the existing "first" row, and the table model must
		// report both rows.
		assertEquals(2, matrix.getNumRows());
		assertEquals("second", matrix.getRowColumnValue(1, 0));
		assertEquals("5", matrix.getRowColumnValue(1, 1));
		assertEquals(2, model.getRowCount());
	}
}
