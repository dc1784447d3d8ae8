// Stand-in for the host SDK's aggregate variable (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import java.util.List;

public interface AggregateVariable extends Variable {
    Variable getMember(String name) throws VariableException;

    ScalarVariable getScalarMember(String name) throws VariableException;

    ScalarVariable getScalarMemberByTag(String tag) throws VariableException;

    List<? extends Variable> getMemberList() throws VariableException;

    List<String> getNameList() throws VariableException;

    boolean hasMember(String name) throws VariableException;

    void removeMember(String name) throws VariableException;
}
