package com.elranex.common.edb.sdk;

import java.util.Iterator;

/**
 * An ordered collection of metadata items, looked up by position or by name.
 */
public interface MetaDataCollection
{
  void add( MetaData md );

  void addAll( MetaDataCollection elemList );

  /**
   * Items are reached either by position or by name.
   */
  MetaData get( int index );

  MetaData get( String name );

  boolean isEmpty();

  Iterator iterator();

  int size();

  boolean areRequirementsMet();
}
