// Stand-in for the host SDK's job result-size summary (com.elranex.sdk.runtime); the SDK is not to be had.
package com.elranex.sdk.runtime;

public class ResultDataSizeSummary {
    long numValues;
    long numDbBytes;
    long numDiskBytes;

    public long getNumValues() {
        return numValues;
    }

    public long getNumDbBytes() {
        return numDbBytes;
    }

    public long getNumDiskBytes() {
        return numDiskBytes;
    }
}
