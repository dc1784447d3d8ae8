// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual;

import com.elranex.common.gui.export.ExportDataDescriptor;

/** A visual component that shows its data as a table. */
public interface VisualTableComponent extends VisualComponent {
    ExportDataDescriptor getExportDataDescriptor() throws VisualException;
}
