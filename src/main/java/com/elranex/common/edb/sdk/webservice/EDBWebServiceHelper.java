package com.elranex.common.edb.sdk.webservice;

import com.elranex.common.edb.sdk.MatrixMetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.VFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

/**
 * Encodes the EDB objects sent to the web services and decodes the replies. An object travels
 * Java-serialized and Base64-encoded, so that it passes through a SOAP call as text or bytes.
 */
public class EDBWebServiceHelper
{
  /** The classes a reply may hold: the EDB objects and the java.lang and java.util values in them. */
  private static final ObjectInputFilter REPLY_CLASSES =
      ObjectInputFilter.Config.createFilter( "com.elranex.common.edb.**;java.lang.*;java.util.*;!*" );

  private EDBWebServiceHelper()
  {
  }

  public static WebServiceMetaDataCollection createWebServiceMetaDataCollection( MetaDataCollection md )
      throws IOException
  {
    return new WebServiceMetaDataCollection( toString( md ) );
  }

  public static WebServiceVFile createWebServiceVFile( VFile vfile ) throws IOException
  {
    return new WebServiceVFile( toString( vfile ) );
  }

  public static WebServiceMatrixMetaData createWebServiceMatrixMetaData( MatrixMetaData md )
      throws IOException
  {
    return new WebServiceMatrixMetaData( toString( md ) );
  }

  public static WebServiceFileContent createWebServiceFileContent( byte[] content )
  {
    return new WebServiceFileContent( Base64.getEncoder().encodeToString( content ) );
  }

  public static MetaDataCollection extract( WebServiceMetaDataCollection wmd )
      throws IOException, ClassNotFoundException
  {
    return (MetaDataCollection) fromByteArray( wmd.getValue() );
  }

  public static VFile extract( WebServiceVFile wvfile ) throws IOException, ClassNotFoundException
  {
    return (VFile) fromByteArray( wvfile.getValue() );
  }

  public static MatrixMetaData extract( WebServiceMatrixMetaData wmd )
      throws IOException, ClassNotFoundException
  {
    return (MatrixMetaData) fromByteArray( wmd.getValue() );
  }

  public static byte[] extract( WebServiceFileContent content )
  {
    return Base64.getDecoder().decode( content.getValue() );
  }

  /**
   * The object serialized and Base64-encoded; null stays null.
   */
  public static byte[] toByteArray_WS( Object obj ) throws IOException
  {
    if ( obj == null )
      return null;
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream( bout );
    out.writeObject( obj );
    out.close();
    return Base64.getEncoder().encode( bout.toByteArray() );
  }

  /**
   * The object that toByteArray_WS encoded; null stays null. A class outside REPLY_CLASSES is
   * refused with an InvalidClassException.
   */
  public static Object fromByteArray_WS( byte[] data ) throws IOException, ClassNotFoundException
  {
    if ( data == null )
      return null;
    ObjectInputStream in = new ObjectInputStream(
        new ByteArrayInputStream( Base64.getDecoder().decode( data ) ) );
    in.setObjectInputFilter( REPLY_CLASSES );
    try
    {
      return in.readObject();
    }
    finally
    {
      in.close();
    }
  }

  /**
   * The object that toByteArray_WS encoded, given as text.
   */
  public static Object fromByteArray( String data ) throws IOException, ClassNotFoundException
  {
    return data == null ? null : fromByteArray_WS( data.getBytes( "ISO-8859-1" ) );
  }

  private static String toString( Object obj ) throws IOException
  {
    byte[] data = toByteArray_WS( obj );
    return data == null ? null : new String( data, "ISO-8859-1" );
  }
}
