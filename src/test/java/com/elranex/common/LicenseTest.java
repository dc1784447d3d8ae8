/*
 * Checks Util's licence layer against an empty temporary directory set as the fiper.system.esihome
 * system property. The class rule creates that folder before setHome runs, and clearHome removes
 * the property once every test has finished. With no licence file present, opening a feature must
 * fail with a fixed message and leave the feature neither available nor obtained. A process-id
 * query, which needs no licence, must still answer.
 */
package com.elranex.common;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseTest {
    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @BeforeClass
    public static void setHome() {
        System.setProperty("fiper.system.esihome", home.getRoot().getPath());
    }

    @AfterClass
    public static void clearHome() {
        System.clearProperty("fiper.system.esihome");
    }

    @Test
    public void checkoutIsRefusedWithTheLicenceMessage() throws Exception {
        try {
            Util.open("Designer");
            fail("a licence was checked out");
        } catch (LicenseCheckoutException e) {
            // The expected text ends with Util.getDefaultVersion(), so it follows whatever version
            // that call reports rather than a fixed string.
            assertEquals("Unable to find license file feature for Designer " + Util.getDefaultVersion(), e.getMessage());
        }
        assertFalse(Util.isAvailable("Designer"));
        assertFalse(Util.isObtained("Designer"));
    }

    @Test
    public void licenceQueriesAreRefusedAndOsQueriesAnswer() throws Exception {
        try {
            Util.getUsersList("Designer");
            fail("users of an unlicensed feature");
        } catch (LicenseInfoException e) {
            // Only the prefix is compared, so the detail after it may vary.
            assertTrue(e.getMessage().startsWith("Cannot get user list"));
        }
        assertEquals(ProcessHandle.current().pid(), Util.getCurrentProcessId());
    }
}
