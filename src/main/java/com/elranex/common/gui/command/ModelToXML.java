package com.elranex.common.gui.command;

import com.elranex.common.gui.helpers.URLutil;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Writes a model to the file a URL names, as a zipped model file. The model directory becomes the
 * directory of that file.
 */
public class ModelToXML extends Command {
    /**
     * Fields
     */
    private DtComponent model = null;
    private URL url = null;

    /**
     * Private constructor
     */
    private ModelToXML() {
        super();
    }

    /**
     * Get an instance of a ModelToXML command
     *
     * @return ModelToXML command
     */
    public static ModelToXML getInstance() {
        // Each call returns a new instance.
        return (new ModelToXML());
    }

    /**
     * Perform the command
     */
    public void execute() throws Throwable {
        if (model == null || url == null) {
            throw new IllegalArgumentException("Failed to save the model because either the model or the URL is null.");
        }
        // The URL is decoded, so a path holding "%20" is written to a file whose name has a space.
        File file = URLutil.toFile(url);
        DtModelManager mm = model.getModelManager();
        // The stream is closed even when saving throws.
        OutputStream out = new FileOutputStream(file);
        try {
            mm.saveZippedModel(out, model);
        } finally {
            out.close();
        }
        // Reached only after a successful save. The absolute file is used so a bare file name
        // still has a parent directory.
        mm.setModelDirectory(file.getAbsoluteFile().getParentFile());
    }

    /**
     * Set the model to write.
     */
    public void setModel(DtComponent model) {
        this.model = model;
    }

    /**
     * Set where to write the model.
     */
    public void setURL(URL url) {
        this.url = url;
    }
}
