/*
 * Callback interface receiving selection changes of panels in an internal container.
 */
package com.elranex.common.gui.event;

import java.util.EventListener;

public interface InternalContainerSelectionListener<T> extends EventListener
{
    void selectionChanged(InternalContainerSelectionEvent<T> event);
}
