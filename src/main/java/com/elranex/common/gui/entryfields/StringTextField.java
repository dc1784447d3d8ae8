/*
 * A compact text field with a "..." button on its right; the button opens StringEditorDialog to
 * view or edit the whole value. The button shows only when the text has a newline, is wider than
 * the panel, or is forced visible, and setMoreButtonVisibility recomputes this on focus gain,
 * resize and user edits. Listeners are told the edit is done when focus is lost for good (unless
 * Escape was pressed) or after OK in the dialog. Most component methods forward to the inner
 * field, so listeners and colors apply to it. The settingText and escaped flags are shared by the
 * inner listeners.
 */
package com.elranex.common.gui.entryfields;

import com.elranex.common.gui.ETextField;
import com.elranex.common.gui.Utility;
import com.elranex.common.gui.event.EditingFinishedEvent;
import com.elranex.common.gui.event.EditingFinishedListener;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Basic text entry field with a button, used for editing longer string values (may wrap lines, etc.)
 */
public class StringTextField extends JPanel {

    /**
     * Key passed with message ids to ResMgr.getMessage for the button text and other labels.
     */
    private static final transient Class<StringTextField> CLASS = StringTextField.class;

    /**
     * A Vector of EditingFinished listeners
     */
    protected Vector<EditingFinishedListener> editingFinishedListenerList = null;

    /**
     * The JtextField used for basic line entry.
     */
    private XTextField field = new XTextField() {
        // settingText is raised only during this call, so the document listener skips visibility
        // updates for text set by code. The button is refreshed on the next focus gain or resize
        // instead.
        public void setText(String s) {
            settingText = true;
            super.setText(s);
            settingText = false;
        }
    };

    /**
     * True only while the inner field's setText runs; read by docListener.
     */
    boolean settingText = false;

    /**
     * Indicates whether this editor was closed via an escape keystroke
     */
    boolean escaped = false;

    /**
     * True if this is a view-only control (editing is not allowed)
     */
    protected boolean viewOnly = false;

    /**
     * A Vector of KeyListeners
     */
    protected Vector<KeyListener> keyListenerList = null;

    /**
     * The JButton used for invoking the more powerful string editor dialog
     */
    private JButton button = new JButton();

