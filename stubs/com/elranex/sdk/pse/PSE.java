// Stand-in for the host SDK's job-server session (com.elranex.sdk.pse); the SDK is not to be had.
// The session of the connection SysFiper.initConnection was given: its user and its connection profile.
package com.elranex.sdk.pse;

import com.elranex.sdk.server.ConnectionProfile;

public class PSE {
    private final String userId;
    private final ConnectionProfile connectionProfile;

    public PSE(String userId, ConnectionProfile connectionProfile) {
        this.userId = userId;
        this.connectionProfile = connectionProfile;
    }

    /** Whether the session has a server to talk to. */
    public boolean isAvailable() {
        return connectionProfile != null && connectionProfile.getDescriptor() != null;
    }

    public String getUserId() {
        return userId;
    }

    public ConnectionProfile getConnectionProfile() {
        return connectionProfile;
    }

    public boolean isLocal() {
        return connectionProfile == null || connectionProfile.isLocal();
    }
}
