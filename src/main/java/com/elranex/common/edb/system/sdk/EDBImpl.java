/*
 * Implements EDB and EDBCredentials by forwarding each call to one adapter chosen at construction.
 * The server-side adapter is used when the edb.debug system property reads as true; otherwise the
 * client web-service adapter is built with this object, from which it can read the stored user
 * name and password. Most methods are delegates that turn a RemoteException into an EDBException
 * carrying the remote exception's cause and a localized message, and they wrap returned VFile
 * objects in VFileImpl bound to this instance. The stream methods stage data in temporary files in
 * a cache directory shared by all instances. Uploads are written locally and then split and sent
 * in numbered fragments on close, while downloads are fetched fragment by fragment into a file
 * that is read back and deleted on close.
 */
package com.elranex.common.edb.system.sdk;

import com.elranex.common.edb.gui.EDBUtil;
import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBAdapter;
import com.elranex.common.edb.sdk.EDBCredentials;
import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.MatrixMetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.common.edb.system.sdk.test.EDBServerSideAdapterImpl;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.rmi.RemoteException;

/**
 * EDBImpl implements EDB, encapsulating creation of a web services adapter so
 * that the linkage to EDB services is hidden.
 */
public class EDBImpl implements EDB, EDBCredentials
{
  /**
   * Class passed to each IString message.
   */
  private static final transient Class CLASS = EDBImpl.class;
  /**
   * Name handed to EDBUtil.createEDBCacheDirectory for the client-side cache.
   */
  private static final String CLIENT = "Client";

  /**
   * Static, so every instance shares one cache directory, created by whichever upload or download
   * first finds it null and kept afterwards.
   */
  private static File cacheDir;

  static final long serialVersionUID = 1L;

  /**
   * Set once in the constructor and used by every operation.
   */
  private EDBAdapter _webServicesAdapter;

  /**
   * Stored as given and returned by getUserName and getPassword; nothing here checks them.
   */
  private String _edbUserName;
  private String _edbPassword;


  /**
   * Main constructor.
   * 
   * @param edbURL The EDB services URL.
   * @param edbUserName The name to login to EDB.
   * @param edbPassword The password to login to EDB.
   */
  public EDBImpl( URL edbURL, String edbUserName, String edbPassword )
      throws EDBException
  {
    _edbUserName = edbUserName;
    _edbPassword = edbPassword;

    // Only a value that Boolean.valueOf reads as true, ignoring case, selects the debug adapter; a
    // missing property or text such as "yes" gives the web-service adapter.
    String propValue = System.getProperty( "edb.debug", null );
    boolean debug = false;
    if ( propValue != null )
      debug = Boolean.valueOf( propValue ).booleanValue();

    // The debug adapter is built without edbURL or this object; the web-service adapter receives
    // this so it can call getUserName and getPassword.
    if ( debug )
      _webServicesAdapter = new EDBServerSideAdapterImpl();
    else
      _webServicesAdapter = new EDBClientWebServiceAdapterImpl( this, edbURL );
  }


  /**
   * Part of EDBCredentials; returns the constructor's value, possibly null, and never actually
   * throws.
   */
  public String getUserName() throws EDBException
  {
    return _edbUserName;
  }


  public String getPassword() throws EDBException
  {
    return _edbPassword;
  }


