package com.elranex.common.generator.gui;

import com.elranex.common.FileExtensionFilter;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.sdk.generator.SDKGeneratorException;
import com.elranex.sdk.generator.SourceFile;
import com.elranex.sdk.generator.controllers.SDKController;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * SourceFileBean is used by generator to set the entry and classpath.
 * It will take both the class name and the destination directory
 * Use getLocalPath to return the class name,
 * getJarPath to return the destination directory name. <br>
 * <center>
 * <table align="center">
 *  <tr>
 *   <td>
 *    <table cellSpacing="1" cellPadding="4"  border="0" bgcolor="pink">
 *      <tr valign="top" bgcolor="yellow" align="center"><td colspan="2">Description of instance parameters</td></tr>
 *      <tr valign="top" bgcolor="yellow">
 *          <td colspan="2">
 *              attributeEditor (AttributeEditor): <br>
 *              This is an object that implements the AttributeEditor interface.<br>
 *              This panel is displayed above the file location fields.
 *          </td>
 *      </tr>
 *      <tr valign="top" bgcolor="yellow">
 *          <td>fileFilter (javax.swing.filechooser.FileFilter)</td>
 *          <td> This is used by JFileChooser to filter which files<br>
 *               will be shown in the file dialog. A file filter is <br>
 *               like a mask.
 *           </td>
 *      </tr>
 *      <tr>
 *          <td>propertyId (int)</td>
 *          <td> This is the id of the property that this SourceFile<br>
 *               object represents.
 *          </td>
 *      </tr>
 *    </table>
 *   </td>
 *  </tr>
 * </table>
 * </center>
 */

