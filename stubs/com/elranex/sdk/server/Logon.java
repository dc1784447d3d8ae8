// Stand-in for the host SDK's logon (com.elranex.sdk.server); the SDK is not to be had.
// initStandalone sets up this process to work without a server: the metamodel and unit
// registries are loaded. It signs nobody in anywhere.
package com.elranex.sdk.server;

import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.unit.UnitMgr;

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
}
