// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual;

import com.elranex.sdk.frapi.ResultProvider;
import com.elranex.sdk.model.DtComponent;

import javax.swing.JComponent;

/** A visual on a component: its title, configuration, the results it shows and the panel that shows them. */
public interface Visual {
    String getName();

    String getTitle();

    /** The component whose results the visual shows. */
    DtComponent getComponent();

    JComponent getVisualUI() throws VisualException;

    VisualConfigEditor getVisualConfig() throws VisualException;

    VisualComponent getVisualComponent() throws VisualException;

    VisualOptions getVisualOptions() throws VisualException;

    ResultProvider getResultProvider() throws VisualException;

    VisualContainer getVisualContainer() throws VisualException;
}
