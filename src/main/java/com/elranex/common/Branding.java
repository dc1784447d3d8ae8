package com.elranex.common;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Utilities for rebranding Fiper.
 */
public class Branding {

    private static final transient Class CLASS = Branding.class;

    /**
     * Resolved once at class load from the esihome config property; a missing property leaves the
     * parent null and the path relative.
     */
    private static final File brandingDir =
            new File(Util.getFiperConfig().getProperty("fiper.system.esihome"),
                    "lib/custom");

    /**
     * Loaded lazily; once set it is never reloaded, so edits to the file need a restart.
     */
    private static Properties props = null;

    private Branding() {} // not constructed

    /**
     * @return The path to the directory containing the branding info, as a
     *   <code>File</code>.
     */
    public static File getDir() {
        return brandingDir;
    } // getDir

    /**
     * @return <code>true</code> if Fiper is branded (a directory exists that
     *   should contain the branding information), <code>false</code>
     *   otherwise.  Note: the directory may not actually contain any valid
     *   branding info.
     */
    public static boolean isBranded() {
        return brandingDir.isDirectory();
    } // isBranded

    /**
     * Returns a handle to a brand-related file.
     * @param filename The file's name.
     * @return The file as a <code>File</code> object.  This is never
     *   <code>null</code>.  However, the file may not exist.
     */
    public static File getFile(String filename) {
        return new File(brandingDir, filename);
    } // getFile

    /**
     * Returns a string specified in branding.properties.
     * @param key The key to the string in branding.properties.
     * @return The string, or <tt>null</tt> if there's no such string.
     */
    public static String getString(String key) {
        // Unsynchronized check; loadProps rechecks under the class lock so only one load wins.
        if (props == null)
            loadProps();
        return props.getProperty(key);
    } // getString

    /**
     * "Lazy" loading mechanism for properties file.  Should always be called,
     * Theoretically, only the first time a method in this module is called.
     */
    private synchronized static void loadProps() {
        if (props != null)
            return;

        // Filled completely before being published, so readers never see a half-loaded set.
        Properties ret = new Properties();
        File f = getFile("branding.properties");
        // A missing file or a read error both leave an empty set, making every key return null.
        if (f.exists()) {
            try {
                FileInputStream fis = new FileInputStream(f);
                ret.load(fis);
                fis.close();
            }
            catch (IOException ioe) {
                SysLog.log(3, ioe, new IString(CLASS,
                        8396,
                        "Unable to read properties from file {0}: {1}",
                        f.getAbsolutePath(), ioe.getMessage()));
            }
        }

        // Assigned even after a failed read, so the load is not retried.
        props = ret;
    } // loadProps

} // class Branding
