// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual;

import com.elranex.sdk.frapi.VariableDescriptor;

import java.util.Set;

/** The configuration of a visual: what it plots, in how many dimensions. */
public interface VisualConfigEditor {
    int getNumDimensions();

    /** The variables (result columns) the visual shows. */
    Set<VariableDescriptor> getParameterSet();
}
