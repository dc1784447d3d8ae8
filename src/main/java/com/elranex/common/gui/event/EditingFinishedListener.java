/*
 * Callback interface receiving the event sent when editing in an entry field ends.
 */
package com.elranex.common.gui.event;

import java.util.EventListener;

public interface EditingFinishedListener extends EventListener
{
    void editingFinished(EditingFinishedEvent event);
}
