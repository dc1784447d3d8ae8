// Stand-in for the host's model element implementation (com.elranex.system.sdk.model); the host is not to be had.
// Holds a name, an id, the parent element, view data and element listeners; changes go to the
// model manager of the model the element is in as model events.
package com.elranex.system.sdk.model;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtElementEventListener;
import com.elranex.sdk.model.DtModelElement;
import com.elranex.sdk.model.DtModelEvent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.exceptions.DtModelException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class DtModelElementImpl implements DtModelElement {
    protected String name;
    protected String id = UUID.randomUUID().toString();
    protected DtModelElement parent;
    protected LinkedHashMap<String, LinkedHashMap<String, String>> viewData = new LinkedHashMap<String, LinkedHashMap<String, String>>();
    protected List<DtElementEventListener> elementListeners = new ArrayList<DtElementEventListener>();

    protected DtModelElementImpl(String name) {
        this.name = name;
    }

    /** The source type of this element's events (see DtModelEvent). */
    protected abstract int getSourceType();

    public String getName() {
        return name;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public DtModelElement getParent() {
        return parent;
    }

    public void setParent(DtModelElement parent) {
        this.parent = parent;
    }

    /** The nearest component above this element, or null. */
    public DtComponent getParentComponent() {
        for (DtModelElement p = parent; p != null; p = ((DtModelElementImpl) p).parent) {
            if (p instanceof DtComponent) {
                return (DtComponent) p;
            }
            if (!(p instanceof DtModelElementImpl)) {
                return null;
            }
        }
        return null;
    }

    /** The manager of the model this element is in, or null while it is in none. */
    public DtModelManager getModelManager() {
        DtModelElement top = this;
        while (top instanceof DtModelElementImpl && ((DtModelElementImpl) top).parent != null) {
            top = ((DtModelElementImpl) top).parent;
        }
        return top instanceof DtComponentImpl ? ((DtComponentImpl) top).getOwningManager() : null;
    }

    public boolean isEditable() {
        DtModelManager mm = getModelManager();
        return mm == null || mm.isEditable();
    }

    public String getViewData(String viewType, String dataName) {
        Map<String, String> m = viewData.get(viewType);
        return m == null ? null : m.get(dataName);
    }

    public void setViewData(String viewType, String dataName, String data) {
        if (data == null) {
            unsetViewData(viewType, dataName);
            return;
        }
        LinkedHashMap<String, String> m = viewData.get(viewType);
        if (m == null) {
            m = new LinkedHashMap<String, String>();
            viewData.put(viewType, m);
        }
        String old = m.put(dataName, data);
        if (!data.equals(old)) {
            fireChanged(DtModelEvent.CHANGE_VIEWDATA, old);
        }
    }

    public void unsetViewData(String viewType, String dataName) {
        Map<String, String> m = viewData.get(viewType);
        if (m != null && m.containsKey(dataName)) {
            String old = m.remove(dataName);
            if (m.isEmpty()) {
                viewData.remove(viewType);
            }
            fireChanged(DtModelEvent.CHANGE_VIEWDATA, old);
        }
    }

    public String[] getViewDataKeys(String viewType) {
        Map<String, String> m = viewData.get(viewType);
        return m == null ? new String[0] : m.keySet().toArray(new String[0]);
    }

    public String[] getViewDataViewNames() {
        return viewData.keySet().toArray(new String[0]);
    }

    public void addElementEventListener(DtElementEventListener l) {
        if (!elementListeners.contains(l)) {
            elementListeners.add(l);
        }
    }

    public void removeElementEventListener(DtElementEventListener l) {
        elementListeners.remove(l);
    }

    public void removeAllListeners() {
        elementListeners.clear();
    }

    /** Renames the element and tells the model. */
    protected void rename(String newName) {
        String old = name;
        name = newName;
        if (old == null || !old.equals(newName)) {
            fireChanged(DtModelEvent.CHANGE_NAME, old);
        }
    }

    protected void fireChanged(int changeType, Object oldValue) {
        fire(DtModelEvent.CHANGED, changeType, this, oldValue);
    }

    /** Sends an event about the element to the element listeners and the model manager. */
    protected void fire(int eventType, int changeType, DtModelElement element, Object oldValue) {
        DtModelManager mm = getModelManager();
        int sourceType = element instanceof DtModelElementImpl ? ((DtModelElementImpl) element).getSourceType()
                : DtModelEvent.SOURCE_MODEL;
        DtComponent parentComp = element instanceof DtModelElementImpl ? ((DtModelElementImpl) element).getParentComponent() : null;
        DtModelEvent e = new DtModelEvent(mm, eventType, sourceType, changeType, element, parentComp, oldValue);
        for (DtElementEventListener l : new ArrayList<DtElementEventListener>(elementListeners)) {
            try {
                l.elementChanged(e);
            } catch (DtModelException ex) {
                com.elranex.sdk.log.SysLog.log(3, ex, "Element listener failed");
            }
        }
        if (mm != null) {
            mm.fireModelEvent(e);
        }
    }

    /** Copies the view data of the other element into this one. */
    protected void copyViewData(DtModelElementImpl other) {
        viewData = new LinkedHashMap<String, LinkedHashMap<String, String>>();
        for (Map.Entry<String, LinkedHashMap<String, String>> e : other.viewData.entrySet()) {
            viewData.put(e.getKey(), new LinkedHashMap<String, String>(e.getValue()));
        }
    }

    public Map<String, LinkedHashMap<String, String>> getViewDataMap() {
        return viewData;
    }

    @Override
    public String toString() {
        return name;
    }
}
