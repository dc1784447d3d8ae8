package com.elranex.common.unit;

import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.common.unit.scaffolding.AbstractJarScaffolding;
import com.elranex.common.unit.scaffolding.CategoryJarScaffolding;
import com.elranex.common.unit.scaffolding.UnitJarScaffolding;
import com.elranex.library.common.LibraryUtil;
import com.elranex.library.exception.LibraryException;
import com.elranex.sdk.gui.ProgressRange;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.UnitException;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;

/**
 * This class reads in the definition of the units files from a unit.xml file
 * and allows for the creation of the Unit and UnitCategory jar files.
 * <p>UnitGenerator also allows you to list the contents of the unit.xml file.
 */
public class UnitGenerator
{
	private static final transient Class CLASS = UnitGenerator.class;
	
	/** The unit.xml root element name. */
	public static final String ROOT = "fiper_Units";
	
	/** The unit.xml file. */
	private File xmlFile = null;
	
	/** The XML scaffolding for the units contained in the unit.xml file. */
	private List<UnitJarScaffolding> unitList = new ArrayList<UnitJarScaffolding>();
	/** The XML scaffolding for the unit categories contained in the unit.xml file. */
	private List<CategoryJarScaffolding> categoryList = new ArrayList<CategoryJarScaffolding>();
	
	/** Records whether or not it has already read the unit.xml file. */
	private boolean hasReadFile = false;
	
	/**
	 * Creates a generator for the given unit definition file.
	 * 
	 * @param xmlFile The .unit file from which the unit and unit category jar files can be produced.
	 * <p>
	 * {@link #readFile(ProgressRange) readFile} is used to read the unit definition file;
	 * after that, {@link #getCategoryJars()} and {@link #getUnitJars()} can be used
	 * to get the list of the jars created from the xmlFile.
	 * <br>
	 * {@link #dumpCategories()} and {@link #dumpUnits()} can be used to get the contents
	 * of the unit definition file.
	 */
	public UnitGenerator(File xmlFile) throws UnitException
	{
		this.xmlFile = xmlFile;
		
		if (xmlFile == null)
		{
			// The field is assigned before this check, but an exception here discards the instance
			// anyway.
			throw new UnitException(new IString(CLASS, 89604, "The xml file must be non-null."));
		}
		
		if (!xmlFile.exists())
		{
			throw new UnitException(new IString(CLASS, 40664, "The file \"{0}\" does not exist.", xmlFile.getAbsolutePath()));
		}
	}
	
