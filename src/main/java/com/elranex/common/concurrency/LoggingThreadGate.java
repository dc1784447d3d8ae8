/*
 * Declares an empty public class that has no fields or methods.
 */
package com.elranex.common.concurrency;

public class LoggingThreadGate {
}
