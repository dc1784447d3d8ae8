package com.elranex.common.xml;

import com.elranex.common.i18n.IString;
import com.elranex.common.io.ElranexIOException;
import com.elranex.common.io.IOUtil;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.exceptions.DtModelParseException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Config file input utility methods
 */


public class XmlIn
{
    /**
     * Used for logging messages
     */

    private static final transient Class CLASS = XmlIn.class;


    /**
     * Do not allow instantiation
     */

    private XmlIn()
    {
    }


    /*
     * Constants
     */

    private static final int NUM_BYTES = 5;
    private static final int NUM_BYTES_ZIPFILE = 30;


    /**
      * Read an XML file and return the DOM
      *
      * @param psrReader Reader
      * @return Document where we may access the elements and attributes
      * @throws DtModelParseException
      * @throws IOException
      */

    public static Document readXml(Reader psrReader)
            throws DtModelParseException, IOException
    {

    	Document doc = null;
        try {
            InputSource inp = new InputSource(psrReader);
            DOMParser parser = new DOMParser();
            // Do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Do not load an external DTD, and limit entity expansion
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.setProperty("http://apache.org/xml/properties/security-manager",
                               new org.apache.xerces.util.SecurityManager());
            parser.parse(inp);
            doc = parser.getDocument();

        }
        catch (SAXParseException e) {
            // Line and column of the parse failure are added to the message for the caller.
            DtModelParseException e2 = new DtModelParseException(e,
                    new IString( XmlIn.CLASS, 36359, "Parse stopped on line {0,number} column {1,number} of the specified file: {2} ",
                                 new Integer(e.getLineNumber()),
                                 new Integer(e.getColumnNumber()),
                                 e.getMessage() ));
             throw e2;
        }
        catch (IOException pe) {
          // I/O errors pass through unwrapped so the InputStream variant can retry with another
          // encoding.
          throw pe;
        }
        catch (Exception e) {
            DtModelParseException e2 = new DtModelParseException(e, new IString( XmlIn.CLASS, 76413, "Exception occurred while attempting to parse the file specified: {0} ",
                e.getMessage() ));
            throw e2;
        }


        return doc;
    }


    /**
      * Read an file and return the DOM Document
      *
      * @param pIn InputStream
      * @return reader where we may read the file
      * @throws DtModelParseException model parse error
      * @throws IOException IO exception
      * @throws ElranexIOException  exception
      */

      public static Document readXml(InputStream pIn)
              throws DtModelParseException, IOException, ElranexIOException
      {

          // Read the stream into a byte array up front, so we can determine if it is a Zip file or not.
          // Then stuff the byte array into input stream as needed

          byte[] BytesFromFile = IOUtil.readStream(pIn, NUM_BYTES_ZIPFILE );

          byte[] BytesToConvert = getModelBytes(BytesFromFile);

          Reader isreader = new InputStreamReader( new ByteArrayInputStream(BytesToConvert), XMLHelper.XML_ENCODING);

          Document retval = null;
          try
          {
            retval = XmlIn.readXml( isreader );
          }
          catch (IOException ioe)  // Could be an encoding error
          {
            SysLog.log( 2, new IString( XmlIn.CLASS, 16352, "Model not encoded in UTF-8.  Retrying with platform encoding." ));

            retval =  XmlIn.readXml( new InputStreamReader( new ByteArrayInputStream(BytesToConvert)));

          }

          return retval;


      }


      /**
        * Scan the specified byte[] to see if it is a Zip file, and if so return the content of its
        * first entry.  The resulting bytes must start with an XML declaration.
        *
        * @param InBytes byte[] need to determine if this is a zip file
        * @return byte[]
        * @throws DtModelParseException Error, too short for XML, or a zipfile containing an error.
        */

        public static byte[] getModelBytes(byte[] InBytes) throws DtModelParseException
      {

          // Empty or null input is returned as is, skipping the zip and XML checks.
          if ( (InBytes == null) || (InBytes.length == 0))
          {
            return InBytes;
          }

          // Five bytes are required, as the XML check reads indexes 0 to 4.
          if ( (InBytes.length < NUM_BYTES))
          {
              throw new DtModelParseException(new IString( XmlIn.CLASS, 75039, "Model file is too short to contain a model." ));
          }

          byte[] byteToUse = InBytes;

          // 0x50 0x4B is the "PK" signature that starts a zip archive.
          if (
              (byteToUse[0] == 0x50 ) &&
              (byteToUse[1] == 0x4B ) )
          {

            java.util.zip.ZipInputStream is = null;

            try
            {
              // Open the zip file stream for reading
              is = new java.util.zip.ZipInputStream(new ByteArrayInputStream(byteToUse));

              // Only the first entry is read; other entries are ignored.
              is.getNextEntry();
              byteToUse = IOUtil.readStream(is,0);
              is.closeEntry();
              is.close();
            }
            catch ( ElranexIOException pEx )
            {
              throw new DtModelParseException(pEx, new IString( XmlIn.CLASS, 20012, "Unable to convert Isight model into XML." ));
            }
            catch (IOException e) {
                throw new DtModelParseException(e, new IString( XmlIn.CLASS, 20012, "Unable to convert Isight model into XML." ));
            }

          }
            // The bytes must begin with "<?xml" in single-byte form, so a byte order mark or
            // leading whitespace is rejected, as is a UTF-16 file.
            if ( (byteToUse[0] == 0x3C ) &&
              (byteToUse[1] == 0x3F ) &&
              (byteToUse[2] == 0x78 ) &&
              (byteToUse[3] == 0x6D ) &&
              (byteToUse[4] == 0x6C ) )
            {

            }
            else // Not zip file, or XML file.
            {
                throw new DtModelParseException(new IString( XmlIn.CLASS, 90370, "Model file does not contain XML." ));
            }

        return byteToUse;
      }
}
