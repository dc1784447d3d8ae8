// Stands for the SDK design driver's plan, read off the driver component's parameters: its inputs are the
// design variables, its outputs the responses (and, for an optimization, the objectives).
package com.elranex.sdk.designdriver.plan;

import com.elranex.sdk.designdriver.exceptions.DesignDriverException;
import com.elranex.sdk.designdriver.parameters.DesignVariable;
import com.elranex.sdk.designdriver.parameters.Objective;
import com.elranex.sdk.designdriver.parameters.Response;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtVariable;

import java.util.ArrayList;
import java.util.List;

public class DesignDriverPlan
{
    private final List<DesignVariable> designVariables = new ArrayList<DesignVariable>();
    private final List<Response> responses = new ArrayList<Response>();
    private final List<Objective> objectives = new ArrayList<Objective>();

    public DesignDriverPlan(DtComponent comp) throws DesignDriverException
    {
        try
        {
            for (Object o : comp.getParameterList())
            {
                DtVariable v = (DtVariable)o;
                // modes: 1 input, 2 output, 3 input and output, 4 local
                if (v.getMode() == 1 || v.getMode() == 3)
                {
                    designVariables.add(new DesignVariable(v.getName()));
                }
                if (v.getMode() == 2 || v.getMode() == 3)
                {
                    responses.add(new Response(v.getName()));
                    objectives.add(new Objective(v.getName()));
                }
            }
        }
        catch (Exception e)
        {
            throw new DesignDriverException(e);
        }
    }

    public List<DesignVariable> getDesignVariables()
    {
        return designVariables;
    }

    public List<Response> getResponses()
    {
        return responses;
    }

    public List<Objective> getObjectives()
    {
        return objectives;
    }
}
