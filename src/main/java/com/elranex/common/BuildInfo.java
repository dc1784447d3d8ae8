package com.elranex.common;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.BuildLevel;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.version.Version;
import com.elranex.sdk.version.VersionException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Holds build information.
 * Compares builds and returns a compatibility level if necessary.
 */
public class BuildInfo implements BuildLevel {
    private static final transient Class CLASS = BuildInfo.class;

    static final long serialVersionUID = -5520847481647345741L;

    private int majorVersion;
    private int minorVersion;
    private int fixVersion;
    private String buildDate = "";

    private Compatibility[] compatibilityMatrix = null;

    /**
     * Built from a line of three whitespace-separated tokens: client version, server version, then
     * OK, WARN or ERROR.
     */
    static class Compatibility implements Serializable {
        final Version clientVersion;
        final Version serverVersion;
        final int compatibility;

        public Compatibility(String tmplt) throws NoSuchElementException,
                VersionException {
            StringTokenizer st = new StringTokenizer(tmplt);
            clientVersion = Version.create(st.nextToken(), true);
            serverVersion = Version.create(st.nextToken(), true);
            compatibility = compatStringToInt(st.nextToken());
        } // constructor
    } // class Compatibility


    private static ResourceBundle res = null;

    public static final int COMPATABILITY_ERROR = -1;
    public static final int COMPATABILITY_OK = 0;
    public static final int COMPATABILITY_WARNING = 1;

    /**
     * Only returned internally by checkCompat when no matrix entry matches either side.
     */
    protected static final int COMPATABILITY_UNKNOWN = -2;

    /**
     * Constructs a BuildInfo using the local platform resource.
     */
    public BuildInfo() {
        this(false);
    }

    /**
     * Constructs a BuildInfo using the local platform resource.
     * @param quiet <tt>true</tt> if any SysLog messages are to be suppressed.
     */
    BuildInfo(boolean quiet) {

        MissingResourceException mre = null;

        try {
            // The bundle is cached statically and shared by all instances.
            if (res == null)
                res = ResourceBundle.getBundle("com.elranex.common.build");
        } catch (MissingResourceException initialMre) {
            mre = initialMre;
        }

        // If the bundle could not be loaded, fall back to unknown versions and log.
        if (res == null) {
            majorVersion = -1;
            minorVersion = -1;
            fixVersion = -1;
            buildDate = ResMgr.getMessage(CLASS, 18996, "Unknown");
            if (!quiet)
                SysLog.logError(new IString (CLASS, 28073,
                        "Unable to find com.elranex.common.build.properties to " +
                                "read version information."));
            return;
        }
        try {
            majorVersion = Integer.parseInt(res.getString("versionMajor"));
        }
        catch (MissingResourceException mre1) {
            majorVersion = -1;
            mre = mre1;
        }

        try {
            minorVersion = Integer.parseInt(res.getString("versionMinor"));
        }
        catch (MissingResourceException mre1) {
            minorVersion = -1;
            mre = mre1;
        }

        try {
            fixVersion = Integer.parseInt(res.getString("versionFix"));
        }
        catch (MissingResourceException mre1) {
            fixVersion = -1;
            mre = mre1;
        }

        try {
            buildDate = res.getString("build_timestamp");
        }
        catch (MissingResourceException mre1) {
            buildDate = ResMgr.getMessage(CLASS, 18996, "Unknown");
            mre = mre1;
        }

        compatibilityMatrix = buildCompatibilityMatrix(res, "compatible.");

        // Any single missing key triggers one error message, not one per key.
        if (mre != null && !quiet)
            SysLog.logError(new IString (CLASS, 28073,
                    "Unable to find com.elranex.common.build.properties to " +
                            "read version information."));
    } // constructor

    /**
     * Accessor for version compatibility matrix
     * @return the internal version compatibility matrix.
     */
    protected Compatibility[] getCompatibilityMatrix() {
        return compatibilityMatrix;
    } // getCompatibilityMatrix

