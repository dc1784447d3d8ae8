/*
 * Shows read-only HTML in a scroll pane with a titled border. Content comes from setText, from
 * setDescURL, or from clicked links. The constructor builds the components, creates the hyperlink
 * listener and then attaches it. A clicked link loads its target into the same pane and then
 * notifies every registered ChangeListener with this panel as the source. disposeNow detaches the
 * hyperlink listener. Failures are logged through SysLog instead of being thrown.
 */
package com.elranex.common.gui;

import com.elranex.common.Disposable;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;

/**
 * An HTML viewing pane.
 *
 */
public class HtmlViewer extends JPanel implements Disposable {

    private static final transient Class CLASS = HtmlViewer.class;
    //Listeners
    private HyperlinkListener hyperlinkListener = null;
    private ExceptionHandler exceptionHandler = null;
    /**
     * Change listeners in registration order; addChangeListener keeps out duplicates.
     */
    private Vector changeListeners = new Vector();
    // Constructor data
    private BorderLayout borderLayout1 = new BorderLayout();
    private JScrollPane descScrollPane = new JScrollPane();
    private JTextPane descEditorPane = new JTextPane();
    private TitledBorder descTitledBorder;

    /**
     * Constructs a new html descViewer
     */
    public HtmlViewer() {
        super();
        try {
            jbInit();
            // createListeners must run first: addListeners registers the field, which would still
            // be null if the order were swapped.
            createListeners(); // order dependency
            addListeners(); // order dependency
        }
        catch (Throwable t) {
            // Any failure is logged, and the panel is left with whatever parts were built up to
            // that point.
            SysLog.log(3, t,
                new IString(CLASS, 3954,
                    "HtmlViewer constructor - threw exception"));
        }
    }

    /**
     * @param font parameter
     */
    public void setFont(Font font) {
        super.setFont(font);
        // JPanel's constructor can call setFont while installing look-and-feel defaults, before
        // the field initializers have created descEditorPane, so the null check is needed.
        if (descEditorPane != null) {
            descEditorPane.setFont(font);
        }
    }

    /**
     * @param showTitle parameter
     */
    public void setShowDescTitle(boolean showTitle) {
        // The titled border object is kept when hidden, so its label survives being switched off
        // and on.
        if (showTitle)
            descScrollPane.setBorder(descTitledBorder);
        else
            descScrollPane.setBorder(null);
    }

    private void clearDesc() {
        try {
            // Removes the whole range from 0 to the current length; for an empty document this is
            // remove(0, 0).
            descEditorPane.getDocument().remove(0,
                descEditorPane.getDocument().getLength());
        }
        catch(BadLocationException e) {
            SysLog.log(3, e,
                new IString(CLASS, 99649, "exception while, HtmlViewer attempting to clear document"));
        }
    }

    /**
     * @return JTextPane
     */
    public JTextPane getTextPane() {
        return descEditorPane;
    }

    /**
     * @param text parameter
     */
    public void setText(String text) {
        descEditorPane.setText(text);
    }

    /**
     * @param descURL parameter
     */
    public void setDescURL(URL descURL) {

        try {
            // A null URL clears the pane; any other URL is loaded into it, and an IOException is
            // logged instead of being thrown.
            if (descURL == null)
                clearDesc();
            else
                descEditorPane.setPage(descURL);
        }
        catch (IOException e) {
            SysLog.log(3, e,
                new IString(CLASS, 62190, "HtmlViewer unable to set desc URL - unexpected exception"));
        }
    }

    /**
     * @param label parameter
     */
    public void setDescBorderLabel(String label) {
        // The title changes even while the border is hidden, and shows once setShowDescTitle(true)
        // puts the border back.
        descTitledBorder.setTitle(label);
    }

    /**
     * @return ExceptionHandler
     */
    public ExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    /**
     * @param monitor parameter
     */
    public void setExceptionHandler(ExceptionHandler monitor) {
        exceptionHandler = monitor;
    }

    /**
     * @see com.elranex.common.Disposable#disposeNow()
     */
    public void disposeNow() {
        // A second call does nothing. Change listeners stay registered, and once the listener is
        // detached, links no longer navigate.
        if (hyperlinkListener != null) {
            descEditorPane.removeHyperlinkListener(hyperlinkListener);
            hyperlinkListener = null;
        }
    }

    private void createListeners() {

        hyperlinkListener = new HyperlinkListener() {

            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only clicks (ACTIVATED) navigate; mouse entering or leaving a link is ignored.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    try {
                        // A failed load is swallowed, and the change event below still fires
                        // whether or not the page loaded.
                        descEditorPane.setPage(e.getURL());
                    }
                    catch (Exception ex) {
                    }
                    beanChanged();
                }
            }
        };
    }

    private void beanChanged() {

        fireChangeEvent(new ChangeEvent(this));
    }

    private void addListeners() {
        descEditorPane.addHyperlinkListener(hyperlinkListener);
    }

    /**
     * @throws Exception
     */
    private void jbInit() throws Exception {
        setLayout(borderLayout1);
        // An empty border carrying only the title text, which comes from a resource message with
        // the default "Description".
        descTitledBorder = new TitledBorder(BorderFactory.createEmptyBorder(),
            ResMgr.getMessage(CLASS, 36747, "Description"));
        descScrollPane.setBorder(descTitledBorder);
        // A small preferred size keeps the pane from asking for the size of its content, leaving
        // the size to the container.
        descScrollPane.setPreferredSize(new Dimension(22, 22));
        add(descScrollPane, java.awt.BorderLayout.CENTER);
        descScrollPane.getViewport().add(descEditorPane, null);
        descEditorPane.setEditable(false);
        // With the content type set to HTML, setText and setPage parse their input as HTML.
        descEditorPane.setContentType("text/html");
    }

    /**
     * @param e parameter
     */
    private void fireChangeEvent(ChangeEvent e) {
        // Make a Clone of all the ChangeListeners in case
        // they try to modify list during notification
        Vector clonedList = (Vector) changeListeners.clone();
        // Iterates over a copy, so listeners may add or remove listeners during the call; an
        // exception from one listener is swallowed so the rest are still notified.
        for (int i = 0; i < clonedList.size(); i++) {
            ChangeListener changeListener = (ChangeListener) clonedList.
                elementAt(i);
            try {
                changeListener.stateChanged(e);
            }
            catch (Exception ex) {}
        }
    }

    /**
     * @param cl parameter
     */
    public void addChangeListener(ChangeListener cl) {
        // A listener already in the list is not added again, so it is notified once per event.
        if (!changeListeners.contains(cl))
            changeListeners.add(cl);
    }

    /**
     * @param cl parameter
     */
    public void removeChangeListener(ChangeListener cl) {
        // A listener that is not in the list is ignored.
        if (changeListeners.contains(cl))
            changeListeners.remove(cl);
    }
}
