package com.elranex.common.gui.beans;

import com.elranex.common.Util;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.ETextField;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.AbstractWizardPage;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.gui.WizardPage;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.DataHandler;
import com.elranex.sdk.vars.FileUtil;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.SubstitutionException;
import com.elranex.sdk.vars.VariableException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard page that names a file parameter. When the variable has no name, or still has the
 * placeholder "fileName", it proposes a unique name derived from the file's resource or raw name.
 */
public class FileNameBean extends AbstractWizardPage
{
   /**
    * Messages are looked up against FileModeSelection, so the resource ids here share that class's
    * message table.
    */
   private static final transient Class CLASS = FileModeSelection.class;

   public static final String PAGE_NAME
      = ResMgr.getMessage(CLASS,
                          51810,
                          "File Parameter Name");

   private ETextField txtName = new ETextField();
   private ELabel lblName = new ELabel(ResMgr.getMessage(CLASS,
                                65490, "Parameter Name"));
   private ELabel lblProblemWithName = new ELabel();
   
   private EWizard wizard = null;
   private DtVariable variable = null;
   /**
    * A single instance is reused so the page added in goingToNext can be removed by identity in
    * entering(-1).
    */
   private WizardPage fileSetSaveToDB = new FileSetSaveToDB();

   /**
    * The focus listener we attach to the parameter name text field.
    */
   private FocusListener focusListener = new FocusAdapter()
   {
      public void focusLost(FocusEvent evt)
      {
         handleFocusEvent(evt);
         // The name is committed on focus loss before the wizard state is refreshed, so button
         // enablement reflects the stored name.
         updateNextAndFinish();
      }
   };

   /**
    * The document listener we attach to the parameter name text field.
    */
   private DocumentListener docListener = new DocumentListener()
   {
      public void changedUpdate(DocumentEvent evt)
      {
      }

      public void insertUpdate(DocumentEvent evt)
      {
         // Typing only refreshes the buttons; the variable is renamed on focus loss or in
         // goingToNext, not on each keystroke.
         updateNextAndFinish();
      }

      public void removeUpdate(DocumentEvent evt)
      {
         updateNextAndFinish();
      }
   };

   /**
    * Create the bean.
    */
   public FileNameBean()
   {
      init();
   }


