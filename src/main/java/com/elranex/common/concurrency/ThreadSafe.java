package com.elranex.common.concurrency;

/**
 * Marker class indicating that something is thread safe, i.e. it can be safely accessed by parallel threads without
 * additional guards.
 */
public class ThreadSafe {
}
