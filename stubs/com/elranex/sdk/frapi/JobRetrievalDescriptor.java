// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The jobs whose results are asked for. */
public class JobRetrievalDescriptor implements Serializable {
    private final List jobIdList;

    public JobRetrievalDescriptor(List jobIdList) {
        this.jobIdList = jobIdList == null ? new ArrayList() : jobIdList;
    }

    public List getJobIdList() {
        return jobIdList;
    }
}
