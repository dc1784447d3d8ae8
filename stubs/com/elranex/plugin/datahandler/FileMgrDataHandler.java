// Stand-in for the file-manager data-handler plug-in (com.elranex.plugin.DataHandlerFileMgr); the plug-in is not to be had.
// The server's file manager is not rebuilt: its files are read and written where the resource names them.
package com.elranex.plugin.datahandler;

public class FileMgrDataHandler extends FileDataHandler {
    public FileMgrDataHandler() {
        super("com.elranex.plugin.DataHandlerFileMgr");
    }
}
