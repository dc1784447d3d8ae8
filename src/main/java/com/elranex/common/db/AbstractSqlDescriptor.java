package com.elranex.common.db;

/**
Flags that are set on table columns for creating sql in an order defined on a per database basis.

@see Database
*/
public abstract class AbstractSqlDescriptor
{
	private String tableName;
	private String[] colNameList;
    private int sequenceNumber;

    /**
     * The order value is a sequence number that controls when the SQL for this table is generated
     * relative to other descriptors.
     */
    AbstractSqlDescriptor(int sqlGenOrder, String tableName, String[] columnNames)
    {
        this.sequenceNumber = sqlGenOrder;
        this.tableName = tableName;
        // The column array is stored and returned as given, so changes by the caller are visible
        // here.
        this.colNameList = columnNames;
    }

	public String getTableName()
	{
		return tableName;
	}

	public String[] getColumnNames()
	{
		return colNameList;
	}

	public int getSequenceNumber()
	{
		return sequenceNumber;
	}
}
