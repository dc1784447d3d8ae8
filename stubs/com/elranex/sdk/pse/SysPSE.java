// Stand-in for the host SDK's job-server facade (com.elranex.sdk.pse); the SDK is not to be had.
// One session per process: the one of the connection SysFiper.initConnection was given, else the one
// setPSE made from a connection profile, else the local session of this machine (one active station,
// this host; not available, as callers ask through isAvailable).
package com.elranex.sdk.pse;

import com.elranex.sdk.server.ConnectionProfile;
import com.elranex.sdk.server.ServerDescriptor;
import com.elranex.system.station.StationManager;

import java.net.InetAddress;
import java.util.Properties;

public final class SysPSE {
    private static PSE pse;
    private static Properties pseProperties;

    private SysPSE() {}

    /** Whether this process runs inside the server (as set by SysFiper.setFiperEnv). */
    public static boolean inServer() {
        return SysFiper.getFiperConfig().isInServer();
    }

    /** The session of this process; the local one when none was set up. */
    public static synchronized PSE getPSE() throws PSEException {
        Properties p = SysFiper.getConnectionProperties();
        if (p != null) {
            if (pse == null || !p.equals(pseProperties)) {
                pse = new PSE(p.getProperty("user"), new ConnectionProfile(p.getProperty("server"), new ServerDescriptor(p)));
                pseProperties = p;
            }
            return pse;
        }
        if (pse == null) {
            setPSE(new ConnectionProfile("local", null));
        }
        return pse;
    }

    /** Makes the session of the given profile this process's session (a local profile gets this host as its station). */
    public static synchronized void setPSE(ConnectionProfile profile) throws PSEException {
        pse = new PSE(System.getProperty("user.name"), profile);
        pseProperties = null;
        if (pse.isLocal()) {
            String host;
            try {
                host = InetAddress.getLocalHost().getHostName();
            } catch (Exception e) {
                host = "localhost";
            }
            StationInfoValue station = new StationInfoValue(host, host, host, 2, StationManager.inst().getConcurrency());
            station.getAffinity().put("OS", System.getProperty("os.name"));
            station.getAffinity().put("OSName", System.getProperty("os.name"));
            station.getAffinity().put("OSVer", System.getProperty("os.version"));
            station.getAffinity().put("Others", System.getProperty("os.arch"));
            station.setAllowedUsers("*");
            pse.addStation(station);
        }
    }
}
