// Stand-in for the desktop SDK's data flow editor (com.elranex.desktop.sdk.flow.gui.dataflow); the desktop program is not to be had.
// The links are the data flows of the component, counted per pair of components (or only those
// of the reference variable); asking to map one box to another sends a data flow request.
package com.elranex.desktop.sdk.flow.gui.dataflow;

import com.elranex.desktop.sdk.flow.gui.FlowGraphBean;
import com.elranex.desktop.sdk.gui.events.DataflowRequestEvent;
import com.elranex.desktop.sdk.gui.events.DataflowRequestListener;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataflowBean extends FlowGraphBean {
    private final List<DataflowRequestListener> listeners = new ArrayList<DataflowRequestListener>();
    private DtVariable referenceVariable;
    private boolean showFlowCount = true;

    public DataflowBean(Object framework, boolean interactive) {
        super(framework, interactive);
    }

    public void setReferenceVariable(DtVariable variable) {
        referenceVariable = variable;
    }

    public void setShowFlowCount(boolean show) {
        showFlowCount = show;
    }

    protected List<Link> getLinks(DtComponent parent) throws DtModelException {
        Map<String, Link> links = new LinkedHashMap<String, Link>();
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (DtDataFlow df : parent.getDataFlowList()) {
            if (referenceVariable != null && df.getFrom() != referenceVariable && df.getTo() != referenceVariable) {
                continue;
            }
            DtComponent from = df.getFrom().getParentComponent();
            DtComponent to = df.getTo().getParentComponent();
            String key = System.identityHashCode(from) + ">" + System.identityHashCode(to);
            counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
            String label = showFlowCount ? Integer.toString(counts.get(key))
                    : df.getFromReference().getName() + " -> " + df.getToReference().getName();
            links.put(showFlowCount ? key : key + links.size(), new Link(from, to, label));
        }
        return new ArrayList<Link>(links.values());
    }

    public void addDataflowRequestListener(DataflowRequestListener l) {
        listeners.add(l);
    }

    public void removeDataflowRequestListener(DataflowRequestListener l) {
        listeners.remove(l);
    }

    /** Asks the listeners for a data flow from one component to another. */
    public void requestDataflow(DtComponent source, DtComponent target) {
        DataflowRequestEvent e = new DataflowRequestEvent(DataflowRequestEvent.MAP, new DtComponentPath(source),
                new DtComponentPath(target));
        for (DataflowRequestListener l : new ArrayList<DataflowRequestListener>(listeners)) {
            l.dataflowRequestMade(e);
        }
    }
}
