/*
 * Converts EDB metadata objects and virtual files to XML text and back, using the java.beans
 * XMLEncoder and XMLDecoder. Encoding goes through toXml, which uses EDBEncoder so that each
 * registered metadata and file class is rebuilt through a constructor named by a property list,
 * with list, collection and matrix contents replayed as add calls. Decoding first passes the text
 * through checkXml, which rejects any element, attribute, class or method name outside the fixed
 * sets, and only then hands it to XMLDecoder. fromXml, toXml and getVFileFromXml are static
 * synchronized, so they share one class lock. main is a demonstration that connects to a server
 * and round-trips several objects.
 */
package com.elranex.common.edb;

import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.EDBFactory;
import com.elranex.common.edb.sdk.ListMetaData;
import com.elranex.common.edb.sdk.MatrixMetaData;
import com.elranex.common.edb.sdk.MetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.common.edb.system.sdk.ListMetaDataImpl;
import com.elranex.common.edb.system.sdk.MatrixMetaDataImpl;
import com.elranex.common.edb.system.sdk.MetaDataCollectionImpl;
import com.elranex.common.edb.system.sdk.ScalarMetaDataImpl;
import com.elranex.common.edb.system.sdk.ScalarRangeMetaDataImpl;
import com.elranex.common.edb.system.sdk.VFileImpl;
import com.elranex.common.edb.system.sdk.adapter.VFileAdapterImpl;
import com.elranex.common.edb.system.sdk.adapter.example.FakeBackend;
import com.elranex.common.edb.system.sdk.adapter.example.VFileAdapterLocalFileImpl;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Statement;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EDBXmlUtil
{
   private final static transient Class CLASS=EDBXmlUtil.class;

   // The elements and attributes that EDBEncoder writes, and the classes and methods they name
   private final static Set<String> XML_ELEMENTS = Set.of("java", "object", "void", "array", "null", "string", "char",
      "int", "boolean");
   private final static Set<String> XML_ATTRIBUTES = Set.of("version", "class", "method", "id", "idref", "index", "length",
      "code");
   /**
    * Only the values of class and method attributes are looked up here, so "add" covers the
    * replayed add statements and each class name allows one object type to be created.
    */
   private final static Set<String> XML_VALUES = Set.of("add", "int", "java.beans.XMLDecoder", "java.lang.String",
      "java.util.ArrayList", VFile.class.getName(), ScalarMetaDataImpl.class.getName(),
      ScalarRangeMetaDataImpl.class.getName(), ListMetaDataImpl.class.getName(), MetaDataCollectionImpl.class.getName(),
      MatrixMetaDataImpl.class.getName(), VFileImpl.class.getName(), VFileAdapterImpl.class.getName());


   /**
    * Registers a DefaultPersistenceDelegate per class, so the encoder reads the named properties
    * through their getters and writes them as constructor arguments in that order. Each name list
    * must therefore match a constructor's parameter order, or decoding cannot rebuild the object.
    */
   private static class EDBEncoder extends XMLEncoder
   {
      EDBEncoder(OutputStream out)
      {
         super(out);
         
         this.setPersistenceDelegate(ScalarMetaDataImpl.class, new DefaultPersistenceDelegate(new String[]{"name", "group",
            "type","value", "discreteList","editable","primaryKey","visible", "required", "numDisplayLines"}));
         this.setPersistenceDelegate(ScalarRangeMetaDataImpl.class, new DefaultPersistenceDelegate(new String[]{"name", "group",
            "type", "minValue", "maxValue", "discreteList","editable","primaryKey","visible", "required"}));
        
         this.setPersistenceDelegate(ListMetaDataImpl.class,
            new DefaultPersistenceDelegate(new String[]{"name", "group", "editable", "primaryKey", "visible"}) {
               // Constructor properties do not carry the list's elements, so each element is
               // written as an add(element) statement that the decoder replays on the new list in
               // index order.
               protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out) 
               {
                  super.initialize(type, oldInstance, newInstance, out);
                  ListMetaDataImpl _oldInstance = (ListMetaDataImpl)oldInstance;
                  for (int i = 0; i < _oldInstance.size(); i++) 
                  {
                     out.writeStatement(new Statement(oldInstance, "add", new Object[] {_oldInstance.getElement(i)}));
                  }
               }
            }
         );
         // The no-argument delegate rebuilds the collection with its default constructor, and the
         // elements are then restored only through the add statements below.
         this.setPersistenceDelegate(MetaDataCollectionImpl.class,
            new DefaultPersistenceDelegate() {
               protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out) 
               {
                  super.initialize(type, oldInstance, newInstance, out);
                  MetaDataCollectionImpl _oldInstance = (MetaDataCollectionImpl)oldInstance;
                  for (int i = 0; i < _oldInstance.size(); i++) 
                  {
                     out.writeStatement(new Statement(oldInstance, "add", new Object[] {_oldInstance.get(i)}));
                  }
               }        
            }
         );
         // Column names and types go through the constructor, while cell values are written row by
         // row as add statements.
         this.setPersistenceDelegate(MatrixMetaDataImpl.class, new DefaultPersistenceDelegate(new String[]{"name", "group",
            "columnNames", "columnTypes", "editable", "primaryKey", "visible"}) {
               protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out)
               {
                  super.initialize(type, oldInstance, newInstance, out);
                  MatrixMetaDataImpl _oldInstance = (MatrixMetaDataImpl)oldInstance;
                  for (int i = 0; i < _oldInstance.getNumRows(); i++)
                  {
                     // Each row is copied into a fresh String array of getNumColumns cells. For
                     // example, a 2-row by 3-column matrix yields two add statements, each
                     // carrying a 3-element array.
                     String[] row = new String[_oldInstance.getNumColumns()];
                     for (int j = 0; j < row.length; j++)
                        row[j] = _oldInstance.getRowColumnValue(i, j);
                     out.writeStatement(new Statement(oldInstance, "add", new Object[] {row}));
                  }
               }
            }
         );
         
         // The property list names no EDB, so a decoded file has no connection until
         // getVFileFromXml gives it one.
         this.setPersistenceDelegate(VFileImpl.class, new DefaultPersistenceDelegate(new String[]
            {"projectMetaDataCollection", "name", "parent", "exists", "isFile", "canWrite", "canCreate", "canDelete", "isBinary", "fileList"}));
         this.setPersistenceDelegate(VFileAdapterImpl.class, new DefaultPersistenceDelegate(new String[]{"projectMetaDataCollection", "name", "parent", "exists",
            "isFile", "canWrite", "canCreate", "canDelete", "isBinary", "fileList" }));    
         this.setPersistenceDelegate(VFileAdapterLocalFileImpl.class, new DefaultPersistenceDelegate(new String[] 
            {"projectMetaDataCollection", "dir", "name"}));
      }
         
   }
               
    
   /**
    * A document whose top object is not a MetaData fails with ClassCastException rather than
    * EDBException.
    */
   public static MetaData getMetaDataFromXml(String xml) throws EDBException
   {
      return (MetaData)fromXml(xml);
   }
   
   public static MetaDataCollection getMetaDataCollectionFromXml(String xml) throws EDBException
   {
      return (MetaDataCollection)fromXml(xml);
   }   
   
   /**
    * Same check-then-decode path as fromXml, but it also reattaches the caller's EDB, because the
    * encoded properties do not include one.
    */
   public static synchronized VFile getVFileFromXml(EDB edb, String xml) throws EDBException
   {
      checkXml(xml);
      ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes());
      XMLDecoder d = new XMLDecoder(is);
      // The cast means only VFileImpl or a subclass can be returned; any other decoded type throws
      // ClassCastException.
      VFileImpl vfile = (VFileImpl)d.readObject();
      vfile.restoreEDB(edb);
   
      return vfile;
   }   
   
   public static String getMetaDataAsXml(MetaDataCollection mdc) throws EDBException
   {
      return toXml(mdc);
   }
   
   public static String getMetaDataAsXml(MetaData md) throws EDBException
   {
      return toXml(md);
   }
 
   /**
    * The result is the text form that getVFileFromXml expects as input.
    */
   public static String getVFileAsXml(VFile vFile) throws EDBException
   {
      return toXml(vFile);
   }
   
     
   // Refuses XML that names anything EDBEncoder does not write, before XMLDecoder creates or calls it
   private static void checkXml(String xml) throws EDBException
   {
      try
      {
         // The SAX pass visits every element before XMLDecoder sees the text. Parse errors,
         // rejections and parser setup failures all surface as exceptions and are wrapped below.
         SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes()), new DefaultHandler() {
               public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
               {
                  // An element starts known only if its tag is listed. Each attribute can then
                  // only clear that flag, never set it back.
                  boolean known = XML_ELEMENTS.contains(qName);
                  for (int i = 0; i < attributes.getLength(); i++)
                  {
                     String name = attributes.getQName(i);
                     // Every attribute name must be listed. For class and method, the value must
                     // also be in XML_VALUES: a void element with method="add" passes, while the
                     // same element with any unlisted method name fails.
                     known &= XML_ATTRIBUTES.contains(name) && (!name.equals("class") && !name.equals("method")
                        || XML_VALUES.contains(attributes.getValue(i)));
                  }
                  // The message names the element even when one of its attributes caused the
                  // rejection.
                  if (!known)
                     throw new SAXException("Unexpected XML element: " + qName);
               }
            }
         );
      }
      catch (Exception e)
      {
         // Every failure, including a refused element, reaches callers as EDBException.
         throw new EDBException(e);
      }
   }

   /**
    * getBytes uses the platform default charset, matching the one toXml uses when it turns the
    * bytes back into text.
    */
   private synchronized static Object fromXml(String xml) throws EDBException
   {
      checkXml(xml);
      ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes());
      XMLDecoder d = new XMLDecoder(is);
      // Only the first top-level object in the document is read and returned.
      Object object = d.readObject();
      
      return object;
   }
   
   private synchronized static String toXml(final Object object) throws EDBException
   {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
    
      // Uses EDBEncoder so the registered delegates apply; a plain XMLEncoder would not know the
      // constructor property lists.
      XMLEncoder xmlEncoder = new EDBEncoder(baos);
           
      xmlEncoder.writeObject(object);        
      xmlEncoder.flush();
      // close writes the closing java element, so the buffer is read only after this call.
      xmlEncoder.close();

      // Decodes the bytes with the platform default charset, the same one fromXml uses to encode
      // the text again.
      return baos.toString();
   }

   /**
    * Demonstration against a server at localhost:8080. It prints data and round-trips metadata
    * collections, a nested list, matrix metadata and two kinds of virtual file.
    */
   public static void main(String [] args)
   {
      try
      {
         String username = "test-username";
         String password = "test-password";
         
         // Credentials are taken from the arguments only when exactly two are given; otherwise the
         // built-in test values are used.
         if (args.length == 2)
         {
            username = args[0];
            password = args[1];
         }

         URL serverURL = new URL("http://localhost:8080");
         
         // Set before connect so that it is in place when the connection is made.
         System.setProperty("edb.debug", "true");

         EDB edb = EDBFactory.connect(serverURL, username, password);
         
         MetaDataCollection mdc = edb.getRootMetaData();
         System.out.println("Primary size = " + mdc.size());
         
         FakeBackend.testAssignRandomChoices(edb, mdc);
         FakeBackend.printList("Test data values for Root metaData list:", mdc);
         
         toXml(mdc);
         System.out.println("\n\n");
    
         MetaDataCollection secondaryMdc = edb.getMetaData(mdc);
         System.out.println("Secondary size = " + secondaryMdc.size());
         
         FakeBackend.testAssignRandomChoices(edb, secondaryMdc);
         FakeBackend.printList("Test data values for Secondary metaData list:", secondaryMdc);
         
         toXml(secondaryMdc);
         System.out.println("\n\n");
         
         // A full round trip: encode the root collection, run it through checkXml and XMLDecoder,
         // then print the rebuilt copy so it can be compared with the original.
         MetaDataCollection newMdc = getMetaDataCollectionFromXml(toXml(mdc));
         FakeBackend.printList("Test data values for DERIVED Primary metaData list:", newMdc);
         
         toXml(newMdc);
         System.out.println("\n\n");
    
         newMdc = getMetaDataCollectionFromXml(toXml(secondaryMdc));
         FakeBackend.printList("Test data values for DERIVED Secondary metaData list:", newMdc);
         
         toXml(newMdc);
         System.out.println("\n\n");
         
         // Work a recursive case
         ListMetaData orig = new ListMetaDataImpl("MyList");
         // The list holds the secondary metadata items, giving a list nested inside the collection
         // below.
         orig.addAll(secondaryMdc);
            
         MetaDataCollection origMdc = new MetaDataCollectionImpl();
         origMdc.add(orig);
                          
         FakeBackend.testAssignRandomChoices(edb, origMdc);
      
         String mdAsXml = toXml(orig);
         ListMetaData newList = (ListMetaData)getMetaDataFromXml(mdAsXml);
         System.out.println("LIST=" + newList + "\n\n");
          
         FakeBackend.printList("Test data values for Again metaData list:", origMdc);  
      
         System.out.println("\n\n");
         
         // The same list object is now in the collection twice. XMLEncoder writes it once with an
         // id and refers to it again by idref, both of which checkXml allows.
         origMdc.add(orig);
            
         newMdc = getMetaDataCollectionFromXml(toXml(origMdc));
                
         FakeBackend.printList("Test data values for DERIVED Again metaData list:", newMdc);
         toXml(newMdc);
         
         System.out.println("\n\n");
         
         MetaDataCollection combinedMDC = new MetaDataCollectionImpl();
         combinedMDC.addAll(mdc);
         combinedMDC.addAll(secondaryMdc);
         
         // Get instance metadata based on combined list
         
         MatrixMetaData instanceMD = edb.getProjectMetaData(combinedMDC);
         toXml(instanceMD);
         
         System.out.println("\n\n");
         
         // Requires the project metadata to have at least one row, because row 0 selects the
         // project root.
         VFileImpl origFile = (VFileImpl)edb.getProjectRoot(instanceMD.getRowList(0));
         
         System.out.println("Orig VFile = " + origFile + "  class=" + origFile.getClass().getName() + "\n\n");
                    
         String vFileXml = toXml(origFile);
         System.out.println("File XML = " + vFileXml + "\n\n");
         
         VFile restoredFile = getVFileFromXml(edb, vFileXml);
         
         
         System.out.println("Restored VFile = " + restoredFile + "\n\n");
         
         // Repeat with the Adapter
         
         VFileAdapterImpl adapter = new VFileAdapterImpl(edb, origFile.getProjectMetaDataCollection(), 
            origFile.getName(), origFile.getParent(), 
            origFile.exists(), origFile.isFile(), origFile.canWrite(), origFile.canCreate(), 
            origFile.canDelete(), origFile.isBinary(), origFile.getFileList());
         
         System.out.println("Orig Adapter VFile = " + adapter + "  class=" + adapter.getClass().getName() + "\n\n");
                    
         // Encodes through the VFileAdapterImpl delegate, whose property list matches the
         // VFileImpl one.
         vFileXml = toXml(adapter);
         System.out.println("File XML = " + vFileXml + "\n\n");
         
         // The decoded object must still cast to VFileImpl inside getVFileFromXml for this call to
         // succeed.
         restoredFile = getVFileFromXml(edb, vFileXml);
         
         
         System.out.println("Restored VFile = " + restoredFile + "\n\n");
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }


 
}
