package com.elranex.common;

import com.elranex.sdk.resmgr.IStringIfc;

/**
 * A LicenseInitException specifies exceptions that are fatal to startup
 * of the License Management system.
 * 
 */
public class LicenseInitException extends LicenseException {

    public LicenseInitException( IStringIfc message ) {
        super( message );
    }
    
    public LicenseInitException( Throwable t, IStringIfc message ) {
        super( t, message );
    }
    
    /**
     * Null args, the same as LicenseException(int).
     */
    public LicenseInitException( int id ) {
        super( id, null );
    }
    
    public LicenseInitException( int id, Object[] args ) {
        super( id, args );
    }    
}
