// Stand-in for the SDK wizard framework's exception (com.elranex.sdk.gui); the SDK is not to be had.
package com.elranex.sdk.gui;

import com.elranex.sdk.exception.IException;
import com.elranex.sdk.resmgr.IStringIfc;

public class EWizardException extends IException {
    public EWizardException(Throwable cause) {
        super(cause);
    }

    public EWizardException(IStringIfc msg) {
        super(msg);
    }

    public EWizardException(Throwable cause, IStringIfc msg) {
        super(cause, msg);
    }
}
