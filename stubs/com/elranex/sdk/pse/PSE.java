// Stand-in for the host SDK's job-server session (com.elranex.sdk.pse); the SDK is not to be had.
// The session of a connection (or of this process when standalone): its user and connection profile,
// and the job server's records as this session sees them - the jobs run (with their logs and work-item
// summaries) and the stations the server hands work to. The server itself is not rebuilt: the records
// are handed in through addJob/addJobLog/addStation by whoever runs the jobs.
package com.elranex.sdk.pse;

import com.elranex.common.BuildInfo;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.model.BuildLevel;
import com.elranex.sdk.runtime.WorkItemSummary;
import com.elranex.sdk.server.ConnectionProfile;
import com.elranex.system.sdk.runtime.JobInfoValues;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class PSE {
    /** Connection states handed to PSEStatusListener.statusChanged. */
    public static final int STATUS_RECONNECTING = 1;
    public static final int STATUS_BUSY = 2;
    public static final int STATUS_IDLE = 3;
    public static final int STATUS_DISCONNECTED = 4;

    private final String userId;
    private final ConnectionProfile connectionProfile;
    private final Map<String, JobInfoValue> jobs = new LinkedHashMap<String, JobInfoValue>();
    private final Map<String, List<JobLogValue>> logs = new LinkedHashMap<String, List<JobLogValue>>();
    private final Map<String, StationInfoValue> stations = new LinkedHashMap<String, StationInfoValue>();
    private final List<PSEStatusListener> statusListeners = new CopyOnWriteArrayList<PSEStatusListener>();
    private int notificationMode;
    private Component notificationParent;

    public PSE(String userId, ConnectionProfile connectionProfile) {
        this.userId = userId;
        this.connectionProfile = connectionProfile;
    }

    /** Whether the session has a server to talk to. */
    public boolean isAvailable() {
        return connectionProfile != null && connectionProfile.getDescriptor() != null;
    }

    public String getUserId() {
        return userId;
    }

    public ConnectionProfile getConnectionProfile() {
        return connectionProfile;
    }

    public boolean isLocal() {
        return connectionProfile == null || connectionProfile.isLocal();
    }

    /** The build level of the server: the server runs this build. */
    public BuildLevel getBuildLevel() {
        return new BuildInfo();
    }

    /** The present connection state (STATUS_*): a session without a server is disconnected. */
    public int getStatus() {
        return isAvailable() ? STATUS_IDLE : STATUS_DISCONNECTED;
    }

    /** Registers a listener for connection-state changes and tells it the present state. */
    public void addPSEStatusLister(PSEStatusListener listener) {
        statusListeners.add(listener);
        listener.statusChanged(getStatus());
    }

    public void removePSEStatusListener(PSEStatusListener listener) {
        statusListeners.remove(listener);
    }

    /** How the server reports notifications (1: in dialogs over the given parent). */
    public void setNotificationMode(int mode, Component parent) {
        this.notificationMode = mode;
        this.notificationParent = parent;
    }

    public int getNotificationMode() {
        return notificationMode;
    }

    // ---- jobs ----

    /** Records a job the server ran (or runs); a job with the same id is replaced. */
    public synchronized void addJob(JobInfoValue job) {
        jobs.put(job.getId(), job);
    }

    public synchronized void addJobLog(String jobId, JobLogValue entry) {
        logs.computeIfAbsent(jobId, k -> new ArrayList<JobLogValue>()).add(entry);
    }

    public synchronized JobInfoValue getJob(String id, boolean withModel) throws PSEException {
        JobInfoValue job = jobs.get(id);
        if (job == null) {
            throw new JobNotFoundException(new IString(PSE.class, 10, "Job {0} not found.", id));
        }
        return job;
    }

    /**
     * The jobs that match every given filter; a null filter (or code -1) matches all. User and model
     * match without regard to case; the job name may hold '*' wildcards. code is a completion code
     * (10 and up) or a job status (below 10). Dates bound the start time. Approximation jobs are left
     * out unless showApprox.
     */
    public synchronized Collection<JobInfoValue> getJobList(String user, String modelName, String jobName,
            Date startedAfter, Date startedBefore, int code, boolean showApprox) throws PSEException {
        Pattern name = jobName == null ? null
                : Pattern.compile(("\\Q" + jobName + "\\E").replace("*", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE);
        List<JobInfoValue> result = new ArrayList<JobInfoValue>();
        for (JobInfoValue job : jobs.values()) {
            if (user != null && !user.equalsIgnoreCase(job.getUser())) {
                continue;
            }
            if (modelName != null && !modelName.equalsIgnoreCase(job.getModelName())) {
                continue;
            }
            if (name != null && (job.getDesc() == null || !name.matcher(job.getDesc()).matches())) {
                continue;
            }
            Date started = job.getStarted();
            if (startedAfter != null && (started == null || started.before(startedAfter))) {
                continue;
            }
            if (startedBefore != null && (started == null || started.after(startedBefore))) {
                continue;
            }
            if (code >= 10 && job.getCc() != code) {
                continue;
            }
            if (code >= 0 && code < 10 && job.getStatus() != code) {
                continue;
            }
            if (!showApprox && job.isApproximation()) {
                continue;
            }
            result.add(job);
        }
        return result;
    }

    public synchronized void setJobName(String id, String name) throws PSEException {
        JobInfoValues.Builder b = JobInfoValues.getBuilder(getJob(id, false));
        b.setDesc(name);
        jobs.put(id, b.build());
    }

    public synchronized WorkItemSummary getJobWorkItemSummary(String id) throws PSEException {
        return getJob(id, false).getWorkitemSummary();
    }

    public synchronized List<JobLogValue> getLogsForJob(String id) throws PSEException {
        getJob(id, false);
        List<JobLogValue> l = logs.get(id);
        return l == null ? new ArrayList<JobLogValue>() : new ArrayList<JobLogValue>(l);
    }

    // ---- stations ----

    public synchronized void addStation(StationInfoValue station) {
        stations.put(station.getStationId(), station);
    }

    /** The stations, or only the active ones (status 2). */
    public synchronized Collection<StationInfoValue> getStationList(boolean activeOnly) throws PSEException {
        List<StationInfoValue> result = new ArrayList<StationInfoValue>();
        for (StationInfoValue s : stations.values()) {
            if (!activeOnly || s.getStatus() == 2) {
                result.add(s);
            }
        }
        return result;
    }

    /** The station with the given id, name or host name. */
    public synchronized StationInfoValue getStation(String id) throws PSEException {
        for (StationInfoValue s : stations.values()) {
            if (s.getStationId().equals(id) || s.getStationName().equalsIgnoreCase(id)
                    || s.getStationHostName().equalsIgnoreCase(id)) {
                return s;
            }
        }
        throw new PSEException(new IString(PSE.class, 11, "Station {0} not found.", id));
    }
}
