package com.elranex.common.concurrency;

/**
 * Marker class indicating that something is guarded by a thread synchronization primitive.
 */
public class GuardedBy {
}
