package com.elranex.common.gui.event;

import com.elranex.sdk.validation.ValidationEvent;

import java.util.EventListener;

/**
 * Told of the validation events of the model shown in the GUI.
 */
public interface GUIValidationListener extends EventListener
{
    /**
     * Receives each validation event of the model shown.
     */
    void validationEventOccurred(ValidationEvent event);
}
