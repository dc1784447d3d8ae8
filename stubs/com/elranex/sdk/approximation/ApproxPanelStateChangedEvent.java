// Stands for the SDK's event of an approximation panel whose state changed (type 1: the approximation was
// re-initialized).
package com.elranex.sdk.approximation;

import com.elranex.sdk.model.DtApproximation;

import java.util.EventObject;

public class ApproxPanelStateChangedEvent extends EventObject
{
    public static final int STATE_CHANGED = 0;
    public static final int REINITIALIZED = 1;

    private final int changeType;
    private final DtApproximation approximation;

    public ApproxPanelStateChangedEvent(Object panel)
    {
        this(panel, STATE_CHANGED, null);
    }

    public ApproxPanelStateChangedEvent(Object panel, int changeType, DtApproximation approximation)
    {
        super(panel);
        this.changeType = changeType;
        this.approximation = approximation;
    }

    public int getChangeType()
    {
        return changeType;
    }

    public ApproximationPanel getPanel()
    {
        return (ApproximationPanel)getSource();
    }

    public DtApproximation getApproximation()
    {
        return approximation;
    }
}
