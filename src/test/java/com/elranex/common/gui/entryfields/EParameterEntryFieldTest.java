/*
 * Tests EParameterEntryField's Map and Unmap actions against a parameter list holding x and n. The
 * map helper answers the chooser dialog by typing a name and pressing OK. A parameter-mapped
 * listener records the field's parameter after each event, so the test checks both the mapped
 * variable and the order of events.
 */
package com.elranex.common.gui.entryfields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elranex.common.gui.EDialog;
import com.elranex.common.gui.GuiTestUtil;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.vars.Variable;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class EParameterEntryFieldTest
{
    /**
     * The answerer is registered before the Map action runs on the event-dispatch thread, because
     * that action opens the dialog it has to fill in.
     */
    private static void map(final EParameterEntryField field, final String name) throws Exception
    {
        GuiTestUtil.answer(EDialog.class, w -> {
            JTextField entry = GuiTestUtil.find(((EDialog) w).getContentPane(), JTextField.class).get(0);
            entry.setText(name);
            // setText fires no key events, so a key release is dispatched by hand for the dialog's
            // key listeners to react to the typed name.
            entry.dispatchEvent(new KeyEvent(entry, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
            GuiTestUtil.button(((EDialog) w).getContentPane(), "OK").doClick();
        });
        SwingUtilities.invokeAndWait(() -> field.actionPerformed(new ActionEvent(field, 0, "Map")));
    }

    /** The chooser maps the listed parameter whose name is typed, or a new parameter of a new name. */
    @Test
    public void chooserMapsListedOrNewParameter() throws Exception
    {
        final Variable n = DtModelManager.createScalarVariable("n", "com.elranex.datatype.Integer", 1, 1, null, null);
        final List<Object> vars = new ArrayList<Object>();
        vars.add(DtModelManager.createScalarVariable("x", "com.elranex.datatype.Real", 1, 1, null, null));
        vars.add(n);
        // A one-element array lets the lambdas that run on the event-dispatch thread hand back the
        // field they create.
        final EParameterEntryField[] field = new EParameterEntryField[1];
        final List<String> mapped = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            field[0] = new EParameterEntryField();
            field[0].setParameterList(vars);
            field[0].addParameterMappedListener(e -> mapped.add(String.valueOf(field[0].getParameter())));
        });

        map(field[0], "n");
        // assertSame shows that the listed variable itself is mapped, not a copy.
        assertSame(n, field[0].getParameter().getVariable());
        SwingUtilities.invokeAndWait(() -> field[0].actionPerformed(new ActionEvent(field[0], 0, "Unmap")));
        // "count" is not in the list, so mapping it yields a new parameter of that name.
        map(field[0], "count");
        assertEquals("count", field[0].getParameter().getVariable().getName());
        // Three events are expected in order: map n, unmap (recorded as null), then map count.
        assertEquals("[n, null, count]", mapped.toString());
    }
}
