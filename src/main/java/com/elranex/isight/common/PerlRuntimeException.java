/*
 * Unchecked exception that carries only a message.
 */
package com.elranex.isight.common;

public class PerlRuntimeException extends RuntimeException
{
  public PerlRuntimeException(String msg)
  {
    super(msg);
  }
}
