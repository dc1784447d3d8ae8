package com.elranex.common.edb.system.sdk;

import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.runtime.RtException;
import com.elranex.sdk.runtime.RuntimeEnv;
import com.elranex.sdk.runtime.SysRuntime;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * VFileImpl is a File interface that uses EDB to save the file contents.
 * MetaData is created (from the File metadata) to keep track of folder info.
 */
public class VFileImpl
  implements VFile, Serializable
{
//---------------------------------------------------------------------------
//-------------------------------------------------------- STATIC ATTRIBUTES
//---------------------------------------------------------------------------

  static final long 		  		serialVersionUID = 1L;
  /**
   * Used as the class key for the localized error messages raised below.
   */
  private static final transient Class CLASS		= VFileImpl.class;

//---------------------------------------------------------------------------
//------------------------------------------------------- INSTANCE ATTRIBUTES
//---------------------------------------------------------------------------
    
  private transient EDB edb;
  /**
   * Not transient, so this collection is serialized with the object, while edb is not.
   */
  private MetaDataCollection projectMetaDataCollection;
  private String name;  
  private String path;
  private boolean exists;     //... created = exists
  private boolean isFile;
  private boolean isBinary;
  private boolean canWrite;
  private boolean canCreate;
  private boolean canDelete;
  private VFile[] vFileList;  //... list of children (if isDirectory, not isFile)

//---------------------------------------------------------------------------
//---------------------------------------------------------------- CONSTRUCTOR
//---------------------------------------------------------------------------

  protected VFileImpl()
  {
  }

  /**
   * Create an VFileImpl from an existing VFile.
   * <p/>
   * @param edb the EDB interface to use
   * @param vFile VFile to initialize data with.
   * @exception EDBException if the VFileImpl is invalid in some way.
   */
  public VFileImpl(EDB edb, VFile vFile)
    throws EDBException
  {
    // The cast assumes vFile is a VFileImpl; any other VFile type throws ClassCastException. The
    // child array is shared, not copied, and the parent path is stored in this object's path
    // field.
    init( edb,
          vFile.getProjectMetaDataCollection(),
          vFile.getName(),
          vFile.getParent(),
          vFile.exists(),
          vFile.isFile(),
          vFile.canWrite(),
          vFile.canCreate(),
          vFile.canDelete(),
          vFile.isBinary(),
          ((VFileImpl)vFile).vFileList );
  }

  /**
   * Create an VFileImpl with contents as specified in the parameters.
   * <p/>
   * @param projectMetaDataCollection name of project's metadata (from dataview)
   * @param name the file/directory name of the file
   * @param path the absolute path containing this file/directory
   * @param exists does this object exist (e.g. created)
   * @param isBinary Is this binary or Text
   * @param vFileList List of files/folders (directories only)
   *
   * @exception EDBException if the VFileImpl is invalid in some way.
   */
  public VFileImpl(MetaDataCollection projectMetaDataCollection,
                   String name,
                   String path,
                   boolean exists,
                   boolean isFile,
                   boolean canWrite,
                   boolean canCreate,
                   boolean canDelete,
                   boolean isBinary,
                   VFile[] vFileList)
    throws EDBException
  {
    // With a null EDB, getFileByPath, the metadata lookups, the stream methods and listFiles throw
    // NullPointerException until restoreEDB is called.
    init(null, projectMetaDataCollection,
      name, path, exists, isFile, canWrite, canCreate, canDelete, isBinary, vFileList);
  }

  /**
   * Initialize this VFileImpl with contents as specified in the parameters.
   * <p/>
   * @param edb the EDB interface to use
   * @param projectMetaDataCollection name of project's metadata (from dataview)
   * @param name the file/directory name of the file
   * @param path the absolute path containing this file/directory
   * @param exists does this object exist (e.g. created)
   * @param isBinary Is this binary or Text
   * @param vFileList List of files/folders (directories only)
   *
   * @exception EDBException if the VFileImpl is invalid in some way.
   */
  protected void init(EDB edb,
                   MetaDataCollection projectMetaDataCollection,
                   String name,
                   String path,
                   boolean exists,
                   boolean isFile,
                   boolean canWrite,
                   boolean canCreate,
                   boolean canDelete,
                   boolean isBinary,
                   VFile[] vFileList)
    throws EDBException
  {
    this.edb                         = edb;
    this.projectMetaDataCollection   = projectMetaDataCollection;
    this.name                        = name;
    // Backslashes become forward slashes so getPath can always join with "/". A null path throws
    // NullPointerException here, so the logical root must pass "".
    this.path                        = path.replaceAll("\\\\", "/");
    this.exists                      = exists;
    this.isFile                      = isFile;
    this.canWrite                    = canWrite;
    this.canCreate                   = canCreate;
    this.canDelete                   = canDelete;
    this.isBinary                    = isBinary;
    this.vFileList                   = vFileList; //... list of children (if isDirectory, not isFile)

    // An empty array stands in for null so toStringLong and getFileList can index without a null
    // check; listFiles treats an empty array as not loaded yet.
    if ( this.vFileList == null )  this.vFileList = new VFile[0];
  }

//---------------------------------------------------------------------------
//---------------------------------------------------------------- PUBLIC API
//---------------------------------------------------------------------------
  /**
   * getProjectMetaDataCollection
   *
   * @return MetaDataCollection  Project-wide metadata collection
   */
  @Override
  public MetaDataCollection getProjectMetaDataCollection() throws EDBException
  {
    return projectMetaDataCollection;
  }
  
  /**
   * getFileByPath
   *
   * @param relativePath  Relative <code>path</code> from this node
   * @return VFile       the file at path
   */
  @Override
  public VFile getFileByPath(String relativePath) throws EDBException
  {
    return edb.getFileByPath(this, relativePath);
  }

  /**
   * getRootMetaDataCollection
   *
   * @return MetaDataCollection
   */
  @Override
  public MetaDataCollection getRootMetaData() throws EDBException
  {
    return edb.getRootMetaData(this);
  }

  /**
   * getMetaDataCollection
   *
   * @param queryMetaData  Contains search criteria
   * @return MetaDataCollection
   */
  @Override
  public MetaDataCollection getMetaData(MetaDataCollection queryMetaData) throws EDBException
  {
    return edb.getMetaData(this, queryMetaData);
  }
  
  /**
   * Return string version of class info; this is the long version which includes
   * the folder contents listing.
   * <p/>
   * @return string version of class info
   */
  public String toStringLong()
  {
    StringBuffer sb = new StringBuffer(this.toString());
    if ( !isFile )
    {
      sb.append(" FileList [\n");
      for ( int i=0; i<vFileList.length; i++ )
      {
        String name = "ERROR-GETTING-NAME";
        // A child whose name cannot be read is listed under a placeholder, so a single failure
        // does not stop the listing.
        try { name = vFileList[i].getName(); } catch ( EDBException edbe ) {}
        sb.append("\t").append(i).append("\t").append(name).append("\n");
      }
      sb.append(" ]\n");
    }
    return sb.toString();
  }

  /**
   * Return string version of class info (path, name, exists and isFile flags)
   * <p/>
   * @return string version of class info
   */
  @Override
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    // With path and name both empty, the object prints as the logical root instead of blank quoted
    // fields.
    if ( isLogicalRoot() )
    {
      sb.append("LOGICAL_ROOT");
    }
    else
    {
      sb.append("path='").append(path).append("'");
      sb.append(" name='").append(name).append("'");
    }
    sb.append(" -e=").append(exists);
    sb.append(" -f=").append(isFile);
    return sb.toString();
  }


  /**
   * Get an outputStream to the contents of this file. The specified
   * metadata collection, plus the FIPER job metadata, is passed along
   * with the data for this file to the EDB.
   * <p/>
   * @param metaDataCollection to save along with this binary data
   * @param lineageMetaDataCollection lineage metadata
   * @param tempVaultMetaDataCollection temp vault metadata
   * @exception EDBException if the runtime job data cannot be accessed or the stream cannot be opened
   */
  @Override
  public OutputStream getOutputStream( MetaDataCollection metaDataCollection,
                                MetaDataCollection lineageMetaDataCollection,
                                MetaDataCollection tempVaultMetaDataCollection )
    throws EDBException
  {
    //... This method looks at the runtime environment and gathers job info;
    //... it then adds metainfo and indicates that the values are from the
    //... FIPER namespace.
    
    //... Create a new MetaDataCollection using a copy of metaDataCollection:
    //...   - Keeps metaDataCollection unchanged (protecting the integrity of caller data)
    //...   - returns the (non-read-only) version of metaDataCollection including new metadata

    IString istrMethod;  //... Used to flag errors in try/catch block

    // Built new on each call so the caller's collection is never changed; the FIPER entries are
    // added after the caller's own entries.
    MetaDataCollection newMetaDataCollection;
    try
    {
      String jobId          = null;
      String workItemId     = null;
      String userId         = null;
      String componentPath  = null;

      RuntimeEnv runtimeEnv = SysRuntime.getRuntimeEnv();
      // Outside a job the runtime environment can be null; the four FIPER entries are then still
      // added, with null values.
      if ( runtimeEnv != null )
      {
        jobId         = runtimeEnv.getJobId();
        workItemId    = runtimeEnv.getWorkitemId();
        userId        = runtimeEnv.getUserId();
        componentPath = runtimeEnv.getComponentPath();
        componentPath = runtimeEnv.getComponentPath();
      }

      //... Use these Runtime.getRuntimeEnv() (NB: not Global Runtime) values 
      //... to build a metadata src collection for our FIPER use:
      final String SRC = "FIPER";
      // Type 1 is passed for all four values, tagged with the FIPER source.
      ScalarMetaDataImpl  mdJobId       = new ScalarMetaDataImpl("JobId",        SRC, 1, jobId);
      ScalarMetaDataImpl  mdWorkItemId  = new ScalarMetaDataImpl("WorkItemId",   SRC, 1, workItemId);
      ScalarMetaDataImpl  mdUserId      = new ScalarMetaDataImpl("UserId",       SRC, 1, userId);
      ScalarMetaDataImpl  mdCompPath    = new ScalarMetaDataImpl("ComponentPath",SRC, 1, componentPath);

      //... Add adjusted metadata, and mdJobId collection to our returned metadata collection:
      newMetaDataCollection = new MetaDataCollectionImpl();
      newMetaDataCollection.addAll(metaDataCollection); //... Copy input metaDataCollection (besides FIPER vars)
      newMetaDataCollection.add(mdJobId);
      newMetaDataCollection.add(mdWorkItemId);
      newMetaDataCollection.add(mdUserId);
      newMetaDataCollection.add(mdCompPath);
    }
    catch ( RtException rte )
    {
      // Only RtException is wrapped here; an EDBException from building the metadata passes
      // through unchanged.
      istrMethod = new IString(CLASS, 11000, "Error occurred trying to access Runtime JobData.");
      throw new EDBException(rte, istrMethod);
    }

    // The edb field is used here, so after deserialization restoreEDB must be called first.
    return edb.getOutputStream(this, newMetaDataCollection, lineageMetaDataCollection, tempVaultMetaDataCollection );
  }

  /**
   * Get an inputStream to the contents of this file
   * <p/>
   * @return an InputStream to the contents (if isFile())
   * @exception EDBException if the runtime job data cannot be accessed or the stream cannot be opened
   */
  @Override
  public InputStream getInputStream( MetaDataCollection metaDataCollection )
    throws EDBException
  {
    //... Create a new MetaDataCollection using a copy of metaDataCollection:
    //...   - Keeps metaDataCollection unchanged (protecting the integrity of caller data)
    //...   - returns the (non-read-only) version of metaDataCollection including new metadata

    IString istrMethod;  //... Used to flag errors in try/catch block

    //... This method looks at the runtime environment and gathers job info;
    //... it then adds metainfo and indicates that the values are from the
    //... FIPER namespace.

    MetaDataCollection newMetaDataCollection;
    // The same job-metadata steps as in getOutputStream; any change to the FIPER entries should be
    // made in both places.
    try
    {
      String jobId          = null;
      String workItemId     = null;
      String userId         = null;
      String componentPath  = null;

      // A null environment gives null values instead of an error, just as in getOutputStream.
      RuntimeEnv runtimeEnv = SysRuntime.getRuntimeEnv();
      if ( runtimeEnv != null )
      {
        jobId         = runtimeEnv.getJobId();
        workItemId    = runtimeEnv.getWorkitemId();
        userId        = runtimeEnv.getUserId();
        componentPath = runtimeEnv.getComponentPath();
        componentPath = runtimeEnv.getComponentPath();
      }

      //... Use these runtime values to build a metadata src collection:
      final String SRC = "FIPER";
      ScalarMetaDataImpl  mdJobId       = new ScalarMetaDataImpl("JobId",        SRC, 1, jobId);
      ScalarMetaDataImpl  mdWorkItemId  = new ScalarMetaDataImpl("WorkItemId",   SRC, 1, workItemId);
      ScalarMetaDataImpl  mdUserId      = new ScalarMetaDataImpl("UserId",       SRC, 1, userId);
      ScalarMetaDataImpl  mdCompPath    = new ScalarMetaDataImpl("ComponentPath",SRC, 1, componentPath);

      //... Add adjusted metadata, and mdJobId collection to our returned metadata collection:
      newMetaDataCollection = new MetaDataCollectionImpl();
      newMetaDataCollection.addAll(metaDataCollection); //... Copy input metaDataCollection (besides FIPER vars)
      newMetaDataCollection.add(mdJobId);
      newMetaDataCollection.add(mdWorkItemId);
      newMetaDataCollection.add(mdUserId);
      newMetaDataCollection.add(mdCompPath);
    }
    catch ( RtException rte )
    {
      istrMethod = new IString(CLASS, 11000, "Error occurred trying to access Runtime JobData.");
      throw new EDBException(rte, istrMethod);
    }

    return edb.getInputStream(this, newMetaDataCollection);
  }


  @Override
  public String getName()         { return name; }
  /**
   * Returns the full path, for example path "a/b" and name "c" give "a/b/c"; at the root only the
   * name is returned.
   */
  @Override
  public String getPath()         
  {
    String returnString;
    if( path == null ||				 //... path is null for root
        path.length() == 0 )    
       returnString = name;
    else returnString = path+"/"+name;
    return returnString;
  }
  @Override
  public String getParent()       { return path; }

  @Override
  public VFile[] listFiles()
    throws EDBException
  {
    // The children are loaded from the EDB once and then cached. A directory that is really empty
    // gets fetched again on every call, because an empty array counts as not loaded.
    if ( isDirectory() && (vFileList == null || vFileList.length == 0) )
    {
      vFileList = edb.getVFileDirectoryContents(this);
    }
    return vFileList;

  }
  /**
   * Unlike listFiles, this returns only the cached array and never calls the EDB.
   */
  public VFile[] getFileList()    
    throws EDBException
  {
    VFile[] vFileList = this.vFileList;
    if (vFileList == null) { 									// should never happen but just in case
    	vFileList = new VFile[0];
    }
    return vFileList;
  }
  @Override
  public boolean exists()         
  {
  	return exists; 
  }
  @Override
  public boolean mkdirs()         { return true; }

  @Override
  public boolean isFile()         { return isFile; }
  @Override
  public boolean isLogicalRoot()  
  { 
    // Both path and name must be null or empty; an empty path alone only means a top-level entry.
    return   ((path==null || path.length() == 0) &&   //... Parent is nada for root, ...
              (name==null || name.length() == 0) );   //... So is the name
  }
  /**
   * Derived only from isFile, so any object that is not a file counts as a directory, whether or
   * not it exists.
   */
  @Override
  public boolean isDirectory()    { return !isFile; }
  @Override
  public boolean canWrite()       { return canWrite; }
  @Override
  public boolean canCreate()       { return canCreate; }
  @Override
  public boolean canDelete()       { return canDelete; }

  /**
   * Get the EDB object that is accessing the server
   * <p/>
   * @return the EDB interface
   */
  public EDB getEDB()
  {
    return edb;
  }

  /**
   * Reinitialize the edb member, after this object is unmarshalled.
   * <p/>
   * @param edb the EDB interface to use during this VFileImplementation's lifetime
   */
  public void restoreEDB( EDB edb )
  {
    // edb is transient, so it is null after unmarshalling until this is called.
    this.edb = edb;
  }

  //-------------------------------------------
  //... Bean-style accessors
  //-------------------------------------------
  public boolean  getCanWrite()       { return this.canWrite(); }
  public boolean  getCanCreate()       { return this.canCreate(); }
  public boolean  getCanDelete()       { return this.canDelete(); }
  public boolean  getIsFile()         { return this.isFile(); }
  public boolean  getIsDirectory()    { return this.isDirectory(); }
  public boolean  getExists()         { return this.exists(); }
  /**
   * Is the data associated with this file binary or text?
   * return true if binary
   * <return> true if binary, false if text
   * @throws EDBException if there is some problem
   */
  @Override
  public boolean isBinary() throws EDBException
  {
    return isBinary;
  }

  /**
   * Is the data associated with this file binary or text?
   * return true if binary, false if text
   * <return> true if binary, false if text
   * @throws EDBException if there is some problem
   */
  public boolean getIsBinary() throws EDBException
  {
    return isBinary;
  }
}
