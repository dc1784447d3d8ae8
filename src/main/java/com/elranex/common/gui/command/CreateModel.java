package com.elranex.common.gui.command;

import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.version.Version;

/**
 * Creates a new model whose root component is of the given type (a Task unless told otherwise).
 */
public class CreateModel extends Command {
    /**
     * The root component type used when none is set.
     */
    public static final String DEFAULT_ROOT_TYPE = "com.elranex.system.component.Task";

    /**
     * Fields
     */
    private String rootCompType = DEFAULT_ROOT_TYPE;
    private Version rootCompVersion = Version.LATEST;
    private DtComponent dtModel = null;

    /**
     * Private constructor
     */
    private CreateModel() {
        super();
    }

    /**
     * Get an instance of a CreateModel command
     *
     * @return CreateModel command
     */
    public static CreateModel getInstance() {
        // Each call returns a new instance.
        return (new CreateModel());
    }

    /**
     * Perform the command: the root component is named after its type; the model is left without a
     * name (its GUIModelManager gives it one, "Untitled N" or the name of the file it is saved as).
     */
    public void execute() throws Throwable {
        // The type is looked up by name together with its version, so both must match a registered
        // meta model.
        MetaModel type = MetaModelManager.instance().lookupMetaModel(rootCompType, rootCompVersion);
        // Spaces in the display name become underscores, so "My Task" names the root "My_Task".
        DtComponent root = DtModelManager.createBareComponent(type, type.getDisplayName().replace(' ', '_'));
        DtModelManager.createModel(root, rootCompVersion).getModelProperties().setModelName("");
        // Set only after every step succeeded. A failed execute leaves the earlier value.
        dtModel = root;
    }

    /**
     * Set the type of the root component.
     */
    public void setRootCompType(String type, Version version) {
        rootCompType = type;
        // The version is set with the type so the two always describe the same meta model.
        rootCompVersion = version;
    }

    /**
     * The root component of the model the last execute created.
     */
    public DtComponent getDtModel() {
        return dtModel;
    }
}
