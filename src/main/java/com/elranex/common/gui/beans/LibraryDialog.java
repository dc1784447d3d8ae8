package com.elranex.common.gui.beans;

import com.elranex.common.VersionInfo;
import com.elranex.common.gui.EButton;
import com.elranex.common.gui.EDialog;
import com.elranex.common.gui.EFrame;
import com.elranex.common.gui.interfaces.FrameworkIfc;
import com.elranex.sdk.library.LibraryRecord;
import com.elranex.sdk.pse.SysPSE;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel that displays library objects and contents.  It can be shown
 * in a frame, in a modal dialog, or used on its own, and passes selected
 * objects to a <code>FrameworkIfc</code> when one is given.
 */
public class LibraryDialog extends JPanel implements ListSelectionListener
{
    // ===========================================================================
    //  Private Data members:
    // ===========================================================================
    private static final transient Class<LibraryDialog> CLASS = LibraryDialog.class;

    private EButton btnOK          = new EButton();
    private EButton cancelBtn      = new EButton();
    private EButton addToPaletteBtn = new EButton(
        ResMgr.getMessage(CLASS, 70723, "Add to Palette")); // Add to Palette

    public  final static int        BUTTON_OK         = 0;
    public  final static int        BUTTON_CANCEL     = 1;
    /**
     * Cancel each time the panel is shown, so closing the window without pressing a button reads as Cancel.
     */
    private int                     selectedBtn       = BUTTON_CANCEL;

    private LibraryBean             libBean           = null;
    private FrameworkIfc            frameworkIfc      = null;
    private Window                  parentWindow      = null;

