// Stand-in for the desktop SDK's flow editor panel (com.elranex.desktop.sdk.flow.gui); the desktop program is not to be had.
// Draws the child components of the last component of a path as boxes, and the links that a
// subclass gives between them, in a graph (jgraphx).
package com.elranex.desktop.sdk.flow.gui;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public abstract class FlowGraphBean extends JPanel {
    protected final mxGraph graph = new mxGraph();
    protected final mxGraphComponent panel = new mxGraphComponent(graph) {
        /** Fills the background as the viewport does on screen, also when painted into an image (no clip). */
        protected void paintBackground(Graphics g) {
            Rectangle r = g.getClipBounds() != null ? g.getClipBounds() : ((Graphics2D) g).getDeviceConfiguration().getBounds();
            g.setColor(getViewport().getBackground());
            g.fillRect(r.x, r.y, r.width, r.height);
            super.paintBackground(g);
        }
    };
    protected final boolean interactive;
    protected DtComponentPath path;

    protected FlowGraphBean(Object framework, boolean interactive) {
        super(new BorderLayout());
        this.interactive = interactive;
        graph.setCellsEditable(false);
        graph.setCellsDisconnectable(false);
        panel.setConnectable(interactive);
        add(panel, BorderLayout.CENTER);
    }

    /** One link to draw: from one child (or the parent itself) to another, with a label. */
    protected static final class Link {
        final DtComponent from;
        final DtComponent to;
        final String label;

        public Link(DtComponent from, DtComponent to, String label) {
            this.from = from;
            this.to = to;
            this.label = label;
        }
    }

    /** The links among the children of the component. */
    protected abstract List<Link> getLinks(DtComponent parent) throws DtModelException;

    /** Draws the children and links of the last component of the path. */
    public void setModel(DtComponentPath componentPath) throws DtModelException {
        path = componentPath;
        refreshGraph();
    }

    public DtComponentPath getModel() {
        return path;
    }

    protected void refreshGraph() throws DtModelException {
        graph.getModel().beginUpdate();
        try {
            graph.removeCells(graph.getChildCells(graph.getDefaultParent(), true, true));
            if (path == null || path.getPathCount() == 0) {
                return;
            }
            DtComponent parent = path.getLastPathComponent();
            Map<DtComponent, Object> boxes = new IdentityHashMap<DtComponent, Object>();
            Object root = graph.getDefaultParent();
            boxes.put(parent, graph.insertVertex(root, null, parent.getName(), 10, 10, 100, 30));
            int x = 10;
            for (DtComponent c : parent.getComponentList()) {
                boxes.put(c, graph.insertVertex(root, null, c.getName(), x, 120, 100, 30));
                x += 140;
            }
            for (Link l : getLinks(parent)) {
                Object a = boxes.get(l.from);
                Object b = boxes.get(l.to);
                if (a != null && b != null) {
                    graph.insertEdge(root, null, l.label, a, b);
                }
            }
        } finally {
            graph.getModel().endUpdate();
        }
    }

    public mxGraph getGraph() {
        return graph;
    }

    public mxGraphComponent getPanel() {
        return panel;
    }
}
