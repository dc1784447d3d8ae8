// Stands for the SDK design driver components' post processor: their plan, and a summary of a run's results.
package com.elranex.sdk.designdriver.component;

import com.elranex.sdk.designdriver.exceptions.DesignDriverException;
import com.elranex.sdk.designdriver.plan.DOEPlan;
import com.elranex.sdk.designdriver.plan.DesignDriverPlan;
import com.elranex.sdk.designdriver.plan.MonteCarloPlan;
import com.elranex.sdk.designdriver.plan.OptimizationPlan;
import com.elranex.sdk.designdriver.plan.SDIPlan;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.runtime.PostProcessor;
import com.elranex.sdk.runtime.RunResultData;

public class DesignDriverPostProcessor implements PostProcessor
{
    /** The plan of the kind of the driver component. */
    public DesignDriverPlan createPlan(DtComponent comp) throws DesignDriverException
    {
        try
        {
            if (comp.isInstanceOf("com.elranex.component.DOE")) return new DOEPlan(comp);
            if (comp.isInstanceOf("com.elranex.component.MonteCarlo")) return new MonteCarloPlan(comp);
            if (comp.isInstanceOf("com.elranex.component.SDI")) return new SDIPlan(comp);
            if (comp.isInstanceOf("com.elranex.component.Optimization")) return new OptimizationPlan(comp);
        }
        catch (com.elranex.sdk.model.exceptions.DtModelException e)
        {
            throw new DesignDriverException(e);
        }
        return new DesignDriverPlan(comp);
    }

    public String getSummary(RunResultData data)
    {
        try
        {
            DesignDriverPlan plan = createPlan(data.getComponent());
            int runs = data.getResultSet() == null ? 0 : data.getResultSet().getNumRows();
            return runs + " runs of " + plan.getDesignVariables().size() + " design variables and "
                + plan.getResponses().size() + " responses";
        }
        catch (Exception e)
        {
            return "No summary: " + e.getMessage();
        }
    }
}
