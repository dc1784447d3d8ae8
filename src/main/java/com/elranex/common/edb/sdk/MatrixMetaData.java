/*
 * Declares a metadata item shaped as a table of strings, addressed by row and column index. Each
 * column has its own MetaData, which holds its name, type, structure, discrete values and
 * primary-key and visibility flags.
 */
package com.elranex.common.edb.sdk;

import java.util.Collection;
import java.util.List;

/**
 * A metadata item holding a table of String values with typed, named columns.
 */
public interface MatrixMetaData extends MetaData
{
  void addAll( Collection metaDataCollection );

  void add( String[] array );

  MetaDataCollection getRowList( int row );

  String getRowColumnValue( int row, int col );

  void setRowColumnValue( int row, int col, String value );

  int getNumRows();

  int getNumColumns();

  MetaData getColumnMetaData( int index );

  /**
   * Maps a column name to the index that the other column calls take.
   */
  int getColumnIndex( String colName );

  void setColumnDiscrete( int index, List discreteList );

  boolean isColumnDiscrete( int index );

  List getColumnDiscreteList( int index );

  int getColumnType( int index );

  String getColumnName( int index );

  int getColumnStructure( int index );

  boolean isColumnPrimaryKey( int index );

  boolean isColumnVisible( int index );

  void setColumnPrimaryKey( int index, boolean isPrimaryKey );

  void setColumnVisible( int index, boolean isVisible );

  String[] getColumnNames();

  int[] getColumnTypes();
}
