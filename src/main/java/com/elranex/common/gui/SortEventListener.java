/*
 * Receives SortEvent objects through its single dataChanged method.
 */
package com.elranex.common.gui;

public interface SortEventListener
{
    void dataChanged(SortEvent event);

}
