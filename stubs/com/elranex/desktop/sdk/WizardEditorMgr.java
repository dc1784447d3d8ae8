// Stand-in for the desktop SDK's wizard editor manager (com.elranex.desktop.sdk); the desktop program is not to be had.
// A component type's editor that adds its pages to a component wizard, the first after nextPage.
package com.elranex.desktop.sdk;

import com.elranex.sdk.exception.IException;

public interface WizardEditorMgr {
    void addPages(String nextPage, ComponentWizardEditor editor) throws IException;
}
