/*
 * Checks that edits made through a cloned component reach the original only on apply or save. Each
 * test starts from a fresh example model whose Calc child has x = 2.5, a parameter n and an
 * aggregate point, changes the clone, checks that Calc is still untouched, then applies or saves
 * and checks again.
 */
package com.elranex.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.helpers.VariableEditorsExample;
import com.elranex.common.model.component.DtClonedComponent;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.server.Logon;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

/** Edits on a clone stay there until they are applied or saved. */
public class CloneEditingTest
{
    /**
     * The Calc child of a fresh example model, rebuilt before each test.
     */
    private DtComponent calc;

    @Before
    public void setUp() throws Throwable
    {
        Logon.initStandalone();
        calc = VariableEditorsExample.buildModel().getRootComponent().getComponent("Calc");
    }

    /**
     * Reads a scalar parameter's value as a real number.
     */
    private double value(DtComponent c, String name) throws Exception
    {
        return ((DtScalarVariable)c.getParameter(name)).getValueObj().getAsReal();
    }

    @Test
    public void stagedUntilApply() throws Throwable
    {
        // Value change, added and removed parameters and view data are all made on the clone only.
        DtClonedComponent clone = new DtClonedComponent(calc);
        ((DtScalarVariable)clone.getParameter("x")).getValueObj().setValue(9.0);
        clone.addParameter(DtModelManager.createScalarVariable("z", "com.elranex.datatype.Real", 1, 1, null, null));
        clone.removeParameter("n");
        clone.setViewData("fiper", "note", "edited");

        // Calc still shows its starting x of 2.5 and none of the other edits.
        assertEquals(2.5, value(calc, "x"), 0);
        assertFalse(calc.hasParameter("z"));
        assertTrue(calc.hasParameter("n"));
        assertEquals(null, calc.getViewData("fiper", "note"));

        // Apply carries all four kinds of edit over to Calc.
        clone.apply();
        assertEquals(9.0, value(calc, "x"), 0);
        assertTrue(calc.hasParameter("z"));
        assertFalse(calc.hasParameter("n"));
        assertEquals("edited", calc.getViewData("fiper", "note"));
    }

    @Test
    public void secondRoundAfterApply() throws Throwable
    {
        // The clone can be edited and applied again after a first apply.
        DtClonedComponent clone = new DtClonedComponent(calc);
        ((DtScalarVariable)clone.getParameter("x")).getValueObj().setValue(1.0);
        clone.apply();
        ((DtScalarVariable)clone.getParameter("x")).getValueObj().setValue(2.0);
        // The second edit stays on the clone until the second apply.
        assertEquals(1.0, value(calc, "x"), 0);
        clone.apply();
        assertEquals(2.0, value(calc, "x"), 0);
    }

    @Test
    public void aggregateMembersStaged() throws Throwable
    {
        DtClonedComponent clone = new DtClonedComponent(calc);
        // A member added to an aggregate on the clone is staged like any other edit.
        DtAggregateVariable point = (DtAggregateVariable)clone.getParameter("point");
        point.addMember(DtModelManager.createScalarVariable("py", "com.elranex.datatype.Real", 1, 1, null, null));
        assertFalse(((DtAggregateVariable)calc.getParameter("point")).hasMember("py"));
        clone.apply();
        assertTrue(((DtAggregateVariable)calc.getParameter("point")).hasMember("py"));
    }

    @Test
    public void cloneComponentMgrSavesMergedValues() throws Throwable
    {
        // The manager keeps the clone, and save pushes the given parameter list back to Calc.
        CloneComponentMgr mgr = new CloneComponentMgr(calc);
        DtComponent clone = mgr.getCloneComponent();
        ((DtScalarVariable)clone.getParameter("x")).getValueObj().setValue(7.5);
        assertEquals(2.5, value(calc, "x"), 0);
        // The clone's parameter list is what gets saved; the boolean argument is false here.
        mgr.save(new ArrayList<Object>(clone.getParameterList()), false);
        assertEquals(7.5, value(calc, "x"), 0);
        mgr.close();
    }
}
