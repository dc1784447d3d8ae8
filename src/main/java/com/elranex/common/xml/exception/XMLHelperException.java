package com.elranex.common.xml.exception;

import com.elranex.sdk.resmgr.IStringIfc;

/**
 * the base exception for all XMLHelper exceptions
 *
 */
public class XMLHelperException extends XMLException
{
   /**
    * default constructor
    */
   public XMLHelperException()
   {
      // Inherits all four constructor forms from XMLException, so callers can catch either type.
      super();
   }
   
   /**
    * Constructs a XMLHelperException with a cause.
    * @param e  the cause (which is saved for later retrieval by the
    *         Throwable.getCause() method).  (A null value is permitted, and
    *         indicates that the cause is nonexistent or unknown.)
    */
   public XMLHelperException(Throwable e)
   {
      // Keeps the given throwable as the cause.
      super(e);
   }
   
   /**
    * Constructs a XMLHelperException with a detail message.
    * @param msgResource  the resource object for the detail message.
    */
   public XMLHelperException(IStringIfc msgResource)
   {
      // Takes the message as a resource object, not a plain string.
      super(msgResource);
   }
   
   /**
    * Constructs a XMLHelperException with a cause and a detail message.
    * @param e  cause, (a null value is permitted, and
    *         indicates that the cause is nonexistent or unknown)
    * @param resource  the resource object for an i18n message.
    */
   public XMLHelperException(Throwable e, IStringIfc resource)
   {
      super(e, resource);
   }
}
