package com.elranex.common.gui.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elranex.common.gui.GuiTestUtil;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.server.Logon;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.JTextField;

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
        nb.getArrayConfigPanel().setDimList(new int[] {2, 3});
        DtArrayVariable grid = (DtArrayVariable) nb.getCreatedVariable();
        assertSame(grid, c.getParameter("grid"));
        assertArrayEquals(new int[] {2, 3}, grid.getDimSize());

        VariableEditBean eb = new VariableEditBean();
        eb.setVariable(grid, new int[] {1, 2}, true);
        List<JTextField> fields = GuiTestUtil.find(eb, JTextField.class);
        fields.get(1).setText("9.5");
        fields.get(1).postActionEvent();
        assertEquals(9.5, grid.getValueObj(new int[] {1, 2}).getAsReal(), 0);

        eb.setVariable(grid, null, true);
        GuiTestUtil.find(eb, VariableModeBean.class).get(0).setSelectedAppData(Integer.valueOf(1));
        fields.get(0).setText("mesh");
        for (FocusListener l : fields.get(0).getFocusListeners()) {
            l.focusLost(new FocusEvent(fields.get(0), FocusEvent.FOCUS_LOST));
        }
        assertEquals("mesh", grid.getName());
        assertEquals(1, grid.getMode());
    }
}
