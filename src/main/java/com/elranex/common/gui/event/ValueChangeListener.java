/*
 * Callback interface told when the value of an entry widget changes.
 */
package com.elranex.common.gui.event;

import java.util.EventListener;

public interface ValueChangeListener extends EventListener
{
    void valueChanged(ValueChangeEvent event);
}
