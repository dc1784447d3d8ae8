/*
 * Subclass of DBUtilsException with no state or logic of its own, so a catch block can single out
 * a duplicate-key failure from other database errors.
 */
package com.elranex.common.db;

import com.elranex.sdk.resmgr.IStringIfc;

public class DBUtilsDuplicateKeyException extends DBUtilsException
{
   public DBUtilsDuplicateKeyException()
   {
      super();
   }

   public DBUtilsDuplicateKeyException(Throwable aNestedException)
   {
      super(aNestedException);
   }
   public DBUtilsDuplicateKeyException(IStringIfc aMessage)
   {
      super(aMessage);
   }
   public DBUtilsDuplicateKeyException(Throwable aNestedException, IStringIfc aMessage)
   {
      super(aNestedException, aMessage);
   }
}
