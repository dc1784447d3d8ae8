// Stand-in for the URL data-handler plug-in (com.elranex.plugin.DataHandlerURL); the plug-in is not to be had.
package com.elranex.plugin.datahandler;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.vars.DataHandler;
import com.elranex.sdk.vars.VariableException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class URLDataHandler extends DataHandler {
    public URLDataHandler() {
        this("com.elranex.plugin.DataHandlerURL");
    }

    protected URLDataHandler(String metaModelName) {
        super(metaModelName);
    }

    public InputStream getInputStream() throws VariableException {
        try {
            return new URL(getResourceName()).openStream();
        } catch (Exception e) {
            throw new VariableException(e, new IString(URLDataHandler.class, 1, "Cannot read {0}.", getResourceName()));
        }
    }

    public OutputStream getOutputStream() throws VariableException {
        try {
            return new URL(getResourceName()).openConnection().getOutputStream();
        } catch (Exception e) {
            throw new VariableException(e, new IString(URLDataHandler.class, 2, "Cannot write {0}.", getResourceName()));
        }
    }
}
