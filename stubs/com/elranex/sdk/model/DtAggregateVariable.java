// Stand-in for the host SDK's aggregate model variable (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

import com.elranex.sdk.vars.AggregateVariable;
import com.elranex.sdk.vars.VariableException;

import java.util.List;

public interface DtAggregateVariable extends DtVariable, AggregateVariable {
    void addMember(DtVariable member) throws VariableException;

    DtVariable getMember(String name) throws VariableException;

    DtVariable getDtMember(String name) throws VariableException;

    DtScalarVariable getScalarMember(String name) throws VariableException;

    DtScalarVariable getScalarMemberByTag(String tag) throws VariableException;

    List<DtVariable> getMemberList() throws VariableException;
}
