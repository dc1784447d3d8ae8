/*
 * Shows the contents of a file value in a Swing panel, either as characters in the file's declared
 * encoding or, for any type other than text/plain, as a hexadecimal dump. Callers pick the source
 * with setHandler or setFileValue. Both clear the display, fire STATE_CHANGE with LOADING, and
 * start a LoadThread that reads a cloned handler or a named file, while the original source is
 * kept in loadedHandler or loadedFile. The worker appends chunks to the text area on the Swing
 * event thread and stops once MAX_LOAD_SIZE is reached; finished() then updates the labels, the
 * status and the edit mode before firing the final state. saveAs copies the kept source to another
 * file and apply writes the edited text back through it, so both rely on a load that did not end
 * in LOADED_FAIL.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.Disposable;
import com.elranex.common.gui.DelayedStatus;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.ETextArea;
import com.elranex.common.gui.ETextField;
import com.elranex.common.gui.StatusIndicator;
import com.elranex.common.gui.SwingWorker;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.DataHandler;
import com.elranex.sdk.vars.FileUtil;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.SubstitutionException;
import com.elranex.sdk.vars.VariableException;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FilePreviewBean extends EPanel implements Disposable {
  /**
   * Owner class passed to every ResMgr and IString lookup and to SysLog, so message keys resolve
   * against this bean.
   */
  private static final transient Class<FilePreviewBean> CLASS = FilePreviewBean.class;  

  
  /** Property fired when the bean's internal state changes 
   * @see #LOADING
   * @see #LOADED_OK
   * @see #LOADED_FAIL
   * @see #LOADED_PARTIAL
   */
  public static final String STATE_CHANGE = "FPB_State";
  
  /** State for STATE_CHANGE property. */
  public static final String LOADING = "Loading";
  
  /** State for STATE_CHANGE property. */
  public static final String LOADED_OK = "Ok";
  
  /** State for STATE_CHANGE property. */
  public static final String LOADED_PARTIAL = "Partial";

  /** State for STATE_CHANGE property. */
  public static final String LOADED_FAIL = "Fail";  

  // if incoming file is flagged as text, should user be allowed to edit contents
  private boolean allowEdit = false;
  
  /**
   * File value from the last set call. Its data type decides text versus hex display and whether
   * editing can be enabled, and its encoding is used both when reading and when saving. It may be
   * null, in which case data is read as text in the platform default encoding.
   */
  private FileValueType fileValue = null;
  /**
   * Set by the document listener on any change to the text area, including the loader's own
   * appends and the carriage-return toggle. finished() resets it, so apply() writes only when
   * something changed after loading.
   */
  private boolean dataChanged = false;

  /**
   * Maximum number of bytes or characters that the viewer will load.
   */
  private static final int MAX_LOAD_SIZE = 250000;
  
  private StatusIndicator statusBean = null;
  private JScrollPane jScrollPane = null;
  private ETextArea dataTextArea = null;
  private ETextField resourceLabel = null;

  private JCheckBox wrapTextCheckBox = null;
  /**
   * When selected, carriage returns appear as the literal marker <CR>. readChars swaps them while
   * loading, handleCariageReturn swaps them either way on toggle, and saveToStream turns the
   * markers back into carriage returns before writing.
   */
  private JCheckBox showCariageReturn = new JCheckBox(
      ResMgr.getMessage(CLASS, 19577, "Show Carriage Return"));
  
  /**
   * Shown or hidden once by a preference when first built; its text is filled in by finished()
   * only when a load found an encoding.
   */
  private ELabel encodingLabel = null;
  
  /** Model passed in for read/write if data was handler based. */
  private DataHandler loadedHandler = null;
  
  /** File passed in for read/write if data was file based. */  
  private File loadedFile = null;
  
  /**  
   * Creates an empty file preview panel.
   */
  public FilePreviewBean() {
    super();
    initialize();
  }

  /**
   * Initialize this component for display.
   */
  private void initialize() {  
    GridBagConstraints stateBeanConstraints = new GridBagConstraints();
    GridBagConstraints dataTextAreaConstraints = new GridBagConstraints();
    GridBagConstraints fileNameLabelConstraints = new GridBagConstraints();
    GridBagConstraints wrapTextConstraints = new GridBagConstraints();
    GridBagConstraints encodingConstraints = new GridBagConstraints();

    fileNameLabelConstraints.gridy = 0;
    fileNameLabelConstraints.gridx = 0;
    fileNameLabelConstraints.anchor = GridBagConstraints.WEST;
    fileNameLabelConstraints.insets = new Insets(5, 5, 0, 5);
    fileNameLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
    fileNameLabelConstraints.gridwidth = 4;

    stateBeanConstraints.gridx = 0; 
    stateBeanConstraints.gridy = 3; 
    stateBeanConstraints.fill = GridBagConstraints.HORIZONTAL; 
    stateBeanConstraints.weightx = 1.0D;
    stateBeanConstraints.insets = new Insets(0, 5, 5, 5);
    stateBeanConstraints.gridwidth = 4;

    dataTextAreaConstraints.fill = GridBagConstraints.BOTH; 
    dataTextAreaConstraints.weighty = 1.0D;
    dataTextAreaConstraints.weightx = 1.0D;
    dataTextAreaConstraints.gridy = 1;
    dataTextAreaConstraints.gridx = 0;      
    dataTextAreaConstraints.insets = new Insets(5, 5, 5, 5);
    dataTextAreaConstraints.gridwidth = 4;
    
    wrapTextConstraints.weighty = 0.0D;
    wrapTextConstraints.weightx = 0.0D;
    wrapTextConstraints.gridy = 2;
    wrapTextConstraints.gridx = 0;
    wrapTextConstraints.insets = new Insets(0, 5, 0, 5);    
    wrapTextConstraints.anchor = GridBagConstraints.WEST;
    
    encodingConstraints.gridy = 2;
    encodingConstraints.gridx = 2;
    encodingConstraints.insets = new Insets(0, 5, 0, 5);    
    encodingConstraints.anchor = GridBagConstraints.EAST;
    
    // Four-column grid: row 0 holds the resource name across all columns, and row 1 holds the
    // scrolling text area, the only cell with vertical weight, so it takes all extra height. Row 2
    // holds the two check boxes and the encoding label, and row 3 holds the status indicator.
    this.setLayout(new GridBagLayout());
    this.add(getStatusBean(), stateBeanConstraints);
    this.add(getJScrollPane(), dataTextAreaConstraints);
    this.add(getResourceLabel(), fileNameLabelConstraints);
    this.add(getWrapTextCheckBox(), wrapTextConstraints);
    this.add(showCariageReturn, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D
            ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                    , new Insets(0, 5, 0, 5), 0, 0));
    this.add(getEncodingLabel(), encodingConstraints);
    // This empty label in column 3 takes all spare width (weightx 1.0), which keeps the row-2
    // controls packed at the left.
    this.add(new JLabel(), new GridBagConstraints(3, 2, 1, 1, 1.0D, 0.0D
          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
                                              , new Insets(0, 0, 0, 0), 0, 0));
    // cariageReturnListener is a field initializer, so it is already set when the constructor runs
    // initialize(), even though it is declared near the end of the class.
    showCariageReturn.addActionListener(cariageReturnListener);
    showCariageReturn.setToolTipText(ResMgr.getMessage(
      CLASS, 46585, "Displays the carriage-return character as <CR>\nThe preview normally does not display these characters,\nbut they do exist and could play a role when this file\nis parsed."));
  }
  
  /**
   * Status indicator used to display information about the status of the 
   * reading thread.
   * @return Status indicator sub-panel.
   */
  private StatusIndicator getStatusBean() {
    if (statusBean == null) {
      statusBean = new StatusIndicator();
      statusBean.setLayoutMode(10);
    }
    return statusBean;
  }

  private JScrollPane getJScrollPane() {
    if (jScrollPane == null) {
      jScrollPane = new JScrollPane();
      jScrollPane.setViewportView(getDataTextArea());
    }
    return jScrollPane;
  }

  private ETextArea getDataTextArea() {
    if (dataTextArea == null) {
      dataTextArea = new ETextArea();
      // A monospaced font keeps the hex dump's fixed three-character cells, and plain-text
      // columns, aligned.
      dataTextArea.setFont(new java.awt.Font("Monospaced"
                                            , java.awt.Font.PLAIN , 12));
      // The area starts transparent and read-only; finished() turns on editing and opacity only
      // after a successful load with allowEdit set.
      dataTextArea.setOpaque(false);
      dataTextArea.setEditable(false);
      dataTextArea.setWrapStyleWord(true);
      
      // Any insert, removal or attribute change marks the data as changed; apply() relies on this
      // flag to decide whether to write.
      dataTextArea.getDocument().addDocumentListener(new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent event) {
          dataChanged = true;
        }
        @Override
        public void removeUpdate(DocumentEvent event) {
          dataChanged = true;
        }
        @Override
        public void changedUpdate(DocumentEvent event) {
          dataChanged = true;
        }
      });
    }
    return dataTextArea;
  }

  private JCheckBox getWrapTextCheckBox() {
    if (wrapTextCheckBox == null) {
      wrapTextCheckBox = new JCheckBox();
      wrapTextCheckBox.setText(ResMgr.getMessage(CLASS, 56161, "Wrap text"));
      wrapTextCheckBox.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
          // Line wrap follows the box; with setWrapStyleWord(true), wrapped lines break at word
          // boundaries.
          dataTextArea.setLineWrap(wrapTextCheckBox.isSelected());
        }
      });
    }
    return wrapTextCheckBox;
  }
  
  private ELabel getEncodingLabel() {
    if (encodingLabel == null) {
      encodingLabel = new ELabel();
      // The preference is read only on the first call, when the label is built; later preference
      // changes do not affect an existing bean.
      boolean displayOn = PreferencesMgr.getBoolean("FIPER_DEFAULT", "SHOW_FILE_ENCODING_CHOICE", false);
      encodingLabel.setVisible(displayOn);
    }
    return encodingLabel;
  }
       
  /**
   * Load file data from a given data handler.
   * @param handler Functional resource handler for the data.
   * @param fv File value describing the data type and encoding, may be null.
   * @param readOnly True to allow the user to edit text data.
   * @exception VariableException If the resource handler cannot be copied.
   */
  public void setHandler(DataHandler handler, FileValueType fv, boolean readOnly) throws VariableException {
    // allowEdit starts from the readOnly argument and is then forced off for every data type other
    // than text/plain, so only plain text can become editable.
    allowEdit = readOnly;
    fileValue = fv;
    
    // LOADING is fired and the old text, status and resource name are cleared before the worker
    // starts, so only the worker's appends and finished() fill them again.
    firePropertyChange(STATE_CHANGE, null, LOADING);
    dataTextArea.setText("");
    statusBean.setMessage(ResMgr.getMessage(CLASS, 48522, "Loading..."), 1);
    resourceLabel.setText(" ");
    
    if ( fileValue != null ) {
      String dt = fileValue.getDataType();
      if ( dt.equals("text/plain") == false )
        allowEdit = false;
    }
    if (handler != null) {
      DataHandler threadHandler = null;
      try {
        // The worker reads from a clone, while the original handler is kept for saveAs and apply.
        // A clone failure is rethrown as a VariableException.
        threadHandler = (DataHandler)handler.clone();
        loadedHandler = handler;
      } catch (CloneNotSupportedException cnsx) {
        throw new VariableException(cnsx);
      }
  
      readOnThread(threadHandler, null);
    } else {
      // A null handler fails at once without starting a worker.
      statusBean.setMessage(ResMgr.getMessage(CLASS, 11061, "No data to display (null handler)."),
                            3);
      firePropertyChange(STATE_CHANGE, null, LOADED_FAIL);
    }
  }
  
