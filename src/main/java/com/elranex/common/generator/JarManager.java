package com.elranex.common.generator;

import com.elranex.common.generator.models.SDKJarFile;
import com.elranex.common.io.IOUtil;
import com.elranex.sdk.metamodel.exceptions.MetaModelValidationException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.system.sdk.metamodel.MetaModelImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.w3c.dom.Document;

/**
 * Extracts jar files and creates new ones.
 */
public class JarManager
{
    private static final transient Class CLASS = JarManager.class;

   /**
    *  Location of temporary directory.
    *  Falls back to the user home directory if the local temp directory
    *  is not available.
    */
    public static String ROOT_TEMP_DIR = null;

    /**
     * Location to extract a jar file.
     */
    public static String EXTRACT_DIR;

    /**
     * Location for temporary files located during the save
     */
    public static String TEMP_FILES_DIR;

    /**
     * Location to place the class files for the new jar.
     */
    public static String NEW_JAR_DIR;

    /**
     * All three working directories hang off ROOT_TEMP_DIR, so they are fixed once, when the class
     * loads, and never follow later changes to ROOT_TEMP_DIR.
     */
    static
    {
        try
        {
            ROOT_TEMP_DIR = IOUtil.getLocalTempDirectory().getAbsolutePath() + File.separator + "sdkGenerator";
        }
        catch(IOException ioexc)
        {
            // The fallback is the home directory itself, with no "sdkGenerator" subfolder, so
            // extract, tempFiles and newJar are then created directly under the user's home.
            ROOT_TEMP_DIR = IOUtil.getUserHomeDirectoryName();
        }

        EXTRACT_DIR = ROOT_TEMP_DIR + File.separator + "extract";
        TEMP_FILES_DIR = ROOT_TEMP_DIR + File.separator + "tempFiles";
        NEW_JAR_DIR = ROOT_TEMP_DIR + File.separator + "newJar";
    }

    /** Jar file to be loaded by this <code>JarManager</code> */
    private File jarFile = null;

    /**
     * Default Constructor
     */
    public JarManager()
    {
    }

    /**
     * Gets the jar file the JarManager is currently using.
     * @return File jarFile
     */
    public File getJarFile()
    {
        return jarFile;
    }

    /**
     * Set the jar file the JarManager will be be using.
     * @param File jarFile
     */
    public void setJarFile(File jarFile)
    {
        this.jarFile = jarFile;
    }

    /**
     * Gets the (local) DOM representation of the description XML file.
     * Always returns null.
     *
     * @return null
     */
    public Document getDescriptionDoc()
    {
        return null;
    }

    /**
     * Gets the list of files. Always returns null.
     *
     * @return null
     */
    public List getFileList()
    {
        return null;

    }

    /**
     * Does nothing.
     * @param File f
     */
    private void extractMetaModelJar(File f)
    {
        Document    doc = null;
        JarFile     jarFile = null;
    }

    /**
     * Pulls files from a jar file to the local disk. The
     * exceptions thrown need to be trapped by the calling class.
     *
     * @param jarFile         jar file to extract.
     * @param directory       directory on local disk to copy files to.
     * @return                SDKJarFile object that holds the metamodel <br>
     *                        descriptor and the names of the extracted files.
     */
    public static SDKJarFile extractJarFile(
                                File jarFile,
                                String directory)
    throws IOException, FileNotFoundException
    {
        SDKJarFile sdkJarFile = new SDKJarFile();
        File dir = new File(directory);

        // The JarFile is closed once extraction ends, and an IOException thrown mid-copy leaves
        // the current output stream open.
        JarFile jar = new JarFile(jarFile);

        try
        {

        try
        {
            // The descriptor is looked up before any entry is written, so a jar without a valid
            // metamodel leaves nothing on disk.
            sdkJarFile.setXmlFile(MetaModelImpl.findMetaModelDescriptor(jar));
        }
        catch (MetaModelValidationException mmve)
        {
            // The validation failure is rethrown as FileNotFoundException to fit the declared
            // throws clause; the original cause stays attached.
            FileNotFoundException fnf =
                new FileNotFoundException(
                    ResMgr.getMessage(CLASS, 85641, "Failed to extract JAR contents."));

            fnf.initCause( mmve );

            throw fnf;
        }

        Enumeration enumeration = jar.entries();
        Document descriptionDoc = null;

        String dirPath = dir.getCanonicalPath();

        // The trailing separator keeps the prefix test exact: without it, a sibling such as
        // "extract2" would also start with "extract".
        if (!dirPath.endsWith(File.separator))
        {
            dirPath += File.separator;
        }

        while (enumeration.hasMoreElements())
        {
            // Directory entries are skipped; parent folders are created per file from the entry
            // path instead.
            ZipEntry jarEntry = (JarEntry) enumeration.nextElement();
            String    name    = jarEntry.getName();

            if (!jarEntry.isDirectory())
            {
                File f = new File(dir, name);

                // Canonical paths resolve ".." segments, so an entry such as "../x" lands outside
                // dirPath and is rejected before any byte is written.
                if (!f.getCanonicalPath().startsWith(dirPath))
                {
                    throw new IOException(
                        "JAR entry is outside of the extraction directory: " + name);
                }

                InputStream in = jar.getInputStream(jarEntry);

                // Add the file to the jar file object so it can be
                // cleaned up later.
                sdkJarFile.addFile(name);

                // Extracted files are registered for deletion when the JVM exits, and their names
                // are also kept in sdkJarFile for earlier cleanup.
                f.deleteOnExit();

                IOUtil.mkdirs(f.getParentFile());

                FileOutputStream out = new FileOutputStream(f);

                byte[] b = new byte[1024];

                while (true)
                {
                    // read returns -1 at end of stream; with a non-empty buffer 0 does not occur,
                    // so i < 1 means the entry is fully copied.
                    int i = in.read(b);

                    if (i < 1)
                    {
                        out.flush();
                        out.close();
                        in.close();

                        break;
                    }

                    out.write(b, 0, i);
                }
            }
        }
        }
        finally
        {
            jar.close();
        }

        return sdkJarFile;
    }

    /**
     * Creates a JarOutputStream to a location dir..
     *
     * @param location  base location for jar file.
     * @param fileName name of the jar file
     * @param manifestFile manifest file.
     * @throws FileNotFoundException
     * @throws IOException
     * @return JarOutputstream to a file at File file.
     */
    public static JarOutputStream createJarFile(String location, String fileName, File manifestFile)
        throws FileNotFoundException, IOException
    {
        File dir = new File(location);

        IOUtil.mkdirs(dir);

        File jarFile = new File(dir, fileName);
        InputStream in = new FileInputStream(manifestFile);
        Manifest manifest = new Manifest(in);
        // An existing file with this name is overwritten.
        FileOutputStream os = new FileOutputStream(jarFile);
        JarOutputStream jos = new JarOutputStream(os, manifest);

        return jos;
    }
}
