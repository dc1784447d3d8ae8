// Stand-in for the host SDK's resource manager (com.elranex.sdk.resmgr); the SDK is not to be had.
// It holds no translated bundles: every lookup gives the caller's default text, formatted with its arguments.
package com.elranex.sdk.resmgr;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;

public class ResMgr {
    private ResMgr() {}

    public static String getMessage(Class<?> cls, int id, String defaultMsg) {
        return defaultMsg;
    }

    public static String getMessage(Class<?> cls, int id, String defaultMsg, Object... args) {
        return format(defaultMsg, args, Locale.getDefault());
    }

    public static String getLoaderMsg(ClassLoader loader, String pkg, int id, String defaultMsg, Locale loc) {
        return defaultMsg;
    }

    public static String getLoaderMsg(ClassLoader loader, String pkg, int id, String defaultMsg, Object[] args, Locale loc) {
        return format(defaultMsg, args, loc);
    }

    /** A resource beside the class, as Class.getResource finds it; null when absent. */
    public static URL getResource(Class<?> cls, String path) {
        return cls.getResource(path);
    }

    public static URL getHtmlURL(Class<?> cls, String path) {
        return cls.getResource(path);
    }

    static String format(String pattern, Object[] args, Locale loc) {
        if (pattern == null || args == null || args.length == 0) {
            return pattern;
        }
        try {
            return new MessageFormat(pattern, loc == null ? Locale.getDefault() : loc).format(args);
        } catch (IllegalArgumentException e) {
            return pattern;
        }
    }
}
