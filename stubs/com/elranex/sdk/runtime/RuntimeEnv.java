// Stand-in for the host SDK's runtime API (com.elranex.sdk.runtime); the SDK is not to be had.
package com.elranex.sdk.runtime;

/** The job, work item, user and component a running component belongs to. */
public class RuntimeEnv {
    private final String jobId;
    private final String workitemId;
    private final String userId;
    private final String componentPath;

    public RuntimeEnv(String jobId, String workitemId, String userId, String componentPath) {
        this.jobId = jobId;
        this.workitemId = workitemId;
        this.userId = userId;
        this.componentPath = componentPath;
    }

    public String getJobId() {
        return jobId;
    }

    public String getWorkitemId() {
        return workitemId;
    }

    public String getUserId() {
        return userId;
    }

    public String getComponentPath() {
        return componentPath;
    }
}
