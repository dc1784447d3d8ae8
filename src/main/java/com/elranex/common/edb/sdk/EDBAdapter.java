/*
 * Mirrors the EDB calls one for one but throws RemoteException instead of EDBException, and
 * replaces EDB's two stream methods with transfers keyed by a string id. For an upload,
 * getUploadId takes the same arguments as EDB.getOutputStream and returns the id that openUpload,
 * uploadFragment and closeUpload each take. For a download, getDownloadId takes the arguments of
 * EDB.getInputStream and returns the id for openDownload, getDownloadFragment and closeDownload.
 */
package com.elranex.common.edb.sdk;

import java.rmi.RemoteException;

/**
 * The calls an EDB makes on the EDB services; files move in numbered fragments.
 */
public interface EDBAdapter
{
  MetaDataCollection getRootMetaData() throws RemoteException;

  MetaDataCollection getMetaData( MetaDataCollection metaData ) throws RemoteException;

  MatrixMetaData getProjectMetaData( MetaDataCollection projectMetaData ) throws RemoteException;

  VFile getProjectRoot( MetaDataCollection projectMetaData ) throws RemoteException;

  VFile getFileByPath( VFile fileRef, String name ) throws RemoteException;

  VFile[] getVFileDirectoryContents( VFile vFile ) throws RemoteException;

  MetaDataCollection getRootMetaData( VFile vFile ) throws RemoteException;

  MetaDataCollection getMetaData( VFile vFile, MetaDataCollection fileMetaData ) throws RemoteException;

  void metaDataChanged( MetaDataCollection metaData, MetaDataCollection componentMetaData,
                        MetaDataCollection propertyMetaData, int fileType ) throws RemoteException;

  MetaDataCollection getCreateFileMetaData( MetaDataCollection newMetaData, String absoluteFileName ) throws RemoteException;

  MetaDataCollection getCreateFolderMetaData( MetaDataCollection folderMetaData, String absoluteFileName ) throws RemoteException;

  MetaDataCollection getCreateProjectRootMetaData() throws RemoteException;

  MetaDataCollection getCreateProjectMetaData( MetaDataCollection basicProperties ) throws RemoteException;

  VFile createVFile( VFile parent, MetaDataCollection fileMetaData, MetaDataCollection createFileMetaData ) throws RemoteException;

  VFile createVFolder( VFile parent, MetaDataCollection fileMetaData ) throws RemoteException;

  boolean createProject( MetaDataCollection newProjectMetaData ) throws RemoteException;

  String getAdapterVersion() throws RemoteException;

  boolean deleteProject( VFile projectVFileRef ) throws RemoteException;

  boolean deleteFolder( VFile vFileRef ) throws RemoteException;

  boolean deleteFile( VFile vFileRef ) throws RemoteException;

  String getUploadId( VFile file, MetaDataCollection metaDataValues,
                     MetaDataCollection componentMetaData, MetaDataCollection projectRootMetaData ) throws RemoteException;

  void openUpload( String uploadId ) throws RemoteException;

  /**
   * Each call carries one fragment's bytes together with its int index under the upload id.
   */
  void uploadFragment( String uploadId, int fragmentIndex, byte[] data ) throws RemoteException;

  void closeUpload( String uploadId ) throws RemoteException;

  String getDownloadId( VFile file, MetaDataCollection versionMetaData ) throws RemoteException;

  /**
   * Returns an int before any fragment is fetched. getDownloadFragment then takes an index and
   * returns that fragment's bytes.
   */
  int openDownload( String downloadId ) throws RemoteException;

  byte[] getDownloadFragment( String downloadId, int fragmentIndex ) throws RemoteException;

  void closeDownload( String downloadId ) throws RemoteException;
}
