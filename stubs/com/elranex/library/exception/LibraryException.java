// Stand-in for the model library's exception (com.elranex.library.exception); the library is not to be had.
package com.elranex.library.exception;

import com.elranex.sdk.exception.IException;
import com.elranex.sdk.resmgr.IStringIfc;

public class LibraryException extends IException {
    public LibraryException(IStringIfc msg) {
        super(msg);
    }

    public LibraryException(Throwable cause, IStringIfc msg) {
        super(cause, msg);
    }
}
