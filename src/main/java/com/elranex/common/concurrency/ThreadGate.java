package com.elranex.common.concurrency;

import com.elranex.sdk.log.SysLog;

/**
 * This class is a basic thread "gate" mechanism. If the gate is closed, then callers can wait until the gate is
 * opened (or any risen). Open the gate will release all pending callers.
 */
public class ThreadGate {
    private boolean isOpen;
    private int generation;

    /**
     * Initialize the gate.
     *
     * @param isOpen <code>true</code> if the gate is opened. <code>false</code> otherwise.
     */
    public ThreadGate(boolean isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * Closes the gate immediately.
     */
    public synchronized void close() {
        this.isOpen = false;
    }

    /**
     * Opens the gate immediately and release any pending callers.
     */
    public synchronized void open() {
        // Bumping the generation lets waiters that were parked before this open pass, even if
        // close() is called again before they wake up.
        generation++;
        isOpen = true;
        notifyAll();
    }

    /**
     * Wait for a thread to pass through thread gate. If the thread gate is closed, then this caller will block until
     * the gate is opened (or risen).
     * @param msg The message. If <code>null</code> then no message will be logged.
     * @return <code>true</code> if this thread had to wait, <code>false</code> otherwise.
     * @throws InterruptedException If a thread interrupted this caller.
     *
     * @see <code>java.lang.Object.wait()</code>
     */
    public synchronized boolean await(String msg) throws InterruptedException {
        int oldGeneration = generation;

        boolean ret = false;
        // The loop guards against spurious wakeups. A waiter leaves once the gate is open, or once
        // any open() has happened since it started waiting.
        while (!isOpen && (oldGeneration == generation)) {
            if (msg != null) SysLog.logDebug("Suspending " + msg);
            wait();
            // This is true as soon as the caller has waited once, even if it only woke spuriously
            // and the gate was then open.
            ret = true;

            if (msg != null) SysLog.logDebug("Resuming " + msg);
        }
        return ret;
    }
}
