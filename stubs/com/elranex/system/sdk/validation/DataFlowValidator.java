// Stand-in for the host's data flow validator (com.elranex.system.sdk.validation); the host is not to be had.
// A flow is held by a component and joins a variable of it or of one of its children to another.
// The rules: the ends are in different components (or the holder's own parameter and a child's);
// the target has no other flow into it and this flow does not exist yet; modes fit the direction
// (into a child: to an input or in/out; out of a child: from an output or in/out; from the
// holder: from an input, in/out or local; to the holder: to an output, in/out or local); the
// shapes fit (scalar to scalar or array element, arrays of the same sizes, aggregates with the
// same members); the types fit (the same, Real and Integer either way, Bool to a number, and
// anything to String when coercing).
package com.elranex.system.sdk.validation;

import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;

import java.util.Arrays;
import java.util.Iterator;

public final class DataFlowValidator {
    private DataFlowValidator() {
    }

    public static boolean isMappingValid(VariableReference from, VariableReference to, DtComponent parent, boolean existing)
            throws DtModelException {
        DtVariable s = (DtVariable) from.getVariable();
        DtVariable t = (DtVariable) to.getVariable();
        Iterator<DtDataFlow> flows = parent.getDataFlowList(s, t).iterator();
        if (existing) {
            flows = java.util.Collections.<DtDataFlow>emptyList().iterator();
        }
        try {
            return isMappingValid(parent, s, t, from.getIndexes(), to.getIndexes(), flows, false, existing).isValidMapping();
        } catch (VariableException e) {
            return false;
        }
    }

    public static MappingInfo isMappingValid(DtComponent parent, DtVariable source, DtVariable target, int[] sourceIndexes,
            int[] targetIndexes, Iterator<DtDataFlow> existingFlows, boolean coerce) throws DtModelException, VariableException {
        return isMappingValid(parent, source, target, sourceIndexes, targetIndexes, existingFlows, coerce, false);
    }

    private static MappingInfo isMappingValid(DtComponent parent, DtVariable source, DtVariable target,
            int[] sourceIndexes, int[] targetIndexes, Iterator<DtDataFlow> existingFlows, boolean coerce, boolean existing)
            throws DtModelException, VariableException {
        DtComponent sc = source.getParentComponent();
        DtComponent tc = target.getParentComponent();
        if (sc == null || tc == null) {
            return new MappingInfo(false, "Both variables must belong to components");
        }
        if (sc == tc) {
            return new MappingInfo(false, "Cannot map a variable to another variable of the same component");
        }
        boolean sourceIsHolder = sc == parent;
        boolean targetIsHolder = tc == parent;
        if (!sourceIsHolder && sc.getParentComponent() != parent || !targetIsHolder && tc.getParentComponent() != parent) {
            return new MappingInfo(false, "The data flow cannot be held by " + parent.getName());
        }
        while (existingFlows.hasNext()) {
            DtDataFlow df = existingFlows.next();
            if (df.getFrom() == source && df.getTo() == target
                    && Arrays.equals(df.getFromReference().getIndexes(), sourceIndexes)
                    && Arrays.equals(df.getToReference().getIndexes(), targetIndexes)) {
                return new MappingInfo(false, target.getName() + " is already mapped from " + source.getName());
            }
        }
        if (!existing) {
            for (DtDataFlow df : parent.getDataFlowList()) {
                if (df.getTo() == target && Arrays.equals(df.getToReference().getIndexes(), targetIndexes)) {
                    return new MappingInfo(false, target.getName() + " already has a data flow into it");
                }
            }
        }
        int sm = source.getMode();
        int tm = target.getMode();
        if (sourceIsHolder ? !(sm == 1 || sm == 3 || sm == 4) : !(sm == 2 || sm == 3)) {
            return new MappingInfo(false, source.getName() + " cannot be the source of a data flow here");
        }
        if (targetIsHolder ? !(tm == 2 || tm == 3 || tm == 4) : !(tm == 1 || tm == 3)) {
            return new MappingInfo(false, target.getName() + " cannot be the target of a data flow here");
        }
        String shape = shapeProblem(source, sourceIndexes, target, targetIndexes, coerce);
        if (shape != null) {
            return new MappingInfo(false, shape);
        }
        return new MappingInfo(true, null);
    }

    private static boolean isElement(DtVariable v, int[] idx) {
        if (!(v instanceof DtArrayVariable) || idx == null) {
            return false;
        }
        for (int i : idx) {
            if (i < 0) {
                return false;
            }
        }
        return true;
    }

    private static String shapeProblem(DtVariable s, int[] si, DtVariable t, int[] ti, boolean coerce)
            throws DtModelException, VariableException {
        int ss = isElement(s, si) ? 1 : s.getStructure();
        int ts = isElement(t, ti) ? 1 : t.getStructure();
        if (ss != ts) {
            return "A " + structName(ss) + " cannot be mapped to a " + structName(ts);
        }
        if (ss == 3) {
            return DtUtils.variablesMatch(s, t) ? null : "The aggregates have different members";
        }
        if (ss == 2 && si == null && ti == null
                && !Arrays.equals(((DtArrayVariable) s).getDimSize(), ((DtArrayVariable) t).getDimSize())) {
            return "The arrays have different sizes";
        }
        return typesFit(s.getType(), t.getType(), coerce) ? null
                : "A " + s.getType() + " cannot be mapped to a " + t.getType();
    }

    private static String structName(int s) {
        return s == 1 ? "scalar" : s == 2 ? "array" : "aggregate";
    }

    /** Whether a value of the source type can flow into the target type. */
    public static boolean typesFit(String source, String target, boolean coerce) {
        if (source == null || source.equals(target)) {
            return true;
        }
        boolean sNum = Value.REAL.equals(source) || Value.INTEGER.equals(source);
        boolean tNum = Value.REAL.equals(target) || Value.INTEGER.equals(target);
        if (sNum && tNum) {
            return true;
        }
        if (Value.BOOL.equals(source) && tNum) {
            return true;
        }
        return coerce && Value.STRING.equals(target);
    }

    /** A new parameter on the source component, shaped after the target. */
    public static MappingInfo isMappingValid(DtComponent parent, DtComponent sourceComp, VariableReference target,
            boolean coerce) throws DtModelException, VariableException {
        return newParam(parent, sourceComp, (DtVariable) target.getVariable(), true);
    }

    /** A new parameter on the target component, shaped after the source. */
    public static MappingInfo isMappingValid(DtComponent parent, VariableReference source, DtComponent targetComp,
            boolean coerce) throws DtModelException, VariableException {
        return newParam(parent, targetComp, (DtVariable) source.getVariable(), false);
    }

    private static MappingInfo newParam(DtComponent parent, DtComponent comp, DtVariable other, boolean newIsSource)
            throws DtModelException, VariableException {
        if (parent == null || other.getParentComponent() == comp) {
            return new MappingInfo(false, "No data flow can be made here");
        }
        if (!comp.isEditable()) {
            return new MappingInfo(false, "Parameters cannot be added to " + comp.getName());
        }
        return new MappingInfo(true, "A parameter " + other.getName() + " will be added to " + comp.getName(), true);
    }

}
