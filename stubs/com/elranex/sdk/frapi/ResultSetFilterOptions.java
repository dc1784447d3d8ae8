// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

/**
 * Which runs a result set snapshot leaves out: failed runs, runs outside the data set filter,
 * runs the user excluded, and (with the Pareto filter on) runs that are not Pareto points.
 */
public class ResultSetFilterOptions {
    private boolean includeFailedRuns = true;
    private boolean useDataSetFilter = true;
    private boolean useExcludeFilter = true;
    private boolean useParetoFilter;

    public void setIncludeFailedRuns(boolean includeFailedRuns) {
        this.includeFailedRuns = includeFailedRuns;
    }

    public boolean isIncludeFailedRuns() {
        return includeFailedRuns;
    }

    public void setUseDataSetFilter(boolean useDataSetFilter) {
        this.useDataSetFilter = useDataSetFilter;
    }

    public boolean isUseDataSetFilter() {
        return useDataSetFilter;
    }

    public void setUseExcludeFilter(boolean useExcludeFilter) {
        this.useExcludeFilter = useExcludeFilter;
    }

    public boolean isUseExcludeFilter() {
        return useExcludeFilter;
    }

    public void setUseParetoFilter(boolean useParetoFilter) {
        this.useParetoFilter = useParetoFilter;
    }

    public boolean isUseParetoFilter() {
        return useParetoFilter;
    }
}
