/*
 * Checks ApproxErrorPanel against an ApproxError built from two small data files. The table and
 * the acceptance checks follow the selected error type, and they follow the acceptance level typed
 * into the panel's number field. Changes made in the combo box and the field are written back into
 * the ApproxError.
 */
package com.elranex.common.gui.approximations.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.entryfields.RealNumberTextField;
import com.elranex.common.gui.event.EditingFinishedEvent;
import com.elranex.common.gui.event.EditingFinishedListener;
import com.elranex.sdk.approximation.ApproxError;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApproxErrorPanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text to a new file in the temporary folder and returns that file.
     */
    private File write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    /**
     * Depth-first search that adds matches to the given list and returns that same list.
     */
    private static <T> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) found.add(type.cast(k));
            if (k instanceof Container) find((Container) k, type, found);
        }
        return found;
    }

    @Test
    public void tableAndGraphsFollowTheErrorTypeAndAcceptanceLevel() throws Exception {
        // f is predicted well, g badly; actual ranges are 4 and 2
        File exact = write("exact.txt", "#\tx\tf\tg\n1\t0\t1\t0\n2\t1\t2\t1\n3\t2\t3\t2\n4\t3\t5\t0\n");
        // The approximation file has the row index and the f and g columns, with no x.
        File approx = write("approx.txt", "#\tf\tg\n1\t1\t0.5\n2\t2\t0\n3\t3\t1\n4\t5\t1\n");
        ApproxError error = new ApproxError(exact.getPath(), approx.getPath());
        ApproxErrorPanel panel = new ApproxErrorPanel(error, true);
        ApproxErrorTable table = find(panel, ApproxErrorTable.class, new ArrayList<ApproxErrorTable>()).get(0);
        assertEquals(4, find(panel, JTabbedPane.class, new ArrayList<JTabbedPane>()).get(0).getTabCount());
        assertEquals("f", table.getValueAt(0, 0));
        // The regex strips a trailing ".0", so the check passes whether the value prints as 1 or
        // 1.0.
        assertEquals("1", table.getValueAt(0, 1).toString().replaceAll("\\.0*$", ""));
        assertTrue(error.isErrorAcceptable("f"));
        assertFalse(error.isErrorAcceptable("g"));

        JComboBox<?> types = find(panel, JComboBox.class, new ArrayList<JComboBox>()).get(0);
        // Selecting the combo item sets the error's selected type.
        types.setSelectedItem(ApproxError.MAXIMUM);
        assertEquals(ApproxError.MAXIMUM, error.getErrorSelectedName());
        // g's exact values are 0, 1, 2, 0 against approximations 0.5, 0, 1, 1, so its largest
        // absolute error is 1; divided by g's range of 2 this gives the expected 0.5.
        assertEquals("0.5", table.getValueAt(1, 1).toString());
        assertFalse(error.isErrorAcceptable("g"));

        RealNumberTextField level = find(panel, RealNumberTextField.class, new ArrayList<RealNumberTextField>()).get(0);
        // The default level is 0.2, below g's 0.5, so g is not acceptable.
        assertEquals(0.2, level.getValue(), 0);
        level.setText("0.6");
        // setText alone fires nothing, so each editing-finished listener is called directly with
        // the new text.
        for (Object l : level.getEditingFinishedListenerList()) {
            ((EditingFinishedListener) l).editingFinished(new EditingFinishedEvent("0.6", false));
        }
        assertEquals(0.6, error.getAllowedError(ApproxError.MAXIMUM), 0);
        // 0.5 is within the new level of 0.6, so g now passes.
        assertTrue(error.isErrorAcceptable("g"));
    }
}
