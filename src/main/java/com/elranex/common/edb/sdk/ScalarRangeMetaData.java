package com.elranex.common.edb.sdk;

/**
 * A metadata item holding a range given by a lower and an upper bound.
 */
public interface ScalarRangeMetaData extends MetaData
{
  /**
   * Both bounds are held as text, and each is read and set on its own.
   */
  String getMinValue();

  void setMinValue( String min );

  String getMaxValue();

  void setMaxValue( String max );

  /**
   * Whether the range must be given is kept apart from the bounds themselves.
   */
  boolean isRequired();

  void setRequired( boolean required );
}
