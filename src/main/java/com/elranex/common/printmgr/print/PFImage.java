package com.elranex.common.printmgr.print;

import java.awt.Graphics2D;
import java.awt.Image;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * An image read from a URL or a file path. It is drawn into its size; in relative mode it keeps
 * its proportions inside that size, otherwise it is stretched to it. Without a size it is drawn
 * at one point a pixel.
 */
public class PFImage extends PFPrintObject {

    private String url;
    private boolean relativeMode = false;
    private Image image;

    public void setURL(String url) {
        this.url = url;
        // A new URL drops the image read from the old one, so the next getImage reads it afresh.
        this.image = null;
    }

    public String getURL() {
        return url;
    }

    public void setRelativeMode(boolean relative) {
        this.relativeMode = relative;
    }

    public boolean isRelativeMode() {
        return relativeMode;
    }

    /** The image, read on first use; null when it cannot be read. */
    public Image getImage() {
        if (image == null && url != null) {
            try {
                File f = new File(url);
                // A path naming an existing file is read from disk; anything else is taken as a
                // URL. A failed read leaves image null, so the next call tries again.
                image = f.exists() ? ImageIO.read(f) : ImageIO.read(new URL(url));
            } catch (Exception e) {
                image = null;
            }
        }
        return image;
    }

    protected void print(Graphics2D g, double areaWidth, double areaHeight) {
        Image img = getImage();
        if (img == null) {
            return;
        }
        double iw = img.getWidth(null);
        double ih = img.getHeight(null);
        // Guards the relative scale below against dividing by a zero size.
        if (iw <= 0 || ih <= 0) {
            return;
        }
        double w = size != null ? size.getWidth().getPoints() : iw;
        double h = size != null ? size.getHeight().getPoints() : ih;
        // never beyond the area the image was placed in
        w = Math.min(w, areaWidth);
        h = Math.min(h, areaHeight);
        if (relativeMode) {
            // Fits the whole image: 200x100 into 100x100 gives scale 0.5, drawn 100x50.
            double scale = Math.min(w / iw, h / ih);
            w = iw * scale;
            h = ih * scale;
        }
        g.drawImage(img, 0, 0, (int) Math.round(w), (int) Math.round(h), null);
    }
}
