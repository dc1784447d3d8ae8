// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual;

/** A part of a visual component that knows the component it belongs to. */
public interface VisualComponentParentage {
    VisualComponent getVisualComponentParent();
}
