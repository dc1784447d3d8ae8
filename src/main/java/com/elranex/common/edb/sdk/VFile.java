/*
 * Declares the operations on one entry of the EDB virtual file system: finding entries by relative
 * path and listing them, checks of kind and permissions, metadata queries, and byte streams for
 * reading and writing. Every method may throw EDBException. The write stream takes a metadata
 * collection plus component and project root metadata, while the read stream takes only one
 * collection.
 */
package com.elranex.common.edb.sdk;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file or folder in the EDB virtual file system.
 */
public interface VFile
{
  MetaDataCollection getProjectMetaDataCollection() throws EDBException;

  VFile getFileByPath( String relativePath ) throws EDBException;

  MetaDataCollection getRootMetaData() throws EDBException;

  MetaDataCollection getMetaData( MetaDataCollection queryMetaData ) throws EDBException;

  OutputStream getOutputStream( MetaDataCollection metaDataCollection,
                                MetaDataCollection componentMetaData,
                                MetaDataCollection projectRootMetaData ) throws EDBException;

  InputStream getInputStream( MetaDataCollection metaDataCollection ) throws EDBException;

  String getName() throws EDBException;

  String getPath() throws EDBException;

  String getParent() throws EDBException;

  VFile[] listFiles() throws EDBException;

  boolean exists() throws EDBException;

  boolean mkdirs() throws EDBException;

  boolean isFile() throws EDBException;

  boolean isLogicalRoot() throws EDBException;

  boolean isDirectory() throws EDBException;

  boolean canWrite() throws EDBException;

  boolean canCreate() throws EDBException;

  boolean canDelete() throws EDBException;

  boolean isBinary() throws EDBException;
}
