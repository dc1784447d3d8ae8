// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual;

import javax.swing.JComponent;

/** The drawing part of a visual: it reads its data through its data model and draws it in its panel. */
public interface VisualComponent {
    void setVisualContainer(VisualContainer container) throws VisualException;

    /** Makes the panel and data model ready, after the container is set. */
    void initialize() throws VisualException;

    VisualDataModel getVisualDataModel() throws VisualException;

    JComponent getVisualUI() throws VisualException;

    VisualOptions getVisualOptions() throws VisualException;
}