   /**
    * Create and initialize the GUI components, layout manager, etc..
    */
   private void init()
   {
      setLayout(new GridBagLayout());

      //Add the field label and text field.
      add(lblName,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                               GridBagConstraints.NORTHWEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 10, 5, 10), 0, 0));

      add(txtName,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                               GridBagConstraints.NORTHWEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 5, 10), 0, 0));

      //Add the error display label.
      add(lblProblemWithName,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(15, 0, 5, 10), 0, 0));


      //Register the focus and document listeners.
      txtName.addFocusListener(focusListener);
      txtName.getDocument().addDocumentListener(docListener);
   }


   /**
    * Handle the focus event of the parameter name text field.
    *
    * @param evt the <code>FocusEvent</code> to handle.
    */
   void handleFocusEvent(FocusEvent evt)
   {
      try
      {
         if (variable != null)
         {
            String paramName = txtName.getText();
            // An invalid name is never written to the variable; checkIfNameAllowed shows the
            // reason in the label instead.
            if (checkIfNameAllowed(paramName))
               variable.setName(paramName);
         }
      }
      catch (Exception e)
      {
         ExceptionHandler.showSystemError(
               this,
               e,
               new IString(CLASS, 420,
                           "Error setting the name of the parameter."));
      }
   }


   /**
    * Update whether the next and finish buttons should be enabled or not.
    */
   private void updateNextAndFinish()
   {
      try
      {
         if (wizard != null)
         {
            wizard.updateWizardState();
         }
      }
      catch (Exception e)
      {
         ExceptionHandler.showSystemError(this, e,
                    new IString(CLASS, 61453,
                                "Error updating the wizard page."));
      }
   }


   /**
    * Returns the parameter this bean is associated with.
    *
    * @return The associated <code>DtVariable</code>.
    */
   public DtVariable getVariable()
   {
      return variable;
   }


   /**
    * Set the value we're operating on.
    *
    * @param var the <code>DtVariable</code> to get data from.
    * @throw VariableException if there is a problem with the variable.
    * @throw DtModelException if there is a problem with the model or determining a default name
    */
   public void setVariable(DtVariable var)
      throws VariableException, DtModelException, EWizardException
   {
      variable = var;
      if (variable != null)
      {
         //Init GUI from the attributes of the variable.
         String varName = variable.getName();
         // "fileName" is the last-resort default from configureName, so a variable still carrying
         // it is renamed as if unnamed.
         if (varName == null || varName.length() <= 0 || varName.equals("fileName"))
         {
            String fileName = null;
            // This assumes the variable is a scalar whose value is a FileValueType; other variable
            // kinds fail with a ClassCastException.
            FileValueType fvt = (FileValueType) ((DtScalarVariable) variable).getValueObj();
            DataHandler handler = fvt.getHandler();
            if (handler != null)
            {
               fileName = handler.getResourceName();
            }
            // The handler's resource name is preferred; the raw file name is used when there is no
            // handler or it has no name.
            if (fileName == null)
            {
               fileName = fvt.getRawFileName();
            }
            
            varName = configureName(fileName);
            variable.setName(varName);
         }
         txtName.setText(varName);
         // Called only to fill the problem label for the initial name; its result is not used
         // here.
         checkIfNameAllowed(varName);
      }
   }
   
   
   /**
    * Configures the name of the parameter based on the given file name.
    * This will be the base file name, or if this cannot be determined,
    * a generic name based on the component will be used.
    * 
    * @param fileName the name of the file that will perhaps form the basis for the name of the parameter
    * @return the new name of the parameter
    * @throws DtModelException if no unique default could be found
    * @throws VariableException if the name cannot be set
    * @throws EWizardException if a problem occurs getting the component from the dialog
    */
   private String configureName(String fileName)
      throws DtModelException, VariableException, EWizardException
   {
      // Derives a parameter name from a path. For example, "data/run.out" gives "run_out", and if
      // "run_out" is taken the result is "run_out2", then "run_out3", and so on.
      String rval = fileName;
      String paramName = null;
      FileParameterWizardDataModel model = (FileParameterWizardDataModel) wizard.getDataModel("fileParameter");
      if (rval != null && rval.length() > 0)
      {
         int fileSepIndex = rval.lastIndexOf('/');
         if (fileSepIndex < 0)
         {
            fileSepIndex = rval.lastIndexOf('\\');
         }
         // A separator at index 0 (as in "/file") is not stripped, so the whole string, slash
         // included, is kept and only '.', '[' and ']' are replaced.
         if (fileSepIndex > 0)
         {
            String base = rval.substring(fileSepIndex + 1);
            
            //Attempt to substitute symbol mappings so we can get a friendlier name.
            FileUtil.currentComponent = model.getComponent(); //Set the current component for symbol substitution.
            try
            {
               // The static currentComponent is set just for this call and cleared in finally, so
               // a later substitution never sees a stale component, even after an exception.
               base = FileUtil.substituteSymbolics(base, true);
            }
            catch (SubstitutionException se)
            {
               //Ignore, just use the base.
            }
            finally
            {
               FileUtil.currentComponent = null;
            }
            
            // A path ending in a separator (as in "dir/sub/") names the parameter after its parent
            // path, recursing until a non-empty base is found. Colons are replaced afterwards, so
            // "C:\dir\" gives "C_\dir" after uniqueness handling.
            if (base.length() <= 0)
            {
               //Name the parameter after the parent path instead.
               String temp = rval.substring(0, fileSepIndex);
               
               //Colons are replaced with name-safe characters.
               return configureName(temp).replace(':', '_');
            }
            else
            {
               rval = base;
            }
         }
      
         //Now map characters that aren't allowed in parameter names to name-safe characters.
         paramName = rval.replace('.', '_');
         paramName = paramName.replace('[', '_');
         paramName = paramName.replace(']', '_');
      }
      else
      {
         //Make up a default name.
         DtComponent comp = model.getComponent();
         if (comp != null)
         {
            paramName = DtUtils.getDefaultParameterName(comp);
         }
         else
         {
            //Last resort, use a fixed default name.
            paramName = "fileName";
         }
      }
      
      //If a parameter with this name exists, append a number starting at 2.
      String baseParamName = paramName;
      // The first attempt uses the base name unchanged; suffixes start at 2. The loop ends only
      // when the model reports a name as unique.
      int i = 1;
      while (!model.isUniqueParamName(paramName))
      {
         i++;
         paramName = baseParamName + i;
      }
      
      return paramName;
   }


   /**
    * Checks to see if the name specified is allowed as a
    * parameter name.  If it is not, a message is dispatched
    * to the user interface that tells the user the nature
    * of the problem.  The dispached message is
    *  translated to the current locale.
    *
    * @param paramName the parameter name to check.
    * @return true if the name specified is allowed; otherwise, false.
    */
   private boolean checkIfNameAllowed(String paramName) throws EWizardException
   {
      if (paramName == null)
      {
         paramName = "";
      }
      // A blank message means "no problem". The label is always given text so that clearing an
      // error leaves the label's row in place.
      String msg = "  ";

      if (paramName.trim().length() < 1)
      {
         msg = ResMgr.getMessage(CLASS,
                                13601,
                                "The name field must not be left blank.");
      }
      else
      {
         //See if there is an invalid name character...
         int invalidCharIndex = Util.invalidNameCharIndex(paramName);
         if (invalidCharIndex >= 0)
         {
            msg = ResMgr.getMessage(CLASS,
                                   37619,
                                   "The character '{0}' is not allowed in parameter names.",
                                   new Character(paramName.charAt(invalidCharIndex)));
         }
         else
         {
            // This needs initialize to have set the wizard; before that, a non-empty valid name
            // throws a NullPointerException.
            FileParameterWizardDataModel model = (FileParameterWizardDataModel) wizard.getDataModel("fileParameter");
            try
            {
               if (!model.isUniqueParamName(paramName))
               {
                  msg = ResMgr.getMessage(CLASS,
                                            39256,
                                            "A parameter named {0} already exists.",
                                            paramName);
               }
            }
            catch (Exception e)
            {
               throw new EWizardException(e, new IString(CLASS, 22284,
                         "Unable to check usability of file name \"{0}\".", paramName));
            }
         }
      }

      lblProblemWithName.setText(msg);
      // The name is allowed exactly when no message was set, so each failure branch must set a
      // non-blank message.
      return (msg.trim().length() < 1);
   }


