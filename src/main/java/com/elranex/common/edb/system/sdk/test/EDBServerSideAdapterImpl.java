/*
 * Server-side EDBAdapter that forwards metadata, project and file calls to an
 * EDBAdapterLocalFileImpl delegate. It rethrows each EDBException as a RemoteException with the
 * cause kept. Some returned VFiles are wrapped in VFileImpl bound to the delegate. It also moves
 * file content in pieces through a static cache directory. getUploadId stores its arguments as XML
 * side files and returns a temp file name as the id. uploadFragment appends bytes to that file,
 * and closeUpload rebuilds the arguments, streams the bytes into the delegate and deletes the
 * files. For downloads, getDownloadId copies delegate content to a temp file, openDownload splits
 * it and returns the piece count, and getDownloadFragment returns and removes one piece. cacheFile
 * checks every id before it is resolved.
 */
package com.elranex.common.edb.system.sdk.test;

import com.elranex.common.edb.EDBXmlUtil;
import com.elranex.common.edb.gui.EDBUtil;
import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBAdapter;
import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.MatrixMetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.common.edb.system.sdk.VFileImpl;
import com.elranex.common.edb.system.sdk.adapter.example.EDBAdapterLocalFileImpl;
import com.elranex.common.io.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;

/**
 * Implementation of an EDBServerSideAdapter.
 * 
 */
