/*
 * Callback interface told when a parameter is mapped to or unmapped from an entry field.
 */
package com.elranex.common.gui.event;

import java.util.EventListener;

public interface ParameterMappedListener extends EventListener
{
    void parameterMapped(ParameterMappedEvent event);
}
