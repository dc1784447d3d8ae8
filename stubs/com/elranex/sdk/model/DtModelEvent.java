// Stand-in for the host SDK's model event (com.elranex.sdk.model); the SDK is not to be had.
// Event types: 1 added, 2 removed, 3 changed, 10 the events of one transaction, 12 model changed.
// Source types: 1 component, 2 variable, 3 data flow, 4 control flow, 5 plug-in, 6 model.
// Change types (for event 3 and 12): 1 value, 2 name (old value is the old name), 3 description,
// 4 mode, 5 role, 6 type, 7 unit, 8 limit, 9 structure, 10 view data, 11 save-to-DB,
// 12 display name, 13 members, 18 model version, 24 a change that needs no saving.
package com.elranex.sdk.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

public class DtModelEvent extends EventObject {
    public static final int ADDED = 1;
    public static final int REMOVED = 2;
    public static final int CHANGED = 3;
    public static final int ACCUMULATED = 10;
    public static final int MODEL_CHANGED = 12;

    public static final int SOURCE_COMPONENT = 1;
    public static final int SOURCE_VARIABLE = 2;
    public static final int SOURCE_DATAFLOW = 3;
    public static final int SOURCE_CONTROLFLOW = 4;
    public static final int SOURCE_PLUGIN = 5;
    public static final int SOURCE_MODEL = 6;

    public static final int CHANGE_VALUE = 1;
    public static final int CHANGE_NAME = 2;
    public static final int CHANGE_DESCRIPTION = 3;
    public static final int CHANGE_MODE = 4;
    public static final int CHANGE_ROLE = 5;
    public static final int CHANGE_TYPE = 6;
    public static final int CHANGE_UNIT = 7;
    public static final int CHANGE_LIMIT = 8;
    public static final int CHANGE_STRUCTURE = 9;
    public static final int CHANGE_VIEWDATA = 10;
    public static final int CHANGE_SAVETODB = 11;
    public static final int CHANGE_DISPLAYNAME = 12;
    public static final int CHANGE_MEMBERS = 13;
    public static final int CHANGE_VERSION = 18;
    public static final int CHANGE_NOSAVE = 24;

    private final int eventType;
    private final int changeType;
    private final int sourceType;
    private final DtModelElement element;
    private final DtComponent parentComp;
    private final Object oldValue;
    private final List<DtModelEvent> accumulated;
    private final DtModelManager manager;

    public DtModelEvent(DtModelManager source, int eventType, int sourceType, int changeType, DtModelElement element,
            DtComponent parentComp, Object oldValue) {
        super(source != null ? source : element != null ? element : DtModelEvent.class);
        this.manager = source;
        this.eventType = eventType;
        this.sourceType = sourceType;
        this.changeType = changeType;
        this.element = element;
        this.parentComp = parentComp;
        this.oldValue = oldValue;
        this.accumulated = Collections.emptyList();
    }

    /** The events of one transaction, as one event of type 10. */
    public DtModelEvent(DtModelManager source, Collection<DtModelEvent> events) {
        super(source);
        this.manager = source;
        this.eventType = ACCUMULATED;
        this.sourceType = SOURCE_MODEL;
        this.changeType = 0;
        this.element = null;
        this.parentComp = null;
        this.oldValue = null;
        this.accumulated = new ArrayList<DtModelEvent>(events);
    }

    public int getEventType() {
        return eventType;
    }

    public int getChangeType() {
        return changeType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public DtModelElement getModelElement() {
        return element;
    }

    public DtComponent getParentCompForEvent() {
        return parentComp;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public List<DtModelEvent> getAccumulatedEvents() {
        return accumulated;
    }

    public DtModelManager getModelMgr() {
        return manager;
    }

    @Override
    public String toString() {
        return "DtModelEvent[type=" + eventType + ", source=" + sourceType + ", change=" + changeType + ", element="
                + element + "]";
    }
}
