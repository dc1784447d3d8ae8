/*
 * Checks the data-flow mapping rules between two Activity children of one Task. Setup gives child
 * A output parameters (mode 2: Real out, Integer count, aggregate pOut of px and py) and child B
 * inputs (mode 1: Real in, String text, aggregate pIn). The tests build tree paths to these
 * parameters and ask DataFlowUtil which way a mapping may run, add mappings to the task, list the
 * explicit and implicit mappings, and check one mapping at a time for validity. Each test runs on
 * a freshly built model, so mappings added in one test do not reach the other.
 */
package com.elranex.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.helpers.DataflowMapping;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.desktop.sdk.gui.helpers.Reselection;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.server.Logon;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.system.sdk.validation.MappingInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

/** The mapping rules: which variables can be mapped, implicit member mappings, adding mappings. */
public class DataFlowUtilTest
{
    private DtComponent task;
    private DtComponent a;
    private DtComponent b;

    /**
     * Adds a scalar parameter whose type name is appended to the common datatype prefix; mode 1
     * makes an input, mode 2 an output here.
     */
    private DtVariable param(DtComponent c, String name, String type, int mode) throws Exception
    {
        DtVariable v = DtModelManager.createScalarVariable(name, "com.elranex.datatype." + type, 1, mode, null, null);
        c.addParameter(v);
        return v;
    }

    /**
     * An aggregate with two Real members px and py, both in the aggregate's mode.
     */
    private DtAggregateVariable point(DtComponent c, String name, int mode) throws Exception
    {
        DtAggregateVariable p = DtModelManager.createAggregateVariable(name, 1, mode);
        p.addMember(DtModelManager.createScalarVariable("px", "com.elranex.datatype.Real", 1, mode, null, null));
        p.addMember(DtModelManager.createScalarVariable("py", "com.elranex.datatype.Real", 1, mode, null, null));
        c.addParameter(p);
        return p;
    }

    @Before
    public void setUp() throws Exception
    {
        // Standalone logon comes first, before meta-models are looked up.
        Logon.initStandalone();
        MetaModelManager mmm = MetaModelManager.instance();
        // The Task is made the model root first, then both Activities are added beneath it.
        task = DtModelManager.createBareComponent(mmm.lookupMetaModel("com.elranex.system.component.Task"), "Task");
        DtModelManager.createModel(task);
        a = DtModelManager.createBareComponent(mmm.lookupMetaModel("com.elranex.system.component.Activity"), "A");
        b = DtModelManager.createBareComponent(mmm.lookupMetaModel("com.elranex.system.component.Activity"), "B");
        task.addComponent(a);
        task.addComponent(b);
        param(a, "out", "Real", 2);
        param(a, "count", "Integer", 2);
        param(b, "in", "Real", 1);
        param(b, "text", "String", 1);
        point(a, "pOut", 2);
        point(b, "pIn", 1);
    }

    /**
     * Tree path to a parameter; null indexes refer to the whole variable.
     */
    private static TreePath path(DtComponent c, String name, int[] indexes) throws Exception
    {
        return new TreePath(new VariableTreeNode(VariableReference.create(c.getParameter(name), indexes), c).getPath());
    }

    /**
     * Validity of one source-to-target mapping, using 10 and false as the last two arguments
     * throughout.
     */
    private static MappingInfo info(DtComponent from, String f, DtComponent to, String t) throws Exception
    {
        return DataFlowUtil.getMapInfo(path(from, f, null), path(to, t, null), 10, false);
    }

    @Test
    public void mapabilityAndAdding() throws Exception
    {
        // From A's output to B's input the mapping runs left to right only.
        DataFlowUtil.Mapability m = DataFlowUtil.getMapability(null, new TreePath[] {path(a, "out", null)},
                new TreePath[] {path(b, "in", null)}, false);
        assertTrue(m.isLeftToRight());
        assertFalse(m.isRightToLeft());

        // Adding returns true and leaves exactly one flow between out and in on the task.
        assertTrue(DataFlowUtil.addMappings(null, new Reselection(null), task, new TreePath[] {path(a, "out", null)},
                new TreePath[] {path(b, "in", null)}, 10));
        assertEquals(1, task.getDataFlowList(a.getParameter("out"), b.getParameter("in")).size());

        // Maps aggregate pOut onto pIn as a whole.
        DataFlowUtil.addMappings(null, new Reselection(null), task, new TreePath[] {path(a, "pOut", null)},
                new TreePath[] {path(b, "pIn", null)}, 10);
        // Tree nodes keyed by variable reference for each side's top-level parameters; member
        // nodes are added just below.
        Map<Object, VariableTreeNode> from = new HashMap<Object, VariableTreeNode>();
        Map<Object, VariableTreeNode> to = new HashMap<Object, VariableTreeNode>();
        for (String n : new String[] {"out", "pOut", "count"})
            from.put(VariableReference.create(a.getParameter(n)), new VariableTreeNode(VariableReference.create(a.getParameter(n)), a));
        for (String n : new String[] {"in", "pIn", "text"})
            to.put(VariableReference.create(b.getParameter(n)), new VariableTreeNode(VariableReference.create(b.getParameter(n)), b));
        // px and py of both aggregates go into the maps as well.
        for (String m2 : new String[] {"px", "py"})
        {
            DtVariable fm = ((DtAggregateVariable)a.getParameter("pOut")).getDtMember(m2);
            DtVariable tm = ((DtAggregateVariable)b.getParameter("pIn")).getDtMember(m2);
            from.put(VariableReference.create(fm), new VariableTreeNode(VariableReference.create(fm), a));
            to.put(VariableReference.create(tm), new VariableTreeNode(VariableReference.create(tm), b));
        }
        // The true flag and the two node maps are passed to list the mappings between A and B.
        List<DataflowMapping> mappings = DataFlowUtil.getDataflowMappings(null, a, b, true, from, to);
        int implicit = 0;
        for (DataflowMapping dm : mappings)
            implicit += dm.isImplicit() ? 1 : 0;
        assertEquals(2, implicit);
        // Two flows were added explicitly (out to in, pOut to pIn), so of the four mappings the
        // other two are the implicit ones.
        assertEquals(4, mappings.size());
    }

    @Test
    public void mappingRules() throws Exception
    {
        // Real output into Real input is valid.
        assertTrue(info(a, "out", b, "in").isValidMapping());
        // a number cannot flow into a String without coercion
        assertFalse(info(a, "out", b, "text").isValidMapping());
        // Integer into Real is allowed
        assertTrue(info(a, "count", b, "in").isValidMapping());
        // an input of a child is no source, an output of a child no target
        assertFalse(info(b, "in", a, "out").isValidMapping());
        // a scalar does not map onto an aggregate of another shape
        assertFalse(info(a, "out", b, "pIn").isValidMapping());
        // a target takes one flow only
        DataFlowUtil.addMappings(null, new Reselection(null), task, new TreePath[] {path(a, "out", null)},
                new TreePath[] {path(b, "in", null)}, 10);
        // in now already has the flow from out, so count can no longer map to it.
        assertFalse(info(a, "count", b, "in").isValidMapping());
        // within one component nothing maps
        assertFalse(DataFlowUtil.getMapInfo(path(a, "out", null), path(a, "count", null), 10, false).isValidMapping());
    }
}
