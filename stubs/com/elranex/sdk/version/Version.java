// Stand-in for the host SDK's object version (com.elranex.sdk.version); the SDK is not to be had.
// A version is "major.minor.incremental", or one of the symbolic versions LATEST, INITIAL and UNKNOWN.
package com.elranex.sdk.version;

import java.io.Serializable;

public final class Version implements Serializable, Comparable<Version> {
    public static final Version LATEST = new Version("LATEST");
    public static final Version INITIAL = new Version(1, 0, 0, null);
    public static final Version UNKNOWN = new Version("UNKNOWN");

    private final int major;
    private final int minor;
    private final int incremental;
    private final String symbol;

    /** Throws when a number is negative. */
    public Version(int major, int minor, int incremental) throws VersionException {
        this(major, minor, incremental, null);
        if (major < 0 || minor < 0 || incremental < 0) {
            throw new VersionException(new com.elranex.common.i18n.IString(Version.class, 0, "Illegal version \"{0}\"",
                    major + "." + minor + "." + incremental));
        }
    }

    private Version(int major, int minor, int incremental, Void unchecked) {
        this.major = major;
        this.minor = minor;
        this.incremental = incremental;
        this.symbol = null;
    }

    private Version(String symbol) {
        this.major = -1;
        this.minor = -1;
        this.incremental = -1;
        this.symbol = symbol;
    }

    /** Parses "1", "1.2" or "1.2.3" (or a symbolic name when allowed). */
    public static Version create(String text, boolean allowSymbolic) throws VersionException {
        String t = text == null ? "" : text.trim();
        if (allowSymbolic) {
            if (t.equalsIgnoreCase(LATEST.symbol)) {
                return LATEST;
            }
            if (t.equalsIgnoreCase(UNKNOWN.symbol)) {
                return UNKNOWN;
            }
        }
        String[] parts = t.split("\\.");
        if (t.isEmpty() || parts.length > 3) {
            throw new VersionException(new com.elranex.common.i18n.IString(Version.class, 0, "Illegal version \"{0}\"", text));
        }
        int[] n = new int[3];
        try {
            for (int i = 0; i < parts.length; i++) {
                n[i] = Integer.parseInt(parts[i]);
                if (n[i] < 0) {
                    throw new NumberFormatException();
                }
            }
        } catch (NumberFormatException e) {
            throw new VersionException(new com.elranex.common.i18n.IString(Version.class, 0, "Illegal version \"{0}\"", text));
        }
        return new Version(n[0], n[1], n[2], null);
    }

    public static Version create(String text) throws VersionException {
        return create(text, false);
    }

    /** Whether the version is a specific one or LATEST (UNKNOWN and partial versions are not). */
    public static boolean isLegalVersion(Version v) {
        return v != null && (v.isSpecific() || v == LATEST);
    }

    public static boolean isLegalVersion(String text) {
        try {
            create(text, true);
            return true;
        } catch (VersionException e) {
            return false;
        }
    }

    public static Version makeLatestMinor(int major) throws VersionException {
        if (major < 0) {
            throw new VersionException(new com.elranex.common.i18n.IString(Version.class, 0, "No version {0}", major));
        }
        return new Version(major, Integer.MAX_VALUE, Integer.MAX_VALUE, null);
    }

    public static Version makeLatestIncremental(int major, int minor) {
        return new Version(major, minor, Integer.MAX_VALUE, null);
    }

    public boolean isSpecific() {
        return symbol == null && minor != Integer.MAX_VALUE && incremental != Integer.MAX_VALUE;
    }

    public int getMajorVersionNumber() {
        return major;
    }

    public int getMinorVersionNumber() {
        return minor;
    }

    public int getIncrementalVersionNumber() {
        return incremental;
    }

    /** Whether this (possibly partial) version covers the other one. */
    public boolean includes(Version other) {
        if (this == LATEST) {
            return true;
        }
        if (symbol != null || other.symbol != null) {
            return equals(other);
        }
        return major == other.major && (minor == Integer.MAX_VALUE || minor == other.minor)
                && (incremental == Integer.MAX_VALUE || incremental == other.incremental);
    }

    @Override
    public int compareTo(Version o) {
        if (symbol != null || o.symbol != null) {
            return toString().compareTo(o.toString());
        }
        int c = Integer.compare(major, o.major);
        if (c == 0) {
            c = Integer.compare(minor, o.minor);
        }
        return c != 0 ? c : Integer.compare(incremental, o.incremental);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && compareTo((Version) o) == 0
                && java.util.Objects.equals(symbol, ((Version) o).symbol);
    }

    @Override
    public int hashCode() {
        return symbol != null ? symbol.hashCode() : (major * 31 + minor) * 31 + incremental;
    }

    @Override
    public String toString() {
        if (symbol != null) {
            return symbol;
        }
        return major + (minor == Integer.MAX_VALUE ? "" : "." + minor
                + (incremental == Integer.MAX_VALUE ? "" : "." + incremental));
    }
}
