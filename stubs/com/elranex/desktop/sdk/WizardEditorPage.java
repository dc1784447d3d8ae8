// Stand-in for the desktop SDK's page of a component wizard (com.elranex.desktop.sdk); the desktop program is not to be had.
// A page component: its title, description and help, filled when shown and read back when left.
package com.elranex.desktop.sdk;

import java.net.URL;

public interface WizardEditorPage {
    String getPageTitle();

    String getPageDescription();

    URL getPageHelpURL();

    /** The page is about to be shown. */
    void initialize();

    /** The page is left. */
    void finish();
}
