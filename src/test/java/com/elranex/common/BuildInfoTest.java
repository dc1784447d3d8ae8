/*
 * Checks the version of a default BuildInfo, how it rates the compatibility of other versions, and
 * what VersionInfo reads from a VERSION file.
 */
package com.elranex.common;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuildInfoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void versionsAndCompatibility() throws Exception {
        BuildInfo local = new BuildInfo();
        assertEquals("5.0.0", local.getVersionString());
        // The test expects the same version to be OK, an older major version to be an error, and a
        // newer minor version to be only a warning.
        assertEquals(BuildInfo.COMPATABILITY_OK, local.getCompatability(new BuildInfo("5.0.0")));
        assertEquals(BuildInfo.COMPATABILITY_ERROR, local.getCompatability(new BuildInfo("4.0.0")));
        assertEquals(BuildInfo.COMPATABILITY_WARNING, local.getCompatability(new BuildInfo("5.1.0")));

        File version = tmp.newFile("VERSION");
        // The version field 05.02.01-117 is expected to give major 5, minor 2 and build stamp 117.
        Files.write(version.toPath(), (VersionInfo.DESKTOP_NAME + " 05.02.01-117 2026-12-01 10:00:00\n").getBytes());
        VersionInfo vi = new VersionInfo(version);
        assertEquals(VersionInfo.DESKTOP_NAME, vi.getProductName());
        assertEquals(5, vi.getMajorVersion());
        assertEquals(2, vi.getMinorVersion());
        assertEquals(117, vi.getBuildStamp());
        assertTrue(vi.isDesktopProduct());
    }
}
