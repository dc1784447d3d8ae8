/*
 * Runs a standalone library window built around a LibraryBean. main parses the command line, loads
 * JVM properties, sets the look and feel and starts logging, then builds the frame; the
 * constructor logs on before it builds any UI. jbInit lays out the menu bar and the bean and
 * connects each menu item to one bean action. Menu listeners ask the bean's can* methods which
 * items to enable each time a menu opens. The bean is the only shared state: the directory
 * accessors delegate to it, and dispose cleans it up. If the license connection is lost, the
 * window shows an error and exits.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.CommandLineParser;
import com.elranex.common.DefaultSystemLog;
import com.elranex.common.VersionInfo;
import com.elranex.common.gui.EButton;
import com.elranex.common.gui.EFrame;
import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.LicenseUser;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.common.i18n.IString;
import com.elranex.library.exception.LibraryException;
import com.elranex.sdk.library.SysLibrary;
import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.pse.SysPSE;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.server.Logon;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A frame for browsing and editing the library.
 **/
public class LibraryBrowser extends EFrame implements com.elranex.common.gui.LicenseUser
{
    // ============================================================================
    //  Private Data members:
    // ============================================================================

    private static final transient Class CLASS = LibraryBrowser.class;

    /**
     * Holds the menu bar at NORTH and the library bean at CENTER, and is the frame's only
     * content-pane child, so the menu bar lives inside the content pane rather than being set as
     * the frame's JMenuBar.
     */
    private EPanel      rootPanel = new EPanel(new BorderLayout());
    private EButton     btnOK     = new EButton();
    
    private JMenuBar    menuBar       = new JMenuBar();
    private JMenu       fileMenu      = new JMenu();
    private JMenuItem   publishMenu   = new JMenuItem();
    private JMenuItem   saveMenu      = new JMenuItem();
    private JMenuItem   exitMenu      = new JMenuItem();
    private JMenu       editMenu      = new JMenu();
    private JMenuItem   detailsMenu   = new JMenuItem();
    private JMenuItem   objACLMenu    = new JMenuItem();
    private JMenuItem   cutMenu       = new JMenuItem();
    private JMenuItem   copyMenu      = new JMenuItem();
    private JMenuItem   pasteMenu     = new JMenuItem();
    private JMenuItem   deleteMenu    = new JMenuItem();
    private JMenuItem   pubLocalMenu  = new JMenuItem();
    private JMenu       folderMenu    = new JMenu();
    private JMenuItem   folderCutMenu    = new JMenuItem();
    private JMenuItem   folderCopyMenu   = new JMenuItem();
    private JMenuItem   folderPasteMenu  = new JMenuItem();
    private JMenuItem   folderCreateMenu = new JMenuItem();
    private JMenuItem   folderRenameMenu = new JMenuItem();
    private JMenuItem   folderDeleteMenu = new JMenuItem();
    private JMenuItem   folderACLMenu    = new JMenuItem();
    /**
     * Stays null until jbInit runs; every menu listener and both directory accessors dereference
     * it, so they depend on jbInit having completed.
     */
    private LibraryBean libBean = null;


    // ============================================================================
    //  Constructor
    // ============================================================================

    /** An interactive graphical Library Browser. */
    public LibraryBrowser()
    {
        // The title is a localized message with the product name substituted for {0}.
        this.setTitle(ResMgr.getMessage(CLASS, 98390, "{0} Library",VersionInfo.instance().getProductName())); // Library

        // Logon and the publish-all check run before jbInit, so they happen while the bean and
        // menus do not yet exist and the frame is not yet shown.
        logon();

        try
        {
            // Any failure while building the UI prints the stack trace and ends the JVM with
            // status 1, so a half-built window is never returned.
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.exit(1);
        }

        try 
        {
            // Registers this frame with notification mode 1 on both the PSE and the library; the
            // exceptions are swallowed, so the window still opens if either registration fails,
            // and the library is skipped if the PSE call throws.
            SysPSE.getPSE().setNotificationMode(1, this);
            SysLibrary.getLibrary().setNotificationMode(1, this);
        } catch (PSEException ex) {
        } catch (LibraryException ex) {
        }
    }