    /**
     * Get compatibility matrix given a versions property set def.
     */
    private Compatibility[] buildCompatibilityMatrix(ResourceBundle propres,
                                                     String compat) {
        ArrayList compList = new ArrayList();
        // Indices may have gaps; scanning stops after five missing indices in a row, e.g. entries
        // 0,1,3 are read and the scan ends at 8.
        int bailCount = 0; // stop after 5 consecutive missing entries.
        for ( int ii=0; bailCount < 5; ii++) {
            try {
                String template = propres.getString(compat + ii);
                compList.add(new Compatibility(template));
                bailCount = 0;
            } catch (NoSuchElementException nseEx) {
                SysLog.logWarn(new IString(CLASS, 87002,
                        "Invalid compatibility entry {0}: {1}",
                        compat+ii, propres.getString(compat + ii)));
            } catch (VersionException verEx) {
                SysLog.log(2, verEx, new IString(CLASS, 87002,
                        "Invalid compatibility entry {0}: {1}",
                        compat + ii, propres.getString(compat + ii)));
            } catch (MissingResourceException mrEx) {
                bailCount += 1;
            }
        } // for ii compatibility properties

        // copy list to array.
        return (Compatibility[])
                compList.toArray (new Compatibility[compList.size()]);
    } // buildCompatibilityMatrix


    /**
     * Constructs a BuildInfo by parsing the supplied string.
     * @param build build string in the format "majorVersion.minorVersion.fixVersion"
     */
    public BuildInfo(String build) {
        // A null string leaves all parts at 0 and buildDate empty, with no matrix.
        if (build == null)
            return;
        // Split into major, minor and fix parts.
        StringTokenizer stVers = new StringTokenizer(build, ".", false);
        try {
            String major = stVers.nextToken();
            String minor = stVers.nextToken();
            String fix = stVers.nextToken();
            // nextToken never returns null; too few parts throws instead and lands in the catch.
            if (major == null || minor == null || fix == null)
                return;

            // Parse the version string.
            majorVersion = Integer.parseInt(major);
            minorVersion = Integer.parseInt(minor);
            fixVersion = Integer.parseInt(fix);
        } catch (Exception e) {
            majorVersion = 0;
            minorVersion = 0;
            fixVersion = 0;
        }
    } // constructor

    /**
     * Returns the three-dotted major/minor/fix version string.
     * @return the version of this build
     */
    public String getVersionString() { return majorVersion + "." + minorVersion + "." + fixVersion; }

    /**
     * Gives a human-readable representation of this build.
     * @return the String representation of this build.
     * @see #getVersionString
     */
    public String toString() {
        return "[Build: " + getVersionString() + " date: " +getBuildDate() + "]";
    } // toString

    /**
     * Checks compatibility against both this build's and the other build's
     * compatibility matrix, returning the more severe result.  Falls back
     * on an exact version match if neither matrix has an entry.
     */
    public int getCompatability(BuildInfo compareTo) {
        // First check the properties in the version set.
        try {
            Version vver = new Version(majorVersion, minorVersion, fixVersion);
            Version cver = new Version(compareTo.majorVersion,
                    compareTo.minorVersion,
                    compareTo.fixVersion);
            // Each side's matrix is consulted for the same pair; the more severe result wins:
            // ERROR over WARNING over OK.
            int vcastCompat = checkCompat (vver, cver, getCompatibilityMatrix());
            int legacyCompat = checkCompat (vver, cver,
                    compareTo.getCompatibilityMatrix());

            if (vcastCompat == COMPATABILITY_ERROR ||
                    legacyCompat == COMPATABILITY_ERROR) {
                return COMPATABILITY_ERROR;
            } else if (vcastCompat == COMPATABILITY_WARNING ||
                    legacyCompat == COMPATABILITY_WARNING) {
                return COMPATABILITY_WARNING;
            } else if (vcastCompat == COMPATABILITY_OK ||
                    legacyCompat == COMPATABILITY_OK) {
                return COMPATABILITY_OK;
            } // else both were unknown, fall through.
        } catch (VersionException verEx) {
            SysLog.log (3, verEx,
                    new IString(CLASS, 49038,
                            "Cannot build a Version out of a BuildInfo - strange."));
        }

        // Now fall back on a perfect version match.
        if (compareTo(compareTo) == 0)
            return COMPATABILITY_OK;
        else
            return COMPATABILITY_WARNING;
    } // getCompatability

