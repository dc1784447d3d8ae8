/*
 * Builds a component with two Real parameters, x and y, and shows them in an AssocParmTable bound
 * to an empty AssocList. It then clicks the first row's check box through the table's own cell
 * editor. Afterwards the AssocList must hold one entry whose parameter reference points back to x,
 * and the listener must have seen reasons 2 then 1, in that order.
 */
package com.elranex.common.gui.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elranex.sdk.model.AssocList;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.server.Logon;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.Test;

/** Checking a row of the table adds an AssocParm for its variable and tells the listeners. */
public class AssocParmTableTest
{
    @Test
    public void checkingARowAddsAnAssocParm() throws Exception
    {
        Logon.initStandalone();
        DtComponent c = DtModelManager.createBareComponent("com.elranex.component.Calculator", "A");
        DtScalarVariable x = DtModelManager.createScalarVariable("x", "com.elranex.datatype.Real", 1, 1, null, null);
        c.addParameter(x);
        c.addParameter(DtModelManager.createScalarVariable("y", "com.elranex.datatype.Real", 1, 2, null, null));

        AssocParmTable table = new AssocParmTable();
        AssocList inputs = DtModelManager.createAssocList("inputs");
        table.setDesignParameters(inputs);
        table.setVariableList(c.getParameterList());
        final List<Integer> events = new ArrayList<Integer>();
        // The listener is registered before the click, so the reason of every event that the check
        // fires is collected in order.
        table.addAssocParmTableEventListener(new AssocParmTableEventListener() {
            public void assocParmTableEvent(AssocParmTableEvent ev)
            {
                events.add(ev.getReason());
            }
        });

        JTable t = table.getTable();
        assertEquals(2, t.getRowCount());
        // Starting an edit on row 0, column 0 installs the check-box editor, so its doClick takes
        // the same path as a user's click.
        t.editCellAt(0, 0);
        ((JCheckBox) t.getEditorComponent()).doClick();

        assertEquals(1, inputs.size());
        assertSame(x, inputs.getAssocParmList().get(0).getParameterRef().getVariable());
        assertEquals("[2, 1]", events.toString());
    }
}