/**
 * Load file data from a file value object and show it.
 * @param fv File value to read.
 * @param mode Flag indicating if the field should read input
 * data (1) or output data (2).
 * @param readOnly True to allow the user to edit text data.
 * @exception VariableException If the file value cannot be accessed.
 */
public void setFileValue(FileValueType fv, int mode, boolean readOnly)
    throws VariableException {
  allowEdit = readOnly;
  fileValue = fv;
  
  firePropertyChange(STATE_CHANGE, null, LOADING);
  dataTextArea.setText("");
  statusBean.setMessage(ResMgr.getMessage(CLASS, 48522, "Loading..."), 1);
  resourceLabel.setText(" ");
  // The resource label is hidden and the previous source forgotten, so a load that never reaches a
  // worker leaves saveAs with nothing to copy and apply with nothing to write.
  resourceLabel.setVisible(false);
  loadedHandler = null;
  loadedFile = null;
  
  if ( fileValue != null ) {
    String dt = fileValue.getDataType();
    if ( dt.equals("text/plain") == false )
      allowEdit = false;
    // Mode 1 reads only through the file value's handler. Mode 2 tries the handler first and then
    // falls back to the resolved file name. Any other mode fails with a status message.
    switch (mode) {
      case 1:
        DataHandler handler = fv.getHandler();
        if (handler != null) {
          readOnThread(keepHandler(handler), null);
        } else {
          statusBean.setMessage(ResMgr.getMessage(CLASS, 65639, "No data to read."), 2);
          dataTextArea.setText(ResMgr.getMessage(CLASS, 71305,
              "The file is not configured, and is not mapped from any prior component in the workflow."));
          dataTextArea.setFont(new java.awt.Font("Dialog", Font.ITALIC, 12));
          firePropertyChange(STATE_CHANGE, null, LOADED_FAIL);
        }
        break;
        
      case 2:
        // Try getting the data from the handler first.  If there is none,
        // try accessing it via the resolved file name.
        handler = fv.getHandler();
        if (handler != null) {
          readOnThread(keepHandler(handler), null);
        } else {
          String name = null;
          try {
            name = fv.getResolvedFileName();
            if (name == null) {
              statusBean.setMessage(ResMgr.getMessage(CLASS, 65639, "No data to read."),
                                    2);
              dataTextArea.setText(ResMgr.getMessage(CLASS, 71305,
                  "The file is not configured, and is not mapped from any prior component in the workflow."));
              dataTextArea.setFont(new java.awt.Font("Dialog", Font.ITALIC, 12));
              firePropertyChange(STATE_CHANGE, null, LOADED_FAIL);
            } else {
              // The root-directory placeholder is replaced before reading, and the file is then
              // read through the plain-file branch of LoadThread.construct because the handler
              // argument is null.
              name = FileUtil.substituteRootDirectory(name);
              readOnThread(null, name);
            }
          } catch (SubstitutionException sx) {
            statusBean.setMessage(
                    ResMgr.getMessage(CLASS, 30724, "Cannot resolve file name."),
                    2);
            dataTextArea.setText(ResMgr.getMessage(CLASS, 63167,
                    "The file name cannot be resolved on this sytem for the following reason:\n\n")
                    + sx.getMessage());
            dataTextArea.setFont(new java.awt.Font("Dialog", Font.ITALIC, 12));
            firePropertyChange(STATE_CHANGE, null, LOADED_FAIL);
          } catch (Throwable t) {
            statusBean.setMessage(ResMgr.getMessage(CLASS, 52830, "Failed to resolve file name."),
                                  3);
            dataTextArea.setText("");
            firePropertyChange(STATE_CHANGE, null, LOADED_FAIL);
            ExceptionHandler.showError(this, t,
                    new IString(CLASS, 52830, "Failed to resolve file name."), null);
          }
        }
        break;
      default:
        statusBean.setMessage(
                              ResMgr.getMessage(CLASS, 39492, "Invalid mode (must be INPUT or OUTPUT) for data display."),
                              3);
        firePropertyChange(STATE_CHANGE, null, LOADED_FAIL);
    }
  } else {
    statusBean.setMessage(ResMgr.getMessage(CLASS, 55482, "No data to display (null object)."),
                          3);
    firePropertyChange(STATE_CHANGE, null, LOADED_FAIL);
  }
}
  
  /**
   * Keeps the handler for saveAs and apply and returns a clone for the worker to read.
   */
  private DataHandler keepHandler(DataHandler handler) throws VariableException {
    try {
      // The original is stored only after clone succeeds, so a failed clone leaves loadedHandler
      // as it was; the caller hands the clone to the worker.
      DataHandler threadHandler = (DataHandler)handler.clone();
      loadedHandler = handler;
      return threadHandler;
    } catch (CloneNotSupportedException cnsx) {
      throw new VariableException(cnsx);
    }
  }

  /**
   * Starts a background thread that loads the data from the handler,
   * or from the named file if the handler is null.
   * @param handler Resource handler from which stream can be read.
   * @param fileName Full path name and location for file to load.
   */
  private void readOnThread(DataHandler handler,
                            String fileName) {
    // Callers pass either a handler and a null name, or a null handler and a resolved path;
    // construct() branches on which one is non-null.
    new LoadThread(handler, fileName).start();
  }

  /**
   * Worker that reads the data off the Swing thread and updates the
   * display when done.
   */
  private class LoadThread extends SwingWorker {
      private DataHandler handler;
      private String fileName;

      public LoadThread(DataHandler handler, String fileName) {
        this.handler = handler;
        this.fileName = fileName;
      }

      /**
       * Outcome fields written by construct() and its readers and read back by finished().
       * finalStatus starts at LOADED_OK, so a read that reaches end of stream with no limit hit
       * succeeds with no message.
       */
      private String finalMessage = null;
      private String finalStatus = LOADED_OK;
      private String resourceMessage = null;
      private Throwable finalException = null;
      private String dataEncoding = null;
      
      @Override
      public Object construct() {
        InputStream inStream = null;
        try {
          if (handler != null) {
            // The path is looked up from the handler (fileName is null on this branch) only for
            // display and for the not-configured check. A blank path fails without opening any
            // stream.
            String filePath = FileUtil.getBestFilePath(handler, fileName);
            if (filePath == null  ||  filePath.trim().length() <= 0) {
              finalMessage = ResMgr.getMessage(CLASS, 72507, "File parameter is not configured");
              finalStatus = LOADED_FAIL;
              return null;
            }
            // This text is later shown in the resource label above the data.
            resourceMessage = filePath + " ";
            
            try {
              inStream = handler.getInputStream();
            } catch (VariableException vx) {
              finalStatus = LOADED_FAIL;
              // The handler's error is classified by the exception types it contains. Unresolvable
              // symbolic paths and missing files get specific messages, and network or cause-less
              // errors show the handler's own message.
              if (vx.containsType(SubstitutionException.class)) {
                finalMessage = ResMgr.getMessage(CLASS, 97935, "Symbolic path to file could not be resolved");
                return null;
                
              } else if (vx.containsType(FileNotFoundException.class)) {
                try {
                  // This tries to turn the symbolic path into a real one for the not-found
                  // message. If substitution fails, the path stays as it was.
                  filePath = FileUtil.substituteSymbolics(filePath, false);
                  filePath = FileUtil.substituteRootDirectory(filePath);
                } catch (Exception e) {
                  //if we can't get a substituted filename, just show the
                  // symbolic one.
                }
                finalMessage = ResMgr.getMessage(CLASS, 5935, "File \"{0}\" not found", filePath);
                
                // A missing file from the file manager handler is reported
                // as a plain message rather than as a failure.
                if( handler.getMetaModel().getName().equals("com.elranex.plugin.DataHandlerFileMgr")){ 
                  finalMessage =  ResMgr.getMessage(CLASS, 14852, "No file was written.");
                  finalStatus = LOADED_OK;
                }
                
                return null;
              } else if (vx.containsType(UnknownHostException.class)
                  || vx.containsType(MalformedURLException.class)
                  || vx.containsType(ConnectException.class)
                  || vx.getChildException() == null) {
                // Hard error from data handler; show only its message,
                // without a stack trace.
                finalMessage = vx.getLocalizedMessage();
                finalStatus = LOADED_FAIL;
                return null;
              } else {
                // unhandled exception - just throw it to the outer catch
                throw vx;
              }
            }
            
          } else {
            resourceMessage = fileName + " ";
            
            File resourceFile = new File(fileName);
            // A missing plain file fails with a message only; no exception is kept, so no error
            // dialog appears.
            if (!resourceFile.exists()) {
              finalMessage = ResMgr.getMessage(CLASS, 19768, "File named \"{0}\" not found.", fileName);
              finalStatus = LOADED_FAIL;
              return null;
            }
            inStream = new FileInputStream(resourceFile);
            // The file is recorded as the save source only after its stream has opened.
            loadedFile = resourceFile;
          }
  
          // Without a file value, data is treated as text. With one, only the exact type
          // text/plain is read as characters and everything else goes to the hex dump.
          boolean asText = true;
          if (fileValue != null) {
            String dataType = fileValue.getDataType();
            asText = dataType.equals("text/plain");
          }
          
          if (asText)
            readChars(inStream);
          else
            readBytes(inStream);

          
        } catch (InterruptedIOException iio) {
          finalMessage = ResMgr.getMessage(CLASS, 89611, "Loading interrupted, data may not be complete.");
          finalStatus = LOADED_PARTIAL;
        } catch (Throwable t) {
          finalMessage = ResMgr.getMessage(CLASS, 72687, "Failed loading text.");
          finalStatus = LOADED_FAIL;
          finalException = t;
        } finally {
          // The stream is closed here on every path, including the early returns above. Errors
          // from close are ignored so they cannot replace the load outcome.
          try {
            if (inStream != null)
              inStream.close();
          } catch (Throwable ignore) {}
        }
        return null;
      }
      
      private void readBytes(InputStream inStream) throws IOException {
        SysLog.logDebug(CLASS, "File preview in binary mode (no encoding)");
        
        // This notice is the default message. A successful binary load therefore ends with
        // LOADED_OK and a visible status message.
        finalMessage = 
          ResMgr.getMessage(CLASS, 96142, "Binary data is displayed in hexidecimal format.");

        byte[] buffer = new byte[4000];
        int count = 0;
        int total = 0;
        // Each read yields one chunk; the loop ends when read returns -1 at end of stream, or 0.
        while ((count = inStream.read(buffer)) > 0) {
          // Each byte becomes three characters, and 100 extra covers the line breaks. A full
          // 4000-byte chunk needs 12000 characters plus at most 80 newlines.
          final StringBuffer text = new StringBuffer((count * 3) + 100);
          for (int n = 0; n < count; ++n) {
            // Masking turns the signed byte into 0..255, so -1 becomes 255 and prints "ff ".
            // Values under 16 get a leading zero, so 10 prints "0a ".
            int val = ((int)buffer[n]) & 0x000000ff;
            if (val < 16)
              text.append('0');
            text.append(Integer.toHexString(val));
            // Add a space for formatting.
            text.append(" ");
            // The count includes bytes from earlier chunks, so breaks stay every 50 bytes of the
            // whole file. For example, if the first read returns 30 bytes, the second chunk's n=19
            // gives 30+19+1=50 and ends the line.
            if ((total + n + 1) % 50 == 0)
              text.append('\n');
          }

          // Append each chunk in the swing thread.
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              getDataTextArea().append(text.toString());
            }});
          
          // Add check test to keep huge files from getting read in its entirety.
          total += count;
          // The check runs after the chunk is queued, so up to one buffer beyond the limit is
          // shown. With full 4000-byte reads, the 63rd read lifts the total from 248000 to 252000
          // and stops the loop with LOADED_PARTIAL.
          if (total >= MAX_LOAD_SIZE) {
            finalMessage = ResMgr.getMessage(CLASS, 11665,
                          "Viewer only displaying first {0,number} bytes of binary data in hexidecimal format.",
                          new Integer(MAX_LOAD_SIZE));
            finalStatus = LOADED_PARTIAL;
            break;
          }

        }
      }
      
      private void readChars(InputStream inStream) throws VariableException, UnsupportedEncodingException, IOException {
        BufferedReader reader = null;
        try {
          // The file value's encoding chooses the reader charset, and a null or empty value means
          // the platform default. The same value is later shown in the encoding label.
          if ( fileValue != null ) dataEncoding = fileValue.getDataEncoding();
          if ( dataEncoding == null || dataEncoding.length() == 0 ) {
            reader = new BufferedReader(new InputStreamReader(inStream));
          } else {
            reader = new BufferedReader(new InputStreamReader(inStream, dataEncoding));
          }

          SysLog.logDebug(CLASS, "File preview used encoding '" + dataEncoding + "'");

          char[] buffer = new char[4000];
          int count = 0;
          int total = 0;
          while ((count = reader.read(buffer)) > 0) {
            final String msg;
            // The box's state is read once per chunk, so each carriage return in that chunk is
            // replaced as it is loaded. A single character cannot be split across chunks.
            if(showCariageReturn.isSelected()) msg = (new String(buffer, 0, count)).replaceAll("\r", "<CR>");
            else msg = new String(buffer, 0, count);

            // Append the text in the swing thread, even for the first one,
            // so it's consistent.
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                getDataTextArea().append(msg);
              }});

            // Add check test to keep huge files from getting read in its entirety.
            total += count;
            // As in readBytes, the limit is tested after the chunk is queued, so up to 3999
            // characters past 250000 can be shown.
            if (total >= MAX_LOAD_SIZE) {
              finalMessage = ResMgr.getMessage(CLASS, 30272,
                  "Viewer only displaying first {0,number} characters.",
                  new Integer(MAX_LOAD_SIZE));
              finalStatus = LOADED_PARTIAL;
              break;
            }
          }
        } finally {
          // Closing the reader also closes the underlying stream; close errors are ignored so they
          // cannot mask a read failure.
          try {
            if (reader != null) {
              reader.close();
              reader = null;
            }
          } catch (IOException ioe) {
            // ignore errors on close
          }
        }
      }
      
      @Override
      public void finished() {
        // The loader's own appends set dataChanged through the document listener. Clearing it here
        // means apply() writes only after changes made once loading is done.
        dataChanged = false;
        
        if (resourceMessage != null) {
          resourceLabel.setText(resourceMessage);
          resourceLabel.setVisible(true);
        } else {
          resourceLabel.setVisible(false);
        }

        // Without a detected encoding, the label keeps whatever text an earlier load gave it.
        if( dataEncoding != null) {
          getEncodingLabel().setText(ResMgr.getMessage(CLASS, 24774, "Encoding: {0}", dataEncoding));
        }
        
        // The caret moves to the start so the view opens at the top of the loaded data, not at the
        // last append.
        getDataTextArea().setCaretPosition(0);
        
        if (finalStatus.equals(LOADED_OK)) {
          // A success with no message hides the status bar. A success with a message, such as the
          // binary-format notice or the "No file was written." case, keeps it visible.
          if (finalMessage == null ) {
            statusBean.setVisible(false);
            statusBean.clearMessage();
          } else {
            statusBean.setVisible(true);
            statusBean.setMessage(finalMessage, 2);
          }
          
          // Editing is enabled only after a full successful load; partial and failed loads stay
          // read-only, so apply() has nothing to write for them.
          if (allowEdit) {
            getDataTextArea().setEditable(true);
            dataTextArea.setOpaque(true);
          }
          
        } else {
          if (finalStatus.equals(LOADED_FAIL) ) {
            statusBean.setMessage(finalMessage, 3);
            // After a failure the sources are forgotten, so saveAs refuses to run and apply()
            // writes nothing.
            loadedHandler = null;
            loadedFile = null;
          } else {
            statusBean.setMessage(finalMessage, 2);
          }
          
          statusBean.setVisible(true);
        }
        
        // The final state is fired only after the display is updated, and the error dialog, if
        // any, comes after listeners have been told.
        firePropertyChange(STATE_CHANGE, null, finalStatus);
        if (finalException != null) {
          ExceptionHandler.showError(FilePreviewBean.this, finalException,
                              new IString(CLASS, 45147, "Error loading file data."), null);
        }
      }
  }
  
  private ETextField getResourceLabel() {
    if (resourceLabel == null) {
      resourceLabel = new ETextField();
      resourceLabel.setText("");
      resourceLabel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
      resourceLabel.setOpaque(false);
      resourceLabel.setEditable(false);
      resourceLabel.setHorizontalAlignment(SwingConstants.LEADING);
    }
    return resourceLabel;
  }
  
  /**
   * Write data to a file.
   * No options for cancel or append, just writes to the file.  If the
   * file does not exist, new file is created.
   * @param target Target file.
   * @return True if file was written succesfully, false if the
   * operation failed.
   */
  public boolean saveAs(File target) {
    // If resource wasn't loaded, do not continue.
    if (loadedHandler == null  &&  loadedFile == null) {
      ExceptionHandler.showSystemError(this, null,
              new IString(CLASS, 69636, "Attempt to save data when no data was sucessfully loaded."));
      return false;
    }

    // The status window is closed in the finally block, so every return path below, failed or
    // successful, closes it.
    DelayedStatus status = new DelayedStatus(this, ResMgr.getMessage(CLASS, 6605, "Saving"), ResMgr.getMessage(CLASS, 41530, "Saving data..."), ResMgr.getMessage(CLASS, 98677, "Please wait."), 2000);
    try {
      InputStream inStream = null;
      
      // The copy comes from the kept source, preferring the handler over the file. It copies the
      // source's bytes, not the text area, so unapplied edits and <CR> markers never reach the
      // target.
      if (loadedHandler != null) {
        try {
          inStream = loadedHandler.getInputStream();
        } catch (Throwable t) {
          ExceptionHandler.showError(this, t,
                  new IString(CLASS, 30623, "Failed to read from source."),
                  null);
          return false;
        }
      } else {
        try {
          inStream = new FileInputStream(loadedFile);
        } catch (FileNotFoundException fnfe) {
            ExceptionHandler.showError(this, fnfe,
                    new IString(CLASS, 60599, "Source file \"{0}\" not found.", loadedFile.getAbsolutePath()),
                    null);
          return false;
        } catch (Throwable t) {
          ExceptionHandler.showError(this, t,
                  new IString(CLASS, 30623, "Failed to read from source."),
                  null);
          return false;
        }
      }
      
      try {
        // The target is created or overwritten. Any failure while opening or copying returns false
        // after showing an error dialog.
        IOUtil.copyStream(inStream, new FileOutputStream(target));
      } catch (Throwable t) {
        ExceptionHandler.showError(this, t,
                new IString(CLASS, 30718, "Failed to copy data from source to target file."),
                null);
        return false;
      }
    } finally {
      status.close();
    }
    
    return true;
  }
  
  /**
   * Try to persist the displayed data to the orignal file.
   * This is only valid if the allowEdit flag was true when the 
   * data was loaded.  If anything goes wrong here, the onus is on
   * the caller to tell the user about it.
   * @throws IOException If data cannot be written.
   * @throws VariableException If data cannot be written.
   */