    private static int checkCompat (Version clientVersion, Version serverVersion,
                                    Compatibility[] compList) {
        if (compList != null) {
            // The first matching entry wins, so the order of entries in the properties matters.
            for (int ii = 0; ii < compList.length; ii++) {
                Compatibility compat = compList[ii];
                if (compat.clientVersion.includes (clientVersion) &&
                        compat.serverVersion.includes (serverVersion))
                    return compat.compatibility;
            } // for ii compatibility
        } // if null defense.
        return COMPATABILITY_UNKNOWN;
    } // checkCompat

    /**
     * Compares for order.
     * @param compareTo BuildInfo object to compare to.
     * @return negative if <tt>this</tt> is less than <tt>compareTo</tt>, zero
     *   if the two are identical, and positive otherwise.
     */
    public int compareTo(Object compareTo) throws ClassCastException {
        // Compares major, then minor, then fix; build dates are ignored.
        BuildInfo rhs = (BuildInfo)compareTo;
        if (majorVersion > rhs.majorVersion)
            return 1;
        else if (majorVersion < rhs.majorVersion)
            return -1;
        // else
        if (minorVersion > rhs.minorVersion)
            return 1;
        else if (minorVersion < rhs.minorVersion)
            return -1;
        // now check the fix
        if (fixVersion > rhs.fixVersion)
            return 1;
        else if (fixVersion < rhs.fixVersion)
            return -1;
        else
            return 0;
    }

    /**
     * Determines if the objects are equal.
     * @param compareTo BuildInfo object to compare with.
     * @return <tt>true</tt> if the objects represent the same build.
     * @see #compareTo
     */
    public boolean equals(Object compareTo) {
        boolean ret = false;
        // Null and non-BuildInfo arguments are never equal.
        if (!(compareTo instanceof BuildInfo))
            return false;
        BuildInfo build = (BuildInfo)compareTo;
        if (majorVersion == build.majorVersion &&
                minorVersion == build.minorVersion &&
                fixVersion == build.fixVersion)
            ret = true;
        return ret;
    }

    /**
     * Hash code consistent with {@link #equals}.
     * @return hash of the version numbers.
     */
    public int hashCode() {
        return (majorVersion * 31 + minorVersion) * 31 + fixVersion;
    }

    /**
     *  Get the major version, for example 1.
     *
     *  @return  major version number
     */
    public int getMajorVersion()
    { return majorVersion; }

    /**
     *  Get the minor version, for example 2.
     *
     *  @return  minor version number
     */
    public int getMinorVersion()
    { return minorVersion; }

    /**
     *  Get the fix version, for example 3.
     *
     *  @return  fix version number
     */
    public int getFixVersion()
    { return fixVersion; }

    /**
     *  Get the build date, for example "13 JUL 04".  Returns a placeholder
     *  if the build date is not set.
     *
     *  @return  build date
     */
    public String getBuildDate() {
        if (buildDate == null)
            return "[Unknown Date]";
        else
            return buildDate;
    }

    static int compatStringToInt(String compStr) {
        if (compStr.equalsIgnoreCase("OK"))
            return COMPATABILITY_OK;
        if (compStr.equalsIgnoreCase("WARN"))
            return COMPATABILITY_WARNING;
        if (compStr.equalsIgnoreCase("ERROR"))
            return COMPATABILITY_ERROR;
        // Unknown words throw, so the matrix builder logs and skips that entry.
        throw new NoSuchElementException();
    } // compatStringToInt

} // class BuildInfo
