// Stand-in for the model library browser's file-drop event (com.elranex.library.gui); the library is not to be had.
package com.elranex.library.gui;

import java.util.EventObject;

public class FileDropEvent extends EventObject {
    private final String filePath;

    public FileDropEvent(Object source, String filePath) {
        super(source);
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