public void apply() throws IOException, VariableException {
  // Writing happens only when the load allowed editing and the text changed since finished(). The
  // handler is preferred over the file, and with neither set, nothing happens.
  if (allowEdit && dataChanged) {
    if (loadedHandler != null) {
      saveToStream(loadedHandler.getOutputStream());
    } else if (loadedFile != null){
      OutputStream stream = new java.io.FileOutputStream(loadedFile);
      saveToStream(stream);
    }
  }
}
  
  private void saveToStream(OutputStream stream) throws IOException, VariableException {
    String encoding = null;
    // The encoding used when reading is also used for writing, so a round trip keeps the file's
    // charset; a null or empty value means the platform default.
    if (fileValue != null) encoding = fileValue.getDataEncoding();
    OutputStreamWriter writer;
    if (encoding == null || encoding.length() == 0)
      writer = new OutputStreamWriter(stream);
    else
      writer = new OutputStreamWriter(stream, encoding);
    try {
      String data = null;
      // Markers shown by the carriage-return option are turned back into real carriage returns, so
      // text displayed as "a<CR>" plus a newline is saved as "a\r\n".
      if(showCariageReturn.isSelected()) data = getDataTextArea().getText().replace("<CR>", "\r");
      else data = getDataTextArea().getText();
      writer.write(data);
      writer.close();
    } finally {
      if (writer != null)
        writer.close();
    }
  }

  public void cancel() {
  }
  
  @Override
  public void disposeNow() {
    // The text is cleared through the getter before the references are dropped, while the area
    // still exists.
    getDataTextArea().setText("");
    dataTextArea = null;
    jScrollPane = null;
    loadedFile = null;
    loadedHandler = null;
    resourceLabel = null;
    statusBean = null;
  }
  
  private ActionListener cariageReturnListener = new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent e) {
      handleCariageReturn();
    }
  };
  
  private void handleCariageReturn() {
    // The whole displayed text is converted in the direction the box now shows. For example,
    // "x\r\n" becomes "x<CR>\n" when selected, and the reverse when cleared. Because setText fires
    // document events, each toggle also sets dataChanged.
    final String originalText = getDataTextArea().getText();

    String nText = null;
    if(showCariageReturn.isSelected())
      nText = originalText.replaceAll("\r", "<CR>");
    else
      nText = originalText.replaceAll("<CR>", "\r");

    if (nText != null)
      getDataTextArea().setText(nText);
  }
}
