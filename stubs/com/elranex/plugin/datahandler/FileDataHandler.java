// Stand-in for the file data-handler plug-in (com.elranex.plugin.DataHandlerFile); the plug-in is not to be had.
// The contents live in the file its resource names (symbolic, root and model directories substituted).
package com.elranex.plugin.datahandler;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.vars.DataHandler;
import com.elranex.sdk.vars.FileUtil;
import com.elranex.sdk.vars.SubstitutionException;
import com.elranex.sdk.vars.VariableException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDataHandler extends DataHandler {
    public FileDataHandler() {
        this("com.elranex.plugin.DataHandlerFile");
    }

    protected FileDataHandler(String metaModelName) {
        super(metaModelName);
    }

    /** The file the resource names. */
    public File getFile() throws VariableException {
        if (getResourceName() == null || getResourceName().trim().isEmpty()) {
            throw new VariableException(new IString(FileDataHandler.class, 1, "No file given."));
        }
        try {
            return new File(FileUtil.substituteRootDirectory(FileUtil.substituteSymbolics(getResourceName(), true)));
        } catch (SubstitutionException e) {
            throw new VariableException(e, new IString(FileDataHandler.class, 4, "Cannot resolve {0}.", getResourceName()));
        }
    }

    public InputStream getInputStream() throws VariableException {
        File f = getFile();
        try {
            return new FileInputStream(f);
        } catch (IOException e) {
            throw new VariableException(e, new IString(FileDataHandler.class, 2, "Cannot read {0}.", f));
        }
    }

    public OutputStream getOutputStream() throws VariableException {
        File f = getFile();
        try {
            return new FileOutputStream(f);
        } catch (IOException e) {
            throw new VariableException(e, new IString(FileDataHandler.class, 3, "Cannot write {0}.", f));
        }
    }
}
