// Stand-in for the host SDK's model parse exception (com.elranex.sdk.model.exceptions); the SDK is not to be had.
package com.elranex.sdk.model.exceptions;

import com.elranex.sdk.resmgr.IStringIfc;

public class DtModelParseException extends DtModelException {
    public DtModelParseException() { super(); }

    public DtModelParseException(Throwable cause) { super(cause); }

    public DtModelParseException(IStringIfc msg) { super(msg); }

    public DtModelParseException(Throwable cause, IStringIfc msg) { super(cause, msg); }
}