  /**
   * @see com.elranex.common.edb.sdk.EDB#getRootMetaData()
   */
  public MetaDataCollection getRootMetaData() throws EDBException
  {
    try
    {
      return _webServicesAdapter.getRootMetaData();
    }
    catch ( RemoteException e )
    {
      // Only the RemoteException's cause is kept in the EDBException, not the RemoteException
      // itself; every delegating method below repeats this pattern with its own message.
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 12689,
          "Error calling getRootMetaData()." ) );
    }
  }


  public MetaDataCollection getMetaData( MetaDataCollection metaData )
      throws EDBException
  {
    try
    {
      return _webServicesAdapter.getMetaData( metaData );
    }
    catch ( RemoteException e )
    {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 65476,
          "Error calling getMetaData()" ) );
    }
  }


  public MatrixMetaData getProjectMetaData( MetaDataCollection projectMetaData )
      throws EDBException
  {
    try
    {
      return _webServicesAdapter.getProjectMetaData( projectMetaData );
    }
    catch ( RemoteException e )
    {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 11705,
          "Error calling getProjectMetaData()." ) );
    }
  }


  public VFile getProjectRoot( MetaDataCollection projectMetaData )
      throws EDBException
  {
    try
    {
      // The adapter's VFile is wrapped in a VFileImpl tied to this EDBImpl, as in the other
      // methods that return a VFile.
      return new VFileImpl( this, _webServicesAdapter
          .getProjectRoot( projectMetaData ) );
    }
    catch ( RemoteException e )
    {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 31072,
          "Error calling getProjectRoot()." ) );
    }
  }


  /**
   * @see EDB#getOutputStream(VFile, MetaDataCollection, MetaDataCollection,
   *      MetaDataCollection)
   */
  public OutputStream getOutputStream( VFile file,
      MetaDataCollection metaDataValues, MetaDataCollection componentMetaData,
      MetaDataCollection projectRootMetaData ) throws EDBException
  {
    try
    {
      // The upload id is fetched before any data is written, so a RemoteException here comes out
      // of getOutputStream itself rather than out of close.
      final String uploadId = _webServicesAdapter.getUploadId( file,
          metaDataValues, componentMetaData, projectRootMetaData );

      if ( cacheDir == null )
      {
        cacheDir = EDBUtil.createEDBCacheDirectory( CLIENT );
      }

      // The caller writes into this local temporary file; nothing is sent to EDB until close.
      final File tmp = EDBUtil.createUniqueFile( cacheDir, "EDB", "upload" );
      return new FileOutputStream( tmp )
      {
        // on closing the output stream close the file and start uploading to
        // EDB
        public void close() throws IOException
        {
          // The file is closed first so that all written bytes are on disk before it is split.
          super.close();

          // break the file up
          String[] splits = EDBUtil.splitFile( tmp );
          // After splitting, the whole file is removed and only the fragment files named in
          // splits, resolved against cacheDir, hold the data.
          tmp.delete();

          // open the EDB upload
          _webServicesAdapter.openUpload( uploadId );

          // chop out the data from each fragment one at a time and send in turn
          for ( int i = 0; i < splits.length; ++i )
          {
            // Each fragment is read fully into memory and sent with its array index, so splits[0]
            // goes as fragment 0; with three splits the indexes sent are 0, 1 and 2.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            File fragFile = new File( cacheDir, splits[ i ] );
            FileInputStream fin = new FileInputStream( fragFile );
            IOUtil.copyStream( fin, baos );
            fin.close();
            baos.close();
            _webServicesAdapter.uploadFragment( uploadId, i, baos
                .toByteArray() );
            // A fragment file is removed only after it is sent; a RemoteException from the adapter
            // is an IOException, so it leaves close as is, before the later fragments and
            // closeUpload.
            fragFile.delete();
          }

          // Reached only when every fragment has been sent.
          _webServicesAdapter.closeUpload( uploadId );
        }
      };
    }
    catch ( RemoteException e )
    {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 33622,
          "Error calling getOutputStream()." ) );
    }
    catch ( IOException e )
    {
      // Handles local failures while setting up the stream, such as opening the temporary file;
      // failures inside the returned stream's close reach its caller directly.
      throw new EDBException( e, new IString( CLASS, 33622,
          "Error calling getOutputStream()." ) );
    }
  }


  /**
   * @see EDB#getInputStream(VFile, MetaDataCollection)
   */
  public InputStream getInputStream( VFile file,
      MetaDataCollection versionMetaData ) throws EDBException
  {
    try
    {
      // Unlike uploads, the download is fetched in full before this method returns; the service
      // reports the fragment count when the download is opened.
      String downloadId = _webServicesAdapter.getDownloadId( file,
          versionMetaData );
      int numberFrags = _webServicesAdapter.openDownload( downloadId );

      if ( cacheDir == null )
      {
        cacheDir = EDBUtil.createEDBCacheDirectory( CLIENT );
      }

      // Fragments 0 to numberFrags-1 are appended in order to this unique file; a count of 0
      // leaves it empty.
      File file2 = EDBUtil.createUniqueFile( cacheDir, "EDB", "download" );
      FileOutputStream fout = new FileOutputStream( file2 );

      try
      {
        for ( int i = 0; i < numberFrags; ++i )
        {
          byte[] frag = _webServicesAdapter.getDownloadFragment( downloadId, i );
          fout.write( frag, 0, frag.length );
        }
      }
      finally
      {
        // fout cannot be null here because its constructor succeeded before the try; flush and
        // close errors are ignored so that a fragment error, if any, is the one that propagates.
        if ( fout != null )
        {
          // close output stream
          try
          {
            fout.flush();
          }
          catch ( Exception e )
          {
          } // ignore if already closed

          try
          {
            fout.close();
          }
          catch ( Exception excp )
          {
          }
        }
      }

      // Runs only after every fragment has been written and the file closed.
      _webServicesAdapter.closeDownload( downloadId );

      // return a file input stream, and delete the temporary file when closed
      // only once
      final File tmp = file2;
      // The first close deletes the temporary file; the once flag stops later close calls from
      // deleting again.
      return new FileInputStream( tmp )
      {
        boolean once = false;


        public void close() throws IOException
        {
          super.close();
          if ( !once )
          {
            once = true;
            tmp.delete();
          }
        }
      };
    }
    catch ( RemoteException e )
    {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 40079,
          "Error calling getInputStream()." ) );
    }
    catch ( Exception e )
    {
      // Local IO errors and any other exception are wrapped with the same message as the remote
      // case.
      throw new EDBException( e, new IString( CLASS, 40079,
          "Error calling getInputStream()." ) );
    }
  }


  /**
   * @see EDB#getFileByPath(VFile, String)
   */
  public VFile getFileByPath( VFile fileRef, String name ) throws EDBException
  {
    try
    {
      return new VFileImpl( this, _webServicesAdapter.getFileByPath( fileRef,
          name ) );
    }
    catch ( RemoteException e )
    {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 59350,
          "Error calling getFileByPath()." ) );
    }
  }


  public VFile[] getVFileDirectoryContents( VFile vFile ) throws EDBException
  {
    try
    {
      VFile[] files = _webServicesAdapter.getVFileDirectoryContents( vFile );
      // The adapter's array is changed in place, each entry replaced by a VFileImpl wrapper, and
      // that same array is returned.
      for ( int i = 0; i < files.length; i++ )
      {
        files[ i ] = new VFileImpl( this, files[ i ] );
      }
      return files;
    }
    catch ( RemoteException e )
    {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 5448,
          "Error connecting calling getVFileDirectoryContents()." ) );
    }
  }


  public MetaDataCollection getRootMetaData( VFile vFile ) throws EDBException
  {
    try
    {
      return _webServicesAdapter.getRootMetaData( vFile );
    }
    catch ( RemoteException e )
    {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 47046,
          "Error calling getRootMetaData(VFile)." ) );
    }
  }


  public MetaDataCollection getMetaData( VFile vFile,
      MetaDataCollection fileMetaData ) throws EDBException
  {
    try
    {
      return _webServicesAdapter.getMetaData( vFile, fileMetaData );
    }
    catch ( RemoteException e )
    {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 91428,
          "Error getMetaData()." ) );
    }
  }


  public void metaDataChanged( MetaDataCollection metaData,
      MetaDataCollection componentMetaData, MetaDataCollection propertyMetaData,
      int fileType ) throws EDBException
  {
    try
    {
      // Only a RemoteException is reported; the call has no result.
      _webServicesAdapter.metaDataChanged( metaData, componentMetaData,
          propertyMetaData, fileType );
    }
    catch ( RemoteException e )
    {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 76301,
          "Error calling metaDataChanged()." ) );
    }
  }


  public MetaDataCollection getCreateFileMetaData( MetaDataCollection newMetaData,
                                                   String absoluteFileName ) throws EDBException
  {
    try
    {
      return _webServicesAdapter.getCreateFileMetaData( newMetaData, absoluteFileName );
    }
    catch ( RemoteException e )
    {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 70873,
          "Error calling getCreateFileMetaData()." ) );
    }
  }
  
  
  public MetaDataCollection getCreateFolderMetaData( MetaDataCollection folderMetaData, 
                                                     String absoluteFileName) throws EDBException
  {
    try
    {
      return _webServicesAdapter.getCreateFolderMetaData( folderMetaData, absoluteFileName );
    }
    catch ( RemoteException e )
    {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 35655,
          "Error calling getCreateFolderMetaData()." ) );
    }    
  }
  
  
  public MetaDataCollection getCreateProjectRootMetaData() throws EDBException
  {
    try
    {
      return _webServicesAdapter.getCreateProjectRootMetaData();
    }
    catch ( RemoteException e )
    {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 210,
          "Error calling getCreateProjectRootMetaData()." ) );
    }    
  }
  
  public MetaDataCollection getCreateProjectMetaData( MetaDataCollection basicProperties ) throws EDBException
  {
    try
    {
      return _webServicesAdapter.getCreateProjectMetaData( basicProperties );
    }
    catch ( RemoteException e )
    {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 17147,
          "Error calling getCreateProjectMetaData()." ) );
    }    
  }


  /**
   * @see com.elranex.common.edb.sdk.EDB#createVFile(com.elranex.common.edb.sdk.VFile,
   *      com.elranex.common.edb.sdk.MetaDataCollection,
   *      com.elranex.common.edb.sdk.MetaDataCollection)
   */
  public VFile createVFile( VFile parent, MetaDataCollection fileMetaData,
      MetaDataCollection createFileMetaData ) throws EDBException
  {
    VFile newFile;
    try
    {
      newFile = _webServicesAdapter.createVFile( parent, fileMetaData, createFileMetaData );
      return new VFileImpl( this, newFile );
    }
    catch ( RemoteException e )
    {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 60655,
          "Error calling createVFile()." ) );
    }
  }


  /**
   * @see com.elranex.common.edb.sdk.EDB#createVFolder(com.elranex.common.edb.sdk.VFile,
   *      com.elranex.common.edb.sdk.MetaDataCollection)
   */
  public VFile createVFolder( VFile parent, MetaDataCollection fileMetaData )
      throws EDBException
  {
    VFile folder;
    try
    {
      folder = _webServicesAdapter.createVFolder( parent, fileMetaData );
      return new VFileImpl( this, folder );
    }
    catch ( RemoteException e )
    {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 48746,
          "Error calling createVFolder()." ) );
    }
  }
  
  public boolean createProject( MetaDataCollection newProjectMetaData ) throws EDBException
  {
    try
    {
      return _webServicesAdapter.createProject( newProjectMetaData );
    }
    catch ( RemoteException e )
    {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 87244,
          "Error calling createProject()." ) );
    }
  }
  
  public String getAdapterVersion() throws EDBException
  {
    try {
      return _webServicesAdapter.getAdapterVersion();
    } catch ( RemoteException e ) {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 67477,
          "Error calling getAdapterVersion()." ) );      
    }
  }

  
  /**
   * @see com.elranex.common.edb.sdk.EDB#deleteProject(VFile)
   */
  public boolean deleteProject( VFile projectVFileRef ) throws EDBException 
  {
    try 
    {
      // The adapter's boolean result is passed through unchanged.
      return _webServicesAdapter.deleteProject( projectVFileRef );
    } 
    catch ( RemoteException e ) 
    {
      Throwable edbException = e.getCause();
      throw new EDBException( edbException, new IString( CLASS, 52739, 
          "Error deleting project." ) );          
    }
  }

  /**
   * @see com.elranex.common.edb.sdk.EDB#deleteFolder(VFile)
   */
  public boolean deleteFolder( VFile vFileRef ) throws EDBException 
  {
    try 
    {
      return _webServicesAdapter.deleteFolder( vFileRef );
    } 
    catch ( RemoteException e ) 
    {
      Throwable edbException = e.getCause();
      // The path is read from the argument only on failure, so that the message names the folder.
      String path = vFileRef.getPath();
      throw new EDBException( edbException, new IString( CLASS, 39101, 
          "Error deleting folder ''{0}''.", path ) );          
    }
  }
  
  /**
   * @see com.elranex.common.edb.sdk.EDB#deleteFile(VFile)
   */
  public boolean deleteFile( VFile vFileRef ) throws EDBException 
  {
    try 
    {
      return _webServicesAdapter.deleteFile( vFileRef );
    } 
    catch ( RemoteException e ) 
    {
      Throwable edbException = e.getCause();
      // The file's path is read only on failure, to name it in the message.
      String path = vFileRef.getPath();
      throw new EDBException( edbException, new IString( CLASS, 63274, 
          "Error deleting file ''{0}''.", path ) );          
    }
  }
}
