/*
 * Serializes a DOM Document as indented UTF-8 XML to a string, an OutputStream, a Writer or a
 * one-entry zip. It also wraps raw model bytes in a zip entry named model.xml. The zip writer
 * reuses the stream form of saveXml inside the open entry.
 */
package com.elranex.common.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

public class XmlOut
{
   static public String getXml(Document doc) throws IOException
   {
      // The third argument turns indentation on.
      OutputFormat outFormat = new OutputFormat("xml", "UTF-8", true);
      // 1000 is only the starting capacity; the buffer grows as needed.
      StringWriter writer = new StringWriter(1000);
      
      XMLSerializer xs = new XMLSerializer(writer, outFormat);
      xs.serialize(doc);
      return writer.toString();
   }
   
   static public void saveXml(OutputStream o, Document doc)
   throws IOException
   {
      OutputFormat outFormat = new OutputFormat("xml", "UTF-8", true);
      XMLSerializer xs = new XMLSerializer(o, outFormat);
      xs.serialize(doc);
   }
   
   static public void saveZippedXml(OutputStream o, Document doc, String modelName)
   throws IOException
   {
      ZipEntry ze = new ZipEntry(modelName);
      
      ZipOutputStream zos = new ZipOutputStream(o);
      zos.putNextEntry(ze);
      saveXml(zos, doc);
      zos.closeEntry();
      // Closing writes the zip directory and also closes the caller's stream o.
      zos.close();
   }
   
   static public void saveXml(Writer w, Document doc)
   throws IOException
   {
      OutputFormat outFormat = new OutputFormat("xml", "UTF-8", true);
      XMLSerializer xs = new XMLSerializer(w, outFormat);
      xs.serialize(doc);
   }
   
   /* convert model.xml into an equivalent zipped binary stream,
    * unless it already starts with the zip signature "PK" */
   static public byte[] convertModelToZippedBytes(byte[] b)
   throws IOException
   {
      // An array shorter than two bytes throws ArrayIndexOutOfBoundsException; input that already
      // matches is returned as the same array.
      if ((b[0] != 80) || (b[1] != 75)) {
         ByteArrayOutputStream bos = new ByteArrayOutputStream(b.length);
         ZipOutputStream zos = new ZipOutputStream(bos);
         
         ZipEntry ze = new ZipEntry("model.xml");
         zos.putNextEntry(ze);
         zos.write(b);
         zos.closeEntry();
         zos.close();
         
         // Read only after zos.close(), so the finished zip directory is included.
         b = bos.toByteArray();
         bos.close();
      }
      
      return b;
   }
}
