// Stand-in for the host SDK's summary of what a component holds (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

public class ContentsSummary {
    private final int numComponents;
    private final int numParameters;
    private final int numFiles;

    public ContentsSummary(int numComponents, int numParameters, int numFiles) {
        this.numComponents = numComponents;
        this.numParameters = numParameters;
        this.numFiles = numFiles;
    }

    public int getNumComponents() {
        return numComponents;
    }

    public int getNumParameters() {
        return numParameters;
    }

    public int getNumFiles() {
        return numFiles;
    }
}
