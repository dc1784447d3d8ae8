// Stand-in for the host SDK's logon (com.elranex.sdk.server); the SDK is not to be had.
// initStandalone sets up this process to work without a server: the metamodel and unit
// registries are loaded. logonFiper sets up this process's job-server session and library from the
// connection profile named by fiper.logon.profile (a .cpr file), or standalone ones. Neither signs
// anybody in anywhere.
package com.elranex.sdk.server;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.library.SysLibrary;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.pse.SysPSE;
import com.elranex.sdk.unit.UnitMgr;

import java.awt.Component;
import java.io.File;

public class Logon {
    private static boolean standalone;

    public static synchronized void initStandalone() {
        MetaModelManager.instance();
        UnitMgr.instance();
        standalone = true;
    }

    public static boolean isStandalone() {
        return standalone;
    }

    /** Sets up the session and library for the application appName; problems are logged and reported over parent. */
    public static synchronized void logonFiper(Component parent, String appName) {
        SysFiper.getFiperConfig().setAppName(appName);
        initStandalone();
        ConnectionProfile profile = new ConnectionProfile("local", null);
        String file = SysFiper.getFiperConfig().getProperty("fiper.logon.profile");
        try {
            if (file != null) {
                profile = new ConnectionProfile(new File(file));
            }
            SysPSE.setPSE(profile);
            SysLibrary.setLibrary(profile);
        } catch (Exception e) {
            com.elranex.sdk.gui.ExceptionHandler.showSystemError(parent, e,
                    new IString(Logon.class, 1, "Logon to {0} failed.", appName));
        }
        SysLog.log(1, "Logon: " + appName + " with profile " + profile.getProfileDesc());
    }
}