	/**
	 * Read the unit.xml file, identify all the definitions
	 * and prepare the jar files to allow retrieval of the units. 
	 * @param rng Optional progress range to display the element being read.
	 */
	public synchronized void readFile(ProgressRange rng) throws FileNotFoundException, XMLStreamException, UnsupportedEncodingException
	{
		// Reading happens once per instance; later calls keep the lists from the first successful
		// read.
		if (hasReadFile)
			return;
		
		FileInputStream fis = new FileInputStream(xmlFile);
		try
		{
		InputStreamReader isr = new InputStreamReader( fis, "UTF-8" );
		
		XMLInputFactory xmlif = XMLInputFactory.newInstance();
		// Coalescing makes getElementText return one whole string rather than split character
		// chunks.
		xmlif.setProperty(XMLInputFactory.IS_COALESCING, true);
		// External entities are not resolved while parsing.
		xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader reader = xmlif.createXMLStreamReader(isr);
		
		//When we first start the file, we're at "START_DOCUMENT" state,
		//which is not an element or attribute; it's the pointer to before
		//the beginning of the document's data
		if (reader.getEventType() != XMLStreamConstants.START_ELEMENT)
		{
			// Skips the prolog, comments and whitespace up to the first element, which must be the
			// root.
			reader.nextTag();
		}
		
		//Find the root element
		String nodeName = reader.getLocalName();
		AbstractJarScaffolding currUg = null;
		Map<String, Object> currUgProps = null;
		//The properties and maps are given a prefix,
		//which can be used to identify the language
		//in the file name
		String currUgPropsKey = null;
		
		// A file whose root is not this name leaves both lists empty and hasReadFile false, so
		// later reads retry.
		if (ROOT.equals(nodeName))
		{
			while (reader.hasNext())
			{
				int event = reader.next();
				
				if (event == XMLEvent.START_ELEMENT)
				{
					nodeName = reader.getLocalName();
					
					Map<String, String> attribMap;
					{
						int count = reader.getAttributeCount();
						attribMap = new HashMap<String, String>(count);
						for (int i = 0; i < count; ++i)
						{
							String key = reader.getAttributeLocalName(i);
							String value = reader.getAttributeValue(i);
							attribMap.put(key, value);
						}
					}
					
					if ("Unit".equals(nodeName))
					{
						// Each Unit or Category starts a fresh property map, so messages never
						// carry over between definitions.
						currUgProps = new HashMap<String, Object>();
						currUg = new UnitJarScaffolding(attribMap);
						unitList.add((UnitJarScaffolding)currUg);
						
						if (rng != null)
						{
							String descrip = currUg.getFullName();
							rng.setProgress(ResMgr.getMessage(CLASS, 67819, "Reading {0}", descrip));
						}
					}
					else if ("Category".equals(nodeName))
					{
						currUgProps = new HashMap<String, Object>();
						currUg = new CategoryJarScaffolding(attribMap);
						categoryList.add((CategoryJarScaffolding)currUg);
						
						if (rng != null)
						{
							String descrip = currUg.getFullName();
							rng.setProgress(ResMgr.getMessage(CLASS, 67819, "Reading {0}", descrip));
						}
					}					
					else if ("messages".equals(nodeName))
					{
						int count = reader.getAttributeCount();
						// With one attribute the key gains its value as suffix, e.g. lang "fr"
						// gives "i18n_fr"; with none or several it stays "i18n".
						currUgPropsKey = "i18n";
						if (count == 1)
							currUgPropsKey += "_" + reader.getAttributeValue(0);
						
						Properties props;
						
						props = new PropertiesUTF();
						
						// Requires an enclosing Unit or Category; a messages element before any of
						// them has no map to hold it.
						currUgProps.put(currUgPropsKey, props);
						
					}
					else if ("term".equals(nodeName))
					{
						// The first attribute is taken as the term key whatever its name.
						String key = reader.getAttributeValue(0);
						String value = reader.getElementText();
						
						// Terms land in the most recent messages table of the current definition.
						Properties props = (Properties)currUgProps.get(currUgPropsKey);
						
						// This encoded copy is never read; the stored value is the original
						// string.
						ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
						OutputStreamWriter osw2 = new OutputStreamWriter( byteArray, "UTF-8" );
						try { osw2.write(value); osw2.close(); } catch (IOException e) { e.printStackTrace(); }
						
						props.put(key,value);
					}
				}
				else if (event == XMLEvent.END_ELEMENT)
				{
					nodeName = reader.getLocalName();
					// Only definitions that contained at least one messages table receive i18n
					// properties.
					if (("Unit".equals(nodeName) || "Category".equals(nodeName)) &&
							(currUgProps != null) && !currUgProps.isEmpty())
						currUg.setI18nProperties(currUgProps);
				}
			}
			
			hasReadFile = true;
		}
		}
		finally
		{
			try { fis.close(); } catch (IOException e) { SysLog.log(3, e, "Unable to close the unit definition file"); }
		}
	}
	
	/**
	 * @see #getCategoryJars(ProgressRange)
	 */
	public List<File> getCategoryJars()
	{
		return getCategoryJars(null);
	}
	
	/**
	 * Returns all the unit categories jar files produced from the unit.xml file.
	 * {@link #readFile(ProgressRange)} must have previously been called.
	 * @param rng Optional progress range to display some information on the progress
	 *        of the creation of jar files.
	 */
	public List<File> getCategoryJars(ProgressRange rng)
	{
		List<File> jars = new ArrayList<File>();
		
		if (hasReadFile)
		{
			File jar = null;
		
			int count = categoryList.size();
			for (int i = 0; i < count; ++i)
			{
				CategoryJarScaffolding jarSca = categoryList.get(i);
				
				String descrip = jarSca.getFullName();
				
				if (rng != null)
				{
					// Progress runs 0 to below 100, e.g. 3 of 4 items gives 75; count is never
					// zero inside the loop.
					int progress = 100 * i / count;
					rng.setProgress(descrip, progress);
				}
				
				try
				{
					jar = jarSca.getJar();
					jars.add(jar);
				}
				catch (IOException e)
				{
					// A failing jar is logged and skipped, so the list may be shorter than the
					// category list.
					SysLog.log(3,
							e,
							ResMgr.getMessage(CLASS,
									93738,
									"Failed to produce the jar for the category \"{0}\".",
									descrip));
				}
			}
		}
		return jars;
	}
	
	/** @see #getUnitJars(ProgressRange) */
	public List<File> getUnitJars()
	{
		return getUnitJars(null);
	}
	
