package com.elranex.common.edb.sdk;

import java.util.List;

/**
 * One named item of EDB metadata: its type code, structure code and, when discrete, the list of
 * allowed values.
 */
public interface MetaData
{
  String getName();

  String getGroup();

  int getType();

  int getStructure();

  boolean isDiscrete();

  /**
   * The discrete list holds the allowed values and goes with isDiscrete.
   */
  List getDiscreteList();

  boolean isEditable();

  boolean isPrimaryKey();

  boolean isVisible();

  void setPrimaryKey( boolean isPrimary );

  void setVisible( boolean isVisible );
}
