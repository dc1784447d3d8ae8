// Stand-in for the model library's exception (com.elranex.sdk.library); the library is not to be had.
package com.elranex.sdk.library;

import com.elranex.sdk.exception.IException;
import com.elranex.sdk.resmgr.IStringIfc;

public class ACLObjectException extends IException {
    public ACLObjectException(IStringIfc msg) {
        super(msg);
    }
}
