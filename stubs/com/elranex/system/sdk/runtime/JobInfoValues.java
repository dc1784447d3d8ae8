// Stand-in for the host's job record implementation (com.elranex.system.sdk.runtime); the host is not to be had.
package com.elranex.system.sdk.runtime;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.pse.JobInfoValue;
import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.runtime.WorkItemSummary;
import com.elranex.sdk.version.Version;
import java.util.Date;

public final class JobInfoValues {
    private JobInfoValues() {}

    public static Builder getBuilder() {
        return new Builder();
    }

    /** A builder holding the values of the given job. */
    public static Builder getBuilder(JobInfoValue job) {
        Builder b = new Builder();
        if (job instanceof Value) {
            b.v = ((Value) job).copy();
        } else {
            b.setId(job.getId()).setUser(job.getUser()).setDesc(job.getDesc()).setStatus(job.getStatus()).setCc(job.getCc())
                    .setStarted(job.getStarted()).setEnded(job.getEnded()).setModelId(job.getModelId())
                    .setModelName(job.getModelName()).setModelVersion(job.getModelVersion())
                    .setRandomSeed(job.getRandomSeed()).setRerunParentJobId(job.getRerunJobId())
                    .setApproximation(job.isApproximation()).setWorkitemSummary(job.getWorkitemSummary());
        }
        return b;
    }

    public static final class Builder {
        private Value v = new Value();

        public Builder setId(String id) { v.id = id; return this; }
        public Builder setUser(String user) { v.user = user; return this; }
        public Builder setDesc(String desc) { v.desc = desc; return this; }
        public Builder setStatus(int status) { v.status = status; return this; }
        public Builder setCc(int cc) { v.cc = cc; return this; }
        public Builder setStarted(Date d) { v.started = d; return this; }
        public Builder setEnded(Date d) { v.ended = d; return this; }
        public Builder setModelId(String s) { v.modelId = s; return this; }
        public Builder setModelName(String s) { v.modelName = s; return this; }
        public Builder setModelVersion(Version ver) { v.modelVersion = ver; return this; }
        public Builder setSeverity(int s) { v.severity = s; return this; }
        public Builder setSubmissionHostName(String s) { v.submissionHostName = s; return this; }
        public Builder setRemoteCorrelationId(String s) { v.remoteCorrelationId = s; return this; }
        public Builder setRemoteDomain(String s) { v.remoteDomain = s; return this; }
        public Builder setRemoteUserId(String s) { v.remoteUserId = s; return this; }
        public Builder setUserPermission(String s) { v.userPermission = s; return this; }
        public Builder setRandomSeed(long s) { v.randomSeed = s; return this; }
        public Builder setRerunParentJobId(String s) { v.rerunParentJobId = s; return this; }
        public Builder setZippedModelXML(byte[] b) { v.zippedModelXML = b; return this; }
        public Builder setZippedSubModelXML(byte[] b) { v.zippedSubModelXML = b; return this; }
        public Builder setExactLookupMode(int m) { v.exactLookupMode = m; return this; }
        public Builder setExactLookupIgnoreFiles(int m) { v.exactLookupIgnoreFiles = m; return this; }
        public Builder setPurgeDate(Date d) { v.purgeDate = d; return this; }
        public Builder setApproximation(boolean a) { v.approximation = a; return this; }
        public Builder setWorkitemSummary(WorkItemSummary s) { v.workitemSummary = s; return this; }

        /** The job record; a job needs an id. */
        public JobInfoValue build() throws PSEException {
            if (v.id == null) {
                throw new PSEException(new IString(JobInfoValues.class, 1, "A job needs an id."));
            }
            return v.copy();
        }
    }

    private static final class Value implements JobInfoValue, Cloneable {
        String id, user, desc, modelId, modelName, submissionHostName, remoteCorrelationId, remoteDomain,
                remoteUserId, userPermission, rerunParentJobId;
        int status, cc, severity, exactLookupMode, exactLookupIgnoreFiles;
        long randomSeed;
        Date started, ended, purgeDate;
        Version modelVersion;
        byte[] zippedModelXML, zippedSubModelXML;
        boolean approximation;
        WorkItemSummary workitemSummary;

        Value copy() {
            try {
                return (Value) clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        public String getId() { return id; }
        public String getUser() { return user; }
        public String getDesc() { return desc; }
        public int getStatus() { return status; }
        public int getCc() { return cc; }
        public Date getStarted() { return started; }
        public Date getEnded() { return ended; }
        public String getModelId() { return modelId; }
        public String getModelName() { return modelName; }
        public Version getModelVersion() { return modelVersion; }
        public long getRandomSeed() { return randomSeed; }
        public String getRerunJobId() { return rerunParentJobId; }
        public boolean isApproximation() { return approximation; }
        public WorkItemSummary getWorkitemSummary() { return workitemSummary; }
    }
}
