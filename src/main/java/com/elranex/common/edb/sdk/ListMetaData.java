/*
 * Declares a metadata item that is itself a list of items. Being a MetaData, it can sit in a
 * collection, and each element's name, value, type, structure and discrete values are read by
 * index.
 */
package com.elranex.common.edb.sdk;

import java.util.Iterator;
import java.util.List;

/**
 * A metadata item holding a list of scalar and scalar range items.
 */
public interface ListMetaData extends MetaData
{
  void addAll( MetaDataCollection metaDataCollection );

  void add( ScalarMetaData scalarMetaData );

  void add( ScalarRangeMetaData scalarRangeMetaData );

  int size();

  Iterator iterator();

  MetaDataCollection getList();

  MetaData getElement( int index );

  int getElementType( int index );

  boolean isElementDiscrete( int index );

  List getElementDiscreteList( int index );

  String getElementName( int index );

  String getElementValue( int index );

  int getElementStructure( int index );

  boolean areRequirementsMet();
}
