// Stand-in for the model library browser's file-drop listener (com.elranex.library.gui); the library is not to be had.
package com.elranex.library.gui;

public interface FileDropEventListener {
    void fileDropped(FileDropEvent evt);
}
