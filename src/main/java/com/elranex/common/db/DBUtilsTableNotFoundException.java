/*
 * Adds only a distinct type beneath DBUtilsException for a missing table; the four constructors
 * pass nothing but cause and message to the matching parent constructors.
 */
package com.elranex.common.db;

import com.elranex.sdk.resmgr.IStringIfc;

public class DBUtilsTableNotFoundException extends DBUtilsException
{
   public DBUtilsTableNotFoundException()
   {
      super();
   }

   public DBUtilsTableNotFoundException(Throwable aNestedException)
   {
      super(aNestedException);
   }
   public DBUtilsTableNotFoundException(IStringIfc aMessage)
   {
      super(aMessage);
   }
   public DBUtilsTableNotFoundException(Throwable aNestedException, IStringIfc aMessage)
   {
      super(aNestedException, aMessage);
   }
}
