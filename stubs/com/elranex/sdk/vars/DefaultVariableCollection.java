// Stand-in for the host SDK's default variable collection (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DefaultVariableCollection implements VariableCollection {
    private final List<Variable> variables = new ArrayList<Variable>();

    public DefaultVariableCollection() {
    }

    public DefaultVariableCollection(Collection<? extends Variable> vars) {
        variables.addAll(vars);
    }

    public void addVariable(Variable v) {
        variables.add(v);
    }

    public void removeVariable(Variable v) {
        variables.remove(v);
    }

    public Iterator<Variable> getIterator() {
        return variables.iterator();
    }

    public Variable getVariable(String name) throws VariableException {
        for (Variable v : variables) {
            if (v.getName().equals(name)) {
                return v;
            }
        }
        return null;
    }

    public List<Variable> getVariableList() {
        return new ArrayList<Variable>(variables);
    }

    public int size() {
        return variables.size();
    }
}
