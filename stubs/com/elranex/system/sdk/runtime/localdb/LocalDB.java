// Stand-in for the host's local results database (com.elranex.system.sdk.runtime.localdb); the host is not to be had.
// Jobs run without a server are recorded locally unless fiper.localdb.write is "false".
package com.elranex.system.sdk.runtime.localdb;

import com.elranex.sdk.pse.SysFiper;

public final class LocalDB {
    private LocalDB() {}

    public static boolean isDBWriteEnabled() {
        return !"false".equalsIgnoreCase(SysFiper.getFiperConfig().getProperty("fiper.localdb.write", "true"));
    }
}
