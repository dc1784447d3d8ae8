// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

import com.elranex.sdk.model.path.RuntimePathDescriptor;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The runs of one execution of a component within a job: the runs whose run-time path has the
 * same component names and the same iterations of every enclosing level (all but the last).
 */
public class FiperDataSet implements Serializable {
    private final String jobId;
    private final String[] names;
    private final long[] parentIterations;

    /** The data set that the run at the given path belongs to. */
    public FiperDataSet(String jobId, RuntimePathDescriptor run) {
        this.jobId = jobId;
        this.names = run.getNameArray();
        long[] it = run.getIterationArray();
        this.parentIterations = Arrays.copyOf(it, Math.max(0, it.length - 1));
    }

    public String getJobId() {
        return jobId;
    }

    /** Whether the run at the given path is one of this data set's runs. */
    public boolean contains(RuntimePathDescriptor run) {
        if (run == null || !Arrays.equals(names, run.getNameArray())) {
            return false;
        }
        long[] it = run.getIterationArray();
        return it.length == parentIterations.length + 1
                && Arrays.equals(parentIterations, Arrays.copyOf(it, parentIterations.length));
    }

    public boolean equals(Object o) {
        if (!(o instanceof FiperDataSet)) {
            return false;
        }
        FiperDataSet d = (FiperDataSet) o;
        return java.util.Objects.equals(jobId, d.jobId) && Arrays.equals(names, d.names)
                && Arrays.equals(parentIterations, d.parentIterations);
    }

    public int hashCode() {
        return Arrays.hashCode(names) * 31 + Arrays.hashCode(parentIterations);
    }

    public String toString() {
        return String.join("/", names) + " " + Arrays.toString(parentIterations);
    }
}
