package com.elranex.common.edb.sdk.webservice;

import java.io.Serializable;

/**
 * A MatrixMetaData as it travels to and from the EDB web services: the object serialized and
 * encoded as text.
 */
public class WebServiceMatrixMetaData implements Serializable
{
  /**
   * A fixed serialVersionUID keeps instances readable between builds as long as the fields stay
   * the same.
   */
  static final long serialVersionUID = 1L;

  /**
   * A serialized MatrixMetaData in Base64, held as ISO-8859-1 text. It is null when the object was
   * null.
   */
  private String value;

  public WebServiceMatrixMetaData( String value )
  {
    this.value = value;
  }

  public String getValue()
  {
    return value;
  }
}
