package com.elranex.common;

/**
 * A LicenseCheckoutException specifies a problem with checking out a particular
 * license.
 */
public class LicenseCheckoutException extends LicenseException {

    public LicenseCheckoutException( int id ) {
        // Null args, the same as LicenseException(int).
        super( id, null );
    }
    
    public LicenseCheckoutException( int id, Object[] args ) {
        super( id, args );
    }
}
