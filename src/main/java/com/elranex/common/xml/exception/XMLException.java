package com.elranex.common.xml.exception;

import com.elranex.sdk.exception.IException;
import com.elranex.sdk.resmgr.IStringIfc;

/**
 * the base exception for all XML exceptions
 *
 */
public class XMLException extends IException
{
   /**
    * default constructor
    */
   public XMLException()
   {
      // Same four constructor forms as the parent exception, so XML errors can carry a cause, a
      // resource message or both.
      super();
   }
   
   /**
    * Constructs an XMLException with a cause.
    * @param e  the cause (which is saved for later retrieval by the
    *         Throwable.getCause() method).  (A null value is permitted, and
    *         indicates that the cause is nonexistent or unknown.)
    */
   public XMLException(Throwable e)
   {
      // Keeps the given throwable as the cause.
      super(e);
   }
   
   /**
    * Constructs an XMLException with a detail message.
    * @param msgResource  the resource object for the detail message.
    */
   public XMLException(IStringIfc msgResource)
   {
      // Takes the message as a resource object, not a plain string.
      super(msgResource);
   }
   
   /**
    * Constructs an XMLException with a cause and a detail message.
    * @param e  cause, (a null value is permitted, and
    *         indicates that the cause is nonexistent or unknown)
    * @param resource  the resource object for an i18n message.
    */
   public XMLException(Throwable e, IStringIfc resource)
   {
      super(e, resource);
   }
}
