/*
 * Creates an array parameter on a calculator through NewVariableBean, then edits one element, the
 * variable's name and its mode through VariableEditBean, checking each change on the model. A
 * second test moves, inserts, deletes and edits rows of a ValueListBean of Reals. A third picks a
 * unit in VariableUnitDialog from a helper thread while the unit bean's button click waits.
 */
package com.elranex.common.gui.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elranex.common.gui.EButton;
import com.elranex.common.gui.GuiTestUtil;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.server.Logon;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.version.Version;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** A variable made on a component through NewVariableBean, then edited through VariableEditBean. */
public class VariableEditingTest
{
    @Test
    public void arrayIsCreatedOnTheComponentAndEdited() throws Exception
    {
        Logon.initStandalone();
        DtComponent c = DtModelManager.createBareComponent("com.elranex.component.Calculator", "A");
        DtModelManager.createEmptyModel().getRootComponent().addComponent(c);

        NewVariableBean nb = new NewVariableBean();
        nb.setParentComponent(c);
        nb.setVariableName("grid");
        GuiTestUtil.find(nb, VariableStructureBean.class).get(0).setSelectedAppData(Integer.valueOf(2));
        GuiTestUtil.find(nb, VariableModeBean.class).get(0).setSelectedAppData(Integer.valueOf(2));
        VariableStructureBean structure = GuiTestUtil.find(nb, VariableStructureBean.class).get(0);
        // Building another form must not change the first form's labels: the first form's
        // structure renderer must still show Array for item 1.
        new NewVariableBean();
        assertEquals("a second form leaves the first one's names", "Array", ((JLabel) structure.getRenderer()
                .getListCellRendererComponent(new JList<Object>(), structure.getItemAt(1), 1, false, false)).getText());
        // The 2 by 3 dimensions are set before getCreatedVariable, which must return an array
        // already attached to c under the name grid.
        nb.getArrayConfigPanel().setDimList(new int[] {2, 3});
        DtArrayVariable grid = (DtArrayVariable) nb.getCreatedVariable();
        assertSame(grid, c.getParameter("grid"));
        assertArrayEquals(new int[] {2, 3}, grid.getDimSize());

        VariableEditBean eb = new VariableEditBean();
        // The index {1, 2} selects a single element; the second field holds its value, and firing
        // its action commits 9.5 into the model.
        eb.setVariable(grid, new int[] {1, 2}, true);
        List<JTextField> fields = GuiTestUtil.find(eb, JTextField.class);
        fields.get(1).setText("9.5");
        fields.get(1).postActionEvent();
        assertEquals(9.5, grid.getValueObj(new int[] {1, 2}).getAsReal(), 0);

        // A null index switches the same bean to the whole variable, and the fields found earlier
        // are used again, with field 0 now holding the name.
        eb.setVariable(grid, null, true);
        GuiTestUtil.find(eb, VariableModeBean.class).get(0).setSelectedAppData(Integer.valueOf(1));
        fields.get(0).setText("mesh");
        // Loss of focus is simulated by calling each focus listener, which must commit the typed
        // name.
        for (FocusListener l : fields.get(0).getFocusListeners()) {
            l.focusLost(new FocusEvent(fields.get(0), FocusEvent.FOCUS_LOST));
        }
        assertEquals("mesh", grid.getName());
        assertEquals(1, grid.getMode());
    }

    @Test
    public void valueListMovesInsertsAndDeletes() throws Exception
    {
        Logon.initStandalone();
        ValueListBean b = new ValueListBean();
        b.setValueType("com.elranex.datatype.Real");
        List<Value> values = new ArrayList<Value>();
        for (double d : new double[] {1, 2, 3}) {
            values.add(DtUtils.createValueObject("com.elranex.datatype.Real", Version.LATEST));
            values.get(values.size() - 1).setValue(d);
        }
        b.setValueList(values);
        // Worked sequence: selecting row 2, value 3, and moving it up gives 1, 3, 2; inserting an
        // empty row at 1 then gives 1, 0, 3, 2.
        b.getTable().setRowSelectionInterval(2, 2);
        b.moveSelectedItem(ValueListBean.UP);
        b.insertEmptyRow(1);
        assertEquals("[1.0, 0.0, 3.0, 2.0]", b.getValueList().toString());
        // Rows 2 and 3, holding the values 3 and 2, are deleted together.
        b.getTable().setRowSelectionInterval(2, 3);
        b.deleteSelectedItems();
        assertEquals("[1.0, 0.0]", b.getValueList().toString());
        assertEquals("[1.0]", b.getSortedValueList().toString());
        // The table is shown in a frame so that the cell editor can take focus before Enter is
        // sent.
        JFrame frame = new JFrame();
        frame.add(b);
        frame.pack();
        frame.setVisible(true);
        b.getTable().editCellAt(0, 0);
        JTextField cell = (JTextField) b.getTable().getEditorComponent();
        cell.setText("7");
        // Requests focus up to 100 times, 50 ms apart, until the editor holds it.
        for (int i = 0; i < 100 && !cell.hasFocus(); i++) {
            cell.requestFocus();
            Thread.sleep(50);
        }
        // Enter is routed through the key bindings on the event thread, the path a real key press
        // takes, and must both store 7 and end the edit.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.processKeyBindings(
                new KeyEvent(cell, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
        assertEquals("Enter in the cell ends the edit", "[7.0, 0.0] false", b.getValueList() + " " + b.getTable().isEditing());
        frame.dispose();
    }

    @Test
    public void unitDialogPicksAUnitForTheUnitBean() throws Exception
    {
        Logon.initStandalone();
        final VariableUnitBean ub = new VariableUnitBean();
        new JFrame().add(ub);
        // The helper thread checks every 50 ms, up to 200 times, for a showing unit dialog that
        // has its list, because the assertion right after the click expects the dialog to have
        // been answered already.
        new Thread(() -> {
            try {
                for (int i = 0; i < 200; i++, Thread.sleep(50)) {
                    for (final Window w : Window.getWindows()) {
                        if (w instanceof VariableUnitDialog && w.isShowing() && !GuiTestUtil.find(w, JList.class).isEmpty()) {
                            SwingUtilities.invokeAndWait(() -> {
                                JTextField search = GuiTestUtil.find(w, JTextField.class).get(0);
                                search.setText("meter");
                                // Setting the text alone fires no key event, so the search field's
                                // first key listener is called directly with a key release before
                                // the first list entry is chosen.
                                search.getKeyListeners()[0].keyReleased(new KeyEvent(search, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_R, 'r'));
                                GuiTestUtil.find(w, JList.class).get(0).setSelectedIndex(0);
                                GuiTestUtil.button(w, "Select").doClick();
                            });
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // Failures are wrapped in an unchecked exception, since the Runnable given to this
                // thread cannot throw checked ones.
                throw new RuntimeException(e);
            }
        }).start();
        GuiTestUtil.find(ub, EButton.class).get(0).doClick();
        assertEquals("com.elranex.unit.length.metric.meter.Meter", ub.getSelectedValue());
    }
}
