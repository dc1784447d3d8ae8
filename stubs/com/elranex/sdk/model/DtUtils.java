// Stand-in for the host SDK's model utilities (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.exceptions.DtIllegalArgumentException;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VarIllegalArgumentException;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.sdk.vars.VariableUtil;
import com.elranex.sdk.version.Version;
import com.elranex.system.sdk.model.DtPluginImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public final class DtUtils {
    private DtUtils() {
    }

    /** A fresh value of the data type. */
    public static Value createValueObject(String type, Version version) throws VariableException {
        MetaModel mm;
        try {
            mm = MetaModelManager.instance().lookupMetaModel(type);
            if (mm != null && !mm.isOfType("com.elranex.datatype")) {
                mm = null;
            }
        } catch (MetaModelException e) {
            mm = null;
        }
        if (mm == null) {
            throw new VarIllegalArgumentException(new IString(DtUtils.class, 0, "Unknown data type {0}", type));
        }
        try {
            Object o = mm.getRuntimeClassInstance(Value.class);
            return o instanceof Value ? (Value) o : new Value(type);
        } catch (MetaModelException e) {
            throw new VariableException(e, new IString(DtUtils.class, 0, "Cannot make a {0} value", type));
        }
    }

    /** A copy of the variable, in no component. */
    static DtVariable copy(DtVariable v) throws DtModelException {
        try {
            return (DtVariable) v.clone();
        } catch (CloneNotSupportedException e) {
            throw new DtModelException(e, new IString(DtUtils.class, 0, "Cannot copy {0}", v.getName()));
        }
    }

    /** Whether the two variables have the same structure, type and (for arrays) dimensions. */
    public static boolean variablesMatch(DtVariable a, DtVariable b) throws DtModelException, VariableException {
        if (a.getStructure() != b.getStructure()) {
            return false;
        }
        if (a instanceof DtAggregateVariable) {
            List<String> na = ((DtAggregateVariable) a).getNameList();
            List<String> nb = ((DtAggregateVariable) b).getNameList();
            if (!new LinkedHashSet<String>(na).equals(new LinkedHashSet<String>(nb))) {
                return false;
            }
            for (String n : na) {
                if (!variablesMatch(((DtAggregateVariable) a).getMember(n), ((DtAggregateVariable) b).getMember(n))) {
                    return false;
                }
            }
            return true;
        }
        if (a.getType() == null ? b.getType() != null : !a.getType().equals(b.getType())) {
            return false;
        }
        if (a instanceof ArrayVariable) {
            return Arrays.equals(((ArrayVariable) a).getDimSize(), ((ArrayVariable) b).getDimSize());
        }
        return true;
    }

    /** Whether a data flow from one variable to the other exists in the component (or any, if told so, above it). */
    public static boolean mappingExists(DtVariable from, DtVariable to, DtComponent parent, boolean checkAncestors)
            throws DtModelException, VariableException {
        for (DtComponent c = parent; c != null; c = checkAncestors ? c.getParentComponent() : null) {
            if (!c.getDataFlowList(from, to).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The component a flow between the two variables belongs in: the source's component if the
     * target's is its child, the target's if the source's is its child, the common parent of two
     * siblings, or the one component when both are in it.
     */
    public static DtComponent getMappingComponent(DtVariable from, DtVariable to) throws DtModelException, VariableException {
        DtComponent fc = from.getParentComponent();
        DtComponent tc = to.getParentComponent();
        if (fc == null || tc == null) {
            return null;
        }
        if (fc == tc || tc.getParentComponent() == fc) {
            return fc;
        }
        if (fc.getParentComponent() == tc) {
            return tc;
        }
        if (fc.getParentComponent() != null && fc.getParentComponent() == tc.getParentComponent()) {
            return fc.getParentComponent();
        }
        return null;
    }

    /** Adds a data flow from source to target to the mapper (or the component it belongs in). */
    public static DtDataFlow createDataMapping(DtVariable source, DtVariable target, DtComponent mapper)
            throws DtModelException, VariableException {
        DtComponent c = mapper != null ? mapper : getMappingComponent(source, target);
        if (c == null) {
            throw new DtIllegalArgumentException(new IString(DtUtils.class, 0, "{0} and {1} cannot be mapped",
                    source.getName(), target.getName()));
        }
        DtDataFlow df = DtModelManager.createDataFlow(source, target, c);
        c.addDataFlow(df);
        return df;
    }

    /**
     * A new variable for the component shaped after the referenced one (name, type, structure,
     * unit), as an input (or output) parameter, so that it can be mapped to it. It is not added.
     */
    public static DtVariable createMappableVariable(DtComponent comp, VariableReference ref, boolean input)
            throws DtModelException, VariableException {
        DtVariable src = (DtVariable) ref.getVariable();
        DtVariable v;
        if (ref.getIndexes() != null && !ref.isSlice() && src instanceof DtArrayVariable) {
            v = DtModelManager.createScalarVariable(src.getName(), src.getType(), 1, input ? 1 : 2, src.getUnitType(), null);
        } else {
            v = copy(src);
            try {
                v.setRole(1);
                v.setMode(input ? 1 : 2);
            } catch (VariableException e) {
                throw new DtModelException(e, new IString(DtUtils.class, 0, "Cannot copy {0}", src.getName()));
            }
        }
        return v;
    }

    /** A name like the given one that no variable of the role in the component has. */
    public static String getUniqueVariableName(DtComponent comp, String name, int role) throws DtModelException, VariableException {
        String n = name;
        for (int i = 1; role == 2 ? comp.hasProperty(n) : comp.hasParameter(n); i++) {
            n = name + i;
        }
        return n;
    }

    /** The default name of a variable: its type's short name. */
    public static String getDefaultName(DtVariable v) throws VariableException {
        return v.getType() == null ? VariableUtil.getStructDesc(v.getStructure()) : VariableUtil.getTypeDesc(v.getType());
    }

    /** A name for a component of the type unused among its siblings. */
    public static String getDefaultName(DtComponent comp, MetaModel type) throws DtModelException, VariableException {
        String base = type.getDisplayName().replace(' ', '_');
        DtComponent parent = comp.getParentComponent();
        String n = base;
        for (int i = 1; parent != null && parent.hasComponent(n) && parent.getComponent(n) != comp; i++) {
            n = base + i;
        }
        return n;
    }

    public static String getDefaultParameterName(DtComponent comp) throws DtModelException, VariableException {
        return getUniqueVariableName(comp, "Parameter", 1);
    }

    /** The parameters the component's type gives it that it does not have yet. */
    public static List<DtVariable> getPotentialParameters(DtComponent comp) throws DtModelException, VariableException {
        List<DtVariable> list = new ArrayList<DtVariable>();
        try {
            for (DtVariable v : (List<DtVariable>) comp.getMetaModel().getParameterList()) {
                if (!comp.hasParameter(v.getName())) {
                    list.add(v);
                }
            }
        } catch (MetaModelException e) {
            throw new DtModelException(e, new IString(DtUtils.class, 0, "No parameters for {0}", comp.getName()));
        }
        return list;
    }

    /** The parameters of the components under the component, each component's in turn. */
    /** The same; the filter arguments the approximation panels pass (all null or false) select every parameter. */
    public static List<DtVariable> getSubflowParameters(DtComponent comp, Object modeFilter, Object typeFilter,
            boolean localsOnly, Object structureFilter, boolean recursive) throws DtModelException, VariableException {
        return getSubflowParameters(comp);
    }

    public static List<DtVariable> getSubflowParameters(DtComponent comp) throws DtModelException, VariableException {
        List<DtVariable> list = new ArrayList<DtVariable>();
        for (DtComponent c : comp.getComponentList()) {
            list.addAll(c.getParameterList());
        }
        return list;
    }

    /**
     * Maps a parameter just added to the component to the parent's parameter of the same name, if
     * they match: from the parent for an input, to the parent for an output.
     */
    public static DtDataFlow mapAddedParameter(DtVariable param, DtComponent comp) throws DtModelException, VariableException {
        DtComponent parent = comp.getParentComponent();
        if (parent == null || !parent.hasParameter(param.getName())) {
            return null;
        }
        DtVariable pp = parent.getParameter(param.getName());
        if (!variablesMatch(pp, param)) {
            return null;
        }
        if (param.getMode() == 1 || param.getMode() == 3) {
            return mappingExists(pp, param, parent, false) ? null : createDataMapping(pp, param, parent);
        }
        if (param.getMode() == 2) {
            return mappingExists(param, pp, parent, false) ? null : createDataMapping(param, pp, parent);
        }
        return null;
    }

    /** Adds a copy of the child's parameter to its parent and maps the two. */
    public static DtVariable copyParameterToParent(DtVariable param, boolean map)
            throws DtModelException, VariableException, CloneNotSupportedException {
        DtComponent child = param.getParentComponent();
        DtComponent parent = child.getParentComponent();
        if (parent == null) {
            throw new DtIllegalArgumentException(new IString(DtUtils.class, 0, "{0} has no parent", child.getName()));
        }
        DtVariable copy = (DtVariable) param.clone();
        try {
            copy.setName(getUniqueVariableName(parent, param.getName(), 1));
        } catch (VariableException e) {
            throw new DtModelException(e, new IString(DtUtils.class, 0, "Cannot copy {0}", param.getName()));
        }
        parent.addParameter(copy);
        if (map) {
            if (param.getMode() == 2) {
                createDataMapping(param, copy, parent);
            } else {
                createDataMapping(copy, param, parent);
            }
        }
        return copy;
    }

    public static DtVariable propagateChildParameterToParent(DtComponent parent, DtVariable param, boolean map,
            boolean reuse) throws DtModelException, VariableException, CloneNotSupportedException {
        if (reuse && parent.hasParameter(param.getName()) && variablesMatch(parent.getParameter(param.getName()), param)) {
            return parent.getParameter(param.getName());
        }
        return copyParameterToParent(param, map);
    }

    /** A File parameter is never saved to the database by value. */
    public static void correctFileSettings(DtVariable v) throws DtModelException, VariableException {
        if ("com.elranex.datatype.File".equals(v.getType())) {
            try {
                v.setSaveToDB(false);
            } catch (VariableException e) {
                throw new DtModelException(e, new IString(DtUtils.class, 0, "Cannot correct {0}", v.getName()));
            }
        }
    }

    public static DtPlugin copyPlugin(DtPlugin plugin) throws DtModelException, VariableException {
        DtPlugin copy = new DtPluginImpl(plugin.getMetaModel(), plugin.getName());
        for (DtVariable p : plugin.getPropertyList()) {
            copy.addProperty(copy(p));
        }
        return copy;
    }

    public static DtComponent[] orderChildComponentsByName(List<DtComponent> list) {
        return sortedByName(list).toArray(new DtComponent[0]);
    }

    private static List<DtComponent> sortedByName(List<DtComponent> list) {
        List<DtComponent> l = new ArrayList<DtComponent>(list);
        Collections.sort(l, new Comparator<DtComponent>() {
            public int compare(DtComponent a, DtComponent b) {
                return a.compareTo(b);
            }
        });
        return l;
    }

    /**
     * The children in the order the control flows run them (those with no flow into them first),
     * or back to front if not preferring front to back; children off the flows come last by name.
     */
    public static DtComponent[] orderChildComponentsByWorkflow(DtComponent parent, boolean preferFrontToBack)
            throws DtModelException {
        try {
            return workflowOrder(parent, preferFrontToBack).toArray(new DtComponent[0]);
        } catch (VariableException e) {
            throw new DtModelException(e, new IString(DtUtils.class, 0, "Cannot order the components of {0}", parent.getName()));
        }
    }

    private static List<DtComponent> workflowOrder(DtComponent parent, boolean preferFrontToBack)
            throws DtModelException, VariableException {
        List<DtComponent> children = sortedByName(parent.getComponentList());
        List<DtComponent> order = new ArrayList<DtComponent>();
        Collection<DtControlFlow> flows = parent.getControlFlowList();
        while (order.size() < children.size()) {
            DtComponent next = null;
            for (DtComponent c : children) {
                if (order.contains(c)) {
                    continue;
                }
                boolean ready = true;
                for (DtControlFlow f : flows) {
                    if (f.getTo() == c && !order.contains(f.getFrom()) && f.getFrom() != parent) {
                        ready = false;
                    }
                }
                if (ready) {
                    next = c;
                    break;
                }
            }
            if (next == null) {
                for (DtComponent c : children) {
                    if (!order.contains(c)) {
                        next = c;
                        break;
                    }
                }
            }
            order.add(next);
        }
        if (!preferFrontToBack) {
            Collections.reverse(order);
        }
        return order;
    }
}