//--------------------------------------------------------------------------
// Implementation of the EWizardPage interface.
//--------------------------------------------------------------------------


   /**
    * Initializes this page from the wizard's data model.
    *
    * @param wiz the wizard this page belongs to.
    * @exception EWizardException thrown if this method fails.
    */
   public void initialize(EWizard wiz) throws EWizardException
   {
      this.wizard = wiz;
      try
      {
         setVariable(((FileParameterWizardDataModel)
               wizard.getDataModel("fileParameter")).getVariable());
      }
      catch (Exception e)
      {
         throw new EWizardException(e, new IString(CLASS, 49268,
                     "Error initializing the Name wizard page."));
      }
   }


   /**
    * Returns the name of this wizard page.
    *
    * @return a unique name within the wizard that can be used to identify this
    *         page.
    */
   public String getPageName() throws EWizardException
   {
      return PAGE_NAME;
   }


   /**
    * Returns the title of this wizard page.
    *
    * @return a title.
    */
   public String getTitle() throws EWizardException
   {
      return ResMgr.getMessage(CLASS, 65490, "Parameter Name");
   }


   /**
    * Returns the icon to be displayed with this wizard page.
    *
    * @return An icon.
    */
   public Icon getIcon () throws EWizardException
   {
      return null;
   }


   /**
    * Returns the description of this wizard page.
    *
    * @return a brief description.
    */
   public String getDescription() throws EWizardException
   {
      return ResMgr.getMessage(CLASS, 5435, "Name the File parameter");
   }


   /**
    * Retuns a URL for this wizard pages help.
    *
    * @return a URL for help associated with this wizard page.
    */
   public URL getHelpURL()
      throws EWizardException
   {
      return null;
   }


   /**
    * Indicates whether the next button should be enabled for this page.
    *
    * @return True if the next button should be enabled for this page.
    */
   public boolean isNextable()
      throws EWizardException
   {
      // isNextable and isFinishable also refresh the problem label as a side effect.
      return checkIfNameAllowed(txtName.getText());
   }


   /**
    * Indicates whether the back button should be enabled for this page.
    *
    * @return True if the back button should be enabled for this page.
    */
   public boolean isBackable()
      throws EWizardException
   {
      return true;
   }


   /**
    * Indicates whether the finish button should be enabled for this page.
    *
    * @return True if the finish button should be enabled.
    */
   public boolean isFinishable()
      throws EWizardException
   {
      return checkIfNameAllowed(txtName.getText());
   }


   /**
    * This method is called just before the "next" button is
    * pushed.
    *
    * @exception EWizardException thrown if the page needs to prevent
    * us from moving on.
    */
   public boolean goingToNext()
      throws EWizardException
   {
      // The model is fetched before the focus handler runs. The handler takes no data from the
      // event, so passing null is accepted.
      FileParameterWizardDataModel model = (FileParameterWizardDataModel)
                                           wizard.getDataModel("fileParameter");
      //Handle the focus event on the text field to make sure
      //the variable is named properly.
      handleFocusEvent(null);

      if (variable != null)
      {
         String varName = variable.getName();

         try
         {
            // This re-checks the stored name, which may differ from the text field if the field
            // value was rejected and not stored.
            if (model.isUniqueParamName(varName) == false)
            {
               JOptionPane.showMessageDialog(this,
                                    ResMgr.getMessage(CLASS,
                                                     87773,
                                                     "A parameter named {0} already exists.  You must select a unique parameter name.",
                                                     varName));
               return false;
            }
         }
         catch (Exception e)
         {
            // If the uniqueness check fails, the error is shown but navigation still continues.
            ExceptionHandler.showSystemError(this, e,
                                 new IString(CLASS, 39610,
                                             "Error getting the name of the parameter."));
         }
      }

      wizard.addPage(this, new WizardPage[] { fileSetSaveToDB }, FileSetSaveToDB.PAGE_NAME);
      
      return true;
   }


   /**
    * This method is called just before the "back" button is
    * pushed.
    *
    * @exception EWizardException thrown if the page needs to prevent
    * us from going back.
    */
   public void goingToBack()
      throws EWizardException
   {
   }


   /**
    * This method is called just before the page is removed.
    *
    * @exception EWizardException thrown if the page needs to prevent
    * us from being removed.
    */
   public void goingToBeRemoved()
      throws EWizardException
   {
   }


   /**
    * This method is called before the page is entered.
    *
    * @param direction The direction in which we are about to enter this
    * page.
    *
    * @return true if the page can be entered.
    *
    * @exception EWizardException thrown if the page needs to prevent
    * us from entering the page.
    */
   public boolean entering(int direction)
      throws EWizardException
   {
      //For direction -1, remove the page added after this one.
      if (direction == -1)
      {
         // Going back (-1) undoes goingToNext's addPage, so the next forward move does not insert
         // FileSetSaveToDB a second time.
         wizard.removePage(fileSetSaveToDB);
      }
      
      return true;
   }

}
