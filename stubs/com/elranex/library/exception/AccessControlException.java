// Stand-in for the model library's exception (com.elranex.library.exception); the library is not to be had.
package com.elranex.library.exception;

import com.elranex.sdk.resmgr.IStringIfc;

public class AccessControlException extends LibraryException {
    public AccessControlException(IStringIfc msg) {
        super(msg);
    }
}
