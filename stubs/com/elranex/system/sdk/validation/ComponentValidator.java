// Stand-in for the host's component validator (com.elranex.system.sdk.validation); the host is not to be had.
// Checks of a component's workflow that tell whether every run gives results for all its parameters.
package com.elranex.system.sdk.validation;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtControlFlow;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.exceptions.DtModelException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class ComponentValidator {
    private ComponentValidator() {
    }

    /**
     * Whether a control flow in the component or in any component below it has a condition, so that
     * which components run depends on the run.
     */
    public static boolean hasConditionalWorkFlow(DtComponent comp, Vector invalidInputs) {
        try {
            return hasConditionalFlow(comp);
        } catch (DtModelException e) {
            SysLog.log(3, e, "The workflow of the component cannot be read.");
            return false;
        }
    }

    private static boolean hasConditionalFlow(DtComponent comp) throws DtModelException {
        List<DtComponent> all = new ArrayList<DtComponent>();
        all.add(comp);
        for (Iterator<DtComponent> it = comp.getComponentDeepIterator(); it.hasNext();) {
            all.add(it.next());
        }
        for (DtComponent c : all) {
            for (DtControlFlow cf : c.getControlFlowList()) {
                String condition = cf.getCondition();
                if (condition != null && condition.trim().length() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds to invalidInputs each parameter of a child component that more than one data flow of the
     * component maps into.
     */
    public static void validateSubComponentMultipliMappedParameters(DtComponent comp, Vector invalidInputs) {
        Map<DtVariable, Integer> counts = new HashMap<DtVariable, Integer>();
        try {
            for (DtDataFlow df : comp.getDataFlowList()) {
                DtVariable to = df.getTo();
                if (to != null && to.getParentComponent() != comp) {
                    counts.merge(to, 1, Integer::sum);
                }
            }
        } catch (DtModelException e) {
            SysLog.log(3, e, "The data flows of the component cannot be read.");
        }
        for (Map.Entry<DtVariable, Integer> e : counts.entrySet()) {
            if (e.getValue() > 1 && !invalidInputs.contains(e.getKey())) {
                invalidInputs.add(e.getKey());
            }
        }
    }
}
