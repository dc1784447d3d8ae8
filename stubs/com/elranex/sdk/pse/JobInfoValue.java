// Stand-in for the host SDK's job record (com.elranex.sdk.pse); the SDK is not to be had.
package com.elranex.sdk.pse;

import com.elranex.sdk.runtime.WorkItemSummary;
import com.elranex.sdk.version.Version;
import java.util.Date;

public interface JobInfoValue {
    String getId();

    String getUser();

    String getDesc();

    /** Job status (PSEUtils.jobStatusName). */
    int getStatus();

    /** Completion code (PSEUtils.jobCcName). */
    int getCc();

    Date getStarted();

    Date getEnded();

    String getModelId();

    String getModelName();

    Version getModelVersion();

    long getRandomSeed();

    /** The job this one reruns, or null. */
    String getRerunJobId();

    /** Whether the job ran an approximation's initialisation rather than a model. */
    boolean isApproximation();

    WorkItemSummary getWorkitemSummary();
}
