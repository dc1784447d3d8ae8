// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.model.path.RuntimePathDescriptor;

import java.io.Serializable;

/** One row (run) of a result set: its id, name, place in the run hierarchy, status and grading. */
public class RowDescriptor implements Serializable {
    private final long rowId;
    private final String rowName;
    private final RuntimePathDescriptor pathDescriptor;
    private byte evalType;
    private int completionCode;
    private int lookupReasonCode;
    private double objective = Double.POSITIVE_INFINITY;
    private boolean bestRun;
    private boolean feasible = true;
    private boolean paretoPoint;
    private boolean subflow;

    public RowDescriptor(long rowId, String rowName, RuntimePathDescriptor pathDescriptor) {
        this.rowId = rowId;
        this.rowName = rowName;
        this.pathDescriptor = pathDescriptor;
    }

    public long getRowId() {
        return rowId;
    }

    public String getRowName() {
        return rowName;
    }

    public RuntimePathDescriptor getPathDescriptor() {
        return pathDescriptor;
    }

    public byte getEvalType() throws ResultException {
        return evalType;
    }

    public int getCompletionCode() throws ResultException {
        return completionCode;
    }

    public void setStatus(byte evalType, int completionCode) {
        this.evalType = evalType;
        this.completionCode = completionCode;
    }

    public int getLookupReasonCode() {
        return lookupReasonCode;
    }

    public void setLookupReasonCode(int lookupReasonCode) {
        this.lookupReasonCode = lookupReasonCode;
    }

    public double getObjective() {
        return objective;
    }

    /** The grading of the run by an optimizer. */
    public void setGrading(double objective, boolean feasible, boolean bestRun, boolean paretoPoint) {
        this.objective = objective;
        this.feasible = feasible;
        this.bestRun = bestRun;
        this.paretoPoint = paretoPoint;
    }

    public boolean isBestRun() {
        return bestRun;
    }

    public boolean isFeasible() {
        return feasible;
    }

    public boolean isParetoPoint() {
        return paretoPoint;
    }

    public boolean isSubflow() {
        return subflow;
    }

    public void setSubflow(boolean subflow) {
        this.subflow = subflow;
    }

    public String toString() {
        return rowName + " (" + rowId + ")";
    }
}
