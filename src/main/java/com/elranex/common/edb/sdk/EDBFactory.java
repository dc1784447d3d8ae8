package com.elranex.common.edb.sdk;

import com.elranex.common.edb.system.sdk.EDBImpl;

import java.net.URL;

/**
 * Opens connections to an EDB.
 */
public class EDBFactory
{
  private EDBFactory()
  {
  }

  /**
   * Connect to the EDB services at the given URL.
   */
  public static EDB connect( URL edbURL, String userName, String password )
      throws EDBException
  {
    // Every call builds a new EDBImpl; nothing is cached or shared here.
    return new EDBImpl( edbURL, userName, password );
  }
}
