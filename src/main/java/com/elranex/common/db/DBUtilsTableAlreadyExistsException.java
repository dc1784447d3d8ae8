/*
 * Subclass of DBUtilsException that adds no fields or logic; its type alone lets a catch block
 * single out an already-existing table, while cause and message go to the parent.
 */
package com.elranex.common.db;

import com.elranex.sdk.resmgr.IStringIfc;

public class DBUtilsTableAlreadyExistsException extends DBUtilsException
{
   public DBUtilsTableAlreadyExistsException()
   {
      super();
   }

   public DBUtilsTableAlreadyExistsException(Throwable aNestedException)
   {
      super(aNestedException);
   }
   public DBUtilsTableAlreadyExistsException(IStringIfc aMessage)
   {
      super(aMessage);
   }
   public DBUtilsTableAlreadyExistsException(Throwable aNestedException, IStringIfc aMessage)
   {
      super(aNestedException, aMessage);
   }
}
