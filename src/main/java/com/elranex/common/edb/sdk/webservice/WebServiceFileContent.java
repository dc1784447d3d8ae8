package com.elranex.common.edb.sdk.webservice;

import java.io.Serializable;

/**
 * File content as it travels to and from the EDB web services: the bytes encoded as text.
 */
public class WebServiceFileContent implements Serializable
{
  /**
   * A fixed serialVersionUID keeps instances readable between builds as long as the fields stay
   * the same.
   */
  static final long serialVersionUID = 1L;

  /**
   * Base64 text made by EDBWebServiceHelper.createWebServiceFileContent.
   */
  private String value;

  public WebServiceFileContent( String value )
  {
    this.value = value;
  }

  public String getValue()
  {
    return value;
  }
}
