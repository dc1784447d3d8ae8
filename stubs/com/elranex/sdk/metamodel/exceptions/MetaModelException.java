// Stand-in for the host SDK's metamodel exception (com.elranex.sdk.metamodel.exceptions); the SDK is not to be had.
package com.elranex.sdk.metamodel.exceptions;

import com.elranex.sdk.resmgr.IStringIfc;
import com.elranex.sdk.model.exceptions.DtModelException;

public class MetaModelException extends DtModelException {
    public MetaModelException() { super(); }

    public MetaModelException(Throwable cause) { super(cause); }

    public MetaModelException(IStringIfc msg) { super(msg); }

    public MetaModelException(Throwable cause, IStringIfc msg) { super(cause, msg); }
}
