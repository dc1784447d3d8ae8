/*
 * Extends JWizard so that it can host pages supplied by a chain of WizardEditorMgr objects that
 * edit a DtComponent. addChain records each manager and opens a page-identifier list for it in
 * allPages. It then keeps the manager in currentWizMgr while the manager's addPages calls back
 * into addPage, so that each page is filed under its manager. addPage wraps every WizardEditorPage
 * in a panel whose showPage and hidePage call the page's initialize and finish methods.
 * Navigation, data values and the forward, backward and finish flags go through the inherited
 * sequence manager, data model and pageMap. disposeNow releases the Disposable pages and clears
 * pageMap.
 */
package com.elranex.common.gui.wizard;

import com.elranex.common.Disposable;
import com.elranex.common.gui.ApplicationInstance;
import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.ComponentWizardEditor;
import com.elranex.desktop.sdk.WizardEditorMgr;
import com.elranex.desktop.sdk.WizardEditorPage;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.model.DtComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * ComponentWizard is a specialized JWizard that extends JWizard by adding
 * additional methods to assist for editing DtComponent (DesignSpace
 * Components).
 */
public class ComponentWizard extends JWizard
        implements Disposable, ComponentWizardEditor {
    private static final transient Class CLASS = ComponentWizard.class;

    private DtComponent dtComponent = null;
    private MetaModel metaModel = null;
    private ApplicationInstance appInstance = null;
    /**
     * Collects components passed to addPage that implement Disposable; disposeNow empties it.
     */
    private Vector disposables = new Vector();
    /**
     * Maps each chained WizardEditorMgr to a Vector of the page identifiers it added; addChain
     * fills it and canFinish reads it.
     */
    private HashMap allPages = new HashMap();

    /**
     * Managers in the order they were chained, kept free of duplicates by addChain and truncated
     * by removeChain.
     */
    private Vector chainWizMgrs = new Vector();

    /**
     * This field is non-null only while a manager's addPages runs inside addChain, which is when
     * addPage files page identifiers under it.
     */
    private WizardEditorMgr currentWizMgr = null;

    public ComponentWizard() {
        super();
    }


    public void setComponent(DtComponent dtComp) {
        dtComponent = dtComp;
    }


    public DtComponent getComponent() {
        return (dtComponent);
    }


    public void setMetaModel(MetaModel m) {
        metaModel = m;
    }


    public MetaModel getMetaModel() {
        return (metaModel);
    }


    public void setApplicationInstance(ApplicationInstance appInst) {
        appInstance = appInst;
    }


    public ApplicationInstance getApplicationInstance() {
        return (appInstance);
    }


    protected SequenceManager getSequenceManager() {
        // Returns the sequence manager inherited from JWizard, which holds the next and previous
        // links used below.
        return (manager);
    }


    /**
     * returns <WizardEditorMgr>
     */
    public Iterator iterator() {
        // The iterator runs over the live chain Vector, so changing the chain while iterating
        // causes Vector's fail-fast exception.
        return (chainWizMgrs.iterator());
    }


    /**
     * implementation of ComponentWizardEditor.getApplicationData()
     */
    public Object getApplicationData() {
        return (getApplicationInstance());
    }


    /* (non-Javadoc)
     * @see JWizard#getExceptionHandler()
     */
    @Override
    public ExceptionHandler getExceptionHandler() {
        // The handler given to the wizard wins, then the application instance's handler; null
        // results only when neither exists.
        ExceptionHandler exceptionHandler = super.getExceptionHandler();
        if (exceptionHandler != null) {
            return (exceptionHandler);
        }

        // if the wizard was not constructed with an exception handler,
        // grab one from the app instance
        if (getApplicationInstance() != null) {
            return (getApplicationInstance().getExceptionHandler());
        }
        return (null);
    }


    /**
     * sets the next page in the sequence to <b>next</b> for the page
     * identified by <b>current</b>
     */
    public void setNext(String current, String next) {
        getSequenceManager().setNext(current, next);
    }


    public String getNext(String current) {
        return (getSequenceManager().getNext(current));
    }


    public void setPrevious(String current, String previous) {
        getSequenceManager().setPrevious(current, previous);
    }


    public String getPrevious(String current) {
        return (getSequenceManager().getPrevious(current));
    }


    // move to named current page
    public void setCurrent(String current) {
        setPanel(current);
    }


    public DataCollectionModel getDataModel() {
        return (model);
    }


    public void setValue(String key, Object value) {
        model.setValue(key, value);
    }


    public Object getValue(String key) {
        return (model.getValue(key));
    }


    public void removeValue(String key) {
        model.removeValue(key);
    }


    /**
     * @see ComponentWizardEditor#setCanMoveForward(boolean)
     */
    public void setCanMoveForward(boolean canMove) {
        // current and pageMap are inherited; if no ComponentWizardPanel is mapped for the
        // displayed page, the call does nothing and update is skipped.
        ComponentWizardPanel panel =
                (ComponentWizardPanel) pageMap.get(current);
        if (panel != null) {
            panel.setCanMoveForward(canMove);

            // update writes a value into the data model after the flag changes, so the change
            // shows up there.
            update();
        }
    }


    public void setCanMoveBackward(boolean canMove) {
        ComponentWizardPanel panel =
                (ComponentWizardPanel) pageMap.get(current);
        if (panel != null) {
            panel.setCanMoveBackward(canMove);

            update();
        }
    }


    public boolean canFinish(WizardEditorMgr currentWizEditorMgr) {
        // Finishing is allowed only when every page the manager registered is in pageMap and
        // reports canFinish. For example, pages [a, b] where b cannot finish give false, and a
        // manager that added no pages gives true.
        Vector pages = (Vector) allPages.get(currentWizEditorMgr);
        for (int i = 0; i < pages.size(); i++) {
            String name = (String) pages.elementAt(i);
            ComponentWizardPanel panel =
                    (ComponentWizardPanel) pageMap.get(name);
            if (panel == null) {
                return false;
            }
            else if (!panel.canFinish()) {
                return false;
            }
        }

        return (true);
    }


    /**
     * ComponentWizardEditor.setCanFinish()
     * UNUSED
     */
    public void setCanFinish(WizardEditorMgr currentWizEditorMgr,
            boolean canFinish) {
    }


    /**
     * Acts only on the currently displayed page, in the same way as setCanMoveForward.
     */
    public void setCanFinish(boolean canFinish) {
        ComponentWizardPanel panel =
                (ComponentWizardPanel) pageMap.get(current);
        if (panel != null) {
            panel.setCanFinish(canFinish);

            update();
        }
    }


    public void addPage(String identifier, JComponent component) {
        // Disposables are recorded before the type check, so a Disposable that is not a page is
        // still disposed later.
        if (component instanceof Disposable) {
            disposables.add(component);
        }

        Object panel = null;
        if (component instanceof WizardEditorPage) {
            final WizardEditorPage page = (WizardEditorPage) component;

            // Pages are registered only while addChain is running, so pages added outside a chain
            // never count toward canFinish.
            if (currentWizMgr != null) {
                Vector pages = (Vector) allPages.get(currentWizMgr);
                pages.add(identifier);
            }

            class DxComponentWizardPanel extends ComponentWizardPanel {

                WizardEditorPage userPage = null;

                DxComponentWizardPanel(ComponentWizard dxComponentWizard,
                        String title, String desc) {
                    super(dxComponentWizard, title, desc);
                }


                /**
                 * The wrapped page is captured as userPage when it is added below, and only
                 * WizardEditorPage components are added here.
                 */
                @Override
                public void add(Component component, Object constraints) {
                    super.add(component, constraints);
                    userPage = (WizardEditorPage) component;
                }


                @Override
                public void showPage() {
                    // Entering the panel calls the page's initialize and leaving it calls finish;
                    // both are skipped until a page has been added.
                    if (userPage != null) {
                        userPage.initialize();
                    }
                }


                @Override
                public void hidePage(String pageId) {
                    if (userPage != null) {
                        userPage.finish();
                    }
                }
            }

            // The wrapper takes its title, description and help URL from the page and places the
            // page in the centre of the panel.
            panel = new DxComponentWizardPanel(this, page.getPageTitle(),
                    page.getPageDescription());
            ((DxComponentWizardPanel) panel).setHelpURL(page.getPageHelpURL());
            ((DxComponentWizardPanel) panel).add(component,
                    BorderLayout.CENTER);

            super.addPanel(identifier, (WizardPanel) panel);
        }
        else {
            // The error goes straight to the application instance's handler, not through
            // getExceptionHandler, so an application instance must be set before a non-page
            // component is added.
            getApplicationInstance().getExceptionHandler()
                    .showSystemError(this,
                            new IException(
                                    new IString(CLASS, 43642,
                                            "cannot add this component {0} to ComponentWizardEditor - must implement WizardEditorPage interface",
                                            component)),
                            new IString(CLASS, 32013,
                                    "failed to add component"));
        }
    }


    @Override
    public void disposeNow() {
        try {
            // Each entry is removed from the list before it is disposed; if one throws, the loop
            // stops and the entries not yet reached stay in the list.
            Iterator iterator = disposables.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                if (obj instanceof Disposable) {
                    Disposable disposable = (Disposable) obj;
                    iterator.remove();
                    disposable.disposeNow();
                }
            }
        }
        catch (Throwable t) {
            // Any Throwable is logged rather than rethrown, so pageMap is still cleared.
            SysLog.log(4, t, new IString(CLASS, 23495,
                    "ComponentWizard: while performing cleanup function disposeNow() unexpected exception occured"));
        }

        pageMap.clear();
    }


    private void dump() {
        System.out.println("======DUMP=========================================");
        for (int i = 0; i < chainWizMgrs.size(); i++) {
            WizardEditorMgr dxwizeditormgr =
                    (WizardEditorMgr) chainWizMgrs.elementAt(i);
            System.out.println("\tChain[" + i + "]= " + dxwizeditormgr + " ");
        }
        System.out.println("======END DUMP=====================================");
    }


    public void removeChain(String name, WizardEditorMgr wizMgr) {
        Object removeObj = null;
        if (chainWizMgrs.contains(wizMgr)) {
            int indexOf = chainWizMgrs.indexOf(wizMgr);
            // setSize(indexOf) drops the given manager and every manager chained after it. For
            // example, the chain [A, B, C] with B removed becomes [A]. A manager that is not in
            // the chain leaves it unchanged.
            chainWizMgrs.setSize(indexOf);
        }

        // Finish state is then recomputed for the first remaining manager in the chain.
        if (chainWizMgrs.size() > 0) {
            WizardEditorMgr dxmgr =
                    (WizardEditorMgr) chainWizMgrs.elementAt(0);
            if (canFinish(dxmgr)) {
                setCanFinish(dxmgr, true);
            }
            else {
                setCanFinish(dxmgr, false);
            }
        }

        // The next page of name becomes a single space and forward movement is turned off, so
        // navigation stops at that page.
        setNext(name, " ");
        setCanMoveForward(false);
    }


    /**
     * @see ComponentWizardEditor#addChain(String, WizardEditorMgr)
     */
    public void addChain(String nextPage, WizardEditorMgr wizMgr) {
        try {
            // The contains check prevents duplicate chain entries, but the allPages entry is
            // replaced on every call, so re-adding a manager resets its recorded pages.
            if (!chainWizMgrs.contains(wizMgr)) {
                chainWizMgrs.add(wizMgr);   // remember this WizardEditorMgr
            }

            if (nextPage == null) {
                nextPage = "";
            }
            // The order matters here: currentWizMgr and its page list must exist before addPages
            // calls addPage, and clearing it afterwards stops later pages from being filed under
            // this manager.
            currentWizMgr = wizMgr;
            Vector pages = new Vector();
            allPages.put(currentWizMgr, pages);
            wizMgr.addPages(nextPage, this);
            currentWizMgr = null;

            if (canFinish(wizMgr)) {
                setCanFinish(wizMgr, true);
            }
            else {
                setCanFinish(wizMgr, false);
            }
        }
        catch (IException e) {
            // If chaining fails, forward movement from the current page is turned off and the
            // error is shown to the user.
            setCanMoveForward(false);
            getExceptionHandler().showSystemError(this, e,
                    new IString(CLASS, 73970,
                            "Chaining of WizardEditorMgr {0} failed",
                            wizMgr));
        }
    }


    /**
     * @see ComponentWizardEditor#update()
     */
    public void update() {
        // The data model receives a new true value under this key on every call.
        getDataModel().setValue("ESI.Wizard.update", new Boolean(true));
    }
}
