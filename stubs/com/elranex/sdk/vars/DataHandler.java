// Stand-in for the SDK's file data handler (com.elranex.sdk.vars); the SDK is not to be had.
// A data handler reads and writes the contents of a file parameter from where they live (a file, the
// model, ...); its resource name says where. Plug-in metamodels name the handler class as their runtime class.
package com.elranex.sdk.vars;

import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class DataHandler implements Cloneable {
    private final String metaModelName;
    private String resourceName;

    protected DataHandler(String metaModelName) {
        this.metaModelName = metaModelName;
    }

    public MetaModel getMetaModel() {
        try {
            return MetaModelManager.instance().lookupMetaModel(metaModelName);
        } catch (MetaModelException e) {
            return null;
        }
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public abstract InputStream getInputStream() throws VariableException;

    public abstract OutputStream getOutputStream() throws VariableException;

    /** What the handler points at, for display. */
    public String getConfigDisplayString() {
        return resourceName == null ? "" : resourceName;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
