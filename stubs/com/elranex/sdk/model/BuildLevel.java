// Stand-in for the host SDK's build-level interface (com.elranex.sdk.model); the SDK is not to be had.
// A build level is a version "major.minor.fix" with a build date; levels compare with each other.
package com.elranex.sdk.model;

public interface BuildLevel extends Comparable {
    String getVersionString();

    String getBuildDate();

    int getMajorVersion();

    int getMinorVersion();

    int getFixVersion();
}
