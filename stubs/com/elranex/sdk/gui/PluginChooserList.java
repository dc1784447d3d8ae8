// Stand-in for the SDK's chooser list of plug-ins (com.elranex.sdk.gui); the SDK is not to be had.
// Plug-in metamodels listed by display name in tabs (no tab header for a single unnamed tab), with a
// picture of the selected one and a description box; a selection change fires a ChangeEvent, a double
// click or Enter an ActionEvent.
package com.elranex.sdk.gui;

import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class PluginChooserList extends JPanel {
    private final EventListenerList listeners = new EventListenerList();
    private final JPanel listPanel = new JPanel(new BorderLayout());
    private final JLabel imageLabel = new JLabel();
    private final JTextArea text = new JTextArea(3, 30);
    private final List<JList<MetaModel>> lists = new ArrayList<JList<MetaModel>>();
    private Icon icon;
    private String[] tabs = new String[0];
    private List<List<MetaModel>> metaModels = new ArrayList<List<MetaModel>>();
    private boolean showImage;
    private int imageWidth = -1;
    private int imageHeight = -1;
    private JTabbedPane tabbedPane;

    public PluginChooserList() {
        super(new BorderLayout());
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        add(listPanel, BorderLayout.CENTER);
        add(imageLabel, BorderLayout.EAST);
        add(new JScrollPane(text), BorderLayout.SOUTH);
    }

    public void setShowImage(boolean show) {
        showImage = show;
    }

    /** The size the selected plug-in's picture is shown at. */
    public void setScaleShowImage(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    /** The plug-ins to list: one list a tab, the icon on each tab. */
    public void setMetaModelList(Icon icon, String[] tabs, List<? extends List<MetaModel>> metaModelLists) {
        this.icon = icon;
        this.tabs = tabs.clone();
        this.metaModels = new ArrayList<List<MetaModel>>(metaModelLists);
    }

    public void setNameBorderLabel(String label) {
        listPanel.setBorder(BorderFactory.createTitledBorder(label));
    }

    /** The description box's text. */
    public void setText(String description) {
        text.setText(description);
    }

    /** Builds the lists from the plug-ins set; nothing is selected. */
    public void initialize() {
        listPanel.removeAll();
        lists.clear();
        tabbedPane = null;
        for (List<MetaModel> mms : metaModels) {
            final JList<MetaModel> list = new JList<MetaModel>(mms.toArray(new MetaModel[mms.size()]));
            list.setCellRenderer(new DefaultListCellRenderer() {
                public java.awt.Component getListCellRendererComponent(JList l, Object v, int i, boolean s, boolean f) {
                    String name;
                    try {
                        name = ((MetaModel) v).getDisplayName();
                    } catch (MetaModelException e) {
                        name = ((MetaModel) v).getName();
                    }
                    return super.getListCellRendererComponent(l, name, i, s, f);
                }
            });
            list.addListSelectionListener(e -> {
                if (!e.getValueIsAdjusting()) {
                    if (list.getSelectedIndex() >= 0) {
                        for (JList<MetaModel> other : lists) {
                            if (other != list) {
                                other.clearSelection();
                            }
                        }
                    }
                    selectionChanged();
                }
            });
            list.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0) {
                        fireAction();
                    }
                }
            });
            list.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER && list.getSelectedIndex() >= 0) {
                        fireAction();
                    }
                }
            });
            lists.add(list);
        }
        if (lists.size() == 1 && (tabs.length == 0 || "".equals(tabs[0]))) {
            listPanel.add(new JScrollPane(lists.get(0)), BorderLayout.CENTER);
        } else {
            tabbedPane = new JTabbedPane();
            for (int i = 0; i < lists.size(); i++) {
                tabbedPane.addTab(i < tabs.length ? tabs[i] : "", icon, new JScrollPane(lists.get(i)));
            }
            listPanel.add(tabbedPane, BorderLayout.CENTER);
        }
        selectionChanged();
        revalidate();
        repaint();
    }

    /** Selects the named plug-in, showing its tab. */
    public void setDefaultMetaModel(String name) {
        for (int t = 0; t < lists.size(); t++) {
            List<MetaModel> mms = metaModels.get(t);
            for (int i = 0; i < mms.size(); i++) {
                if (mms.get(i).getName().equals(name)) {
                    if (tabbedPane != null) {
                        tabbedPane.setSelectedIndex(t);
                    }
                    lists.get(t).setSelectedIndex(i);
                    return;
                }
            }
        }
    }

    public MetaModel getSelectedPlugin() {
        for (JList<MetaModel> list : lists) {
            if (list.getSelectedValue() != null) {
                return list.getSelectedValue();
            }
        }
        return null;
    }

    private void selectionChanged() {
        MetaModel mm = getSelectedPlugin();
        ImageIcon picture = null;
        try {
            picture = showImage && mm != null ? mm.getIcon(32) : null;
        } catch (MetaModelException e) {
            SysLog.log(3, e, "No picture of the plug-in.");
        }
        if (picture != null && imageWidth > 0 && imageHeight > 0) {
            picture = new ImageIcon(picture.getImage().getScaledInstance(imageWidth, imageHeight, Image.SCALE_SMOOTH));
        }
        imageLabel.setIcon(picture);
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
            l.stateChanged(e);
        }
    }

    private void fireAction() {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "chosen");
        for (ActionListener l : listeners.getListeners(ActionListener.class)) {
            l.actionPerformed(e);
        }
    }

    public void addActionListener(ActionListener l) {
        listeners.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.remove(ActionListener.class, l);
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(ChangeListener.class, l);
    }
}
