// Stand-in for the host SDK's aggregate variable (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import java.util.List;

public interface AggregateVariable extends Variable {
    Variable getMember(String name);

    ScalarVariable getScalarMember(String name);

    ScalarVariable getScalarMemberByTag(String tag);

    List<? extends Variable> getMemberList();

    List<String> getNameList();

    boolean hasMember(String name);

    void removeMember(String name) throws VariableException;
}
