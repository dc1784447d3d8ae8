// Stand-in for the model library's screen context (com.elranex.library.gui); the library is not to be had.
// The context a library screen runs in: the process's library.
package com.elranex.library.gui;

import com.elranex.library.exception.LibraryException;
import com.elranex.sdk.library.Library;
import com.elranex.sdk.library.SysLibrary;

public class GUIScreen {
    public Library getLibrary() throws LibraryException {
        return SysLibrary.getLibrary();
    }
}
