// Stand-in for the host SDK's server connection API (com.elranex.sdk.server); the SDK is not to be had.
package com.elranex.sdk.server;

/** A named way of reaching a server; "local" runs everything on this machine. */
public class ConnectionProfile {
    private final String profileDesc;
    private final ServerDescriptor descriptor;

    public ConnectionProfile(String profileDesc, ServerDescriptor descriptor) {
        this.profileDesc = profileDesc;
        this.descriptor = descriptor;
    }

    public ServerDescriptor getDescriptor() {
        return descriptor;
    }

    public String getProfileDesc() {
        return profileDesc;
    }

    public boolean isLocal() {
        return "local".equalsIgnoreCase(profileDesc);
    }
}
