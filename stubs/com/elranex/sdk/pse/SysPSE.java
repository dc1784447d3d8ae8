// Stand-in for the host SDK's job-server facade (com.elranex.sdk.pse); the SDK is not to be had.
package com.elranex.sdk.pse;

import com.elranex.sdk.server.ConnectionProfile;
import com.elranex.sdk.server.ServerDescriptor;

import java.util.Properties;

public final class SysPSE {
    private SysPSE() {}

    /** Whether this process runs inside the server (as set by SysFiper.setFiperEnv). */
    public static boolean inServer() {
        return SysFiper.getFiperConfig().isInServer();
    }

    /**
     * The session of the connection SysFiper.initConnection was given: its user, and a profile named
     * by its "server" property; PSEException when there is none.
     */
    public static PSE getPSE() throws PSEException {
        Properties p = SysFiper.getConnectionProperties();
        if (p == null) {
            throw new PSEException(new com.elranex.common.i18n.IString(SysPSE.class, 2, "Not connected to a server."));
        }
        return new PSE(p.getProperty("user"), new ConnectionProfile(p.getProperty("server"), new ServerDescriptor(p)));
    }
}
