/*
 * Receives each logged message with its level in place of the stream.
 */
package com.elranex.isight.common;

public interface LogListener
{
  public abstract void logMessage(int logLevel,String msg);
}
