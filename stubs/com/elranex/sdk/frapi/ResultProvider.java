// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

import com.elranex.sdk.frapi.event.ResultListener;
import com.elranex.sdk.frapi.exception.ResultException;

/** Hands out the results of a request, as snapshots, and tells its listeners as results arrive. */
public interface ResultProvider {
    void addResultListener(ResultListener listener) throws ResultException;

    void removeResultListener(ResultListener listener) throws ResultException;

    /** Held while a listener is added, so that no event slips in between a snapshot and the adding. */
    Object getAddListenerMutex() throws ResultException;

    ResultRequest getResultRequest() throws ResultException;

    FiperResultSet getResultSetSnapShot() throws ResultException;

    /** @param includeCompleteOnly leave out rows of runs that have not completed */
    FiperResultSet getResultSetSnapShot(boolean includeCompleteOnly) throws ResultException;

    /** Every row, the excluded ones too. */
    FiperResultSet getResultSetSnapShotUnfiltered() throws ResultException;

    ResultsDataFilter getResultsDataFilter() throws ResultException;

    boolean isComplete() throws ResultException;
}