    // ============================================================================
    //  Public methods
    // ============================================================================

    /** Run this Library Browser. */
    public static void main(String[] args)
    {
        // Arguments are parsed before anything else; a parse error shows the error GUI and exits
        // with 1, and only then is help checked and exits with 0, so an error takes precedence
        // over a help request.
        CommandLineParser parser = new CommandLineParser();
        parser.setUsageMsg(new IString(CLASS, 22928, "library [LOGON ARGS]")); // library [LOGON ARGS]
        
        parser.parse(args);
        
        if (parser.hadError())
        {
            parser.showErrorGUI();
            System.exit(1);
        }
        
        if (parser.wantsHelp())
        {
            parser.showHelpGUI();
            System.exit(0);
        }
        
        // JVM properties are loaded into the configuration before the frame is constructed, so the
        // logon in the constructor runs with them in place.
        SysFiper.getFiperConfig().loadPropertiesFromJVM();

		try
		{
			// A look-and-feel failure is only printed; startup continues with whatever look and
			// feel is active.
			ElranexLookAndFeel.initLookAndFeel();
		}
		catch (Exception e)
		{
            e.printStackTrace();
		}

        // Logging is initialized before the frame is constructed, so it is already in place when
        // the constructor performs logon and builds the UI.
        DefaultSystemLog.initLogging("fiper.library.log","library.log");
        new LibraryBrowser().show();
    }

    // ============================================================================
    //  Private methods
    // ============================================================================

