// Stand-in for the host SDK's model properties (com.elranex.sdk.model); the SDK is not to be had.
// Name, id, version, description and icons of a model; changes are fired as model events (12).
package com.elranex.sdk.model;

import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.version.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class ModelProperties {
    private final DtModelManager manager;
    private String modelName = "Model";
    private String modelId = UUID.randomUUID().toString();
    private Version modelVersion = Version.INITIAL;
    private String modelDescription = "";
    private String modelIconString;
    private String workflowIconString;
    private boolean readOnly;

    public ModelProperties(DtModelManager manager) {
        this.manager = manager;
    }

    /** The properties of the model the component is root of. */
    public static ModelProperties getModelProperties(DtComponent root) throws DtModelException {
        return root.getModelManager().getModelProperties();
    }

    /** The properties of the model in the file. */
    public static ModelProperties getModelProperties(File file) throws DtModelException, IOException {
        try (InputStream in = new FileInputStream(file)) {
            return DtModelManager.createModel(in).getModelProperties();
        }
    }

    public DtModelManager getModelManager() {
        return manager;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String name) throws DtModelException {
        modelName = name;
        fire(DtModelEvent.CHANGE_NAME);
    }

    public String getModelId() throws DtModelException {
        return modelId;
    }

    public void setModelId(String id) throws DtModelException {
        modelId = id;
    }

    public Version getModelVersion() throws DtModelException {
        return modelVersion;
    }

    public void setModelVersion(Version version) throws DtModelException {
        modelVersion = version;
        fire(DtModelEvent.CHANGE_VERSION);
    }

    public String getModelDescription() throws DtModelException {
        return modelDescription;
    }

    public void setModelDescription(String description) throws DtModelException {
        modelDescription = description;
        fire(DtModelEvent.CHANGE_DESCRIPTION);
    }

    public String getModelIconString() throws DtModelException {
        return modelIconString;
    }

    public void setModelIconString(String icon) throws DtModelException {
        modelIconString = icon;
        fire(DtModelEvent.CHANGE_VIEWDATA);
    }

    public String getWorkflowIconString() throws DtModelException {
        return workflowIconString;
    }

    public void setWorkflowIconString(String icon) throws DtModelException {
        workflowIconString = icon;
        fire(DtModelEvent.CHANGE_VIEWDATA);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) throws DtModelException {
        this.readOnly = readOnly;
    }

    /** Listens to every event of the model (the listener list is the manager's). */
    public void addModelEventListener(DtModelEventListener l) {
        manager.addModelEventListener(l);
    }

    public void removeModelEventListener(DtModelEventListener l) {
        manager.removeModelEventListener(l);
    }

    private void fire(int changeType) {
        manager.fireModelEvent(new DtModelEvent(manager, DtModelEvent.MODEL_CHANGED, DtModelEvent.SOURCE_MODEL,
                changeType, null, null, null));
    }
}
