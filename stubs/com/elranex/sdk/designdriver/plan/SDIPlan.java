// Stands for the SDK design driver's SDI plan.
package com.elranex.sdk.designdriver.plan;

import com.elranex.sdk.designdriver.exceptions.DesignDriverException;
import com.elranex.sdk.model.DtComponent;

public class SDIPlan extends DesignDriverPlan
{
    public SDIPlan(DtComponent comp) throws DesignDriverException
    {
        super(comp);
    }
}
