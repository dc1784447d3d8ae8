/*
 * Declares a metadata item with one string value, a required flag and a display line count.
 */
package com.elranex.common.edb.sdk;

/**
 * A metadata item holding one value.
 */
public interface ScalarMetaData extends MetaData
{
  String getValue();

  void setValue( String newValue );

  boolean isRequired();

  void setRequired( boolean isRequired );

  int getNumDisplayLines();

  void setNumDisplayLines( int numDisplayLines );
}
