// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual;

/** The data a visual shows, read from its results. */
public interface VisualDataModel {
    /** Reads the data again from the result provider. */
    void fetch() throws VisualException;
}
