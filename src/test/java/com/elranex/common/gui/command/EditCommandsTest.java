/*
 * Runs the GUI edit commands on the example model from VariableEditorsExample and checks the model
 * after each one. They rename a component; change a parameter's name, mode, role, type, units and
 * description; set scalar and array values; write view data; add and remove a data flow; remove a
 * control flow; and remove a variable. Each command comes from getInstance, gets its targets
 * through setters and then runs with execute, so every setting must be in place before execute is
 * called.
 */
package com.elranex.common.gui.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.helpers.VariableEditorsExample;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtControlFlow;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.server.Logon;
import com.elranex.sdk.vars.Value;
import com.elranex.system.sdk.model.DtControlFlowImpl;

import org.junit.Test;

/** The edit commands change the model they are given. */
public class EditCommandsTest
{
    /**
     * Wraps a double in a REAL Value, the form the value-setting commands take.
     */
    private static Value real(double d) throws Exception
    {
        Value v = new Value(Value.REAL);
        v.setValue(d);
        return v;
    }

    @Test
    public void commandsEditTheModel() throws Throwable
    {
        Logon.initStandalone();
        // The example model's root holds a component named Calc with parameters n, x and a, and
        // the steps below rely on them.
        DtComponent task = VariableEditorsExample.buildModel().getRootComponent();
        DtComponent calc = task.getComponent("Calc");

        SetComponentName cn = SetComponentName.getInstance();
        cn.setComponent(calc);
        cn.setName("Calc2");
        cn.execute();
        // The rename is checked through the parent: looking the component up by its new name
        // returns the same object.
        assertEquals(calc, task.getComponent("Calc2"));

        DtVariable n = calc.getParameter("n");
        SetVariableName vn = SetVariableName.getInstance();
        vn.setVariable(n);
        vn.setName("steps");
        vn.execute();
        SetVariableMode mode = SetVariableMode.getInstance();
        mode.setVariable(n);
        // Mode 3 and role 2 are passed as plain numbers and read back unchanged by getMode and
        // getRole.
        mode.setMode(3);
        mode.execute();
        SetVariableRole role = SetVariableRole.getInstance();
        role.setVariable(n);
        role.setRole(2);
        role.execute();
        SetVariableType type = SetVariableType.getInstance();
        type.setVariable(n);
        type.setType("com.elranex.datatype.Real");
        type.execute();
        SetVariableUnits units = SetVariableUnits.getInstance();
        units.setVariable(n);
        units.setUnits("com.elranex.unit.time.sec.Sec");
        units.execute();
        SetVariableDescription desc = SetVariableDescription.getInstance();
        desc.setVariable(n);
        desc.setDescription("seconds");
        desc.execute();
        assertEquals("steps", n.getName());
        assertEquals(3, n.getMode());
        assertEquals(2, n.getRole());
        // The component's property follows the variable's new name, so it is found as "steps"
        // after the rename.
        assertTrue(calc.hasProperty("steps"));
        assertEquals("com.elranex.datatype.Real", n.getType());
        assertEquals("com.elranex.unit.time.sec.Sec", n.getUnitType());
        assertEquals("seconds", n.getDescription());

        SetScalarVariableValue sv = SetScalarVariableValue.getInstance();
        sv.setVariable((DtScalarVariable)calc.getParameter("x"));
        sv.setValue(real(6.5));
        sv.execute();
        SetArrayVariableValue av = SetArrayVariableValue.getInstance();
        av.setVariable((DtArrayVariable)calc.getParameter("a"));
        av.setValue(real(-1));
        // Index 2 picks one element of array a, and the check reads the same index back as -1.
        av.setIndeces(new int[] {2});
        av.execute();
        assertEquals(6.5, ((DtScalarVariable)calc.getParameter("x")).getValueObj().getAsReal(), 0);
        assertEquals(-1, ((DtArrayVariable)calc.getParameter("a")).getValueObj(2).getAsReal(), 0);

        SetViewData view = SetViewData.getInstance();
        view.setElement(calc);
        view.setViewName("fiper");
        view.setName("colour");
        view.setValue("red");
        view.execute();
        assertEquals("red", calc.getViewData("fiper", "colour"));

        DtScalarVariable in = DtModelManager.createScalarVariable("in", "com.elranex.datatype.Real", 1, 1, null, null);
        task.addParameter(in);
        AddDataflow add = AddDataflow.getInstance();
        add.setComponent(task);
        add.setFrom(in);
        add.setTo(calc.getParameter("a"));
        // The flow runs from the task's new scalar in to element 2 of Calc's array a, and
        // getDataflow returns the flow the command made, which must appear in the task's list.
        add.setToIndeces(new int[] {2});
        add.execute();
        DtDataFlow flow = add.getDataflow();
        assertTrue(task.getDataFlowList().contains(flow));
        RemoveDataflow rd = RemoveDataflow.getInstance();
        rd.setDataflow(flow);
        rd.execute();
        assertFalse(task.getDataFlowList().contains(flow));

        DtControlFlow cf = new DtControlFlowImpl(task, calc);
        task.addControlFlow(cf);
        RemoveWorkflow rw = RemoveWorkflow.getInstance();
        // The list is expected to be empty once RemoveWorkflow takes cf away, so the task holds no
        // other control flow here.
        rw.setControlflow(cf);
        rw.execute();
        assertTrue(task.getControlFlowList().isEmpty());

        RemoveVariable rv = RemoveVariable.getInstance();
        rv.setVariable(calc.getParameter("x"));
        rv.execute();
        assertFalse(calc.hasParameter("x"));
        // The added data flow was already removed, yet only one flow is left after x goes, so
        // removing a variable also removes a data flow of the task.
        assertEquals(1, task.getDataFlowList().size());
    }
}