	/**
	 * Returns all the unit jar files produced from the unit.xml file.
	 * {@link #readFile(ProgressRange)} must have previously been called.
	 * @param rng Optional progress range to display some information on the progress
	 *        of the creation of jar files.
	 */
	public List<File> getUnitJars(ProgressRange rng)
	{
		List<File> jars = new ArrayList<File>();
		
		if (hasReadFile)
		{
			File jar = null;
		
			int count = unitList.size();
			for (int i = 0; i < count; ++i)
			{
				UnitJarScaffolding jarSca = unitList.get(i);
				
				String descrip = jarSca.getFullName();
				
				if (rng != null)
				{
					int progress = 100 * i / count;
					rng.setProgress(descrip, progress);
				}
				
				try
				{
					jar = jarSca.getJar();
					jars.add(jar);
				}
				catch (IOException e)
				{
					// A failing jar is logged and skipped, so the list may be shorter than the
					// unit list.
					SysLog.log(3,
							e,
							ResMgr.getMessage(CLASS,
									41552,
									"Failed to produce the jar for the unit \"{0}\".",
									descrip));
				}
			}
		}
		return jars;
	}
	
	/**
	 * Passes out a listing of the unit categories contained in the specified XML file,
	 * reading the file first if needed.
	 */
	public String dumpCategories()
	{
		StringBuffer buffer = new StringBuffer();
		
		try
		{
			// Reads the file on demand; errors are printed and give an empty or partial listing.
			readFile(null);
			Iterator<CategoryJarScaffolding> catListItr = categoryList.iterator();
			
			while (catListItr.hasNext())
			{
				CategoryJarScaffolding u = catListItr.next();
				buffer.append(u.toString());
				buffer.append("\n");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return buffer.toString();
	}
	
	/**
	 * Passes out a listing of the units contained in the specified XML file,
	 * reading the file first if needed.
	 */
	public String dumpUnits()
	{
		StringBuffer buffer = new StringBuffer();
		
		try
		{
			// Reads the file on demand; errors are printed and give an empty or partial listing.
			readFile(null);
			Iterator<UnitJarScaffolding> unitListItr = unitList.iterator();
			
			while (unitListItr.hasNext())
			{
				UnitJarScaffolding u = unitListItr.next();
				buffer.append(u.toString());
				buffer.append("\n");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return buffer.toString();
	}
	
	/**
	 * @see #publishUnitsFile(File, ProgressRange)
	 */
	public static void publishUnitsFile(File defFile) throws UnitException
	{
		publishUnitsFile(defFile, null);
	}
	
	/**
	 * Publishes a XML definition file of units and unit categories to the library.
	 * Creates the jars and adds them to the library.
	 * @param defFile The XML units unit categories definition.
	 * @param rng Optional progress range to display some information on the progress
	 *        of the production of this list of the jar.
	 */
	public static void publishUnitsFile(File defFile, ProgressRange rng) throws UnitException
	{
		UnitGenerator ug = new UnitGenerator(defFile);
		
		if (rng != null)
		{
			// Reading takes the first third of the overall progress.
			rng.beginSubrange(0, 33);
			rng.setProgress(100);
		}
		
		try
		{
			ug.readFile(rng);
		}
		catch (Throwable e)
		{
			throw new UnitException(e, new IString(CLASS,
					90536,
					"Failed to read definition file, \"{0}\"",
					defFile.getAbsolutePath()));
		}
		
		if (rng != null)
		{
			rng.endSubrange();
			rng.beginSubrange(33, 50);
		}
		
		List<File> jars = ug.getCategoryJars(rng);
		
		if (rng != null)
		{
			rng.endSubrange();
			rng.beginSubrange(50, 66);
		}
		
		List<File> jars2 = ug.getUnitJars(rng);
		
		List<File> jarList = new ArrayList<File>();
		jarList.addAll(jars);
		jarList.addAll(jars2);
		
		if (rng != null)
		{
			rng.endSubrange();
			rng.beginSubrange(66, 100);
		}
		
		File jar = null;
		for (int i = 0, count = jarList.size(); i < count; ++i)
		{
			jar = jarList.get(i);
			
			try
			{
				if (rng != null)
				{
					int progress = 100 * i / count;
					rng.setProgress(jar.getName(), progress);
				}
				
				// Categories are published before units since the list holds them in that order.
				LibraryUtil.publishFile(jar, null);
			}
			catch (LibraryException e)
			{
				// Publishing failures are logged and the remaining jars are still attempted.
				SysLog.log(3,
						e,
						new IString(CLASS,
								41830,
								"Failed to publish the jar \"{0}\"",
								jar.getAbsolutePath()));
			}
		}
		
		if (rng != null)
			rng.endSubrange();
	}
	
	/**
	 * @see #createUnitJars(File, File, ProgressRange)
	 */
	public static void createUnitJars(File defFile, File dest) throws UnitException
	{
		createUnitJars(defFile, dest, null);
	}
	
	/**
	 * Creates jars from a definition file and places them at the specified destination location.
	 * @param defFile The XML definition of the units and unit categories desired.
	 * @param dest The jar destination folder.
	 * @param rng Optional progress range to display some information on the progress
	 *        of the production of this list of the jar.
	 */
	public static void createUnitJars(File defFile, File dest, ProgressRange rng) throws UnitException
	{
		if (dest == null)
			throw new UnitException(new IString(CLASS, 35761, "The destination folder must be non-null."));
		else if (!dest.exists())
			dest.mkdir();
		
		if (!dest.isDirectory())
			throw new UnitException(new IString(CLASS,
					97840,
					"The destination \"{0}\" is not a folder.",
					dest.getAbsolutePath()));
		
		UnitGenerator ug = new UnitGenerator(defFile);
		
		if (rng != null)
		{
			rng.beginSubrange(0, 33);
			rng.setProgress(100);
		}
		
		try
		{
			ug.readFile(rng);
		}
		catch (Throwable e)
		{
			throw new UnitException(e, new IString(CLASS,
					25386,
					"Failed to read definition file, \"{0}\". Verify the XML syntax as well as the file location.",
					defFile.getAbsolutePath()));
		}
		
		if (rng != null)
		{
			rng.endSubrange();
			rng.beginSubrange(33, 66);
		}
		
		FileWriter puborder = null;
		
		try
		{
			File f = new File(dest, "puborder");
			if (!f.exists())
				f.createNewFile();
			
			// Overwrites any existing puborder content; if opening fails the jars are still copied
			// without it.
			puborder = new FileWriter(f);
		}
		catch (IOException e)
		{
			SysLog.log(3, e, ResMgr.getMessage(CLASS, 33998, "Unable to open the writer to produce the \"puborder\" file"));
		}
		
		List<File> jarList = ug.getCategoryJars();
		File jarFile = null;
		
		for (int i = 0; i < jarList.size(); ++i)
		{
			jarFile = jarList.get(i);
			String jarName = jarFile.getName();
			
			if (rng != null)
			{
				int progress = 100 * i / jarList.size();
				rng.setProgress(jarName, progress);
			}
			
			if (puborder != null)
			{
				try
				{
					// Only category jar names are recorded, one per line, in copy order.
					puborder.write( jarName + "\n");
				}
				catch (IOException e)
				{
					SysLog.log(3, e,
							ResMgr.getMessage(CLASS, 62605, "Unable to write \"{0}\" to the puborder file", jarName));
				}
			}
			
			try
			{
				// Copies keep the generated jar names and overwrite same-named files in dest.
				IOUtil.copyFile(jarFile, new File(dest, jarName));
			}
			catch (IOException e)
			{
				SysLog.log(3,
						e,
						ResMgr.getMessage(CLASS,
								2810,
								"Failed to copy the unit categories jar \"{0}\"",
								jarFile.getAbsolutePath()));
			}
		}
		
		if (puborder != null)
			try
			{
				puborder.close();
			}
			catch (IOException e)
			{
				SysLog.log(3, e, 
						ResMgr.getMessage(CLASS, 2209, "Unable to close the \"puborder\" file"));
			}
		
		if (rng != null)
		{
			rng.endSubrange();
			rng.beginSubrange(66, 100);
		}
		
		// Unit jars are copied after the puborder file is closed and are not listed in it.
		jarList = ug.getUnitJars();
		
		for (int i = 0; i < jarList.size(); ++i)
		{
			jarFile = jarList.get(i);
			String jarName = jarFile.getName();
			
			if (rng != null)
			{
				int progress = 100 * i / jarList.size();
				rng.setProgress(jarName, progress);
			}
			
			try
			{
				IOUtil.copyFile(jarFile, new File(dest, jarName));
			}
			catch (IOException e)
			{
				SysLog.log(3,
						e,
						ResMgr.getMessage(CLASS,
								48136,
								"Failed to copy the unit jar \"{0}\"",
								jarFile.getAbsolutePath()));
			}
		}
		
		if (rng != null)
			rng.endSubrange();
	}
	
	
	
	/**
	 * Properties whose store writes UTF-8 text directly, escaping only the characters its own
	 * saveConvert handles.
	 */
	private class PropertiesUTF extends Properties
	{
		private final char[] hexDigit = {
		        '0', '1', '2', '3', '4', '5', '6', '7',
		        '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
		    };		

		public PropertiesUTF() { super(); }
		
		/**
	     * Writes this property list (key and element pairs) in this
	     * <code>Properties</code> table to the output stream, encoded as UTF-8.
	     *
	     * @param   out      an output stream.
	     * @param   header   a description of the property list.
	     * @exception  ClassCastException  if this <code>Properties</code> object
	     *             contains any keys or values that are not
	     *             <code>String</code>s.
	     */
	    public synchronized void store(OutputStream out, String header)
	        throws IOException
	    {
	    	BufferedWriter awriter;
			awriter = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
	        if (header != null)
	            writeln(awriter, "#" + header);
	        // A timestamp comment line is always written after the optional header.
	        writeln(awriter, "#" +  new Date().toString());
	        for (Enumeration e = keys(); e.hasMoreElements();) {
	            String key = (String)e.nextElement();
	            String val = (String)get(key);
	            // Keys escape every space; values escape only a leading one.
	            key = saveConvert(key, true);

	            /* No need to escape embedded and trailing spaces for value, hence
	             * pass false to flag.
	             */
	            val = saveConvert(val, false);
	            writeln(awriter, key + "=" + val);
	        }
	        awriter.flush();
	    }
	    
	    private void writeln(BufferedWriter bw, String s) throws IOException {
	        bw.write(s);
	        bw.newLine();
	    }
	    
	    /*
	     * Converts unicodes to encoded &#92;uxxxx and escapes
	     * special characters with a preceding slash
	     */
	    private String saveConvert(String theString,
	                               boolean escapeSpace) {
	        int len = theString.length();
	        // Doubling the length can overflow for huge strings; the negative result is clamped.
	        int bufLen = len * 2;
	        if (bufLen < 0) {
	            bufLen = Integer.MAX_VALUE;
	        }
	        StringBuffer outBuffer = new StringBuffer(bufLen);

	        for(int x=0; x<len; x++) {
	            char aChar = theString.charAt(x);
	            // Handle common case first, selecting largest block that
	            // avoids the specials below
	            if ((aChar > 61) && (aChar < 127)) {
	                if (aChar == '\\') {
	                    // if next character is 'u', keep the backslash of the unicode literal as is
	                    if (((x<len-1) && theString.charAt(x+1) == 'u')) outBuffer.append(aChar);
	                    else {
	                        outBuffer.append('\\');
	                        outBuffer.append('\\');
	                    }
	                } else {
	                    outBuffer.append(aChar);
	                }
	                continue;
	            }
	            switch(aChar) {
	                case ' ':
	                    if ((x == 0) || escapeSpace)
	                        outBuffer.append('\\');
	                    outBuffer.append(' ');
	                    break;
	                case '\t':
	                    outBuffer.append('\\');
	                    outBuffer.append('t');
	                    break;
	                case '\n':
	                    outBuffer.append('\\');
	                    outBuffer.append('n');
	                    break;
	                case '\r':
	                    outBuffer.append('\\');
	                    outBuffer.append('r');
	                    break;
	                case '\f':
	                    outBuffer.append('\\');
	                    outBuffer.append('f');
	                    break;
	                case '=': // Fall through
	                case ':': // Fall through
	                case '#': // Fall through
	                case '!':
	                    outBuffer.append('\\');
	                    outBuffer.append(aChar);
	                    break;
	                default:
	                    if ((aChar < 0x0020) || (aChar > 0x007e)) {
	                        outBuffer.append('\\');
	                        outBuffer.append('u');
	                        outBuffer.append(toHex((aChar >> 12) & 0xF));
	                        outBuffer.append(toHex((aChar >>  8) & 0xF));
	                        outBuffer.append(toHex((aChar >>  4) & 0xF));
	                        outBuffer.append(toHex( aChar        & 0xF));
	                    } else {
	                        outBuffer.append(aChar);
	                    }
	            }
	        }
	        return outBuffer.toString();
	    }

	    /**
	     * Convert a nibble to a hex character
	     * @param   nibble  the nibble to convert.
	     */
	    private char toHex(int nibble) {
	        // Masking keeps the index in 0 to 15 for any int.
	        return hexDigit[(nibble & 0xF)];
	    }
	}
	
	
	
}
