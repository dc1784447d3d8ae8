/*
 * Implements EDB with fixed results and keeps no state, so calls may come in any order.
 * getRootMetaData forwards to getMetaData(null), the lookup and create methods return null,
 * createProject returns false, and the three delete methods return true without touching any
 * storage. getFileByPath strips one leading slash and splits the path into elements, but it
 * returns null. metaDataChanged only prints the change type and the new metadata to standard
 * output.
 */
package com.elranex.common.edb.system.sdk.adapter;

import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.MatrixMetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.VFile;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Has no fields, so one instance can serve any number of callers.
 */
public class EDBAdapterImpl implements EDB
{
    public EDBAdapterImpl()
    {
    }

    /**
     * The root of the metadata tree is the level with no parent, so a null parent selects it; a
     * change to getMetaData changes this result too.
     */
    public MetaDataCollection getRootMetaData()
        throws EDBException
    {
        return getMetaData(null);
    }

    public MetaDataCollection getMetaData(MetaDataCollection parentMetaDataCollection) throws EDBException
    {
        return null;
    }

    public MatrixMetaData getProjectMetaData(MetaDataCollection metaDataCollection) throws EDBException
    {
        return null;
    }

    public VFile getProjectRoot(MetaDataCollection metaDataCollection) throws EDBException
    {
        return null;
    }

    public OutputStream getOutputStream(VFile vfile, MetaDataCollection projectMetaDataCollection, MetaDataCollection remoteVersion, MetaDataCollection newVersion) throws EDBException
    {
        return null;
    }

    public InputStream getInputStream(VFile vfile, MetaDataCollection metaDataCollection)
        throws EDBException
    {
        return null;
    }

    /**
     * A relativePath of "/a/b" becomes the elements ["a", "b"]. Only one leading slash is removed,
     * so "//a" yields an empty first element. A null relativePath raises NullPointerException
     * before the loop. Because wanted is never assigned, the result is null for every input.
     */
    public VFile getFileByPath(VFile startingVFile, String relativePath) throws EDBException
    {
        // split the path into its elements, ignoring a slash at the front.
        String[] elements = relativePath.replaceAll("^/", "").split("/");
        VFile wanted = null;
        VFile currentVFile = startingVFile;
        for (int i = 0; i < elements.length; i++)
        {
            // resolving each element is left to a real adapter
        }
        return wanted;
    }

    public VFile[] getVFileDirectoryContents(VFile vfile) throws EDBException
    {
        return null;
    }

    public MetaDataCollection getRootMetaData(VFile vfile) throws EDBException
    {
        return null;
    }

    public MetaDataCollection getMetaData(VFile vfile, MetaDataCollection parentMetaDataCollection) throws EDBException
    {
        vfile.isFile();
        return null;
    }

    /**
     * Reports only projectType and the new values; the primary key and old collections are not
     * printed.
     */
    public void metaDataChanged(MetaDataCollection primaryKeyMetaDataCollection,
                                MetaDataCollection oldSpecificMetaDataCollection,
                                MetaDataCollection newSpecificMetaDataCollection,
                                int projectType)
            throws EDBException
    {
        // new values are in newSpecificMetaDataCollection
        System.out.println("The following MetaData was changed on the client type = "+projectType);
        System.out.println(newSpecificMetaDataCollection);
        System.out.println("End change");
    }

    public MetaDataCollection getCreateFileMetaData(MetaDataCollection projectMetaDataCollection, String suggestedFileName) throws EDBException
    {
        return null;
    }

    public MetaDataCollection getCreateFolderMetaData(MetaDataCollection projectMetaDataCollection, String suggestedFolderName) throws EDBException
    {
        return null;
    }

    public MetaDataCollection getCreateProjectRootMetaData() throws EDBException
    {
        return null;
    }

    public MetaDataCollection getCreateProjectMetaData(MetaDataCollection projectMetaDataCollection) throws EDBException
    {
        return null;
    }

    public VFile createVFile(VFile modelFile, MetaDataCollection projectMetaDataCollection, MetaDataCollection creationMetaDataCollection)
        throws EDBException
    {
        return null;
    }

    public VFile createVFolder(VFile modelFile, MetaDataCollection creationMetaDataCollection) throws EDBException
    {
        return null;
    }

    public boolean createProject(MetaDataCollection metaDataList) throws EDBException
    {
        return false;
    }

    /**
     * Reports the fixed version string of this adapter.
     */
    public String getAdapterVersion() throws EDBException
    {
        return "1.0";
    }

    /**
     * Reports success for any argument, null included, since nothing is looked up.
     */
    public boolean deleteProject(VFile projectRootVFile) throws EDBException
    {
        return true;
    }

    public boolean deleteFolder(VFile folderVFile) throws EDBException
    {
        return true;
    }

    public boolean deleteFile(VFile fileVFile) throws EDBException
    {
        return true;
    }
}