    private void jbInit() throws Exception
    {
        // The bean is created first and receives this frame, because the layout and every listener
        // below refer to it.
        libBean = new LibraryBean(this);

        this.getContentPane().add(rootPanel);

        rootPanel.add(menuBar, BorderLayout.NORTH);
        rootPanel.add(libBean, BorderLayout.CENTER);

        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // pack runs before the menu labels are set, so the frame's initial size is computed from
        // the bean and a menu bar whose menus still have no text.
        this.pack();


        // Labels come from ResMgr by class and numeric key, with the English text as the fallback;
        // the folder items reuse the same keys as the matching edit items, so both always show the
        // same wording.
        fileMenu.setText(ResMgr.getMessage(CLASS, 56867, "File")); // File
        publishMenu.setText(ResMgr.getMessage(CLASS, 92707, "Publish")); // Publish
        saveMenu.setText(ResMgr.getMessage(CLASS, 48335, "Save")); // Save
        exitMenu.setText(ResMgr.getMessage(CLASS, 24902, "Exit")); // Exit

        editMenu.setText(ResMgr.getMessage(CLASS, 79433, "Edit")); // Edit
        detailsMenu.setText(ResMgr.getMessage(CLASS, 97816, "Details")); // Details
        objACLMenu.setText(ResMgr.getMessage(CLASS, 36600, "Permissions")); // Permissions
        cutMenu.setText(ResMgr.getMessage(CLASS, 92582, "Cut")); // Cut
        copyMenu.setText(ResMgr.getMessage(CLASS, 65503, "Copy")); // Copy
        pasteMenu.setText(ResMgr.getMessage(CLASS, 81374, "Paste")); // Paste
        deleteMenu.setText(ResMgr.getMessage(CLASS, 32695, "Delete")); // Delete
        pubLocalMenu.setText(ResMgr.getMessage(CLASS, 86152, "Publish Local")); // Publish Local

        folderMenu.setText(ResMgr.getMessage(CLASS, 10757, "Folder")); // Folder
        folderCutMenu.setText(ResMgr.getMessage(CLASS, 92582, "Cut")); // Cut
        folderCopyMenu.setText(ResMgr.getMessage(CLASS, 65503, "Copy")); // Copy
        folderPasteMenu.setText(ResMgr.getMessage(CLASS, 81374, "Paste")); // Paste
        folderCreateMenu.setText(ResMgr.getMessage(CLASS, 72702, "Create")); // Create
        folderRenameMenu.setText(ResMgr.getMessage(CLASS, 26054, "Rename")); // Rename
        folderDeleteMenu.setText(ResMgr.getMessage(CLASS, 32695, "Delete")); // Delete
        folderACLMenu.setText(ResMgr.getMessage(CLASS, 36600, "Permissions")); // Permissions

        menuBar.add(fileMenu);
        fileMenu.add(publishMenu);
        fileMenu.add(saveMenu);
        fileMenu.addSeparator();
        fileMenu.add(exitMenu);

        menuBar.add(editMenu);
        editMenu.add(cutMenu);
        editMenu.add(copyMenu);
        editMenu.add(pasteMenu);
        editMenu.add(deleteMenu);
        editMenu.addSeparator();
        editMenu.add(detailsMenu);
        editMenu.add(objACLMenu);
        editMenu.add(pubLocalMenu);
        // The folder commands form a submenu nested inside Edit rather than a top-level menu.
        editMenu.add(folderMenu);

        folderMenu.add(folderCutMenu);
        folderMenu.add(folderCopyMenu);
        folderMenu.add(folderPasteMenu);
        folderMenu.addSeparator();
        folderMenu.add(folderCreateMenu);
        folderMenu.add(folderRenameMenu);
        folderMenu.add(folderDeleteMenu);
        folderMenu.add(folderACLMenu);

        // File actions delegate straight to the bean; nothing here checks their outcome or
        // refreshes the menu afterwards.
        publishMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                libBean.publish();
            }
        });

        saveMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                libBean.save();
            }
        });

        exitMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                System.exit(0);
            }
        });

        // Save starts disabled; its real state is only computed when the File menu is opened.
        saveMenu.setEnabled(false);

        // Enablement is recomputed from the bean each time the File menu is selected, not when the
        // bean's state changes, so the items reflect the bean as of the moment the menu opens.
        fileMenu.addMenuListener(new MenuListener() {
                public void menuCanceled(MenuEvent ev) { }
                public void menuDeselected(MenuEvent ev) { }

                public void menuSelected(MenuEvent ev) {
                    saveMenu.setEnabled(libBean.canSave());
                    publishMenu.setEnabled(libBean.canPublish());
                }
        });
        
        // Cut and copy share one bean method and are distinguished only by the literal "cut" or
        // "copy", so these strings must match what the bean expects.
        cutMenu.addActionListener(new ActionListener () { public void actionPerformed(ActionEvent ev) { libBean.cutCopyObjects("cut"); } });
        copyMenu.addActionListener(new ActionListener () { public void actionPerformed(ActionEvent ev) { libBean.cutCopyObjects("copy"); } });
        pasteMenu.addActionListener(new ActionListener () { public void actionPerformed(ActionEvent ev) { libBean.pasteObjects(); } });
        deleteMenu.addActionListener(new ActionListener () { public void actionPerformed(ActionEvent ev) { libBean.removeFromLibrary(); } });
        detailsMenu.addActionListener(new ActionListener () { public void actionPerformed(ActionEvent ev) { libBean.showDetails(); } });
        objACLMenu.addActionListener(new ActionListener () { public void actionPerformed(ActionEvent ev) { libBean.editACL(); } });
        pubLocalMenu.addActionListener(new ActionListener () { public void actionPerformed(ActionEvent ev) { libBean.publishLocal(); } });

        // Folder cut and copy follow the same pattern, passing "cut" or "copy" to cutCopyFolder.
        folderCutMenu.addActionListener(new ActionListener () { public void actionPerformed(ActionEvent ev) { libBean.cutCopyFolder("cut"); } });
        folderCopyMenu.addActionListener(new ActionListener () { public void actionPerformed(ActionEvent ev) { libBean.cutCopyFolder("copy"); } });
        folderPasteMenu.addActionListener(new ActionListener () { public void actionPerformed(ActionEvent ev) { libBean.pasteFolder(); } });
        folderCreateMenu.addActionListener(new ActionListener () { public void actionPerformed(ActionEvent ev) { libBean.createFolder(); } });
        folderRenameMenu.addActionListener(new ActionListener () { public void actionPerformed(ActionEvent ev) { libBean.renameFolder(); } });
        folderDeleteMenu.addActionListener(new ActionListener () { public void actionPerformed(ActionEvent ev) { libBean.deleteFolder(); } });
        folderACLMenu.addActionListener(new ActionListener () { public void actionPerformed(ActionEvent ev) { libBean.editFolderACL(); } });

        // All edit items start disabled, and the whole folder submenu is disabled as a unit; the
        // Edit menu listener below sets their real states on each opening.
        cutMenu.setEnabled(false);
        copyMenu.setEnabled(false);
        pasteMenu.setEnabled(false);
        deleteMenu.setEnabled(false);
        detailsMenu.setEnabled(false);
        objACLMenu.setEnabled(false);
        pubLocalMenu.setEnabled(false);
        folderMenu.setEnabled(false);

        editMenu.addMenuListener(new MenuListener() {
                public void menuCanceled(MenuEvent ev) { }
                public void menuDeselected(MenuEvent ev) { }

                public void menuSelected(MenuEvent ev) {
                    cutMenu.setEnabled(libBean.canCutObjects());
                    copyMenu.setEnabled(libBean.canCopyObjects());
                    pasteMenu.setEnabled(libBean.canPasteObjects());
                    deleteMenu.setEnabled(libBean.canRemoveFromLibrary());
                    detailsMenu.setEnabled(libBean.canShowDetails());
                    objACLMenu.setEnabled(libBean.canEditACL());
                    pubLocalMenu.setEnabled(libBean.canPublishLocal());

                    // The folder submenu is enabled only while the bean reports a folder visible
                    // and selected; otherwise the whole submenu is disabled and its items keep
                    // whatever states were last computed.
                    if (libBean.isFolderVisibleAndSelected())
                    {
                        folderMenu.setEnabled(true);
                        folderCutMenu.setEnabled(libBean.canCutFolder());
                        folderCopyMenu.setEnabled(libBean.canCopyFolder());
                        folderPasteMenu.setEnabled(libBean.canPasteFolder());
                        folderCreateMenu.setEnabled(libBean.canCreateFolder());
                        folderRenameMenu.setEnabled(libBean.canRenameFolder());
                        folderDeleteMenu.setEnabled(libBean.canDeleteFolder());
                        folderACLMenu.setEnabled(libBean.canEditFolderACL());
                    }
                    else folderMenu.setEnabled(false);
                }
        });

        // With a local library, the two permission items and Publish Local are hidden; the Edit
        // listener still updates their enabled state, but they are never shown.
        if (SysLibrary.isLocalLibrary())
        {
            objACLMenu.setVisible(false);
            pubLocalMenu.setVisible(false);
            folderACLMenu.setVisible(false);
        }
    }

    /** @return the most recently opened directory. */
    public File getLastOpenDir()
    {
        // Delegates to the bean, so the frame keeps no directory state of its own.
        return libBean.getLastOpenDir();
    }

    /** @param file the most recently opened directory. */
    public void setLastOpenDir(File file)
    {
        libBean.setLastOpenDir(file);
    }

    private void logon()
    {
        // Logs on with this frame as the parent and a localized "Library" label, then runs the
        // publish-all check against the same frame.
        Logon.logonFiper(this,ResMgr.getMessage(CLASS, 11500, "Library"));
        SysLibrary.checkLibraryForPublishAll(this);
    }

    /**
     * This callback shows a modal error that blocks until dismissed, then disposes the frame so
     * the bean is cleaned up, and exits with status 1.
     */
    public void licenseConnectionLost()
    {
        JOptionPane.showMessageDialog(this,
            ResMgr.getMessage(CLASS, 66284, "The application has lost connection with the License Server. The application will exit immediately."),
            ResMgr.getMessage(CLASS, 64395, "License Lost"),
            JOptionPane.ERROR_MESSAGE);

        dispose();
        System.exit(1);
    }
    
    /**
     * The bean's cleanup runs before the frame releases its own resources; the null check covers
     * disposal before jbInit has assigned the bean.
     */
    public void dispose()
    {
        if (libBean != null)
			libBean.cleanup();

        super.dispose();
    }
}
