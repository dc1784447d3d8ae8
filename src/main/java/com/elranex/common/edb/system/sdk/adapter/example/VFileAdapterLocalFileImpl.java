/*
 * Builds VFiles from java.io.File objects under the base directory of an EDBAdapterLocalFileImpl.
 * Each constructor reads from disk whether the file exists, whether it is a regular file and
 * whether it and its parent can be written. It works out a name and parent folder relative to the
 * base directory through getPartialPath and passes them to VFileImpl.init with no contents array.
 * The base directory itself gets an empty name and empty parent folder.
 */
package com.elranex.common.edb.system.sdk.adapter.example;

import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.system.sdk.VFileImpl;

import java.io.File;

public class VFileAdapterLocalFileImpl extends VFileImpl
{
	static final long serialVersionUID = 1;
    
	/**
	 * Joins parent and name first, and isFolder is true for anything that is not a regular file, a
	 * missing path included. Example with base /data: parent /data/docs and name a.txt give folder
	 * "docs" and name "a.txt". Parent /data and name a.txt give a null partial path for the
	 * parent, which becomes folder "".
	 */
	public VFileAdapterLocalFileImpl( EDB edb,
                                      MetaDataCollection projectMetaDataCollection ,
                                      File parent,
                                      String name )
        throws EDBException
    {

        File file = new File(parent, name);
        String vFileName = null;
        String vFileparentFolder = null;
        boolean isFolder = !file.isFile();
        boolean parentFolderWriteable = false;
        if (file.getParent()!=null)
        {
            parentFolderWriteable = file.getParentFile().canWrite();
        }
        // As in the (File) constructor the parent's relative path is the folder; the base directory
        // itself is shown by an empty folder and an empty name.
        if (file.isDirectory() && getPartialPath(edb,file.getPath())==null)
        {
            vFileparentFolder = "";
            vFileName = "";
        }
        else
        {
            // strip the base directory so the path is relative to it
            vFileparentFolder = getPartialPath(edb,file.getParent());
            vFileName = file.getName();
        }
        if (vFileparentFolder==null)
        {
            vFileparentFolder = "";
        }

        init(edb,
             projectMetaDataCollection,
             vFileName,
             vFileparentFolder,
             file.exists(),
             file.isFile(),
             file.canWrite(),
             isFolder,
             parentFolderWriteable,
             false,
             null);
    }

	/**
	 * Same derivation as the constructor above, with isBinaryDefault passed to init instead of
	 * false.
	 */
	public VFileAdapterLocalFileImpl( EDB edb,
                                      MetaDataCollection projectMetaDataCollection ,
                                      File parent,
                                      String name,
                                      boolean isBinaryDefault )
        throws EDBException
    {

        File file = new File(parent, name);
        String vFileName = null;
        String vFileparentFolder = null;
        boolean isFolder = !file.isFile();
        boolean parentFolderWriteable = false;
        if (file.getParent()!=null)
        {
            parentFolderWriteable = file.getParentFile().canWrite();
        }

        if (file.isDirectory() && getPartialPath(edb,file.getPath())==null)
        {
            vFileparentFolder = "";
            vFileName = "";
        }
        else
        {
            // strip the base directory so the path is relative to it
            vFileparentFolder = getPartialPath(edb,file.getParent());
            vFileName = file.getName();
        }
        if (vFileparentFolder==null)
        {
            vFileparentFolder = "";
        }

        init(edb,
             projectMetaDataCollection,
             vFileName,
             vFileparentFolder,
             file.exists(),
             file.isFile(),
             file.canWrite(),
             isFolder,
             parentFolderWriteable,
             isBinaryDefault,
             null);
    }


	/**
	 * For a directory below the base, the name is its last element and the folder is its parent's
	 * partial path. So /data/docs/img under base /data gives folder "docs" and name "img", while
	 * the base directory gives "" and "".
	 */
	public VFileAdapterLocalFileImpl( EDB edb,
                                      MetaDataCollection projectMetaDataCollection ,
                                      File file)
        throws EDBException
    {
        boolean isFolder = !file.isFile();
        boolean parentFolderWriteable = false;
        String vFileName = null;
        String vFileparentFolder = null;

        if (file.getParent()!=null)
        {
            parentFolderWriteable = file.getParentFile().canWrite();
        }

        vFileName = file.getName();
        // A directory's parent folder comes from its parent path, as for a file.
        if (file.isDirectory())
        {
            String partialPath = getPartialPath(edb,file.getPath());
            if (partialPath==null)
            {
                vFileName = "";
                vFileparentFolder = "";
            }
            else
            {
                // strip the base directory so the path is relative to it
                vFileparentFolder = getPartialPath(edb,file.getParent());
                if (vFileparentFolder==null)
                    vFileparentFolder = "";
            }
        }
        else
        {
            // strip the base directory so the path is relative to it
            vFileparentFolder = getPartialPath(edb,file.getParent());
            if (vFileparentFolder==null)
                vFileparentFolder = "";
            vFileName = file.getName();
        }

        init(edb,
             projectMetaDataCollection,
             vFileName,
             vFileparentFolder,
             file.exists(),
             file.isFile(),
             file.canWrite(),
             isFolder,
             parentFolderWriteable,
             false,
             null);
    }

    /**
     * Same derivation as the parent-and-name constructors, on a ready File, with the caller's
     * isBinaryDefault.
     */
    public VFileAdapterLocalFileImpl( EDB edb,
                                      MetaDataCollection projectMetaDataCollection ,
                                      File file ,
                                      boolean isBinaryDefault)       throws EDBException
    {
        boolean isFolder = !file.isFile();
        boolean parentFolderWriteable = false;
        if (file.getParent()!=null)
        {
            parentFolderWriteable = file.getParentFile().canWrite();
        }
        String vFileName = null;
        String vFileparentFolder = null;
        if (file.isDirectory() && getPartialPath(edb,file.getPath())==null)
        {
            // the base directory itself is shown by an empty folder and an empty name
            vFileparentFolder = "";
            vFileName = "";
        }
        else
        {
            // strip the base directory so the path is relative to it
            vFileparentFolder = getPartialPath(edb,file.getParent());
            vFileName = file.getName();
        }
        if (vFileparentFolder==null)
        {
            vFileparentFolder = "";
        }

        init(edb,
             projectMetaDataCollection,
             vFileName,
             vFileparentFolder,
             file.exists(),
             file.isFile(),
             file.canWrite(),
             isFolder,
             parentFolderWriteable,
             isBinaryDefault,
             null);
    }

    /**
     * Compares text only: every backslash in both paths is turned into a slash, and no
     * canonicalization is done. The base itself yields null, a path starting with the base yields
     * the rest without its leading slash, and any other path is returned whole. Example: base
     * /data and path /data/docs/a.txt give "docs/a.txt".
     */
    private static String getPartialPath(EDB edb, String path )
    {
        // The cast throws ClassCastException for any other EDB, and a null base directory raises
        // NullPointerException.
        String base = ((EDBAdapterLocalFileImpl)edb).getBaseDirectory().getPath().replaceAll("\\\\","/");
        int baseLength = base.length();

        // clean-up path.
        path = path.replaceAll("\\\\","/");

        String partialPath = null;
        if (path.equals(base))
        {
            // we are looking at the base directory: return a null path
        }
        else
        {
            if (path.startsWith(base))
            {
                // now we must strip the base path
                partialPath = path.substring(baseLength);
                if (partialPath.startsWith("/"))
                {
                    partialPath = partialPath.substring(1);
                }
            }
            else
            {
                partialPath = path;
            }
        }
        return partialPath;
    }



}
