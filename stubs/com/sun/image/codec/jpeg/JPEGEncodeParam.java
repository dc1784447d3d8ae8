// Stand-in for the JPEG codec removed from the JDK after Java 6 (com.sun.image.codec.jpeg); holds the quality javax.imageio writes with.
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
    private float quality = 0.75f;
    private boolean forceBaseline;

    /** quality from 0 (smallest) to 1 (best). */
    public void setQuality(float quality, boolean forceBaseline) {
        this.quality = Math.max(0f, Math.min(1f, quality));
        this.forceBaseline = forceBaseline;
    }

    public float getQuality() {
        return quality;
    }

    public boolean isForceBaseline() {
        return forceBaseline;
    }
}
