// Stand-in for the EDB data-handler plug-in (com.elranex.plugin.DataHandlerEDB); the plug-in is not to be had.
// The resource is "<EDB URL> <the VFile as XML (EDBXmlUtil)>"; the file is read and written through the project's
// EDB client with the login kept here (EDBGlobalChangePassword sets it); -Dedb.debug=true uses the offline backend.
package com.elranex.plugin.datahandler;

import com.elranex.common.edb.EDBXmlUtil;
import com.elranex.common.edb.sdk.EDBFactory;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.common.edb.system.sdk.MetaDataCollectionImpl;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.vars.DataHandler;
import com.elranex.sdk.vars.VariableException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class EDBDataHandler extends DataHandler {
    private String userName;
    private String password;

    public EDBDataHandler() {
        super("com.elranex.plugin.DataHandlerEDB");
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private VFile getVFile() throws Exception {
        String[] resource = getResourceName().trim().split("\\s+", 2);
        return EDBXmlUtil.getVFileFromXml(EDBFactory.connect(new URL(resource[0]), userName, password), resource[1]);
    }

    public InputStream getInputStream() throws VariableException {
        try {
            return getVFile().getInputStream(new MetaDataCollectionImpl());
        } catch (Exception e) {
            throw new VariableException(e, new IString(EDBDataHandler.class, 1, "Cannot read the EDB file."));
        }
    }

    public OutputStream getOutputStream() throws VariableException {
        try {
            return getVFile().getOutputStream(new MetaDataCollectionImpl(), null, null);
        } catch (Exception e) {
            throw new VariableException(e, new IString(EDBDataHandler.class, 2, "Cannot write the EDB file."));
        }
    }
}
