package com.elranex.common.db;

/**
SQL does not always support common constraints. If the RDBMS database does not support the constraint, it must be provided by the JVM in this base class.

*/
public class AbstractSqlCustomizableDescriptor extends AbstractSqlDescriptor
{
    /**
     * Null until set, meaning no custom constraint handling applies.
     */
    SqlCustomDescriptor custom = null;

	 AbstractSqlCustomizableDescriptor( int sqlGenOrder, String tableName, String[] columnNames )
	{
		super( sqlGenOrder, tableName, columnNames);
	}

	public SqlCustomDescriptor getCustomDescriptor()
	{
		return custom;
	}

	public void setCustomDescriptor( SqlCustomDescriptor customDesc )
	{
		custom = customDesc;
	}
}
