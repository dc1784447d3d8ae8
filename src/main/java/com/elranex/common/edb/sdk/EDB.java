/*
 * Declares the client view of an engineering database, in which every call throws EDBException and
 * which, through MetaDataSource, can also serve as a source of metadata. Metadata moves as
 * MetaDataCollection values, a project's own metadata comes back as a MatrixMetaData table, and
 * files and folders are named by VFile handles. The signatures chain from project metadata to a
 * root VFile, then to folder contents and single files.
 */
package com.elranex.common.edb.sdk;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection to an engineering database: its metadata, its projects and their virtual file system.
 */
public interface EDB extends MetaDataSource
{
  MetaDataCollection getRootMetaData() throws EDBException;

  MetaDataCollection getMetaData( MetaDataCollection metaData ) throws EDBException;

  MatrixMetaData getProjectMetaData( MetaDataCollection projectMetaData ) throws EDBException;

  VFile getProjectRoot( MetaDataCollection projectMetaData ) throws EDBException;

  /**
   * Writing a file takes three metadata sets besides the file: the values for the file, the
   * component's metadata and the project root's metadata. Reading through getInputStream takes
   * only version metadata.
   */
  OutputStream getOutputStream( VFile file, MetaDataCollection metaDataValues,
                                MetaDataCollection componentMetaData, MetaDataCollection projectRootMetaData ) throws EDBException;

  InputStream getInputStream( VFile file, MetaDataCollection versionMetaData ) throws EDBException;

  VFile getFileByPath( VFile fileRef, String name ) throws EDBException;

  VFile[] getVFileDirectoryContents( VFile vFile ) throws EDBException;

  MetaDataCollection getRootMetaData( VFile vFile ) throws EDBException;

  MetaDataCollection getMetaData( VFile vFile, MetaDataCollection fileMetaData ) throws EDBException;

  void metaDataChanged( MetaDataCollection metaData, MetaDataCollection componentMetaData,
                        MetaDataCollection propertyMetaData, int fileType ) throws EDBException;

  MetaDataCollection getCreateFileMetaData( MetaDataCollection newMetaData, String absoluteFileName ) throws EDBException;

  MetaDataCollection getCreateFolderMetaData( MetaDataCollection folderMetaData, String absoluteFileName ) throws EDBException;

  MetaDataCollection getCreateProjectRootMetaData() throws EDBException;

  MetaDataCollection getCreateProjectMetaData( MetaDataCollection basicProperties ) throws EDBException;

  VFile createVFile( VFile parent, MetaDataCollection fileMetaData, MetaDataCollection createFileMetaData ) throws EDBException;

  VFile createVFolder( VFile parent, MetaDataCollection fileMetaData ) throws EDBException;

  boolean createProject( MetaDataCollection newProjectMetaData ) throws EDBException;

  String getAdapterVersion() throws EDBException;

  /**
   * Each of the three deletes takes a VFile and reports its outcome as a boolean as well as
   * through EDBException.
   */
  boolean deleteProject( VFile projectVFileRef ) throws EDBException;

  boolean deleteFolder( VFile vFileRef ) throws EDBException;

  boolean deleteFile( VFile vFileRef ) throws EDBException;
}
