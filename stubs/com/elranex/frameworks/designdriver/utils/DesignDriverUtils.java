// Stand-in for the design-driver framework's helpers (com.elranex.frameworks.designdriver.utils); the framework is not to be had.
// The design drivers are the components that run a plan over their sub-flow (DOE, optimization, Monte
// Carlo, SDI, six sigma).
package com.elranex.frameworks.designdriver.utils;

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
}
