// Stand-in for the host SDK's run-time path: component names with the iteration of each (com.elranex.sdk.model.path); the SDK is not to be had.
package com.elranex.sdk.model.path;

public class RuntimePathDescriptor extends PathDescriptor {
    private final long[] iterations;
    private final int approxNum;

    public RuntimePathDescriptor(String[] names, long[] iterations, int approxNum) {
        super(names, true);
        this.iterations = iterations.clone();
        this.approxNum = approxNum;
    }

    public long[] getIterationArray() {
        return iterations.clone();
    }

    public int getApproxNum() {
        return approxNum;
    }
}
