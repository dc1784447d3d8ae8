/*
 * Declares the editor contract that is opened with a CloneComponentMgr and a source component, can
 * be activated, deactivated and asked to close, reports its in-use parameters as a Collection, and
 * can navigate to a ValidationResult.
 */
package com.elranex.common.model;

import com.elranex.desktop.sdk.CloseRequestDescriptor;
import com.elranex.desktop.sdk.PluginEditor;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.validation.ValidationResult;

import java.util.Collection;

public interface CloneEditor
    extends PluginEditor
{
    void open(CloneComponentMgr mgr, DtComponent dtCompSource)
        throws SDKException;

    void close()
        throws SDKException;

    CloseRequestDescriptor closeRequest()
        throws SDKException;

    void activate()
        throws SDKException;

    void deactivate()
        throws SDKException;

    Collection getInUseParameters()
        throws SDKException;

    void navigateTo(ValidationResult vld)
        throws SDKException;
}
