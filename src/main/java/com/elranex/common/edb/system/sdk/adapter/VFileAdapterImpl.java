/*
 * Extends VFileImpl with five constructors that each make one call to its init method, so the
 * VFile state lives wholly in VFileImpl. Omitted arguments get fixed defaults: isBinaryDefault
 * false and contents null, and the last constructor also passes a null EDB. The constructors do
 * not share one parameter order for the folder flags, which matters to any caller that passes them
 * positionally.
 */
package com.elranex.common.edb.system.sdk.adapter;

import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.common.edb.system.sdk.VFileImpl;

public class VFileAdapterImpl extends VFileImpl
{
	static final long serialVersionUID = 1;

	/**
	 * Takes canWrite, parentFolderWriteable, isFolder in that order but hands them to init as
	 * canWrite, isFolder, parentFolderWriteable. A caller writing (true, false, true) therefore
	 * gets a writable folder whose parent is not writable. No contents array is set and
	 * isBinaryDefault is false.
	 */
	public VFileAdapterImpl( EDB edb,
            MetaDataCollection projectMetaDataCollection ,
            String vFileName ,
            String vFileparentFolder ,
            boolean exists ,
            boolean isFile ,
            boolean canWrite ,
            boolean parentFolderWriteable ,
            boolean isFolder )       throws EDBException
    {
        init(edb, projectMetaDataCollection ,
             vFileName ,
             vFileparentFolder ,
             exists ,
             isFile ,
             canWrite ,
             isFolder ,
             parentFolderWriteable ,
             false ,
             null );
    }


    /**
     * Same parameter order and reordering as the constructor above, with isBinaryDefault passed
     * through instead of false.
     */
    public VFileAdapterImpl( EDB edb,
            MetaDataCollection projectMetaDataCollection ,
            String vFileName ,
            String vFileparentFolder ,
            boolean exists ,
            boolean isFile ,
            boolean canWrite ,
            boolean parentFolderWriteable ,
            boolean isFolder ,
            boolean isBinaryDefault )       throws EDBException
    {
        init(edb, projectMetaDataCollection ,
             vFileName ,
             vFileparentFolder ,
             exists ,
             isFile ,
             canWrite ,
             isFolder ,
             parentFolderWriteable ,
             isBinaryDefault ,
             null );
    }

    /**
     * Here isFolder comes before parentFolderWriteable, matching init, and the given contents
     * array is passed to init; isBinaryDefault is false.
     */
    public VFileAdapterImpl( EDB edb,
                             MetaDataCollection projectMetaDataCollection ,
                             String vFileName ,
                             String vFileparentFolder ,
                             boolean exists ,
                             boolean isFile ,
                             boolean canWrite ,
                             boolean isFolder ,
                             boolean parentFolderWriteable ,
                             VFile [] contents )       throws EDBException
    {
        init(edb, projectMetaDataCollection ,
             vFileName ,
             vFileparentFolder ,
             exists ,
             isFile ,
             canWrite ,
             isFolder ,
             parentFolderWriteable ,
             false ,
             contents );
    }


    /**
     * The full form: every init argument is supplied by the caller in init's own order, so nothing
     * is defaulted.
     */
    public VFileAdapterImpl( EDB edb,
                             MetaDataCollection projectMetaDataCollection ,
                             String vFileName ,
                             String vFileparentFolder ,
                             boolean exists ,
                             boolean isFile ,
                             boolean canWrite ,
                             boolean isFolder ,
                             boolean parentFolderWriteable ,
                             boolean isBinaryDefault,
                             VFile [] contents )       throws EDBException
    {
        init(edb, projectMetaDataCollection ,
             vFileName ,
             vFileparentFolder ,
             exists ,
             isFile ,
             canWrite ,
             isFolder ,
             parentFolderWriteable ,
             isBinaryDefault ,
             contents );
    }


    /**
     * Same as the full form without an EDB: init receives null in its place.
     */
    public VFileAdapterImpl( MetaDataCollection projectMetaDataCollection ,
                             String vFileName ,
                             String vFileparentFolder ,
                             boolean exists ,
                             boolean isFile ,
                             boolean canWrite ,
                             boolean isFolder ,
                             boolean parentFolderWriteable ,
                             boolean isBinaryDefault,
                             VFile [] contents )       throws EDBException
    {
        init(null, projectMetaDataCollection ,
             vFileName ,
             vFileparentFolder ,
             exists ,
             isFile ,
             canWrite ,
             isFolder ,
             parentFolderWriteable ,
             isBinaryDefault ,
             contents );
    }


}