    /**
     * Temporary focus losses, such as switching windows, are ignored. A permanent loss reports a
     * non-canceled finish unless Escape was pressed, and regaining focus clears that Escape mark.
     */
    private FocusListener focusAdapter =
            new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    if (e.isTemporary()) {
                        return;
                    }
                    if (escaped == false) {
                        fireEditingFinishedEvent(false);
                    }
                }

                public void focusGained(FocusEvent e) {
                    escaped = false;
                    setMoreButtonVisibility();
                }
            };

    /**
     * Escape only marks the edit as escaped, so the following focus loss fires nothing. Enter
     * moves focus to the next component, and that permanent loss fires the finished event.
     */
    private KeyListener keyListener = new KeyListener() {
        public void keyPressed(KeyEvent e) {
            int keyCode = e.getKeyCode();

            if (keyCode == e.VK_ESCAPE) {
                escaped = true;
            }

            if (keyCode == e.VK_ENTER) {
                field.transferFocus();
            }

            // Home and End run the field's own key binding and are then consumed so no other
            // handler reacts to them after this listener.
            if (keyCode == KeyEvent.VK_END || keyCode == KeyEvent.VK_HOME) {
                field.processKeyBinding(KeyStroke.getKeyStrokeForEvent(e), e, JComponent.WHEN_FOCUSED, true);
                e.consume();
            }
            if (keyCode == KeyEvent.VK_RIGHT
                    || keyCode == KeyEvent.VK_LEFT
                    || keyCode == KeyEvent.VK_HOME
                    || keyCode == KeyEvent.VK_END
                    || keyCode == KeyEvent.VK_ENTER) {
                return;
            }
        }

        public void keyTyped(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }
    };

    /**
     * Opens the full editor on a button press.
     */
    private ActionListener btnActionListener =
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    showDialog();
                }
            };

    /**
     * A new width changes whether the text fits, so visibility is recomputed, and focus is handed
     * back to the field.
     */
    private ComponentListener editorComponentListener =
            new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    setMoreButtonVisibility();
                    field.requestFocus();
                }
            };

    /**
     * Any user edit to the document rechecks whether the button is needed.
     */
    private DocumentListener docListener =
            new DocumentListener() {
                public void changedUpdate(DocumentEvent e) {
                    if (settingText == false) {
                        setMoreButtonVisibility();
                    }
                }

                public void insertUpdate(DocumentEvent e) {
                    if (settingText == false) {
                        setMoreButtonVisibility();
                    }
                }

                public void removeUpdate(DocumentEvent e) {
                    if (settingText == false) {
                        setMoreButtonVisibility();
                    }
                }
            };

    /**
     * Creates an empty StringTextField.
     */
    public StringTextField() {
        jbinit();
    }

    /**
     * Turns the button into a borderless icon. The fixed size set in jbinit was measured from the
     * "..." text, so the button keeps that width.
     */
    public StringTextField(Icon icon) {
        this();
        button.setIcon(icon);
        button.setText(null);
        button.setFocusPainted(false);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
    }

    /**
     * The button starts hidden and gets a fixed size from its preferred size with the "..." text.
     */
    private void jbinit() {
        field.addFocusListener(focusAdapter);
        field.addKeyListener(keyListener);
        field.getDocument().addDocumentListener(docListener);
        button.addActionListener(btnActionListener);

        button.setText(ResMgr.getMessage(CLASS, 33130, "...")); // ***I18N***
        button.setMargin(new Insets(1, 5, 1, 5));
        button.setVisible(false);
        Dimension dim = new Dimension(button.getPreferredSize().width, field.getHeight() - 2);
        button.setMinimumSize(dim);
        button.setMaximumSize(dim);
        button.setPreferredSize(dim);

        this.setOpaque(false);
        this.setBackground(Color.white);

        setLayout(new BorderLayout());
        add(field, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
        this.addComponentListener(editorComponentListener);

        // The panel takes over the field's border so the button sits inside it. The field keeps
        // only the left inset as empty space, which keeps its text aligned.
        setBorder(field.getBorder());
        field.setBorder(new EmptyBorder(0, getBorder().getBorderInsets(field).left, 0, 0));
    }


    public void setText(String text) {
        field.setText(text);
    }

    public void setButtonToolTipText(String text) {
        button.setToolTipText(text);
    }

    public String getText() {
        return field.getText();
    }

    /**
     * Exposes the inner field; changes made through it bypass this panel's wrappers.
     */
    public ETextField getTextField()
    {
        return field;
    }

    /**
     * Select all the text in the text field.
     */
    public void selectAll() {
        field.selectAll();
    }

    /**
     * Set the editability of the widget.
     */
    public void setEditable(boolean flag) {
        field.setEditable(flag);
    }

    /**
     * Disabling also makes the field read-only and disables the button; only the inner components
     * change.
     */
    public void setEnabled(boolean enable) {
        field.setEnabled(enable);
        field.setEditable(enable);
        button.setEnabled(enable);
    }

    /**
     * The null check covers calls that reach this override before field is assigned, such as from
     * the superclass constructor.
     */
    public void setOpaque(boolean b) {
        super.setOpaque(b);
        if (field != null) {
            field.setOpaque(b);
        }
    }

    public void requestFocus() {
        field.requestFocus();
    }

    /**
     * Focus listeners are registered on the inner field, so events name the field as their source.
     * Any Throwable is swallowed, including a NullPointerException if this is called before field
     * is assigned.
     */
    public void addFocusListener(FocusListener listener) {
        try {
        field.addFocusListener(listener);
        } catch(Throwable t){}
    }

    public void removeFocusListener(FocusListener listener) {
        field.removeFocusListener(listener);
    }

    public void addKeyListener(KeyListener listener) {
        field.addKeyListener(listener);
    }

    public void removeKeyListener(KeyListener listener) {
        field.removeKeyListener(listener);
    }

    public void addMouseListener(java.awt.event.MouseListener listener) {
        field.addMouseListener(listener);
    }

    public void removeMouseListener(java.awt.event.MouseListener listener) {
        field.removeMouseListener(listener);
    }

    /**
     * Reports the field's color once it exists, since setBackground forwards to it.
     */
    public Color getBackground() {
        if (field == null) {
            return super.getBackground();
        }
        return field.getBackground();
    }

    public void setBackground(Color color) {
        super.setBackground(color);
        if (field != null) {
            field.setBackground(color);
        }
    }


    /**
     * The owner is the nearest Frame ancestor, else the nearest Dialog, else a new Frame. viewOnly
     * is applied before setText because setText places the caret by editability. Cancel leaves the
     * field untouched and fires nothing. OK copies the text back, with settingText suppressing a
     * visibility refresh, and fires a non-canceled finish.
     */
    protected void showDialog() {
        StringEditorDialog dlg;
        java.awt.Frame frame = null;
        frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
        if (frame == null) {
            // might be inside a dialog
            java.awt.Dialog theDialog = (Dialog) SwingUtilities.getAncestorOfClass(Dialog.class, this);
            if (theDialog == null) {
                dlg = new StringEditorDialog(new Frame());
            } else {
                dlg = new StringEditorDialog(theDialog);
            }
        } else {
            dlg = new StringEditorDialog(frame);
        }
        dlg.setViewOnly(viewOnly);

        Utility.centerWindow(this, dlg);

        dlg.setText(field.getText());
        int retval = dlg.showDialog();

        if (retval == StringEditorDialog.ACTION_OK) {
            String newText = dlg.getText();
            field.setText(newText);
            fireEditingFinishedEvent(false);
        }
    }

    /**
     * Calls every key listener on the field directly, including the internal keyListener, so
     * Escape and Enter handling also run.
     */
    protected void fireKeyPressedEvent(KeyEvent event) {
        KeyListener[] listeners = field.getKeyListeners();
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].keyPressed(event);
            }
        }
    }

    protected void fireKeyTypedEvent(KeyEvent event) {
        KeyListener[] listeners = field.getKeyListeners();
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].keyTyped(event);
            }
        }
    }

    /**
     * Unlike the two methods above, this walks keyListenerList, not the field's listeners; nothing
     * happens while that list is null.
     */
    protected void fireKeyReleasedEvent(KeyEvent event) {
        if (keyListenerList != null) {
            for (int i = 0; i < keyListenerList.size(); i++) {
                KeyListener kl = keyListenerList.elementAt(i);
                kl.keyReleased(event);

            }
        }
    }

    /**
     * Attaches to the field's current document. A listener added here stays with that document if
     * the document is later replaced.
     */
    public void addDocumentListener(DocumentListener l) {
        if (field != null) {
            field.getDocument().addDocumentListener(l);
        }
    }

    public void removeDocumentListener(DocumentListener l) {
        if (field != null) {
            field.getDocument().removeDocumentListener(l);
        }
    }


    /**
     * Add an EditingFinished listener to the StringTextField.
     *
     * @param efl the listener to be added
     */
    public void addEditingFinishedListener(EditingFinishedListener efl) {
        // The list is created on first use, and a listener already present is not added twice.
        if (editingFinishedListenerList == null) {
            editingFinishedListenerList = new Vector<EditingFinishedListener>();
        }
        if (editingFinishedListenerList.contains(efl) == false) {
            editingFinishedListenerList.add(efl);
        }
    }


    /**
     * Remove an EditingFinished listener from the StringTextField.
     *
     * @param efl The EditingFinished listener to be removed
     */
    public void removeEditingFinishedListener(EditingFinishedListener efl) {
        if (editingFinishedListenerList != null && editingFinishedListenerList.contains(efl)) {
            editingFinishedListenerList.remove(efl);
        }
    }


    /**
     * Accessor method for the list of EditingFinished listeners
     *
     * @return The Vector containing the list, or null if no listeners
     */
    public Vector<EditingFinishedListener> getEditingFinishedListenerList() {
        return editingFinishedListenerList;
    }


    /**
     * Fires an EditingFinishedEvent to all EditingFinished listeners of the
     * StringTextField
     *
     * @param wasCanceled True if the editing was canceled
     */
    protected void fireEditingFinishedEvent(boolean wasCanceled) {
        // Sends the text as it is at fire time. A copy of the list is iterated so listeners may
        // add or remove themselves during dispatch, and null entries are skipped. Nothing happens
        // if no listener was ever added.
        if (editingFinishedListenerList != null) {
            String value = getText();
            EditingFinishedEvent ev = new EditingFinishedEvent(value, wasCanceled);
            Vector<EditingFinishedListener> listeners = new Vector<EditingFinishedListener>(editingFinishedListenerList);
            int count = listeners.size();

            for (int i = 0; i < count; i++) {
                EditingFinishedListener efl = listeners.get(i);
                if (efl != null) {
                    efl.editingFinished(ev);
                }
            }
        }
    }


    /**
     * Only stored for showDialog; the inline field stays editable regardless.
     */
    public void setViewOnly(boolean viewOnly) {
        this.viewOnly = viewOnly;
    }

    private boolean buttonAlwaysVisible = false;

    /**
     * When true, the button shows whatever the text; setting it false recomputes at once.
     */
    public void setButtonVisibleAlways(boolean alwaysVisible) {
        buttonAlwaysVisible = alwaysVisible;
        setMoreButtonVisibility();
    }

    /**
     * The text width, measured with the field's font, is compared with the panel width less 10
     * pixels. Example: in a 200-pixel panel, text 195 pixels wide exceeds 190, so the button
     * shows; at 185 pixels it stays hidden.
     */
    private void setMoreButtonVisibility() {
        String highValue = field.getText();

        // otherwise the button is shown only when the value is too wide
        // to be displayed fully in the text field

        // newlines will always cause the button to be visible
        if (highValue.indexOf('\n') >= 0 || buttonAlwaysVisible) {
            button.setVisible(true);
        } else {
            // determine if the text is wider than will be displayed
            FontMetrics fm = field.getFontMetrics(field.getFont());
            int textWidth = fm.stringWidth(highValue);

            if (textWidth > (this.getWidth() - 10)) {
                button.setVisible(true);
            } else {
                button.setVisible(false);
            }
        }
    }


    /**
     * Detaches the internal focus, key, document and resize listeners so they no longer react.
     */
    public void dispose() {
        field.removeFocusListener(focusAdapter);
        field.removeKeyListener(keyListener);
        field.getDocument().removeDocumentListener(docListener);
        this.removeComponentListener(editorComponentListener);
    }

    /**
     * Only the field's text color changes; the panel's own foreground is left as is.
     */
    public void setForeground(Color fg) {
        if (field != null) {
            field.setForeground(fg);
        }
    }

    /**
     * Redeclaring processKeyBinding in this package makes the protected method callable on field
     * from keyListener and from the outer class's processKeyBinding.
     */
    class XTextField extends ETextField {
        protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
            return super.processKeyBinding(ks, e, condition, pressed);
        }

    }

    /**
     * Demo frame placing the widget between other components so focus movement and the button can
     * be tried.
     */
    public static void main(String[] args) {
        JFrame    frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(300, 250);
        JLabel lbl = new JLabel("Try this:");
        StringTextField st = new StringTextField();
        st.setText("Test this widget");
        JButton b = new JButton("Just another Button");
        JTextField tst = new JTextField();
        JLabel slb2 = new JLabel("my label");
        JPanel p = new JPanel(new GridBagLayout());
        p.add(lbl, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
        p.add(st, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        p.add(b, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        p.add(slb2, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        p.add(tst, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        frame.getContentPane().add(p);
        frame.setVisible(true);
    }

    /**
     * Key bindings dispatched to the panel are handled by the inner field's bindings.
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
    {
        return field.processKeyBinding(ks, e, condition, pressed);
    }
}
