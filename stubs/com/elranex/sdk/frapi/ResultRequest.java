// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

import java.io.Serializable;

/** A request for the results of one component of a model over some jobs. */
public class ResultRequest implements Serializable {
    private final JobRetrievalDescriptor jobDescriptor;
    private final ComponentDescriptor componentDescriptor;
    private final String modelId;
    private final String modelName;
    private final String userId;
    private final boolean subflow;

    public ResultRequest(JobRetrievalDescriptor jobDescriptor, ComponentDescriptor componentDescriptor,
            String modelId, String modelName, String userId, boolean subflow) {
        this.jobDescriptor = jobDescriptor;
        this.componentDescriptor = componentDescriptor;
        this.modelId = modelId;
        this.modelName = modelName;
        this.userId = userId;
        this.subflow = subflow;
    }

    public JobRetrievalDescriptor getJobDescriptor() {
        return jobDescriptor;
    }

    public ComponentDescriptor getComponentDescriptor() {
        return componentDescriptor;
    }

    public String getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSubflow() {
        return subflow;
    }
}
