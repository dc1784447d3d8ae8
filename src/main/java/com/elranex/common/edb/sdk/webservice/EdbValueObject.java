package com.elranex.common.edb.sdk.webservice;

import java.io.Serializable;

/**
 * A plain value the EDB web services hand back for a connection test.
 */
public class EdbValueObject implements Serializable
{
  static final long serialVersionUID = 1L;

  private byte[] data;

  public EdbValueObject( byte[] data )
  {
    // The array is kept as given, not copied.
    this.data = data;
  }

  public String getDataString()
  {
    // Decodes with the platform default charset. Null data gives null.
    return data == null ? null : new String( data );
  }
}
