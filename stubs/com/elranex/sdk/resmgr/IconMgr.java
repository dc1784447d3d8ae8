// Stand-in for the host SDK's icon manager (com.elranex.sdk.resmgr); the SDK is not to be had.
// Loads the icon beside the class once (the same path gives the same icon); where the file is absent it gives a blank 16x16 icon, never null.
package com.elranex.sdk.resmgr;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.swing.ImageIcon;

public class IconMgr {
    private static final Map<String, ImageIcon> ICONS = new ConcurrentHashMap<String, ImageIcon>();

    private IconMgr() {}

    public static ImageIcon getIcon(Class<?> cls, String path) {
        return ICONS.computeIfAbsent(cls + " " + path, k -> getIcon(cls, path, null));
    }

    public static ImageIcon getIcon(Class<?> cls, String path, String description) {
        URL url = (cls == null || path == null) ? null : cls.getResource(path);
        ImageIcon icon = url != null ? new ImageIcon(url)
                : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
        if (description != null) {
            icon.setDescription(description);
        }
        return icon;
    }

    /** The icon scaled to width by height; a blank icon of that size when the file is absent. */
    public static ImageIcon getIcon(Class<?> cls, String path, int width, int height) {
        ImageIcon icon = getIcon(cls, path);
        if (width <= 0 || height <= 0) {
            return icon;
        }
        return new ImageIcon(icon.getImage().getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH));
    }

    /** As getIcon(cls, path); the flag (whether the icon is shared) changes nothing here. */
    public static ImageIcon getIcon(Class<?> cls, String path, boolean shared) {
        return getIcon(cls, path);
    }
}
