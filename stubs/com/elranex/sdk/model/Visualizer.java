// Stand-in for the host SDK's visualizer plug-in (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

public interface Visualizer {
    void initialize(DtComponent component);

    String getVisualID();

    /** The plug-in type names of the visuals this visualizer offers. */
    java.util.List<String> getVisualPluginTypeNameList();
}
