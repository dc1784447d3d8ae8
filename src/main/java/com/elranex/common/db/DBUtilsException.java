/*
 * Root exception type for this database package; each constructor hands its optional nested cause
 * and localizable IStringIfc message unchanged to IException.
 */
package com.elranex.common.db;

import com.elranex.sdk.exception.IException;
import com.elranex.sdk.resmgr.IStringIfc;

public class DBUtilsException extends IException
{
   public DBUtilsException()
   {
      super();
   }

   public DBUtilsException(Throwable aNestedException)
   {
      super(aNestedException);
   }
   public DBUtilsException(IStringIfc aMessage)
   {
      super(aMessage);
   }
   public DBUtilsException(Throwable aNestedException, IStringIfc aMessage)
   {
      super(aNestedException, aMessage);
   }
}
