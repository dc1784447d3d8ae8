// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi.event;

import com.elranex.sdk.frapi.exception.ResultException;

/** Told by a ResultProvider when rows arrive, when its status changes and when its columns change. */
public interface ResultListener {
    void resultEvent(ResultEvent evt) throws ResultException;

    void resultStatusEvent(ResultStatusEvent evt) throws ResultException;

    void resultSetStructureChanged() throws ResultException;

    /** true: the provider calls this listener on the Swing event thread. */
    boolean isSwingListener() throws ResultException;
}
