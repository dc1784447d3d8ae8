/*
 * Implements a wizard page with two grouped radio buttons that write "text/plain" or
 * "application/octet-stream" into the data type of a file variable's value. initialize fetches
 * that FileValueType from the "fileParameter" data model and selects the matching button. From
 * then on, each new selection writes its type straight into the value. On Next, a FileEncodingBean
 * page is added when the SHOW_FILE_ENCODING_CHOICE preference is true and the type is text. On
 * re-entering this page by going back, it is removed under the same test.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.ERadioButton;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.AbstractWizardPage;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.gui.WizardPage;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.VariableException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.Icon;

public class FileContentTypeBean extends AbstractWizardPage {

  private static final transient Class CLASS = FileContentTypeBean.class;

  /**
   * Resolved once when the class loads; getTitle fetches the same message again on each call.
   */
  public static final String PAGE_NAME = ResMgr.getMessage( CLASS, 13172, "File Content Type" );

  private ERadioButton btnText   = new ERadioButton( ResMgr.getMessage( CLASS, 81951, "Text" ) );
  private ERadioButton btnBinary = new ERadioButton( ResMgr.getMessage( CLASS, 76188, "Binary" ) );

  private FileValueType fileValue  = null;
  private EWizard       wizard     = null;
  /**
   * One encoding page is kept and reused each time it is added; setEditMode passes its mode
   * straight to it.
   */
  private FileEncodingBean    fileEncodingBean = new FileEncodingBean();

  private ItemListener itemListener = new ItemListener() {
    public void itemStateChanged( ItemEvent e ) {
      handleItemChange( e );
    }
  };

  public FileContentTypeBean() {
    init();
  }

  private void init() {
    setLayout( new GridBagLayout() );

    ButtonGroup bg = new ButtonGroup();
    bg.add( btnText );
    bg.add( btnBinary );

    add( btnText,   new GridBagConstraints( 0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 10, 5, 10 ), 0, 0) );
    add( btnBinary, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 10, 5, 10 ), 0, 0) );

    // Text is selected before the listeners are attached, and fileValue is still null, so nothing
    // is written at construction.
    btnText.setSelected( true );

    btnText.addItemListener( itemListener );
    btnBinary.addItemListener( itemListener );
  }

  /**
   * Only SELECTED events act, because the group also fires DESELECTED on the other button. Events
   * that arrive before a file value is set are ignored. Any failure is reported to the user
   * instead of being thrown.
   */
  private void handleItemChange( ItemEvent e ) {
    try {
      if( fileValue != null && e.getStateChange() == ItemEvent.SELECTED ) {
        if( e.getSource() == btnText )
          fileValue.setDataType( "text/plain" );
        else
          fileValue.setDataType( "application/octet-stream" );
      }
    }
    catch( Exception ex ) {
      ExceptionHandler.showSystemError( this, ex, new IString( CLASS, 7877, "Error setting the content type for the file." ) );
    }
  }

  public FileValueType getFileValue() {
    return fileValue;
  }

  /**
   * fileValue is assigned first, so a selection change made here fires the item listener, which
   * writes the matching type back to the value.
   */
  public void setFileValue( FileValueType fileValue ) throws VariableException {
    this.fileValue = fileValue;

    if( this.fileValue != null ) {
      // Only the exact binary type selects Binary; any other type shows as Text.
      if( this.fileValue.getDataType().equals( "application/octet-stream" ) )
        btnBinary.setSelected( true );
      else
        btnText.setSelected( true );
    }
  }
  
  public void setEditMode(int mode){
      fileEncodingBean.setEditMode(mode);
  }

/*
 *      WIZARDPAGE IMPLEMENTATION
 *
 */
  public void initialize( EWizard wizard ) throws EWizardException {
    this.wizard = wizard;

    try {
      // Only VariableException is wrapped; a data model or value of an unexpected type fails the
      // cast instead.
      setFileValue( (FileValueType)((DtScalarVariable)((FileParameterWizardDataModel)wizard.getDataModel( "fileParameter" )).getVariable()).getValueObj() );
    }
    catch( VariableException ve ) {
      throw new EWizardException( ve, new IString( CLASS, 33432, "Error initializing the input file destination wizard page." ) );
    }
  }

  public String getPageName() throws EWizardException {
    return PAGE_NAME;
  }

  public String getTitle() throws EWizardException {
    return ResMgr.getMessage( CLASS, 13172, "File Content Type" );
  }

  public Icon getIcon() throws EWizardException {
    return null;
  }

  public String getDescription() throws EWizardException {
    return ResMgr.getMessage( CLASS, 19984, "Is the content of the file binary or text data?" );
  }

  public URL getHelpURL() throws EWizardException {
    return null;
  }

  /**
   * The page can always go next or back but never finish the wizard.
   */
  public boolean isNextable() throws EWizardException {
    return true;
  }

  public boolean isBackable() throws EWizardException {
    return true;
  }

  public boolean isFinishable() throws EWizardException {
    return false;
  }

  public void goingToBeRemoved() throws EWizardException {
  }

  public boolean goingToNext() throws EWizardException {
    try {
      // The preference defaults to false when it is not set.
      boolean showFileEncodingChoice = PreferencesMgr.getBoolean( "FIPER_DEFAULT", "SHOW_FILE_ENCODING_CHOICE", false );
      boolean isTextFileType = "text/plain".equals( fileValue.getDataType() );

      if( showFileEncodingChoice && isTextFileType ) {
        WizardPage[] wizPages = new WizardPage[] { fileEncodingBean };
        // Passes this page and the encoding page to the wizard under the encoding page's name.
        wizard.addPage( this, wizPages, FileEncodingBean.PAGE_NAME );
      }
      
      return true;
    }
    catch( VariableException ve ) {
      throw new EWizardException( ve, new IString( CLASS, 73358, "Error attempting to determine if the file type is text or binary." ) );
    }
  }

  public void goingToBack() throws EWizardException {
  }

  public void goingToFinish() throws EWizardException {
  }

  public boolean entering( int direction ) throws EWizardException {
    // -1: the page is entered by going back
    if ( direction == -1 ) {
      // Recomputes the same condition as goingToNext from the current values, so the encoding page
      // is removed only when that test holds now.
      try {
        boolean showFileEncodingChoice = PreferencesMgr.getBoolean( "FIPER_DEFAULT", "SHOW_FILE_ENCODING_CHOICE", false );
        boolean isTextFileType = "text/plain".equals( fileValue.getDataType() );

        if( showFileEncodingChoice && isTextFileType ) {
          wizard.removePage( fileEncodingBean );
        }
      }
      catch( VariableException ve ) {
        throw new EWizardException( ve, new IString( CLASS, 73358, "Error attempting to determine if the file type is text or binary." ) );
      }
    }

    // Entering the page is never refused, whatever the direction.
    return true;
   }
}
