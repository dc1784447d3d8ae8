/*
 * Groups the exception types thrown by the Collaborator API as static nested classes, and the
 * outer class holds no state. ModelPublishingException and NetAPIException extend RemoteException,
 * so they are checked and can be declared by remote methods. The other three derive from
 * NetAPIRuntimeException, which is unchecked, so callers need not declare them. Some constructors
 * append a fixed suffix to the message.
 */
package com.elranex.isight.interfaces;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * This class defines the various exceptions that might be thrown by the
 *  Collaborator API methods.
 */


public class Exceptions
    implements Serializable

{
	private static final long serialVersionUID = 1L;

	/**
	 * Records which model failed (name, version, instance) alongside the message, so a caller can
	 * report the exact model.
	 */
	public static class ModelPublishingException
        extends       RemoteException 
        implements    Serializable
    {
        private String name     = null;
        private String version  = null;
        private int    instance = 0;

        public ModelPublishingException( String name, String version, int instance, String message) 
        {
            super( message);
            this.name = name;
            this.version = version;
            this.instance = instance;
        }

        public String getName()
        {
            return this.name;
        }

        public String getVersion()
        {
            return this.version;
        }

        public int getInstance()
        {
            return this.instance;
        }
    }

    public static class NetAPIException
            extends RemoteException
            implements Serializable {

        public NetAPIException(String msg) {
            // The message gets a fixed suffix, so "timeout" becomes "timeout NetAPI exception".
            super(msg + " NetAPI exception");
        }

    }

    public static class NetAPIInvalidBoundTypeAccessException
            extends NetAPIRuntimeException
            implements Serializable {

        public NetAPIInvalidBoundTypeAccessException(String msg) {
            super(msg);
        }

    }

    public static class NetAPIInvalidParameterException
            extends NetAPIRuntimeException
            implements Serializable {

        public NetAPIInvalidParameterException(String msg) {
            super(msg);
        }

    }

    public static class NetAPIObjectNotEditableException
            extends NetAPIRuntimeException
            implements Serializable {

        public NetAPIObjectNotEditableException(String msg) {
            // A message of "param" becomes "param object not editable".
            super(msg + " object not editable");
        }

    }

    /**
     * Unchecked root of the NetAPI runtime exceptions; it is declared after its subclasses, which
     * nested classes allow.
     */
    public static class NetAPIRuntimeException 
            extends RuntimeException
            implements Serializable {

        public NetAPIRuntimeException(String msg) {
            super(msg);
        }
    }


}
