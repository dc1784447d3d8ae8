package com.elranex.common.xml;

/**
 * The interface to restore via XML
 */

public interface XMLRestore
{
}
