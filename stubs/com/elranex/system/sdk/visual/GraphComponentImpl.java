// Stand-in for the host's visual renderers (com.elranex.system.sdk.visual); the host is not to be had.
package com.elranex.system.sdk.visual;

import com.elranex.common.gui.export.ExportDataDescriptor;
import com.elranex.sdk.visual.Visual;
import com.elranex.sdk.visual.VisualContainer;
import com.elranex.sdk.visual.VisualGraphComponent;
import com.elranex.sdk.visual.VisualOptions;
import com.elranex.sdk.visual.VisualParentage;
import com.elranex.sdk.visual.options.AbstractVisualOptions2D;
import com.elranex.system.sdk.visual.datamodel.VisualDataModelImpl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A graph of one of the graph types, drawn plainly: each column a series of points joined by lines,
 * against the run number, or against the first column for the scatter types (1, 20).
 */
public class GraphComponentImpl implements VisualGraphComponent, VisualParentage {
    private static final Color[] SERIES = {Color.BLUE, Color.RED, new Color(0, 140, 0), Color.MAGENTA, Color.ORANGE,
        Color.CYAN.darker(), Color.DARK_GRAY};

    private final VisualImpl visual;
    private final int graphType;
    private final VisualDataModelImpl model;
    private final VisualOptions options = new AbstractVisualOptions2D() {
    };
    private VisualContainer container;
    private GraphPanel panel;

    public GraphComponentImpl(VisualImpl visual, int graphType, VisualDataModelImpl model) {
        this.visual = visual;
        this.graphType = graphType;
        this.model = model;
        this.container = new VisualContainerImpl(visual.getComponent());
        visual.setGraph(this);
    }

    public Visual getVisualParent() {
        return visual;
    }

    public int getGraphType() {
        return graphType;
    }

    public void setVisualContainer(VisualContainer container) {
        this.container = container;
    }

    VisualContainer getVisualContainer() {
        return container;
    }

    public void initialize() {
        getVisualUI();
    }

    public VisualDataModelImpl getVisualDataModel() {
        return model;
    }

    VisualDataModelImpl getModel() {
        return model;
    }

    public synchronized JComponent getVisualUI() {
        if (panel == null) {
            panel = new GraphPanel();
        }
        return panel;
    }

    public VisualOptions getVisualOptions() {
        return options;
    }

    public ExportDataDescriptor getExportDataDescriptor() {
        return new ExportDataDescriptor(model.getData(), model.getColumnNames());
    }

    private boolean againstFirstColumn() {
        return (graphType == 1 || graphType == 20) && model.getColumnNames().length > 1;
    }

    /** The graph's panel: title on top, the series in a box with their value ranges, names below. */
    private class GraphPanel extends JPanel {
        GraphPanel() {
            setBackground(Color.WHITE);
            setPreferredSize(new java.awt.Dimension(300, 300));
        }

        protected void paintComponent(Graphics g0) {
            super.paintComponent(g0);
            Graphics2D g = (Graphics2D) g0;
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            int left = 40, top = 30, right = getWidth() - 15, bottom = getHeight() - 40;
            g.setColor(Color.BLACK);
            if (visual.getTitle() != null) {
                g.drawString(visual.getTitle(), left, 18);
            }
            g.drawRect(left, top, right - left, bottom - top);
            double[][] d = model.getData();
            String[] names = model.getColumnNames();
            boolean xCol = againstFirstColumn();
            int first = xCol ? 1 : 0;
            double xMin = xCol ? Double.POSITIVE_INFINITY : 0, xMax = xCol ? Double.NEGATIVE_INFINITY : Math.max(1, d.length - 1);
            double yMin = Double.POSITIVE_INFINITY, yMax = Double.NEGATIVE_INFINITY;
            for (double[] row : d) {
                for (int c = 0; c < row.length; c++) {
                    if (Double.isNaN(row[c])) {
                        continue;
                    }
                    if (xCol && c == 0) {
                        xMin = Math.min(xMin, row[c]);
                        xMax = Math.max(xMax, row[c]);
                    } else {
                        yMin = Math.min(yMin, row[c]);
                        yMax = Math.max(yMax, row[c]);
                    }
                }
            }
            if (yMin > yMax) {
                return;
            }
            if (yMax == yMin) {
                yMax = yMin + 1;
            }
            if (!(xMax > xMin)) {
                xMax = xMin + 1;
            }
            g.drawString(String.valueOf((float) yMax), 2, top + 10);
            g.drawString(String.valueOf((float) yMin), 2, bottom);
            g.setStroke(new BasicStroke(1.5f));
            for (int c = first; c < names.length; c++) {
                g.setColor(SERIES[(c - first) % SERIES.length]);
                int px = -1, py = -1;
                for (int r = 0; r < d.length; r++) {
                    double xv = xCol ? d[r][0] : r;
                    double yv = d[r][c];
                    if (Double.isNaN(xv) || Double.isNaN(yv)) {
                        continue;
                    }
                    int x = left + (int) ((xv - xMin) / (xMax - xMin) * (right - left));
                    int y = bottom - (int) ((yv - yMin) / (yMax - yMin) * (bottom - top));
                    g.fillOval(x - 3, y - 3, 6, 6);
                    if (px >= 0 && !xCol) {
                        g.drawLine(px, py, x, y);
                    }
                    px = x;
                    py = y;
                }
                g.drawString(names[c], left + (c - first) * 90, getHeight() - 12);
            }
        }
    }
}
