// Stand-in for the host SDK's control flow between two components (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

import com.elranex.sdk.model.exceptions.DtModelException;

public interface DtControlFlow extends DtModelElement {
    DtComponent getFrom() throws DtModelException;

    DtComponent getTo() throws DtModelException;

    DtComponent getParentComponent() throws DtModelException;

    String getCondition() throws DtModelException;

    void setCondition(String condition) throws DtModelException;

    String getLabel() throws DtModelException;

    void setLabel(String label) throws DtModelException;
}