    /**
     * Listener for when the close button is pressed.
     */
    private ActionListener okAction = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            btnOK_actionPerformed();
        }
    };

    /**
     * Listener for when the cancel button is pressed.
     */
    private ActionListener cancelAction = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            btnCancel_actionPerformed();
        }
    };

    // ===========================================================================
    //  Constructor
    // ===========================================================================

    /**
     * Create a panel that displays library objects and contents.
     *
     * @param frameworkIfc   The framework to pass selected objects to, or <code>null</code>
     */
    private LibraryDialog(FrameworkIfc frameworkIfc) throws Exception
    {
        super(new BorderLayout());
        this.frameworkIfc = frameworkIfc;
        jbInit();
    }

    /**
     * To clean up members and listeners to prevent memory leaks.
     */
    public void dispose()
    {
        // The null checks let dispose run more than once, since it nulls btnOK and libBean.
        // cancelBtn is never nulled, and listeners added by createLibraryPanel stay attached.
        if (btnOK != null)
        {
            btnOK.removeActionListener(okAction);
        }
        if (cancelBtn != null)
        {
            cancelBtn.removeActionListener(cancelAction);
        }
        frameworkIfc = null;
        if (libBean != null)
        {
            // Detaches the framework and this listener before cleanup, so the bean no longer
            // refers back to this panel.
            libBean.setFrameworkIfc(null);
            libBean.removeListSelectionListener(this);
            libBean.cleanup();
        }
        libBean = null;
        btnOK = null;
        okAction = null;
    }


    // ============================================================================
    //  Private methods
    // ============================================================================

    private void jbInit() throws Exception
    {
        libBean = new LibraryBean();
        if (frameworkIfc != null)
            libBean.setFrameworkIfc(frameworkIfc);
        btnOK.setText(ResMgr.getMessage(CLASS, 55441, "Close")); // Close
        cancelBtn.setText(ResMgr.getMessage(CLASS, 12650, "Cancel")); // Cancel

        this.add(libBean,    BorderLayout.CENTER);
        libBean.addListSelectionListener(this);

        // Add a listener for the 'Add to Palette...' button.
        addToPaletteBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                libBean.addToPalette();
            }
        });
        addToPaletteBtn.setIcon(IconMgr.getIcon(CLASS,"images/addToPalette.gif"));
        addToPaletteBtn.setToolTipText(ResMgr.getMessage(CLASS, 87975,
            "Put the selected item(s) on your component palette")); // Put the selected item(s) on your component palette

        // Stays disabled until a selection makes the bean report canAddToPalette in valueChanged.
        addToPaletteBtn.setEnabled(false);

        // Panel holding the add to palette, close and cancel buttons.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(addToPaletteBtn, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(cancelBtn, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // The Cancel button shows only after showCancelButton(true); while it is visible, the OK
        // button follows the selection.
        cancelBtn.setVisible(false);     // initially we do not want this button visible

        this.add(panel,  BorderLayout.SOUTH);

        btnOK.addActionListener(okAction);
        cancelBtn.addActionListener(cancelAction);
    }


    // ============================================================================
    //  Public methods
    // ============================================================================

    /**
     * An action is performed when the <code>OK</code> button is pressed.
     */
    private void btnOK_actionPerformed() {
        // The bean is dismissed before hiding; setVisible(false) then also calls cleanup on it.
        libBean.dismiss();
        setVisible(false);
        // selectedBtn is set after the hide. For a modal dialog the owner's show call returns
        // during setVisible(false), so the result should be read only after this handler finishes.
        selectedBtn = BUTTON_OK;
    }

    /**
     * An action is performed when the Cancel button is pressed.
     */
    private void btnCancel_actionPerformed() {
        libBean.dismiss();
        setVisible(false);
        selectedBtn = BUTTON_CANCEL;
    }

    /**
     * @return button clicked either <code>BUTTON_OK</code> or <code>BUTTON_CANCEL</code>.
     */
    public int getSelectedButton() {
        return selectedBtn;
    }

    /**
     * @return the most recently opened directory.
     */
    public File getLastOpenDir() {
        return libBean.getLastOpenDir();
    }


    /**
     * @param file the most recently opened directory for setting the
     *             initially open directory.
     */
    public void setLastOpenDir(File file) {
        libBean.setLastOpenDir(file);
    }

    /**
     * @param show Shows the ToolBar (which can be hidden if <code>false</code>
     *        is passed).
     */
    public void showToolbar(boolean show) {
        libBean.showToolbar(show);
    }

    /**
     * @param buttonText Text for the <code>Close</code> button.
     */
    public void setCloseButtonText(String buttonText) {
        btnOK.setText(buttonText);
    }

    /**
     * Shows or hides the "Add To Palette" button.
     */
    public void showAddToPaletteButton(boolean show)
    {
        addToPaletteBtn.setVisible(show);
    }

    /**
     * @param show Shows or hide the <code>Cancel</code> button.  The <code>OK</code>
     *        button is disabled until something is selected.
     */
    public void showCancelButton(boolean show) {
        cancelBtn.setVisible(show);     // hidden by default.
        // OK is disabled every time this is called, even with false; with Cancel hidden,
        // valueChanged never enables it again.
        btnOK.setEnabled(false);        // disabled by default, will enable when something is selected.
    }

    /**
     * @return LibraryRecord
     */
    public LibraryRecord getLibraryRecord()
    {
        return libBean.getLibraryRecord();
    }

    public void valueChanged(ListSelectionEvent e)
    {
        if (cancelBtn.isVisible())
        {
            // An empty selection keeps OK disabled whenever Cancel is shown, so a dialog cannot
            // confirm with nothing chosen.
            if (libBean.getSelectedList().size() < 1)
                btnOK.setEnabled(false);
            else
                btnOK.setEnabled(true);
        }

        addToPaletteBtn.setEnabled(libBean.canAddToPalette());
    }

    /** Get the selected item from the library. */
    public String getSelectedObject()
    {
        String selected = null;

        // Only the first selected entry is returned, and null when nothing is selected.
        List selectedList = libBean.getSelectedList();
        if ((selectedList != null) && (selectedList.size() > 0))
            selected = (String)selectedList.get(0);

        return selected;
    }

    /**
     * Refresh this panels contents from the library.
     */
    public void refreshLibrary()
    {
        libBean.refreshBrowseTree();
    }


    /**
     * @return true or false whether drag is enabled or not.
     */
    public boolean isDragEnabled()
    {
        return libBean.isDragEnabled();
    }

    /**
     * @param dragEnabled when true then dragging from the library is enabled.
     */
    public void setDragEnabled(boolean dragEnabled)
    {
        libBean.setDragEnabled(dragEnabled);
    }

    /**
     * Show or hide this panel.
     */
    public void setVisible(boolean show)
    {
        // Release library resources when hidden
        if (libBean != null && !show)
            libBean.cleanup();

        if (show)
            selectedBtn = BUTTON_CANCEL;

        if (parentWindow != null)
            parentWindow.setVisible(show);

        super.setVisible(show);
    }

    /**
     * Resizes the parent window if there is one, otherwise this panel.
     */
    public void setSize(int width, int height)
    {
        // In a frame or dialog, the size applies to the window rather than to the panel inside it.
        if (parentWindow != null)
            parentWindow.setSize(width, height);
        else
            super.setSize(width, height);
    }

    /**
     * @return the frame or dialog holding this panel; <code>null</code> if there is none.
     */
    public Window getParentWindow()
    {
        return parentWindow;
    }

    // ============================================================================
    //  public static methods
    // ============================================================================

    /**
     * Creates a library panel shown in a frame.
     */
    public static LibraryDialog createLibraryFrame(final FrameworkIfc frameIfc) throws Exception
    {
        final LibraryDialog libPanel = new LibraryDialog(frameIfc);

        // Disposing the frame also disposes the panel, which releases the bean and its listeners.
        EFrame frame = new EFrame(
                ResMgr.getMessage(CLASS, 98390, "{0} Library", VersionInfo.instance().getProductName())) //Library
        {
            public void dispose()
            {
                libPanel.dispose();
                super.dispose();
            }
        };
        // Set here rather than in the constructor; setVisible and setSize only forward to the
        // window once it is set.
        libPanel.parentWindow = frame;

        // Append the connection profile description to the title.
        try
        {
            // The profile suffix is optional; if there is no profile or the lookup fails, the
            // plain title is kept.
            String profileDesc = SysPSE.getPSE().getConnectionProfile().getProfileDesc();
            if (profileDesc != null)
                frame.setTitle(frame.getTitle() + " - " + profileDesc);
        }
        catch (Exception e)
        {
            // Do nothing
        }

        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(libPanel, BorderLayout.CENTER);

        // The 300 by 300 minimum keeps the tree and buttons usable when the window is resized.
        frame.setMinWindowSize(new Dimension(300, 300));

        return libPanel;
    }


    public static LibraryDialog createLibraryDialog(JFrame parentFrame) throws Exception
    {
        return createLibraryDialog(null, parentFrame);
    }

    public static LibraryDialog createLibraryDialog(FrameworkIfc frameIfc) throws Exception
    {
        // frameIfc must not be null here; it supplies the owner frame.
        return createLibraryDialog(frameIfc, frameIfc.getFrame());
    }

    /**
     * Creates a library panel shown in a modal dialog.
     */
    private static LibraryDialog createLibraryDialog(final FrameworkIfc frameIfc,
                                                     final JFrame parentFrame) throws Exception
    {
        final LibraryDialog libPanel = new LibraryDialog(frameIfc);

        // The true argument makes the dialog modal, so showing it blocks the caller until it is
        // hidden.
        EDialog dialog = new EDialog(parentFrame,
            ResMgr.getMessage(CLASS, 98390, "{0} Library", VersionInfo.instance().getProductName()),true) //Library
        {
            public void dispose()
            {
                libPanel.dispose();
                super.dispose();
            }
        };
        libPanel.parentWindow = dialog;

        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(libPanel, BorderLayout.CENTER);

        dialog.setMinWindowSize(new Dimension(300, 300));

        return libPanel;
    }

    public static LibraryDialog createLibraryPanel(ActionListener okAction,
                                                   ActionListener cancelAction) throws Exception
    {
        LibraryDialog panel = new LibraryDialog(null);

        // The caller's listeners run in addition to the panel's own, which hide the panel and
        // record the pressed button. This panel has no parent window, so setVisible affects only
        // the panel.
        panel.btnOK.addActionListener(okAction);
        panel.cancelBtn.addActionListener(cancelAction);

        return panel;
    }
}
