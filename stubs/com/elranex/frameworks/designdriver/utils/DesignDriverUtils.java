// Stand-in for the design-driver framework's helpers (com.elranex.frameworks.designdriver.utils); the framework is not to be had.
// The design drivers are the components that run a plan over their sub-flow (DOE, optimization, Monte
// Carlo, SDI, six sigma); their output parameters are the results they write.
package com.elranex.frameworks.designdriver.utils;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.vars.Variable;
import java.util.Arrays;

public final class DesignDriverUtils {
    private static final String[] DRIVERS = {"com.elranex.component.DOE", "com.elranex.component.Optimization",
        "com.elranex.component.MonteCarlo", "com.elranex.component.SDI", "com.elranex.component.SixSigma"};

    private DesignDriverUtils() {}

    /** The metamodel names of the design-driver components. */
    public static String[] getDriverComponentNames() {
        return DRIVERS.clone();
    }

    public static boolean isDriverComponent(String metaModelName) {
        return Arrays.asList(DRIVERS).contains(metaModelName);
    }

    /** An output parameter of a design driver component. */
    public static boolean isDriverResultParameter(Variable v) {
        try {
            if (!(v instanceof DtVariable) || v.getMode() != Variable.MODE_OUTPUT) {
                return false;
            }
            DtComponent c = ((DtVariable) v).getParentComponent();
            for (String d : DRIVERS) {
                if (c != null && c.isInstanceOf(d)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
