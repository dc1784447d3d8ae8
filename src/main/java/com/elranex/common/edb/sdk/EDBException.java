package com.elranex.common.edb.sdk;

import com.elranex.sdk.exception.IException;
import com.elranex.sdk.resmgr.IStringIfc;

/**
 * Thrown by the EDB API when a call on the engineering database fails.
 */
public class EDBException extends IException
{
  /**
   * A fixed serial version keeps serialized instances of this class readable when the class
   * changes.
   */
  static final long serialVersionUID = 1L;

  public EDBException()
  {
    super();
  }

  public EDBException( Throwable cause )
  {
    super( cause );
  }

  public EDBException( IStringIfc msg )
  {
    super( msg );
  }

  public EDBException( Throwable cause, IStringIfc msg )
  {
    super( cause, msg );
  }
}
