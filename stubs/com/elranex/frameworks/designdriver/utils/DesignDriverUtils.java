// Stands for the host's design driver helpers (com.elranex.frameworks.designdriver.utils): whether a parameter
// is a result a design driver component (DOE, Optimization, Monte Carlo, SDI, Six Sigma) writes.
package com.elranex.frameworks.designdriver.utils;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.vars.Variable;

public class DesignDriverUtils
{
    private static final String[] DRIVERS = {"com.elranex.component.DOE", "com.elranex.component.Optimization",
        "com.elranex.component.MonteCarlo", "com.elranex.component.SDI", "com.elranex.component.SixSigma"};

    /** The type names of the design driver components. */
    public static String[] getDriverComponentNames()
    {
        return DRIVERS.clone();
    }

    /** An output parameter of a design driver component. */
    public static boolean isDriverResultParameter(Variable v)
    {
        try
        {
            if (!(v instanceof DtVariable) || v.getMode() != Variable.MODE_OUTPUT)
            {
                return false;
            }
            DtComponent c = ((DtVariable)v).getParentComponent();
            for (String d : DRIVERS)
            {
                if (c != null && c.isInstanceOf(d))
                {
                    return true;
                }
            }
            return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
