package com.elranex.common.edb.sdk;

/**
 * An EDBAdapter that reaches the EDB services through web service calls.
 */
public interface EDBWebServiceAdapter extends EDBAdapter
{
}
