// Stands for the SDK's run results handed to a post processor: the component and the result set of its run.
package com.elranex.sdk.runtime;

import com.elranex.sdk.frapi.FiperResultSet;
import com.elranex.sdk.model.DtComponent;

public class RunResultData
{
    private final DtComponent component;
    private final FiperResultSet results;

    public RunResultData(DtComponent component, FiperResultSet results)
    {
        this.component = component;
        this.results = results;
    }

    public DtComponent getComponent()
    {
        return component;
    }

    public FiperResultSet getResultSet()
    {
        return results;
    }
}
