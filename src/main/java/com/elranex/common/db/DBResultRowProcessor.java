package com.elranex.common.db;

import java.util.Map;

/**
 * Processes one or more rows of query results from the database.
 * 
 * A single processor is reused for each row, so its implementation must not keep
 * state or references to the row data.
 **/
public interface DBResultRowProcessor
{
   public void processRow(Map rowData) throws Exception;
}
