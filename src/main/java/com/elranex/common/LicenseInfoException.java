package com.elranex.common;

/**
 * A LicenseInfoException specifies a problem getting some information about 
 * a license.
 */
public class LicenseInfoException extends LicenseException {

    public LicenseInfoException( int id ) {
        // Null args, the same as LicenseException(int).
        super( id, null );
    }
    
    public LicenseInfoException( int id, Object[] args ) {
        super( id, args );
    }    
}
