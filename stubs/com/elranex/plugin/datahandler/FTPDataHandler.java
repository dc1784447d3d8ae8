// Stand-in for the FTP data-handler plug-in (com.elranex.plugin.DataHandlerFTP); the plug-in is not to be had.
// The resource is an ftp: URL (ftp://user:password@host/path), read and written through the JDK's ftp: URLs.
package com.elranex.plugin.datahandler;

public class FTPDataHandler extends URLDataHandler {
    public FTPDataHandler() {
        super("com.elranex.plugin.DataHandlerFTP");
    }
}