public class SourceFileBean
    extends JPanel
{
    private static final transient Class CLASS = SourceFileBean.class;

    private JLabel lblLocalPath = new JLabel();
    private JLabel lblJarPath   = new JLabel();

    private JTextField txtLocalPath = new JTextField();
    private JTextField txtJarPath   = new JTextField();
    private JButton    btnBrowse    = new JButton();

    private AttributeEditor attributeEditor = null;
    private FileFilter      fileFilter      = null;

    private JLabel lblTemplate = new JLabel();
    private JButton btnTemplate = new JButton();
    private String templateName = null;

    private SourceFile   sourceFile         = null;
    private int          propertyId         = -1;
    private SDKController controller = null;

    /** Handles necessary manipulation of new input data from user */
    private FocusListener focusListener = new FocusListener()
    {
        public void focusGained(FocusEvent event) {}

        public void focusLost(FocusEvent event)
        {
            handleFocusEvent(event);
        }
    };

    /** Calls handler method(s) upon event firing */
    private ActionListener browseListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent event)
        {
            handleBrowseAction();
        }
    };

    /**
     * Construct SourceFileBean that does not have an AttributeEditor.
     */
    public SourceFileBean()
    {
        // -1 means the bean is bound to no property.
        this(-1);
    }

    /**
     * Construct SourceFileBean that does not have an AttributeEditor.
     */
    public SourceFileBean(int propertyId)
    {
        this.propertyId = propertyId;
        sourceFile      = new SourceFile(this.propertyId);

        init();
    }

    /**
     * Construct SourceFileBean with an AttributeEditor, which must
     * be a JComponent.
     */
    public SourceFileBean(AttributeEditor attributeEditor, int propertyId)
        throws SDKGeneratorException
    {
        this.propertyId = propertyId;
        sourceFile      = new SourceFile(this.propertyId);

        if (attributeEditor != null)
        {
            // The editor is added to the panel and enabled as a component, so it must be a
            // JComponent.
            if (!(attributeEditor instanceof JComponent))
            {
                throw new SDKGeneratorException(
                    new IString(CLASS, 45994,
                        "The attribute editor is not a JComponent!"));
            }

            this.attributeEditor = attributeEditor;
        }
        else
        {
            this.attributeEditor = null;
        }

        init();
    }

    /**
     * Creates the layout and adds components: the attribute editor on top,
     * then the file location and package name rows, then the template panel.
     */
    private void init()
    {
        setLayout(new GridBagLayout());

        lblLocalPath.setText(ResMgr.getMessage(CLASS, 23997, "File Location"));
        lblJarPath.setText(ResMgr.getMessage(CLASS, 56273, "Package Name"));

        btnBrowse.setText(ResMgr.getMessage(CLASS, 58911, "Browse..."));
        btnBrowse.addActionListener(browseListener);

        Insets insets = new Insets(5, 5, 5, 5);

        // The editor takes row 0 across two columns; the path rows follow at rows 1 and 2, and the
        // template panel at row 3.
        if (attributeEditor != null)
        {
            add( (JComponent) attributeEditor,
                 new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                                        , GridBagConstraints.CENTER
                                        , GridBagConstraints.HORIZONTAL
                                        , new Insets( 5, 5, 15, 5 ), 0, 0 ));
        }

        txtLocalPath.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent event)
            {
                // 10 = enter; return.
                if (event.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    txtLocalPath.transferFocus();
                }
            }
        });

        txtJarPath.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent event)
            {
                // 10 = enter; return.
                if (event.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    txtJarPath.transferFocus();
                }
            }
        });

        add(lblLocalPath
            , new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST
                                     , GridBagConstraints.NONE, insets, 0, 0));

        add(txtLocalPath
          , new GridBagConstraints(1, 1, 1, 1, 1.0, 0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL, insets, 0,
                                   0));

        add(btnBrowse
            , new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.CENTER
                                     , GridBagConstraints.NONE, insets, 0, 0));

        add(lblJarPath
            , new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST
                                     , GridBagConstraints.NONE, insets, 0, 0));

        add(txtJarPath
          , new GridBagConstraints(1, 2, 2, 1, 1.0, 0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL, insets, 0,
                                   0));

        txtLocalPath.addFocusListener(focusListener);
        txtJarPath.addFocusListener(focusListener);

        lblTemplate.setText(ResMgr.getMessage(CLASS, 
                                              70904, 
                                              "For help creating your own class, use this "));
        btnTemplate.setText(ResMgr.getMessage(CLASS, 65256, "Template..."));
        btnTemplate.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                saveTemplate();                
            }
        });
        
        JPanel templatePanel = new JPanel(new GridBagLayout());
        
        templatePanel.add(
            lblTemplate,
            new GridBagConstraints(0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0,0,0,0),
                0,
                0));
        
        templatePanel.add(
            btnTemplate,
            new GridBagConstraints(1,
                1,
                1,
                1,
                1.0,
                0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0,5,0,0),
                0,
                0));
        
        // The template row stays hidden until setTemplateName gets a non-null name.
        lblTemplate.setVisible(false);
        btnTemplate.setVisible(false);
        
        add(templatePanel,
          new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0
                                 , GridBagConstraints.WEST, GridBagConstraints
                                 .HORIZONTAL, insets, 0, 0));
    }

    public void setController(SDKController controller)
    {
        this.controller = controller;
    }
    
    /**
     * @return the SourceFile object that holds the data
     *          for this Bean
     */
    public SourceFile getSourceFile()
    {
        return sourceFile;
    }

    /**
     * sets the sourceFile object that this Bean represents
     *
     * @param sourceFile the SourceFile from which the data
     *                   will be used to set the bean's display
     */
    public void setSourceFile(SourceFile sourceFile)
    {
        this.sourceFile = sourceFile;

        String localPath = null;
        String jarPath   = null;

        if (this.sourceFile != null)
        {
            localPath = this.sourceFile.getLocalPath();
            jarPath   = this.sourceFile.getJarPath();
        }

        if (localPath == null)
        {
            localPath = "";
        }

        if (jarPath == null)
        {
            jarPath = "";
        }

        // Strip the file name from the jar path.
        String combineJarPath = getJarPathOnly(jarPath);

        txtLocalPath.setText(localPath);
        txtJarPath.setText(combineJarPath);

        if (attributeEditor != null)
        {
            attributeEditor.setSourceFile(sourceFile);
        }

    }

    /**
     * Set the name of the template file. 
     * 
     * @param templateName The name of the template file.
     */
    
    public void setTemplateName(String templateName)
    {
        this.templateName = templateName;
        
        // A null name does not hide the row again if it is already shown.
        if (templateName != null)
        {
            lblTemplate.setVisible(true);
            btnTemplate.setVisible(true);
        }
    }
    
    /**
     * Set the label for the template button.
     * 
     * @param templateLabel
     */
    
    public void setTemplateLabel(String templateLabel)
    {
        lblTemplate.setText(templateLabel);
    }
    
    /**
     * Focus event listener
     *
     * @param event the FocusEvent fired by a user action
     */
    private void handleFocusEvent(FocusEvent event)
    {
        Object source = event.getSource();

        // With no source file, text edits are kept only in the fields and never stored.
        if (sourceFile == null)
        {
            return;
        }

        if (source == txtLocalPath)
        {
            sourceFile.setLocalPath(txtLocalPath.getText());
        }
        else if (source == txtJarPath)
        {
            String localPath      = txtLocalPath.getText();
            String combinedJarVal = txtJarPath.getText();

            // Do not allow windows deliminters into the UI.
            combinedJarVal = combinedJarVal.replace('\\', '/');

            // Convert '.' to '/'
            combinedJarVal = combinedJarVal.replace('.', '/');

            // The stored jar path is the package path plus the local file name, e.g. "com/acme"
            // with "C:\\src\\Foo.java" gives "com/acme/Foo.java".
            combinedJarVal = appendFileName(combinedJarVal, localPath);
            sourceFile.setJarPath(combinedJarVal);
        }
    }

    /**
     * This will commit all data to the source file.
     */
    public void saveData()
    {
        if (sourceFile != null)
        {
            if (attributeEditor != null)
            {
                attributeEditor.saveData();
            }

            // Only the focused field is committed here, because focus-lost has already saved the
            // other field.
            if (txtLocalPath.isFocusOwner())
            {
                sourceFile.setLocalPath(txtLocalPath.getText());
            }
            else if (txtJarPath.isFocusOwner())
            {
                String localPath      = txtLocalPath.getText();
                String combinedJarVal = txtJarPath.getText();

                // Do not allow windows deliminters into the UI.
                combinedJarVal = combinedJarVal.replace('\\', '/');

                // Convert '.' to '/'
                combinedJarVal = combinedJarVal.replace('.', '/');

                combinedJarVal = appendFileName(combinedJarVal, localPath);
                sourceFile.setJarPath(combinedJarVal);
            }
        }
    }

    /**
     * Browse Button Action Listener
     */
    private void handleBrowseAction()
    {
        JFileChooser fileChooser = new JFileChooser(IOUtil.getLastOpenDir());

        if (fileFilter != null)
        {
            fileChooser.setFileFilter(fileFilter);
        }

        if (fileChooser.showOpenDialog(this) ==
            JFileChooser.APPROVE_OPTION)
        {
            File file = fileChooser.getSelectedFile();
            IOUtil.setLastOpenDir(file.getParentFile());
            String fileName = file.getPath();

            // Put local path in text field.
            txtLocalPath.setText(fileName);
            sourceFile.setLocalPath(txtLocalPath.getText());

            if (sourceFile.getJarPath() != null)
            {
                String combinedJarVal = txtJarPath.getText();
                combinedJarVal = combinedJarVal.replace('\\', '/');
                combinedJarVal = combinedJarVal.replace('.', '/');
                sourceFile.setJarPath(appendFileName(combinedJarVal, fileName));
            }
            // Calling setSourceFile again refreshes both fields, so the package field is
            // re-derived from the stored jar path.
            setSourceFile(sourceFile);
        }
    }

    /**
     * Gets the file filter that determines what is to be seen in the
     * chooser and what isn't.
     *
     * @return javax.swing.filechooser.FileFilter
     */
    public FileFilter getFileFilter()
    {
        return fileFilter;
    }

    /**
     * Assigns a fileFilter to the JFileChooser.
     *
     * @param fileFilter The file filter the user wants for this panel.
     */
    public void setFileFilter(FileFilter fileFilter)
    {
        this.fileFilter = fileFilter;
    }

    /**
     * Sets the file filter to be a custom implementation of an extension
     */
    public void setFileFilter(String description, String extensionVal)
    {
        fileFilter = new FileExtensionFilter(description, extensionVal);
    }

    /**
     * Enables / Disables the sourceFileBean.
     *
     * @param enable a value to enable or disable each component on the panel
     */
    public void setEnabled(boolean enable)
    {
        super.setEnabled(enable);

        lblLocalPath.setEnabled(enable);
        lblJarPath.setEnabled(enable);
        txtLocalPath.setEnabled(enable);
        txtJarPath.setEnabled(enable);
        btnBrowse.setEnabled(enable);

        if (attributeEditor != null)
        {
            ( (JComponent) attributeEditor).setEnabled(enable);
        }
    }

    /**
     * Gets the propertyId. Is used to store the data for this
     * propertyId.
     *
     * @return the id of the property this is representing
     */
    public int getPropertyId()
    {
        return propertyId;
    }

    /** This will return a path minus the file name.  */
    public static String getJarPathOnly(String jarPath)
    {
        String returnPath = jarPath;

        // Null input is returned as null. "com/acme/Foo.java" gives "com/acme"; a bare name with
        // no parent, like "Foo.java", gives "".
        if (jarPath != null)
        {
            // Remove filename before displaying to user.
            int indexOfSlash = jarPath.lastIndexOf('/');

            if (indexOfSlash > -1)
            {
                returnPath = jarPath.substring(0, indexOfSlash);
            }
            else
            {
                // Check for file placement (undetectable by '/' checking)
                File f     = new File(returnPath);
                File fPath = f.getParentFile();

                if (fPath == null)
                {
                    returnPath = "";
                }

                // Otherwise, use the full file name
            }
        }

        return returnPath;
    }

    /** This will append a local filename to a jar path
     *  returns reformatted path
     */
    public static String appendFileName(String jarPathOnly,
                                        String localFile)
    {
        String returnVal = jarPathOnly;

        if (localFile != null)
        {
            // The name is cut at the platform separator, so a local path with none appends nothing
            // and the jar path comes back unchanged.
            int indexOfSlash = localFile.lastIndexOf(File.separator);

            if (indexOfSlash > -1)
            {
                localFile = localFile.substring(indexOfSlash + 1);

                // if we were passed in an empty value for the jar path
                // the resulting value should be just the file name
                if (jarPathOnly.length() == 0)
                {
                    returnVal = localFile;
                }
                else
                {
                    // Check if the file name is already
                    // appended to the jar path
                    if (!jarPathOnly.endsWith(localFile))
                    {
                        returnVal += "/" + localFile;
                    }
                }
            }
        }

        return returnVal;
    }

    /**
     * Sets whether the jar path is shown.
     * @param newFlag If use wants to see the jar path on the GUI.
     */
    public void setShowJarPath(boolean newFlag)
    {
        lblJarPath.setVisible(newFlag);
        txtJarPath.setVisible(newFlag);
    }
    
    private void saveTemplate()
    {        
        InputStream in = null;
        
        try
        {
            // This needs setController to have been called first; any failure, including a null
            // controller, is shown as "template not found".
            URL templateURL = controller.getTemplate(templateName);
            in = templateURL.openStream();                
            GuiUtility.saveTemplate(this, templateURL.getFile(), in);
        }
        catch(Throwable exc)
        {
            JOptionPane.showMessageDialog(this,
                ResMgr.getMessage(
                    CLASS,
                    97865, 
                    "Template file not found: {0}", templateName),
                ResMgr.getMessage(CLASS, 18959, "Template file not found"),
                JOptionPane.ERROR_MESSAGE);
            
            SysLog.log(
                3,
                exc,
                new IString(CLASS, 97865, "Template file not found: {0}", templateName));
        }
        finally
        {
            // in is still null if opening failed; the empty catch absorbs the resulting exception.
            try
            {
                in.close();
            }
            catch(Exception exc){}
        }
    }
} // End of SourceFileBean class
