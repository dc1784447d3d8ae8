package com.elranex.common.concurrency;

/**
 * Marker class indicating that something is immutable, i.e. its value is set only once and does not change after
 * that.
 */
public class Immutable {
}
