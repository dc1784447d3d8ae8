// Stand-in for the desktop SDK's component wizard as its editor managers see it (com.elranex.desktop.sdk);
// the desktop program is not to be had. Pages are added and chained, and the wizard's state is set.
package com.elranex.desktop.sdk;

import com.elranex.sdk.model.DtComponent;

import javax.swing.JComponent;

public interface ComponentWizardEditor {
    DtComponent getComponent();

    Object getApplicationData();

    void addPage(String identifier, JComponent component);

    void setNext(String current, String next);

    void setPrevious(String current, String previous);

    void setValue(String key, Object value);

    Object getValue(String key);

    /** Adds the pages of another editor manager after nextPage. */
    void addChain(String nextPage, WizardEditorMgr wizMgr);

    void removeChain(String name, WizardEditorMgr wizMgr);

    void setCanMoveForward(boolean canMove);

    void setCanFinish(WizardEditorMgr wizMgr, boolean canFinish);

    boolean canFinish(WizardEditorMgr wizMgr);

    /** The wizard updates its buttons. */
    void update();
}
