package com.elranex.common.edb.sdk;

/**
 * Anything that hands out EDB metadata.
 */
public interface MetaDataSource
{
}