public class EDBServerSideAdapterImpl
    implements EDBAdapter
{
    /**
     * Argument to EDBUtil.createEDBCacheDirectory when the cache directory is first created.
     */
    private static final String SERVER = "Server";
    
    /**
     * Every forwarded call and every VFileImpl wrapper uses this one delegate.
     */
    private EDB adapterImpl = new EDBAdapterLocalFileImpl("http://some/vfs.html");
    /**
     * Shared by all instances and created lazily by the first getUploadId or getDownloadId. Before
     * that it is null, and new File(null, id) then resolves an id against the working directory.
     */
    private static File cacheDir = null;

    /**
     * Same pattern as most methods below: forward to the delegate and convert EDBException to
     * RemoteException, keeping the original as cause.
     */
    public void metaDataChanged(MetaDataCollection oldAdapterMetaData, MetaDataCollection contextMetaData, MetaDataCollection newAdapterMetaData, int metaDataId)
        throws RemoteException
    {
        try
        {
            this.adapterImpl.metaDataChanged(oldAdapterMetaData, contextMetaData, newAdapterMetaData, metaDataId);
        } 
        catch(EDBException e)
        {
            throw new RemoteException("EDBServerSideAdapter.metaDataChanged() error", e);
        }
    }

    public MetaDataCollection getRootMetaData()
        throws RemoteException
    {
        try
        {
            return this.adapterImpl.getRootMetaData();
        }
        catch(EDBException e)
        {
            throw new RemoteException("EDBServerSideAdapter.getRootMetaData() error", e);
        }
    }

    public MetaDataCollection getMetaData(MetaDataCollection collection)
        throws RemoteException
    {
        try
        {
            return this.adapterImpl.getMetaData(collection);
        }
        catch(EDBException e)
        {
            throw new RemoteException("EDBServerSideAdapter.getMetaData() error", e);
        }
    }

    public MatrixMetaData getProjectMetaData(MetaDataCollection projectId)
        throws RemoteException
    {
        try
        {
            return this.adapterImpl.getProjectMetaData(projectId);
        }
        catch(EDBException e)
        {
            throw new RemoteException("EDBServerSideAdapter.getProjectMetaData() error", e);
        }
    }

    public VFile getProjectRoot(MetaDataCollection projectId)
        throws RemoteException
    {
        try
        {
            // The delegate's VFile is wrapped in a VFileImpl tied to the same delegate before it
            // is returned.
            return new VFileImpl(this.adapterImpl, this.adapterImpl.getProjectRoot(projectId));
        }
        catch(EDBException e)
        {
            throw new RemoteException("EDBServerSideAdapter.getProjectRoot() error", e);
        }
    }

    public VFile getFileByPath(VFile projectRoot, String filePath)
        throws RemoteException
    {
        try
        {
            // Wrapped like getProjectRoot, so callers always get a VFileImpl here.
            return new VFileImpl(this.adapterImpl, this.adapterImpl.getFileByPath(projectRoot, filePath));
        }
        catch(EDBException e)
        {
            throw new RemoteException("EDBServerSideAdapter.getFileByPath() error", e);
        }
    }

    public MetaDataCollection getRootMetaData(VFile file)
        throws RemoteException
    {
        try
        {
            return this.adapterImpl.getRootMetaData(file);
        }
        catch(EDBException e)
        {
            throw new RemoteException("EDBServerSideAdapter.getRootMetaData() error", e);
        }
    }

    public MetaDataCollection getMetaData(VFile file, MetaDataCollection collection)
        throws RemoteException
    {
        try
        {
            return this.adapterImpl.getMetaData(file, collection);
        }
        catch(EDBException e)
        {
            throw new RemoteException("EDBServerSideAdapter.getMetaData() error", e);
        }
    }

    public VFile[] getVFileDirectoryContents(VFile file)
        throws RemoteException
    {
        try
        {
            // Entries are replaced in place, so the delegate's own array is returned with each
            // element wrapped; an empty array comes back empty.
            VFile[] children = this.adapterImpl.getVFileDirectoryContents(file);
            for(int i = 0; i < children.length; i++)
                children[i] = new VFileImpl(this.adapterImpl, children[i]);
            
            return children;
        }
        catch(EDBException e)
        {
            throw new RemoteException("EDBServerSideAdapter.getVFileDirectoryContents() error", e);
        }
    }

    public MetaDataCollection getCreateFileMetaData(MetaDataCollection collection, String reason)
        throws RemoteException
    {
        try
        {
            return this.adapterImpl.getCreateFileMetaData(collection, reason);
        }
        catch(EDBException e)
        {
            throw new RemoteException("EDBServerSideAdapter.getCreateFileMetaData() error", e);
        }
    }

    public MetaDataCollection getCreateFolderMetaData(MetaDataCollection parentMetaData, String projectName)
        throws RemoteException
    {
        try
        {
            return this.adapterImpl.getCreateFolderMetaData(parentMetaData, projectName);
        }
        catch(EDBException e)
        {
            throw new RemoteException("EDBServerSideAdapter.getCreateFolderMetaData() error", e);
        }
    }

    public VFile createVFile(VFile parent, MetaDataCollection collection, MetaDataCollection adapterMetaData)
        throws RemoteException
    {
        try
        {
            // Unlike getProjectRoot, the created VFile is returned as the delegate produced it,
            // without VFileImpl wrapping.
            return this.adapterImpl.createVFile(parent, collection, adapterMetaData);
        }
        catch(EDBException e)
        {
            throw new RemoteException("EDBServerSideAdapter.createVFile() error", e);
        }
    }

    public VFile createVFolder(VFile parent, MetaDataCollection collection)
        throws RemoteException
    {
        try
        {
            return this.adapterImpl.createVFolder(parent, collection);
        }
        catch(EDBException e)
        {
            throw new RemoteException("EDBServerSideAdapter.createVFolder() error", e);
        }
    }

    public MetaDataCollection getCreateProjectRootMetaData()
        throws RemoteException
    {
        try
        {
            return this.adapterImpl.getCreateProjectRootMetaData();
        }
        catch(EDBException e)
        {
            throw new RemoteException("EDBServerSideAdapter.getCreateProjectRootMetaData() error", e);
        }
    }

    public MetaDataCollection getCreateProjectMetaData(MetaDataCollection newProjectRootMetaData)
        throws RemoteException
    {
        try
        {
            return this.adapterImpl.getCreateProjectMetaData(newProjectRootMetaData);
        }
        catch(EDBException e)
        {
            throw new RemoteException("EDBServerSideAdapter.getCreateProjectMetaData() error", e);
        }
    }

    public boolean createProject(MetaDataCollection fields)
        throws RemoteException
    {
        try
        {
            return this.adapterImpl.createProject(fields);
        }
        catch(EDBException e)
        {
            throw new RemoteException("EDBServerSideAdapter.createProject() error", e);
        }
    }

    public String getUploadId(VFile vfile, MetaDataCollection parentCollection, MetaDataCollection collection,
        MetaDataCollection md)
        throws RemoteException
    {
        try
        {
            // Lazy creation of the shared cache directory on first transfer.
            if(cacheDir == null)
                cacheDir = EDBUtil.createEDBCacheDirectory(SERVER);
            
            // The unique file's name becomes the upload id. Creating it empty gives uploadFragment
            // a file to append to.
            File tempFile = EDBUtil.createUniqueFile(cacheDir, "EDB", "upload");
            tempFile.createNewFile();
                
            // Each argument is stored as serialized XML in its own side file next to the upload file.
            FileOutputStream  fos1 = new FileOutputStream (new File(tempFile.getParentFile().getAbsolutePath(), tempFile.getName() + ".1"));
            // Side files are named id plus ".1" to ".4", holding the vfile, parentCollection,
            // collection and md in that order; closeUpload reads them back by the same suffixes.
            FileOutputStream  fos2 = new FileOutputStream (new File(tempFile.getParentFile().getAbsolutePath(), tempFile.getName() + ".2"));
            FileOutputStream  fos3= new FileOutputStream (new File(tempFile.getParentFile().getAbsolutePath(), tempFile.getName() + ".3"));
            FileOutputStream  fos4 = new FileOutputStream (new File(tempFile.getParentFile().getAbsolutePath(), tempFile.getName() + ".4"));
            
            ObjectOutput oos1 = new ObjectOutputStream(fos1);
            ObjectOutput oos2 = new ObjectOutputStream(fos2);
            ObjectOutput oos3= new ObjectOutputStream(fos3);
            ObjectOutput oos4= new ObjectOutputStream(fos4);

            // Each argument is written as a single serialized String of XML, which closeUpload
            // casts back to String before parsing.
            oos1.writeObject(EDBXmlUtil.getVFileAsXml(vfile));
            oos2.writeObject(EDBXmlUtil.getMetaDataAsXml(parentCollection));
            oos3.writeObject(EDBXmlUtil.getMetaDataAsXml(collection));
            oos4.writeObject(EDBXmlUtil.getMetaDataAsXml(md));

            oos1.flush();
            oos2.flush();
            oos3.flush();
            oos4.flush();

            oos1.close();
            oos2.close();
            oos3.close();
            oos4.close();

            fos1.close();
            fos2.close();
            fos3.close();
            fos4.close();
                
            // Only the bare name is returned; callers pass it back, and cacheFile resolves it
            // inside cacheDir.
            return tempFile.getName();
            
        }
        catch (IOException e)
        {
            throw new RemoteException("getUploadId failed to create tempFile in order to generate Id.", e);
        }
        catch (EDBException ue)
        {
            throw new RemoteException("getUploadId failed to serialize vFile at adapter.", ue);
        }
        
    }

    public void openUpload(String serverSideId)
        throws RemoteException
    {
        // assume cacheDir exists and uploadfile exists - we could reissue and create at each
        // if it does not exist, but that would also have to be done on each fragment.
    }

    /**
     * Bytes are appended in the order calls arrive and fragmentIndex is not read, so callers must
     * send fragments in sequence.
     */
    public void uploadFragment(String serverUploadId, int fragmentIndex, byte[] data)
        throws RemoteException
    {
        try
        {
            File uploadFile = cacheFile(serverUploadId);
            // Append mode, so each fragment extends the file instead of replacing it.
            FileOutputStream fos = new FileOutputStream(uploadFile, true);
            // The finally closes the stream even when the write fails; the IOException still
            // reaches the outer catch.
            try
            {
                fos.write(data);
                fos.flush();
            }
            finally
            {
                fos.close();
            }
        }
        catch (IOException e)
        {
            throw new RemoteException("uploadFragment failed to write transferred bytes", e);
        }
    }

    public void closeUpload(String serverSideUploadId)
        throws RemoteException
    {
        try
        {
            /* Rebuild the arguments that getUploadId serialized into the side files. */
            
            File uu = cacheFile(serverSideUploadId);
            
            // Side files are found from the validated upload file's directory and name, mirroring
            // how getUploadId named them.
            File is1 = new File(uu.getParentFile().getAbsolutePath(), uu.getName() + ".1");
            File is2 = new File(uu.getParentFile().getAbsolutePath(), uu.getName() + ".2");
            File is3 = new File(uu.getParentFile().getAbsolutePath(), uu.getName() + ".3");
            File is4 = new File(uu.getParentFile().getAbsolutePath(), uu.getName() + ".4");

            FileInputStream fis1 = new FileInputStream(is1);
            FileInputStream fis2 = new FileInputStream(is2);
            FileInputStream fis3 = new FileInputStream(is3);
            FileInputStream fis4 = new FileInputStream(is4);

            ObjectInputStream ois1 = new ObjectInputStream(fis1);
            ObjectInputStream ois2 = new ObjectInputStream(fis2);
            ObjectInputStream ois3 = new ObjectInputStream(fis3);
            ObjectInputStream ois4 = new ObjectInputStream(fis4);

            // Reads follow the write order of getUploadId: the vfile XML, then the three metadata
            // collections.
            VFile vFile = EDBXmlUtil.getVFileFromXml(this.adapterImpl, (String) ois1.readObject());
            MetaDataCollection parentMeta = EDBXmlUtil.getMetaDataCollectionFromXml((String) ois2.readObject());
            MetaDataCollection collectionMeta = EDBXmlUtil.getMetaDataCollectionFromXml((String) ois3.readObject());
            MetaDataCollection md = EDBXmlUtil.getMetaDataCollectionFromXml((String) ois4.readObject());

            ois1.close();
            ois2.close();
            ois3.close();
            ois4.close();

            fis1.close();
            fis2.close();
            fis3.close();
            fis4.close();
            
            // The rebuilt arguments open the destination stream in the delegate's storage.
            OutputStream os = this.adapterImpl.getOutputStream(vFile, parentMeta, collectionMeta, md);
            
            // copy to stream
            InputStream is;
            // A missing upload file is copied as zero bytes instead of failing.
            if (uu.exists())
                is = new FileInputStream(uu);
            else
                is = new ByteArrayInputStream(new byte[0]);
            // The whole uploaded content is copied before anything is deleted.
            IOUtil.copyStream(is, os);
            
            // cleanup
            is.close();
            os.close();
            
            // blow away segregated chunks
            is1.delete();
            // Deletes run only after a successful copy; an exception earlier leaves the upload and
            // side files in cacheDir.
            is2.delete();
            is3.delete();
            is4.delete();
            // and delete vfile cache file
            uu.delete();
        }
        catch (Exception e)
        {
            // The broad catch also covers ClassNotFoundException from readObject and
            // ClassCastException from the String casts.
            throw new RemoteException("closeUpload() failed to transfer file to VFS backend.", e);
        }
    }

    public String getDownloadId(VFile source, MetaDataCollection contextMetaData)
        throws RemoteException
    {
        try
        {
            if(cacheDir == null)
                cacheDir = EDBUtil.createEDBCacheDirectory(SERVER);
            
            // The temp file's name is the download id.
            File tempFile = EDBUtil.createUniqueFile(cacheDir, "EDB", "download");
            tempFile.createNewFile();
            
            // The full content is copied to disk before the id is returned, so later calls read
            // only the cache file.
            InputStream is = this.adapterImpl.getInputStream(source, contextMetaData);
            OutputStream os = new FileOutputStream(tempFile);
            IOUtil.copyStream(is, os);
            is.close();
            os.close();
            return tempFile.getName();
        }
        catch (IOException e)
        {
            throw new RemoteException("getDownloadId failed to create tempFile in order to generate Id.", e);
        }
        catch (EDBException ue)
        {
            throw new RemoteException("getDownloadId failed to copy file data from VFS into cache temp directory.", ue);
        }
    }

    public int openDownload(String serverSideId)
        throws RemoteException
    {
        try
        {
            // The count of split pieces is the number of fragments. getDownloadFragment looks them
            // up as id plus "," plus a number starting at 1.
            return EDBUtil.splitFile(cacheFile(serverSideId)).length;
        }
        catch (IOException e)
        {
            throw new RemoteException("EDBServerSideAdapter.openDownload() error", e);
        }
    }

    public byte[] getDownloadFragment(String serverSideId, int fragmentIndex)
        throws RemoteException
    {
        try
        {
            File dlFile = cacheFile(serverSideId);
            // fragmentIndex is zero-based while piece names start at 1. For example, id "EDBx"
            // with index 0 reads the file "EDBx,1".
            File fragment = new File(cacheDir, dlFile.getName() + "," + (fragmentIndex + 1));
            
            FileInputStream fis = new FileInputStream(fragment);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IOUtil.copyStream(fis, baos);
            fis.close();
            baos.close();
            // The piece is deleted once read, so requesting the same index again fails with a
            // RemoteException.
            fragment.delete();
            
            // ByteArrayOutputStream keeps its contents after close, so the bytes are still
            // available here.
            return baos.toByteArray();
        }
        catch (IOException e)
        {
            throw new RemoteException("EDBServerSideAdapter.getDownloadFragment() error", e);
        }
    }

    public void closeDownload(String securityId)
        throws RemoteException
    {
        // Deletes only the file named by the id; the boolean from delete is ignored, so a missing
        // file raises no error.
        cacheFile(securityId).delete();
    }

    /**
     * Keeps ids directly inside cacheDir. An id containing a separator is rejected because its
     * resolved name differs: "a/b" gives the name "b", not "a/b". The entries "." and ".." are
     * also rejected.
     */
    private static File cacheFile(String id)
        throws RemoteException
    {
        File file = new File(cacheDir, id);
        if (!file.getName().equals(id) || ".".equals(id) || "..".equals(id))
            throw new RemoteException("Invalid cache file id: " + id);
        return file;
    }

    public String getAdapterVersion()
        throws RemoteException
    {
        // Fixed version string, independent of the delegate.
        return "1.0";
    }

    /**
     * Adapter implementation of the EDB method.  For detailed information on methods and to get the 
     * method signature, refer to EDBAdapter class definition.
     */
    public boolean deleteProject(VFile projectToDeleteRoot)
        throws RemoteException
    {
        try
        {
            // The boolean result comes straight from the delegate.
            return this.adapterImpl.deleteProject(projectToDeleteRoot);
        }
        catch (EDBException e)
        {
            throw new RemoteException("ERROR when calling deleteProject().", e);
        }
    }

    /**
     * Adapter implementation of the EDB method.  For detailed information on methods and to get the 
     * method signature, refer to EDBAdapter class definition.
     */
    public boolean deleteFolder(VFile folderToDelete)
        throws RemoteException
    {
        try
        {
            // The boolean result comes straight from the delegate, as in deleteProject.
            return this.adapterImpl.deleteFolder(folderToDelete);
        }
        catch (EDBException e)
        {
            throw new RemoteException("ERROR when calling deleteFolder().", e);
        }
    }

    /**
     * Adapter implementation of the EDB method.  For detailed information on methods and to get the 
     * method signature, refer to EDBAdapter class definition.
     */
    public boolean deleteFile(VFile fileToDelete)
        throws RemoteException
    {
        try
        {
            // Same forwarding as deleteFolder; a failure surfaces as RemoteException with the
            // EDBException as cause.
            return this.adapterImpl.deleteFile(fileToDelete);
        }
        catch (EDBException e)
        {
            throw new RemoteException("ERROR when calling deleteFile().", e);
        }
    }



}
