// Stand-in for the host SDK's description of a job on the job server (com.elranex.sdk.pse); the SDK is not to be had.
// Smallest copy (the job-server members are part 7's): a job's id and name.
package com.elranex.sdk.pse;

public class JobInfoValue {
    private final String jobId;
    private final String jobName;

    public JobInfoValue(String jobId, String jobName) {
        this.jobId = jobId;
        this.jobName = jobName;
    }

    public String getJobId() {
        return jobId;
    }

    public String getJobName() {
        return jobName;
    }
}
