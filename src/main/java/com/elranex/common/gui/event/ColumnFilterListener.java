/*
 * Callback interface told when a table's set of shown columns changes.
 */
package com.elranex.common.gui.event;

import java.util.EventListener;

public interface ColumnFilterListener extends EventListener
{
    void columnListChanged(ColumnFilterEvent event);
}
