// Stand-in for the desktop SDK's workflow (control flow) editor (com.elranex.desktop.sdk.flow.gui.simflow); the desktop program is not to be had.
// The links are the control flows of the component, labelled with their conditions.
package com.elranex.desktop.sdk.flow.gui.simflow;

import com.elranex.desktop.sdk.flow.gui.FlowGraphBean;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtControlFlow;
import com.elranex.sdk.model.exceptions.DtModelException;

import java.util.ArrayList;
import java.util.List;

public class SimflowBean extends FlowGraphBean {
    public SimflowBean(Object framework, boolean interactive) {
        super(framework, interactive);
    }

    protected List<Link> getLinks(DtComponent parent) throws DtModelException {
        List<Link> links = new ArrayList<Link>();
        for (DtControlFlow cf : parent.getControlFlowList()) {
            links.add(new Link(cf.getFrom(), cf.getTo(), cf.getCondition() == null ? "" : cf.getCondition()));
        }
        return links;
    }
}
