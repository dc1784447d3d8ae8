// Stands for the SDK design driver factory: the plan of an optimization component.
package com.elranex.sdk.designdriver;

import com.elranex.sdk.designdriver.exceptions.DesignDriverException;
import com.elranex.sdk.designdriver.plan.OptimizationPlan;
import com.elranex.sdk.model.DtComponent;

public class DesignDriverFactory
{
    public static OptimizationPlan createOptPlan(DtComponent comp) throws DesignDriverException
    {
        return new OptimizationPlan(comp);
    }
}
