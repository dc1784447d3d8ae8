// Stand-in for the host SDK's process-wide log facade (com.elranex.sdk.log); the SDK is not to be had.
// Every call goes to the installed Log; until one is installed, messages at warn and above go to stderr.
package com.elranex.sdk.log;

import com.elranex.sdk.resmgr.IStringIfc;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.swing.ImageIcon;

public final class SysLog {
    private static final String[] NAMES = { "DEBUG", "INFO", "WARN", "ERROR", "SYSERROR" };

    private static volatile Log log;

    private SysLog() {}

    public static Log getLog() {
        return log;
    }

    public static void setLog(Log newLog) {
        log = newLog;
    }

    public static int getLevel() {
        return log == null ? 2 : log.getLevel();
    }

    public static String getSeverityName(int level) {
        return level >= 0 && level < NAMES.length ? NAMES[level] : String.valueOf(level);
    }

    /** The level a name or number stands for ("error", "WARN", "0"), or def when it is none. */
    public static int getLevelFromString(String name, int def) {
        if (name == null) {
            return def;
        }
        String s = name.trim();
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(s)) {
                return i;
            }
        }
        if (s.equalsIgnoreCase("warning")) {
            return 2;
        }
        try {
            int level = Integer.parseInt(s);
            return level >= 0 && level < NAMES.length ? level : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A small square in the severity's colour. */
    public static ImageIcon getSeverityIcon(int level) {
        Color[] colors = { Color.GRAY, Color.BLUE, Color.ORANGE, Color.RED, Color.MAGENTA };
        BufferedImage img = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colors[Math.max(0, Math.min(colors.length - 1, level))]);
        g.fillRect(1, 1, 10, 10);
        g.dispose();
        return new ImageIcon(img, getSeverityName(level));
    }

    public static void log(int level, Throwable t, IStringIfc msg) {
        Log l = log;
        if (l != null) {
            l.log(level, t, msg);
        } else if (level >= 2) {
            System.err.println(getSeverityName(level) + ": " + (msg == null ? "" : msg.getMessage()));
            if (t != null) {
                t.printStackTrace();
            }
        }
    }

    public static void log(int level, Throwable t, String msg) {
        Log l = log;
        if (l != null) {
            l.log(level, t, msg);
        } else if (level >= 2) {
            System.err.println(getSeverityName(level) + ": " + (msg == null ? "" : msg));
            if (t != null) {
                t.printStackTrace();
            }
        }
    }

    public static void log(int level, IStringIfc msg) {
        log(level, null, msg);
    }

    public static void log(int level, String msg) {
        log(level, null, msg);
    }

    public static void log(int level, Throwable t) {
        log(level, t, (String) null);
    }

    public static void logDebug(IStringIfc msg) {
        log(0, null, msg);
    }

    public static void logDebug(String msg) {
        log(0, null, msg);
    }

    public static void logDebug(Class<?> cls, String msg) {
        log(0, null, cls.getName() + ": " + msg);
    }

    public static void logInfo(IStringIfc msg) {
        log(1, null, msg);
    }

    public static void logInfo(String msg) {
        log(1, null, msg);
    }

    public static void logWarn(IStringIfc msg) {
        log(2, null, msg);
    }

    public static void logWarn(String msg) {
        log(2, null, msg);
    }

    public static void logError(IStringIfc msg) {
        log(3, null, msg);
    }

    public static void logError(String msg) {
        log(3, null, msg);
    }
}
