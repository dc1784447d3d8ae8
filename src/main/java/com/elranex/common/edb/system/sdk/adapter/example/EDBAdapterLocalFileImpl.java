/*
 * Serves EDB requests from a local directory tree. VFiles map onto paths under a base directory
 * that getBaseDirectory picks on first use and then caches. Metadata queries go to two FakeBackend
 * instances, one built from the given URL and one, for file-level metadata, from a string derived
 * from it. Each method that resolves a VFile path joins it to the base directory and runs the
 * result through checkInBase, which throws unless the canonical path is the base directory or lies
 * below it. Many public methods first call sleep, which counts calls and can pause. main is a
 * Swing demo.
 */
package com.elranex.common.edb.system.sdk.adapter.example;

import com.elranex.common.edb.gui.MetaDataPanel;
import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.EDBFactory;
import com.elranex.common.edb.sdk.MatrixMetaData;
import com.elranex.common.edb.sdk.MetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.common.edb.system.sdk.ScalarRangeMetaDataImpl;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.common.io.IOUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EDBAdapterLocalFileImpl implements EDB
{
    /**
     * Answers the project-level metadata queries and supplies the URL that getURL reports and
     * getBaseDirectory tests.
     */
    private FakeBackend fakeBackend;
    /**
     * Answers the file-level and creation metadata queries; it is built from the URL with a fixed
     * prefix, so it is an instance separate from fakeBackend.
     */
    private FakeBackend fileFakeBackend;
    /**
     * Null until getBaseDirectory first succeeds; only that method reads it, so the lazy choice is
     * always made before use.
     */
    private File baseDirectory;
    /**
     * Counts sleep calls, whether or not a pause happens, and is shown in the pause message.
     */
    private int sleepCount;

    /**
     * The sleep call runs before the backends exist, so its delay applies to construction; a url
     * of "x" gives the file backend the URL "file added anywhere x".
     */
    public EDBAdapterLocalFileImpl(String url)
    {
        sleep("EDBAdapterLocalFileImpl(url)");
        fakeBackend = new FakeBackend(url);
        String fileURL = "file added anywhere "+url;
        fileFakeBackend = new FakeBackend(fileURL);
    }

    /**
     * Returns the URL of the project backend, not the prefixed one held by fileFakeBackend.
     */
    public String getURL()
    {
        return fakeBackend.getURL();
    }

    public MetaDataCollection getRootMetaData()
        throws EDBException
    {
        return getMetaData(null);
    }

    public MetaDataCollection getMetaData(MetaDataCollection parentMetaDataCollection) throws EDBException
    {
        sleep("getMetaData(list="+parentMetaDataCollection+")");
        return fakeBackend.getMetaData(parentMetaDataCollection);
    }

    public MatrixMetaData getProjectMetaData(MetaDataCollection metaDataCollection) throws EDBException
    {
        sleep("getProjectMetaData(list="+metaDataCollection+")");
        return fakeBackend.getProjectMetaData(metaDataCollection);
    }

    /**
     * The project root is the base directory itself, which the File constructor of
     * VFileAdapterLocalFileImpl turns into an empty name and an empty parent folder; the given
     * metadata becomes its project metadata.
     */
    public VFile getProjectRoot(MetaDataCollection metaDataCollection) throws EDBException
    {
        sleep("getProjectRoot(list"+metaDataCollection+")");
        File dir = getBaseDirectory();
        return new VFileAdapterLocalFileImpl(this, metaDataCollection, dir);
    }

    /**
     * FileOutputStream creates a missing file and truncates an existing one, so every write
     * replaces the whole content. The parent folder must already exist, otherwise the
     * FileNotFoundException becomes an EDBException. The caller must close the returned stream.
     */
    public OutputStream getOutputStream(VFile vfile, MetaDataCollection projectMetaDataCollection, MetaDataCollection remoteVersion, MetaDataCollection newVersion) throws EDBException
    {
        sleep("getOutputStream(vfile,list)");
        try
        {
            File file = checkInBase(new File(getBaseDirectory().getPath()+"/"+vfile.getPath()));
            return new FileOutputStream(file);
        }
        catch (FileNotFoundException e)
        {
            throw new EDBException();
        }
    }

    /**
     * A missing file or a directory path raises FileNotFoundException, which is wrapped in an
     * EDBException with the cause kept; the caller closes the returned stream.
     */
    public InputStream getInputStream(VFile vfile, MetaDataCollection metaDataCollection)
        throws EDBException
    {
        sleep("getInputStream(vfile,list)");
        try
        {
            File file = checkInBase(new File(getBaseDirectory().getPath()+"/"+vfile.getPath()));
            return new FileInputStream(file);
        }
        catch (FileNotFoundException e)
        {
            throw new EDBException(e);
        }
    }

    /**
     * When startingVFile.getParent() is null or empty, the path is resolved from the base
     * directory; otherwise it is resolved from the base directory joined with
     * startingVFile.getPath(). Example: a start with parent "p" and path "p/q", plus relativePath
     * "/a.txt", gives base/p/q/a.txt. The result need not exist, and a ".." that climbs above the
     * base directory makes checkInBase throw.
     */
    public VFile getFileByPath(VFile startingVFile, String relativePath) throws EDBException
    {
        sleep("getFileByPath(parentVFile="+startingVFile+",relativePath="+relativePath+")");
        // drop a slash at the front of the relative path.
        String path = relativePath.replaceAll("^/", "");
        path.split("/");

        String start = startingVFile.getParent();
        String fullPath = null;
        if (start==null || start.length()==0)
        {
            fullPath = getBaseDirectory().getAbsolutePath();
        }
        else
        {
            fullPath= getBaseDirectory().getAbsolutePath()+"/"+startingVFile.getPath();
        }
        
        File file = checkInBase(new File(fullPath+"/"+path));
        return new VFileAdapterLocalFileImpl(this, startingVFile.getProjectMetaDataCollection(), file.getParentFile(), file.getName());
    }

    /**
     * File.listFiles returns null when the path is not a directory or cannot be read, so a file or
     * a missing path yields an empty array rather than an exception; the entries keep the order
     * listFiles gives.
     */
    public VFile[] getVFileDirectoryContents(VFile vfile) throws EDBException
    {
        sleep("getVFileDirectoryContents(vfile="+vfile+")");
        File f = checkInBase(new File(getBaseDirectory()+File.separator+vfile.getPath()));
        File[] files = f.listFiles();
        if (files==null)
            files = new File[0];
        return convertFileList(vfile, files, true);
    }

    /**
     * The vfile argument appears only in the sleep message; the root file metadata is asked for
     * with type 0.
     */
    public MetaDataCollection getRootMetaData(VFile vfile)
        throws EDBException
    {
        sleep("getRootMetaData(vFile="+vfile+")");
        return fileFakeBackend.getMetaData(null,0);
    }

    public MetaDataCollection getMetaData(VFile vfile, MetaDataCollection parentMetaDataCollection) throws EDBException
    {
        sleep("getMetaData(fVile="+vfile+",list="+parentMetaDataCollection+")");
        // Type 2 is passed for a regular file and 1 for anything else, a folder included.
        int type = (vfile.isFile()) ? 2 : 1;
        return fileFakeBackend.getMetaData(parentMetaDataCollection,type);
    }

    /**
     * Returns an empty array when files is null or empty or isFile is false. Otherwise each File
     * becomes, one for one and in the same order, a VFileAdapterLocalFileImpl carrying the project
     * metadata of modelFile.
     */
    private VFile[] convertFileList(VFile modelFile, File files[], boolean isFile)
        throws EDBException
    {
        VFile[] ret;
        if (files == null || files.length == 0 || !isFile)
        {
            ret = new VFile[0];
        }
        else
        {
            ret = new VFile[files.length];
            for (int i = 0; i < ret.length; i++)
            {
                ret[i] = new VFileAdapterLocalFileImpl(this,
                        modelFile.getProjectMetaDataCollection(),
                        files[i]);
            }
        }
        return ret;
    }


    public void metaDataChanged(MetaDataCollection primaryKeyMetaDataCollection,
                                MetaDataCollection oldSpecificMetaDataCollection,
                                MetaDataCollection newSpecificMetaDataCollection,
                                int projectType)
            throws EDBException
    {
        // new values are in newSpecificMetaDataCollection
        System.out.println("The following MetaData was changed on the client type = "+projectType+"\nprimKeys = "+primaryKeyMetaDataCollection);
        System.out.println(newSpecificMetaDataCollection);
        System.out.println("End change");
    }

    /**
     * Creation metadata for files, folders and projects all comes from fileFakeBackend; the
     * suggested name is passed on unchanged.
     */
    public MetaDataCollection getCreateFileMetaData(MetaDataCollection projectCollection, String suggestedFileName) throws EDBException
    {
        sleep("getCreateFileMetaData(projectMetaDataCollection="+projectCollection);
        return fileFakeBackend.getCreateFileMetaData(projectCollection, suggestedFileName);
    }

    public MetaDataCollection getCreateFolderMetaData(MetaDataCollection projectMetaDataCollection, String suggestedFolderName) throws EDBException
    {
        sleep("getCreateFolderMetaData(projectMetaDataCollection="+projectMetaDataCollection);
        return fileFakeBackend.getCreateFolderMetaData(projectMetaDataCollection, suggestedFolderName);
    }

    public MetaDataCollection getCreateProjectRootMetaData() throws EDBException
    {
        sleep("getCreateProjectMetaData()");
        return fileFakeBackend.getCreateProjectRootMetaData();
    }

    public MetaDataCollection getCreateProjectMetaData(MetaDataCollection metaDataCollection) throws EDBException
    {
        sleep("getCreateProjectMetaData(metaDataCollection)");
        return fileFakeBackend.getCreateProjectMetaData(metaDataCollection);
    }

    /**
     * Missing parent folders are made first so that createNewFile can succeed. An existing file is
     * left untouched and only logged, so a second call for the same path returns a VFile for it
     * without changing it. The result takes its project metadata and binary flag from modelFile.
     */
    public VFile createVFile(VFile modelFile, MetaDataCollection projectMetaDataCollection, MetaDataCollection creationMetaDataCollection)
        throws EDBException
    {
        File file = checkInBase(new File(getBaseDirectory()+"/"+modelFile.getPath()));
        if (!file.exists())
        {
            if (file.getParentFile()!=null)
            {
                IOUtil.mkdirs(file.getParentFile()); // add as many folders as needed
            }
            try
            {
                file.createNewFile();
                System.out.println("EDBAdapterLocalFile: create file "+modelFile+" CreationMetaData = "+creationMetaDataCollection);
            }
            catch (IOException e)
            {
                throw new EDBException(e);
            }
        }
        else
        {
            System.out.println("EDBAdapterLocalFile: file "+modelFile+" ALREADY EXISTS = "+creationMetaDataCollection);
        }
        return new VFileAdapterLocalFileImpl(this, modelFile.getProjectMetaDataCollection(), file, modelFile.isBinary());
    }

    /**
     * IOUtil.mkdirs makes the folder and any missing ancestors. Anything already at that path,
     * file or folder, is only logged and then wrapped as it is.
     */
    public VFile createVFolder(VFile modelFile, MetaDataCollection creationMetaDataCollection) throws EDBException
    {

        File file = checkInBase(new File(getBaseDirectory(), modelFile.getPath()));
        if (!file.exists())
        {
            IOUtil.mkdirs(file); // add as many folders as needed
            System.out.println("EDBAdapterLocalFile: create folder "+modelFile+" CreationMetaData = "+creationMetaDataCollection);
        }
        else
        {
            System.out.println("EDBAdapterLocalFile: folder "+modelFile+" ALREADY EXISTS = "+creationMetaDataCollection);
        }
        return new VFileAdapterLocalFileImpl(this, modelFile.getProjectMetaDataCollection(), file);
    }

    // make sure the file lies in the base directory or below it.
    private File checkInBase(File file) throws EDBException
    {
        try
        {
            // Canonical paths resolve ".", ".." and symbolic links before the check. The
            // separator-ended prefix keeps out siblings that share the base name's start: with
            // base /srv/vfs, /srv/vfs/a passes, while /srv/vfs2/a and /srv/vfs/../x (canonically
            // /srv/x) throw. The base itself passes through the equality test.
            String basePath = getBaseDirectory().getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!filePath.equals(basePath) && !filePath.startsWith(prefix))
            {
                throw new EDBException();
            }
        }
        catch (IOException e)
        {
            throw new EDBException(e);
        }
        return file;
    }

    /**
     * Creates nothing and reports failure after logging the metadata.
     */
    public boolean createProject(MetaDataCollection metaDataCollection) throws EDBException
    {
        System.out.println("EDBAdapterLocalFile: project creation not yet implemented, metaData = "+metaDataCollection);
        return false;
    }

    /**
     * Chooses the base directory once. It takes a fixed directory if that exists and is a
     * directory, otherwise IOUtil's user local temp directory; which fixed directory depends on
     * whether the backend URL contains a marker string. If IOUtil throws, the trace is printed,
     * null is returned and the next call tries again, while callers such as checkInBase then fail
     * with NullPointerException.
     */
    public File getBaseDirectory()
    {
        if (baseDirectory == null)
        {
            try
            {
                final File dir;
                if (fakeBackend.getURL().indexOf("teamcenter")>=0)
                {
                    File file = new File("C:/TMP/JDOE/TeamCenter");
                    if (file.exists() && file.isDirectory())
                    {
                        dir = file;
                    }
                    else
                    {
                        dir = IOUtil.getUserLocalTempDirectory();
                    }
                }
                else
                {
                    File file = new File("C:/TMP/JDOE/VFS");
                    if (file.exists() && file.isDirectory())
                    {
                        dir = file;
                    }
                    else
                    {
                        dir = IOUtil.getUserLocalTempDirectory();
                    }
                }

                // do this the first time only, then use the cache.
                baseDirectory = dir;
            }
            catch (IOException e)
            {
                e.printStackTrace(System.err);
            }
        }
        return baseDirectory;
    }

    public String getAdapterVersion() throws EDBException
    {
        return "1.0";
    }

    /**
     * Reports success for any argument without removing anything on disk.
     */
    public boolean deleteProject(VFile projectRootVFile) throws EDBException
    {
        return true;
    }

    public boolean deleteFolder(VFile folderVFile) throws EDBException
    {
        // checkInBase throws for a folder outside the base directory before anything is deleted.
        // Comparing normalized paths means "docs/.." counts as the base directory. A missing path
        // or a regular file gives false; otherwise the result is that of IOUtil.deleteDirectory.
        File folder = checkInBase(new File(getBaseDirectory(), folderVFile.getPath()));
        // The folder goes with its contents; the base directory itself is never deleted.
        return !folder.toPath().normalize().equals(getBaseDirectory().toPath().normalize())
            && folder.isDirectory() && IOUtil.deleteDirectory(folder);
    }

    /**
     * A folder or missing path gives false, otherwise the result of File.delete; a path outside
     * the base directory throws instead.
     */
    public boolean deleteFile(VFile fileVFile) throws EDBException
    {
        File file = checkInBase(new File(getBaseDirectory(), fileVFile.getPath()));
        return file.isFile() && file.delete();
    }

    /**
     * Demo entry point that connects through EDBFactory to a local URL. The default credentials
     * are replaced when exactly two arguments are given. It then fills and prints the metadata
     * levels and shows them in a window.
     */
    public static void main(String[] args)
    {
        try
        {
            ElranexLookAndFeel.initLookAndFeel();
            String username = "test-username";
            String secret = "test-password";
            URL myUrl = new URL("http://localhost:8080");

            if (args.length == 2)
            {
                username = args[0];
                secret = args[1];
            }
            final EDB fv = EDBFactory.connect(myUrl, username, secret);

            final MetaDataCollection primary = fv.getRootMetaData();

            // assign random choice values to lists
            FakeBackend.testAssignRandomChoices(fv,primary);

            FakeBackend.printList("Test data values for Root metaData list:",primary);

            // two levels deep
            MetaDataCollection secondary = fv.getMetaData(primary);
            // A range entry is added by hand before random values are assigned, so the second
            // panel shows one entry more than the backend returned.
            secondary.add(new ScalarRangeMetaDataImpl("int range",11));

            FakeBackend.testAssignRandomChoices(fv,secondary);

            FakeBackend.printList("Test data values for Secondary metaData list:",secondary);

            MetaDataPanel panel2 = new MetaDataPanel(secondary);

            // The one-element array gives the anonymous panel below a fixed handle for reaching
            // the second panel.
            final MetaDataPanel[] finalSecond = new MetaDataPanel[]{panel2};
            final MetaDataPanel panel = new MetaDataPanel(primary)
            {
                // On any change in the first panel, the second level is fetched again from the
                // current first-level values and given new random choices. It is then shown by
                // regenerating the second panel, and the invalidate, revalidate and validate calls
                // make Swing lay it out again.
                protected void dataEntryChanged(MetaData metaData)
                {
                    FakeBackend.printList("Change Event Primary List ",primary);
                    try
                    {
                        MetaDataCollection m = fv.getMetaData(primary);
                        FakeBackend.testAssignRandomChoices(fv,m);
                        FakeBackend.printList("Change Event Secondary List ",m);
                        finalSecond[0].regenerate(m);
                        invalidate();
                        revalidate();
                    }
                    catch (EDBException e1)
                    {
                        e1.printStackTrace();
                    }
                    validate();
                }
            };

            // The third level is fetched only to be printed; it is not shown in the window.
            MetaDataCollection tertiary = fv.getMetaData(secondary);
            FakeBackend.printList("Thirdary metaData elements - this should be empty",tertiary);

            int offset1  = 0;
            if (args.length>0)
            {
                offset1 = 1;
            }

            // The two panels fill rows 0 and 1 horizontally with no vertical weight. The empty
            // label in row 2 has weighty 1.0 and takes all the spare height, which keeps the
            // panels at the top.
            JPanel mainPanel = new JPanel(new GridBagLayout());
            int y = 0;
            mainPanel.add(panel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            mainPanel.add(panel2, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            mainPanel.add(new JLabel(""), new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

            JFrame testFrame = new JFrame();
            testFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            testFrame.getContentPane().add(mainPanel);
            testFrame.setLocation(400, 300);
            testFrame.setSize(600, 600);

            testFrame.show();
        }
        catch (MalformedURLException e1)
        {
            e1.printStackTrace();
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    // pause to simulate a slow backend when the slowEDB property is set.
    private void sleep(String text)
    {
        // The count rises on every call, even when no pause follows.
        sleepCount++;
        if (System.getProperty("slowEDB",null)!=null)
        {
            try
            {
                // A value outside 0 to 100, or one that is not an integer, falls back to 2
                // seconds; for example slowEDB=5 gives 5000 ms and slowEDB=500 gives 2000 ms.
                int delay = 2;
                String str = System.getProperty("slowEDB","2");
                try
                {
                    delay = Integer.parseInt(str);
                    if (delay>100 || delay<0)
                    {
                        delay=2; // max 100 seconds
                    }
                }
                catch (Exception ex)
                {
                }

                long ms = delay * 1000; // convert to milliseconds
                System.out.println("Sleeping "+delay+" seconds called from "+text+" count="+sleepCount);
                // An interrupt ends the pause early and is not passed on.
                Thread.sleep(ms);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
}
