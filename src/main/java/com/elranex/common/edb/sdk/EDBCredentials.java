package com.elranex.common.edb.sdk;

/**
 * The user name and password an EDB connection logs in with.
 */
public interface EDBCredentials
{
  /**
   * Both getters declare EDBException, so callers must handle a failed lookup.
   */
  String getUserName() throws EDBException;

  String getPassword() throws EDBException;
}
