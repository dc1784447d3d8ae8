/*
 * Shows the path and metadata of one selected EDB file or folder, and offers Accept, Create File,
 * Create Folder and Delete buttons depending on whether the panel was built for a manager.
 * setSelectedVFile records the selection and runs an EDBWorker that fetches the metadata, fills
 * the shared MetaDataPanel and then enables the buttons. The button listeners act on that stored
 * vFile and on the EDB handle passed to setMetaDataEditListener, so both must be set before any
 * button is used. acceptFile and directoryUpdated are empty hooks: delete calls directoryUpdated
 * with the parent folder, and create calls it with the new child.
 */
package com.elranex.common.edb.gui;

import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.MetaDataEditListener;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FileDetailsPanel extends JPanel
{
   /**
    * Owner class passed to every ResMgr.getMessage and IString lookup, so the numeric message keys
    * resolve against this class.
    */
   private static final transient Class CLASS = FileDetailsPanel.class;

   /**
    * Current selection, replaced by each setSelectedVFile call and read by every button listener;
    * null means nothing is selected.
    */
   private VFile vFile;
   private String projectRootDesc;
   private Border border ;
   private JScrollPane fileMetaDataScrollPane = new JScrollPane();
   /**
    * Built in the constructor rather than inline so it can receive the manager flag;
    * setSelectedVFile's worker regenerates it from the fetched metadata.
    */
   private MetaDataPanel fileMetaDataPanel;
   private GridBagLayout gridBagLayout5 = new GridBagLayout();
   private JLabel fileLabel = new JLabel();
   private JTextField fileTF = new JTextField();
   /**
    * Fixed at construction; jbInit uses it to hide either the Accept button or the three editing
    * buttons.
    */
   private boolean manager;
   private JPanel attributePanel = new JPanel();
   private JPanel buttonPanel = new JPanel();
   private JButton acceptFileButton = new JButton();
   private JButton createFileButton = new JButton();
   private JButton createFolderButton = new JButton();
   private JButton deleteButton = new JButton();
   /**
    * EDB connection supplied by setMetaDataEditListener; the delete and create paths call it
    * directly, so it stays null until that call.
    */
   private EDB edb;

   public FileDetailsPanel( boolean manager )
   {
      this.manager = manager;
      // The metadata panel starts with a null collection and is filled later by the worker in
      // setSelectedVFile.
      this.fileMetaDataPanel = new MetaDataPanel( null, manager );
      jbInit();
   }

   /**
    * Accept button handler: passes the current selection to the acceptFile hook and prints any
    * EDBException rather than showing it.
    */
   private ActionListener acceptListener
      = new ActionListener()
      {
         public void actionPerformed( ActionEvent ae )
         {
            try
            {
               acceptFile( vFile );
            }
            catch ( EDBException e )
            {
               e.printStackTrace();
            }
         }
      };

   /**
    * Delete button handler: removes the selected item through an EDBWorker and reports the outcome
    * in a message dialog.
    */
   private ActionListener deleteListener = new ActionListener()
   {
      public void actionPerformed( ActionEvent ae )
      {
         new EDBWorker( FileDetailsPanel.this, ResMgr.getMessage( CLASS, 88197, "Deleting File or Folder." ) )
         {
            // Calls deleteFolder or deleteFile depending on isDirectory, then refreshes the
            // parent, which is found by resolving vFile.getParent() through vFile.getFileByPath.
            // An EDBException is shown through ExceptionHandler and turned into FALSE, so
            // doFinished reports a failure as well.
            public Object doConstruct()
            {
               try
               {
                  boolean deleted;
                  if ( vFile.isDirectory() )
                  {
                     deleted = edb.deleteFolder( vFile );
                  }
                  else
                  {
                     deleted = edb.deleteFile( vFile );
                  }
                  directoryUpdated( vFile.getFileByPath( vFile.getParent() ));
                  return Boolean.valueOf( deleted );
               }
               catch ( EDBException e )
               {
                  ExceptionHandler.showError( FileDetailsPanel.this, e,
                                              new IString( CLASS, 55438, "Error attempting delete file or folder." ), null );
                  return Boolean.FALSE;
               }
            }
            public void doFinished()
            {
               // doConstruct's return value comes back through getValue; null or FALSE both give
               // the failure dialog, and only TRUE gives the success dialog.
               Boolean value = (Boolean) getValue();
               if ( value == null
                  || value.equals( Boolean.FALSE ))
               {
                  JOptionPane.showMessageDialog( FileDetailsPanel.this, ResMgr.getMessage( CLASS, 56768, "File/Folder deletion failed.\n" ),
                                                 ResMgr.getMessage( CLASS, 321, "Delete File/Folder" ), JOptionPane.ERROR_MESSAGE );
               }
               else
               {
                  JOptionPane.showMessageDialog( FileDetailsPanel.this, ResMgr.getMessage( CLASS, 56722, "File/Folder successfully deleted.\n" ),
                                                 ResMgr.getMessage( CLASS, 321, "Delete File/Folder" ), JOptionPane.INFORMATION_MESSAGE );
               }
            }
         }.start();
      }
   };

   /**
    * Shared by Create File and Create Folder: builds a RequiredPanel that holds a path field and a
    * scrolled FileFolderCreationPanel, shows it through EDBUtil.createProject, and runs the
    * creation in the supplied Runnable.
    */
   private ActionListener createListener
      = new ActionListener()
      {
         public void actionPerformed( ActionEvent ae )
         {
            try
            {
               // The one-element array lets requiredPanel's override reach the creation panel,
               // which is only built after requiredPanel because the creation panel itself refers
               // to requiredPanel.
               final FileFolderCreationPanel[] reference = new FileFolderCreationPanel[1];
               boolean createDirectory;
               EDBUtil.RequiredPanel requiredPanel;

               // The button that fired selects the mode; an event from any other source returns
               // without building a dialog.
               if ( ae.getSource() == createFileButton )
               {
                  createDirectory = false;
               }
               else if ( ae.getSource() == createFolderButton )
               {
                  createDirectory = true;
               }
               else
               {
                  return;
               }
               
               // creatingFile holds the value of createDirectory, so in folder mode
               // refreshFileCreationData takes its first branch.
               final boolean creatingFile = createDirectory;
               final JTextField pathTF = new JTextField();
               JDialog dialog = (JDialog)getTopLevelAncestor();

               requiredPanel = new EDBUtil.RequiredPanel( new BorderLayout() )
               {
                  // Until reference[0] is set, only the base requirements count; after that, the
                  // creation panel's own requirements and a non-blank path must also hold, so a
                  // path of only spaces keeps the dialog incomplete.
                  public boolean areRequirementsMet()
                  {
                     boolean b = super.areRequirementsMet();
                     if ( reference[0] == null )
                     {
                        return b;
                     }
                     String path = pathTF.getText();
                     boolean pathOK = ((path != null) && (path.trim().length() != 0));
                     return b && reference[0].areRequirementsMet() && pathOK;
                  }
               };

               // Recolours the path field on every edit and calls metaDataChanged so that
               // requiredPanel checks its requirements again.
               DocumentListener dl = new DocumentListener()
               {
                  public void changedUpdate( DocumentEvent event )
                  {
                     updateColor();
                  }

                  public void insertUpdate( DocumentEvent event )
                  {
                     updateColor();
                  }

                  public void removeUpdate( DocumentEvent event )
                  {
                     updateColor();
                  }

                  public void updateColor()
                  {
                     String path = pathTF.getText();

                     // Same blank test as areRequirementsMet: text that is empty after trimming
                     // gets the warning colour.
                     if ((path != null) && (path.trim().length() != 0))
                     {
                        pathTF.setBackground( Color.WHITE );
                     }
                     else
                     {
                        pathTF.setBackground( DisplayEditor.warningColor );
                     }
                     requiredPanel.metaDataChanged();
                  }
               };
               pathTF.getDocument().addDocumentListener( dl );

               JScrollPane scroller = new JScrollPane();
               // Each override below points requiredPanel at the metadata collections that were
               // just refreshed and then calls metaDataChanged, so the required-field check always
               // uses the current collections.
               final FileFolderCreationPanel fileFolderCreationPanel
                  = new FileFolderCreationPanel( createDirectory )
                  {
                     protected void refreshFileCreationData()
                     {
                        super.refreshFileCreationData();
                        if ( creatingFile )
                        {
                           // Taken in folder mode because creatingFile mirrors createDirectory;
                           // only the folder collection is checked.
                           requiredPanel.setPrimaryMetaDataCollection( getFolderCreationMetaData() );
                        }
                        else
                        {
                           // In file mode both the file and the folder collections are checked,
                           // the same pair that is set up for a new file further down.
                           requiredPanel.setPrimaryMetaDataCollection( getFileCreationMetaData() );
                           requiredPanel.setSecondaryMetaDataCollection( getFolderCreationMetaData() );
                        }
                        requiredPanel.metaDataChanged();
                     }

                     protected void refreshFolderCreationData()
                     {
                        super.refreshFolderCreationData();
                        requiredPanel.setPrimaryMetaDataCollection( getFolderCreationMetaData() );
                        requiredPanel.metaDataChanged();
                     }

                     protected void tickle()
                     {
                        requiredPanel.metaDataChanged();
                     }
                  };
               // Filled in now so the areRequirementsMet override starts including the creation
               // panel in its checks.
               reference[0] = fileFolderCreationPanel;
               fileFolderCreationPanel.setEDB( edb );
               // Captured before the dialog opens; the Runnable uses it later to find the project
               // root the typed path is resolved from.
               final MetaDataCollection projectMetaDataCollection = vFile.getProjectMetaDataCollection();
               String path = fileTF.getText();
               // The panel is seeded with the selected item and the path shown in fileTF.
               fileFolderCreationPanel.update( vFile, path );

               JLabel label = new JLabel();

               // File mode turns on the creation panel's file tab and checks both collections;
               // folder mode leaves the tab off and checks only the folder collection.
               if ( !createDirectory )
               {
                  label.setText( "Path of File to create: " );
                  fileFolderCreationPanel.setEnableFileTab( true );
                  requiredPanel.setPrimaryMetaDataCollection( fileFolderCreationPanel.getFileCreationMetaData() );
                  requiredPanel.setSecondaryMetaDataCollection( fileFolderCreationPanel.getFolderCreationMetaData() );
               }
               else
               {
                  label.setText( "Path of Folder to create: " );
                  fileFolderCreationPanel.setEnableFileTab( false );
                  requiredPanel.setPrimaryMetaDataCollection( fileFolderCreationPanel.getFolderCreationMetaData() );
               }

               final boolean creatingADirectory = createDirectory;

               String parentPath = vFile.getPath();

               // The path field starts with fileTF's text only when the selected item has a
               // non-empty path; otherwise it starts blank and so shows the warning colour.
               if ( parentPath != null
                  && parentPath.length() != 0 )
               {
                  pathTF.setText( path );
               }
               else
               {
                  pathTF.setText( "" );
               }

               // Setting the text triggers the document listener, but the check and colour are
               // repeated here so the starting state is right even before any edit.
               requiredPanel.metaDataChanged();
               if ((pathTF.getText() == null)
                  || (pathTF.getText().trim().length() == 0))
               {
                  pathTF.setBackground( DisplayEditor.warningColor );
               }
               else
               {
                  pathTF.setBackground( Color.white );
               }
               JPanel pathPanel = new JPanel( new GridBagLayout());

               // Column 0 holds the label without stretching; column 1 holds the path field with
               // weightx 1.0 and HORIZONTAL fill, so it takes the extra width.
               GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0, GridBagConstraints.WEST,
                                                                       GridBagConstraints.NONE, new Insets( 5, 5, 10, 5 ), 0, 0 );

               pathPanel.add( label, constraints );
               constraints = new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                                    GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 10, 15 ), 0, 0 );
               pathPanel.add( pathTF, constraints );
               requiredPanel.add( pathPanel, BorderLayout.NORTH );

               // The scroller's minimum and preferred sizes are both 550 by 600, so the dialog
               // opens at least that large.
               Dimension dimension = new Dimension( 550, 600 );

               scroller.setMinimumSize( dimension );
               scroller.setPreferredSize( dimension );
               scroller.getViewport().add( fileFolderCreationPanel, null );
               requiredPanel.add( scroller, BorderLayout.CENTER );

               // The Runnable holds the actual creation; the empty body means this listener does
               // nothing more after createProject returns, whatever the result.
               if ( EDBUtil.createProject( dialog, requiredPanel, new Runnable()
               {
                  public void run()
                  {
                     File fileToUpload = fileFolderCreationPanel.getFileToUpload();
                     try
                     {
                        // The path typed in the field names the item to create and is resolved
                        // from the project root, so parentFile refers to the target path itself.
                        String parentPath = pathTF.getText();
                        VFile projectRoot = edb.getProjectRoot( projectMetaDataCollection );
                        VFile parentFile = projectRoot.getFileByPath( parentPath );
                        VFile child;
                        FileInputStream is;
                        OutputStream os = null;
                        MetaDataCollection folderFileMetaData = fileFolderCreationPanel.getFolderCreationMetaData();

                        if ( creatingADirectory )
                        {
                           // A folder is created only when nothing exists at the typed path;
                           // otherwise an information dialog says so and nothing changes.
                           if ( !parentFile.exists() )
                           {
                              child = edb.createVFolder( parentFile, folderFileMetaData );

                              directoryUpdated( child );
                              JOptionPane.showMessageDialog( FileDetailsPanel.this, ResMgr.getMessage( CLASS, 76519, "Folder created.\n" ),
                                                             ResMgr.getMessage( CLASS, 16048, "Create Folder" ), JOptionPane.INFORMATION_MESSAGE );
                           }
                           else
                           {
                              JOptionPane.showMessageDialog( FileDetailsPanel.this,
                                                             ResMgr.getMessage( CLASS, 61834, "Folder already exists.\n" ),
                                                             ResMgr.getMessage( CLASS, 46149, "Create File" ), JOptionPane.INFORMATION_MESSAGE );
                           }
                        }
                        else
                        {
                           MetaDataCollection fileFileMetaData = fileFolderCreationPanel.getFileCreationMetaData();

                           // The file is created first, then the chosen local file is copied into
                           // the EDB output stream; if getOutputStream returns null the new entry
                           // is kept but no content is written.
                           child = edb.createVFile( parentFile, fileFileMetaData, folderFileMetaData );
                           is = new FileInputStream( fileToUpload );
                           os = edb.getOutputStream( child, null, null, null );
                           if ( os != null )
                           {
                              IOUtil.copyStream( is, os );
                           }

                           // directoryUpdated receives the new child here, not its parent as in
                           // delete.
                           directoryUpdated( child );
                           JOptionPane.showMessageDialog( FileDetailsPanel.this, ResMgr.getMessage( CLASS, 37284, "File created.\n" ),
                                                          ResMgr.getMessage( CLASS, 46149, "Create File" ), JOptionPane.INFORMATION_MESSAGE );

                        }
                     }
                     catch ( EDBException e )
                     {
                        // EDB errors and all other exceptions, including local file errors, are
                        // printed and shown in a dialog whose title matches the mode.
                        e.printStackTrace();
                        JOptionPane.showMessageDialog( FileDetailsPanel.this, e.getMessage(),
                                                       creatingADirectory ? ResMgr.getMessage( CLASS, 16048, "Create Folder" ) : ResMgr.getMessage( CLASS, 46149, "Create File" ), JOptionPane.ERROR_MESSAGE );
                     }
                     catch ( Exception ex )
                     {
                        ex.printStackTrace();
                        JOptionPane.showMessageDialog( FileDetailsPanel.this, ex.getMessage(),
                                                       creatingADirectory ? ResMgr.getMessage( CLASS, 16048, "Create Folder" ) : ResMgr.getMessage( CLASS, 46149, "Create File" ), JOptionPane.ERROR_MESSAGE );
                     }
                  }
               } ) )
               {
               }
            }
            catch ( EDBException e )
            {
               e.printStackTrace();
            }
         }
      };

   /**
    * Links the listeners, lays out the panel and sets the starting button state. The label and
    * read-only path field sit in row 0, and the metadata scroller with the button row below it
    * fills row 1.
    */
   private void jbInit()
   {
      acceptFileButton.addActionListener( acceptListener );
      createFileButton.addActionListener( createListener );
      createFolderButton.addActionListener( createListener );
      deleteButton.addActionListener( deleteListener );

      border = new EtchedBorder( EtchedBorder.RAISED,Color.white,new Color(165, 163, 151) );
      this.setLayout(gridBagLayout5);
      acceptFileButton.setText( "Accept File");
      createFileButton.setText("Create File");
      createFolderButton.setText("Create Folder");
      deleteButton.setText("Delete");
      fileTF.setEditable(false);
      // A read-only field with the panel's own background, so the path is shown as information
      // rather than as an input.
      fileTF.setBackground(getBackground());
      attributePanel.setLayout(new GridBagLayout());
      buttonPanel.setLayout(new GridBagLayout());

      fileMetaDataScrollPane.getViewport().add(fileMetaDataPanel, null );
      attributePanel.add(fileMetaDataScrollPane,
                         new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0
         ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ));
      attributePanel.add(buttonPanel,
                         new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 8, 0, 5, 0 ), 0, 0 ));
      buttonPanel.add(acceptFileButton,
                      new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0, 0 ));
      buttonPanel.add(createFolderButton,
                      new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0, 0 ));
      buttonPanel.add(createFileButton,
                      new GridBagConstraints( 2, 1, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0, 0 ));
      buttonPanel.add(deleteButton,
                      new GridBagConstraints( 3, 1, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0, 0 ));
      this.add(fileLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
                              ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 10, 5, 5, 5 ), 0, 0 ));
      this.add(fileTF, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0
                              ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 10, 0, 5, 10 ), 0, 0 ));
      this.add(attributePanel, new GridBagConstraints( 0, 1, 2, 1, 1.0, 1.0
                              ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 2, 2, 2, 2 ), 0, 0 ));

      // Every button starts disabled; only the worker started by setSelectedVFile enables them,
      // once the metadata has loaded.
      acceptFileButton.setEnabled(false);
      createFileButton.setEnabled(false);
      createFolderButton.setEnabled(false);
      deleteButton.setEnabled(false);

      // Managers create and delete; other users only accept.
      if ( manager )
      {
         acceptFileButton.setVisible(false);
      }
      else
      {
         createFileButton.setVisible(false);
         createFolderButton.setVisible(false);
         deleteButton.setVisible(false);
      }
   }

   /**
    * Hook for subclasses, called from the Accept button and doubleClickAccept; it does nothing
    * here.
    */
   protected void acceptFile( VFile file ) throws EDBException
   {
   }

   /**
    * Hook for subclasses, called after a delete with the parent folder and after a create with the
    * new child; it does nothing here.
    */
   protected void directoryUpdated( VFile file ) throws EDBException
   {
   }

   /**
    * Lets a double click act like the Accept button; without a selection it does nothing.
    */
   public void doubleClickAccept()
   {
      if ( vFile != null )
      {
         try
         {
            acceptFile( vFile );
         }
         catch ( EDBException e )
         {
            e.printStackTrace();
         }
      }
   }

   /**
    * Stores the selection, sets the Create Folder button at once from isFile, and then loads the
    * metadata through an EDBWorker whose doFinished sets the final state of all four buttons.
    */
   public void setSelectedVFile( final VFile vFile, final String projDesc )
   {
      this.vFile = vFile;
      this.projectRootDesc = projDesc;
      boolean f = false;
      try
      {
         if ( vFile != null )
         {
            // If isFile throws, f stays false and the item is handled as a folder: the folder wait
            // message is used and Create Folder is enabled at first.
            f = vFile.isFile();
         }
      }
      catch ( EDBException e )
      {
         e.printStackTrace();
      }
      
      final boolean finalIsFile = f;
      
      String waitMssg;
      if ( f )
      {
         waitMssg = ResMgr.getMessage( CLASS, 11441, "Waiting for ''File'' information from EDB server." );
         createFolderButton.setEnabled( false );
      }
      else
      {
         waitMssg = ResMgr.getMessage( CLASS, 99771, "Waiting for ''Folder'' information from EDB server." );
         createFolderButton.setEnabled( true );
      }

      new EDBWorker( this, waitMssg )
      {
         // enabled drops to false when there is no selection, which disables every button;
         // overrideEnabled drops to false only for the logical root, which disables just Accept.
         boolean enabled = true;
         boolean overrideEnabled = true;
         String path  = "";

         public Object doConstruct()
         {
            try
            {
               if (( FileDetailsPanel.this == null )
                  || ( FileDetailsPanel.this.vFile == null ))
               {
                  return null;
               }

               // Runs with the field read again, so it loads the panel's current selection when it
               // runs; a null selection or an EDBException leaves the metadata value null.
               return FileDetailsPanel.this.vFile.getMetaData( null );
            }
            catch ( EDBException e )
            {
               e.printStackTrace();
               return null;
            }
         }

         public void doFinished()
         {
            MetaDataCollection metaDataCollection
                  = (MetaDataCollection) getValue();

            try
            {
               // With no selection the metadata panel is regenerated from the null value and all
               // buttons end up disabled.
               if ( FileDetailsPanel.this.vFile == null )
               {
                  this.enabled = false;
                  FileDetailsPanel.this.fileMetaDataPanel.regenerate( metaDataCollection );
               }
               else
               {
                  FileDetailsPanel.this.vFile.getParent();
                  this.path = FileDetailsPanel.this.vFile.getPath();
                  // For the logical root the path field shows the project description passed in,
                  // and Accept stays disabled while create and delete follow enabled.
                  if (  FileDetailsPanel.this.vFile.isLogicalRoot() )
                  {
                     this.path = projDesc;
                     this.overrideEnabled = false;
                  }
                  FileDetailsPanel.this.fileMetaDataPanel.regenerate( metaDataCollection );
               }
               // The panel is invalidated, revalidated and validated so the regenerated fields are
               // laid out and not left at their old size.
               FileDetailsPanel.this.fileMetaDataPanel.invalidate();
               FileDetailsPanel.this.fileMetaDataPanel.revalidate();
               FileDetailsPanel.this.fileMetaDataPanel.validate();
            }
            catch ( EDBException e )
            {
               // An EDBException here shows this fixed text as the path; the buttons are still set
               // from enabled and overrideEnabled as they stand.
               this.path = "ERROR IN PATH";
            }
            FileDetailsPanel.this.fileTF.setText( path );
            FileDetailsPanel.this.acceptFileButton
                  .setEnabled( enabled && overrideEnabled );
            FileDetailsPanel.this.createFileButton.setEnabled( enabled );
            // Create Folder is offered only for a folder selection; for example, a file selection
            // with enabled true gives true && !true, which is false.
            FileDetailsPanel.this.createFolderButton.setEnabled( enabled && !finalIsFile );
            FileDetailsPanel.this.deleteButton.setEnabled( enabled );
         }
      }.start();
   }

   /**
    * Supplies the EDB handle used by the create and delete paths and forwards the listener to the
    * metadata panel; call it before those buttons can be used.
    */
   public void setMetaDataEditListener( EDB edb, MetaDataEditListener listener )
   {
      this.edb = edb;
      fileMetaDataPanel.setMetaDataEditListener( listener );
   }
}
