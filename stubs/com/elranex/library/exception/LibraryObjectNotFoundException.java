// Stand-in for the model library's exception (com.elranex.library.exception); the library is not to be had.
package com.elranex.library.exception;

import com.elranex.sdk.resmgr.IStringIfc;

public class LibraryObjectNotFoundException extends LibraryException {
    public LibraryObjectNotFoundException(IStringIfc msg) {
        super(msg);
    }
}
