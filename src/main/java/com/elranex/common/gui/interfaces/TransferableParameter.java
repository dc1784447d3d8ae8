package com.elranex.common.gui.interfaces;

import com.elranex.common.gui.GUIConstants;
import com.elranex.sdk.model.DtVariable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public interface TransferableParameter extends Transferable {
    /**
     * Shared flavor constant, so parameter drags can be compared with equals.
     */
    public final static DataFlavor esiParameterFlavor = GUIConstants.esiParameterFlavor;
    
    // get the corresponding DtVariable for the element name
    public DtVariable getVariable();
    // set the corresponding DtVariable for the element name
    public void setVariable(DtVariable variable);
}
