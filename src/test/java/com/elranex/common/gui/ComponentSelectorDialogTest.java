/*
 * Checks that ComponentSelectorDialog shows process types and application types in two lists, each
 * sorted, and that OK returns the full type name of the chosen entry.
 */
package com.elranex.common.gui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ComponentSelectorDialogTest {
    /**
     * Reads the display strings of a list's model in model order.
     */
    private static List<String> shown(JList list) {
        List<String> names = new ArrayList<String>();
        ListModel m = list.getModel();
        for (int i = 0; i < m.getSize(); i++) {
            names.add(m.getElementAt(i).toString());
        }
        return names;
    }

    /** The tabs list the process and the application component types, sorted; OK gives the chosen type. */
    @Test
    public void listsComponentTypesFromTheMetamodelsAndGivesTheChosenOne() throws Exception {
        final List<List<String>> lists = new ArrayList<List<String>>();
        // A one-element array lets the event-thread lambda hand the dialog back to the test
        // thread.
        final ComponentSelectorDialog[] dialog = new ComponentSelectorDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new ComponentSelectorDialog((JFrame) null, "Component"));
        // The answer thread must start before setVisible, because the modal dialog keeps the
        // invokeAndWait below blocked until OK closes it.
        GuiTestUtil.answer(ComponentSelectorDialog.class, w -> {
            List<JList> jlists = GuiTestUtil.find(((ComponentSelectorDialog) w).getContentPane(), JList.class);
            lists.add(shown(jlists.get(0)));
            lists.add(shown(jlists.get(1)));
            // Switches to the second tab before selecting, so the Calculator entry is on the
            // visible list.
            GuiTestUtil.find(((ComponentSelectorDialog) w).getContentPane(), ETabbedPane.class).get(0).setSelectedIndex(1);
            jlists.get(1).setSelectedIndex(shown(jlists.get(1)).indexOf("Calculator"));
            GuiTestUtil.button(((ComponentSelectorDialog) w).getContentPane(), "OK").doClick();
        });
        SwingUtilities.invokeAndWait(() -> dialog[0].setVisible(true));

        assertEquals(List.of("Process", "Reference", "Task"), lists.get(0));
        assertEquals(List.of("Activity", "Approximation", "Calculator", "Data Importer", "Mail"), lists.get(1));
        // The shown name "Calculator" comes back as the type com.elranex.component.Calculator.
        assertEquals("com.elranex.component.Calculator", dialog[0].getSelectedComponentType());
    }
}
