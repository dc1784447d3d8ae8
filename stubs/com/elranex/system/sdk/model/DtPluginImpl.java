// Stand-in for the host's plug-in implementation (com.elranex.system.sdk.model); the host is not to be had.
package com.elranex.system.sdk.model;

import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.model.DtModelEvent;
import com.elranex.sdk.model.DtPlugin;

public class DtPluginImpl extends DtExecutableImpl implements DtPlugin {
    public DtPluginImpl(MetaModel metaModel, String name) {
        super(metaModel, name);
    }

    public com.elranex.sdk.vars.VariableCollection getPropertyVarCollection() {
        return new com.elranex.sdk.vars.DefaultVariableCollection(properties);
    }

    protected int getSourceType() {
        return DtModelEvent.SOURCE_PLUGIN;
    }
}
