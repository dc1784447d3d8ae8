// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual;

import com.elranex.common.gui.export.ExportDataDescriptor;

/** A visual component that draws a graph of one of the graph types (0 line, 1 scatter, ... 11 history ...). */
public interface VisualGraphComponent extends VisualComponent {
    int getGraphType();

    /** The graph's data as exported: one column a plotted variable, one row a point. */
    ExportDataDescriptor getExportDataDescriptor() throws VisualException;
}
