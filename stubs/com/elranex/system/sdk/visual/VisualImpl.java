// Stand-in for the host's visual renderers (com.elranex.system.sdk.visual); the host is not to be had.
package com.elranex.system.sdk.visual;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.frapi.ResultProvider;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.visual.Visual;
import com.elranex.sdk.visual.VisualComponent;
import com.elranex.sdk.visual.VisualConfigEditor;
import com.elranex.sdk.visual.VisualContainer;
import com.elranex.sdk.visual.VisualException;
import com.elranex.sdk.visual.VisualImageSupport;
import com.elranex.sdk.visual.VisualOptions;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

/** A visual: its title and configuration on a component, and the graph component that holds and draws its data. */
public class VisualImpl implements Visual, VisualImageSupport {
    private final String title;
    private final DtComponent component;
    private VisualConfigEditor config;
    private GraphComponentImpl graph;

    public VisualImpl(String title, DtComponent component) {
        this.title = title;
        this.component = component;
    }

    void setGraph(GraphComponentImpl graph) {
        this.graph = graph;
    }

    public void setVisualConfig(VisualConfigEditor config) {
        this.config = config;
    }

    public String getName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public DtComponent getComponent() {
        return component;
    }

    public JComponent getVisualUI() throws VisualException {
        return graph.getVisualUI();
    }

    public VisualConfigEditor getVisualConfig() {
        return config;
    }

    public VisualComponent getVisualComponent() {
        return graph;
    }

    public VisualOptions getVisualOptions() throws VisualException {
        return graph.getVisualOptions();
    }

    public ResultProvider getResultProvider() {
        return graph.getModel().getResultProvider();
    }

    public VisualContainer getVisualContainer() {
        return graph.getVisualContainer();
    }

    /** Draws the graph at the given size and encodes it in the image format ("jpg", "png", ...). */
    public byte[] getImage(int width, int height, String imageType) throws VisualException {
        JComponent ui = graph.getVisualUI();
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            java.awt.Dimension old = ui.getSize();
            ui.setSize(width, height);
            ui.paint(g);
            ui.setSize(old);
        } finally {
            g.dispose();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!ImageIO.write(img, imageType, out)) {
                throw new VisualException(null, new IString(VisualImpl.class, -1, "No image writer for {0}", imageType));
            }
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new VisualException(e);
        }
    }
}
