package com.elranex.common;

/**
 * Implementations must allow disposeNow to be called from a thread other than the one that created
 * the object.
 */
public interface Disposable {
    
    /**
     * Dispose this object right now, not waiting for any invoker to release resources.
     * 
     * Could be called from different thread than disposable creation thread.
     * 
     * The given object is unusable after disposal.
     */
    void disposeNow();

}
