// Stand-in for the host SDK's metamodel exception (com.elranex.sdk.metamodel.exceptions); the SDK is not to be had.
package com.elranex.sdk.metamodel.exceptions;

import com.elranex.sdk.resmgr.IStringIfc;

public class MetaModelValidationException extends MetaModelException {
    public MetaModelValidationException() { super(); }

    public MetaModelValidationException(Throwable cause) { super(cause); }

    public MetaModelValidationException(IStringIfc msg) { super(msg); }

    public MetaModelValidationException(Throwable cause, IStringIfc msg) { super(cause, msg); }
}
