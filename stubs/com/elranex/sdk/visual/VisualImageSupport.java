// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual;

/** A visual that can draw itself into an image file's bytes. */
public interface VisualImageSupport {
    /** @param imageType an image format name ("jpg", "png") */
    byte[] getImage(int width, int height, String imageType) throws VisualException;
}
