package com.elranex.common.concurrency;

/**
 * Marker class indicating that something is not thread safe, i.e. if it is accessed by several threads then the
 * guard (or synchronization) has to be implemented by the calling code.
 */
public class NotThreadSafe {
}
