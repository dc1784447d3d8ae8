// Stands for the SDK design driver's Optimization plan.
package com.elranex.sdk.designdriver.plan;

import com.elranex.sdk.designdriver.exceptions.DesignDriverException;
import com.elranex.sdk.model.DtComponent;

public class OptimizationPlan extends DesignDriverPlan
{
    public OptimizationPlan(DtComponent comp) throws DesignDriverException
    {
        super(comp);
    }
}
