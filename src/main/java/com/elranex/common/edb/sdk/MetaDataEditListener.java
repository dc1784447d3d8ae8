package com.elranex.common.edb.sdk;

/**
 * Told when a user has edited metadata.
 */
public interface MetaDataEditListener
{
  /**
   * Called with the edited input values, the component and property metadata, and the file type.
   * It may throw EDBException.
   */
  void metaDataChanged( MetaDataCollection inputValues,
                        MetaDataCollection componentMetaData,
                        MetaDataCollection propertyMetaData,
                        int fileType ) throws EDBException;
}
