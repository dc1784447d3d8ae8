// Stand-in for the host SDK's job-server exception (com.elranex.sdk.pse); the SDK is not to be had.
// Raised when a job is submitted under an id the server already holds.
package com.elranex.sdk.pse;

import com.elranex.sdk.resmgr.IStringIfc;

public class JobExistsPSEException extends PSEException {
    private final String jobID;

    public JobExistsPSEException(String jobID, IStringIfc msg) {
        super(msg);
        this.jobID = jobID;
    }

    public String getJobID() {
        return jobID;
    }
}
