// Stand-in for the inline data-handler plug-in (com.elranex.plugin.DataHandlerInline); the plug-in is not to be had.
// The contents are kept in the model; the resource name is the name of the file they came from.
package com.elranex.plugin.datahandler;

import com.elranex.sdk.vars.DataHandler;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class InlineDataHandler extends DataHandler {
    private byte[] data = new byte[0];

    public InlineDataHandler() {
        super("com.elranex.plugin.DataHandlerInline");
    }

    public byte[] getData() {
        return data.clone();
    }

    public void setData(byte[] data) {
        this.data = data.clone();
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(data);
    }

    public OutputStream getOutputStream() {
        return new ByteArrayOutputStream() {
            public void close() {
                data = toByteArray();
            }
        };
    }

    public String getConfigDisplayString() {
        return "In model (" + data.length + " bytes)";
    }
}
