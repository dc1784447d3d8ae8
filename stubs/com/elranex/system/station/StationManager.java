// Stand-in for the host's station manager (com.elranex.system.station); the host is not to be had.
// The station's concurrency (how many work items it runs at once) comes from the configuration
// property "fiper.station.concurrency", else the number of processors.
package com.elranex.system.station;

import com.elranex.sdk.pse.SysFiper;

public final class StationManager {
    private static final StationManager instance = new StationManager();

    private StationManager() {}

    public static StationManager inst() {
        return instance;
    }

    public int getConcurrency() {
        return SysFiper.getFiperConfig().getPropertyAsInt("fiper.station.concurrency",
                Runtime.getRuntime().availableProcessors());
    }
}
