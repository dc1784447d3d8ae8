package com.elranex.common.gui;

/**
 *
 * Implemented by users of licenses.
 *
 */
 
public interface LicenseUser
{
    /**
     * Called when the connection to a license server is lost.
     */
    public void licenseConnectionLost();
}
