// Stand-in for the host SDK's failed-substitution exception (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import com.elranex.sdk.exception.IException;
import com.elranex.sdk.resmgr.IStringIfc;

public class SubstitutionException extends IException {
    public SubstitutionException(IStringIfc msg) {
        super(msg);
    }

    public SubstitutionException(Throwable cause, IStringIfc msg) {
        super(cause, msg);
    }
}
