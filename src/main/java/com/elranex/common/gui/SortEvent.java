/*
 * An event that carries only its source and is delivered to SortEventListener.dataChanged.
 */
package com.elranex.common.gui;

import java.util.EventObject;

public class SortEvent extends EventObject
{

    public SortEvent(Object source)
    {
        super(source);
    }
}
