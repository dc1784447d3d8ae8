// Stand-in for the host SDK's property of a metamodel (com.elranex.sdk.metamodel): a named constant of a
// plug-in type, reached as a String parameter through getReference().
package com.elranex.sdk.metamodel;

import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;

public class MetaModelProperty {
    private final String name;
    private final String value;

    public MetaModelProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /** The property as a String parameter holding its value. */
    public VariableReference getReference() throws VariableException {
        DtScalarVariable v = DtModelManager.createScalarVariable(name, "com.elranex.datatype.String", 1, 4, null, null);
        v.getValueObj().setValue(value);
        return VariableReference.create(v);
    }
}
