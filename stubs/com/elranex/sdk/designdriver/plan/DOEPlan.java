// Stands for the SDK design driver's DOE plan.
package com.elranex.sdk.designdriver.plan;

import com.elranex.sdk.designdriver.exceptions.DesignDriverException;
import com.elranex.sdk.model.DtComponent;

public class DOEPlan extends DesignDriverPlan
{
    public DOEPlan(DtComponent comp) throws DesignDriverException
    {
        super(comp);
    }
}
