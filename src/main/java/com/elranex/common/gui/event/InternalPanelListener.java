/*
 * Callbacks for internal panel events, one method for each kind: dragged, closed and selected.
 * Each receives the InternalPanelEvent.
 */
package com.elranex.common.gui.event;

import com.elranex.common.gui.EInternalPanel;

import java.util.EventListener;

public interface InternalPanelListener<T extends EInternalPanel> extends EventListener
{
    void panelDragged(InternalPanelEvent<T> event);

    void panelClosed(InternalPanelEvent<T> event);

    void panelSelected(InternalPanelEvent<T> event);
}
