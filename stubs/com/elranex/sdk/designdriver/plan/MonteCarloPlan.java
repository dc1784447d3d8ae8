// Stands for the SDK design driver's MonteCarlo plan.
package com.elranex.sdk.designdriver.plan;

import com.elranex.sdk.designdriver.exceptions.DesignDriverException;
import com.elranex.sdk.model.DtComponent;

public class MonteCarloPlan extends DesignDriverPlan
{
    public MonteCarloPlan(DtComponent comp) throws DesignDriverException
    {
        super(comp);
    }
}
