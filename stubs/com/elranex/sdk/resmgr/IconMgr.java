// Stand-in for the host SDK's icon manager (com.elranex.sdk.resmgr); the SDK is not to be had.
// Loads the icon beside the class; where the file is absent it gives a blank 16x16 icon, never null.
package com.elranex.sdk.resmgr;

import java.awt.image.BufferedImage;
import java.net.URL;
import javax.swing.ImageIcon;

public class IconMgr {
    private IconMgr() {}

    public static ImageIcon getIcon(Class<?> cls, String path) {
        return getIcon(cls, path, null);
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
}
