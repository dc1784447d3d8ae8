package com.elranex.common.gui.beans;

import com.elranex.common.gui.ERadioButton;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.AbstractWizardPage;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.gui.WizardPage;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.VariableException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.Icon;

/**
 * Wizard page that chooses whether a file parameter is an input or an output. The choice is
 * written straight to the data model's variable as mode 1 (input) or mode 2 (output).
 */
public class FileModeSelection extends AbstractWizardPage
{
   private static final transient Class CLASS = FileModeSelection.class;

   public static final String PAGE_NAME
      = ResMgr.getMessage(CLASS,
                          49366,
                          "File Parameter Mode");

   private ERadioButton radInput = new ERadioButton(
         ResMgr.getMessage(CLASS, 30289, "Input")
   );
   
   private ERadioButton radOutput = new ERadioButton(
         ResMgr.getMessage(CLASS, 12063, "Output")
   );

   private EWizard wizard = null;
   private DtVariable variable = null;
   /**
    * Created once and reused, so the same instance can be added in goingToNext and removed again
    * when this page is re-entered going back.
    */
   private WizardPage structPage = new FileStructureSelection();

   /**
    * The item listener we attach to the radio buttons.
    */
   private ItemListener itemListener = new ItemListener()
   {
      public void itemStateChanged(ItemEvent evt)
      {
         //Only respond to state change on the radio button that is selected.
         if (evt.getStateChange() == ItemEvent.SELECTED)
         {
            // Because the buttons share a ButtonGroup, one click fires DESELECTED on the old
            // button and SELECTED on the new one; filtering here means the mode is set once, from
            // the newly selected button.
            handleItemChange(evt);
         }
      }
   };


   /**
    * Create the bean.
    */
   public FileModeSelection()
   {
      init();
   }


   /**
    * Create and initialize the GUI components, layout manager, etc..
    */
   private void init()
   {
      setLayout(new GridBagLayout());

      // The group makes the two buttons mutually exclusive, so exactly one mode is ever shown as
      // selected.
      ButtonGroup radioGroup = new ButtonGroup();
      radioGroup.add(radInput);
      radioGroup.add(radOutput);

      //Add the radio buttons.
      add(radInput,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 10, 5, 10), 0, 0));

      add(radOutput,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 10, 5, 10), 0, 0));

      //Set input as default.
      radInput.setSelected(true);

      //Register change event listeners.
      radInput.addItemListener(itemListener);
      // Listeners are attached after the default selection so that selecting input during
      // construction does not try to set a mode on a variable that is still null.
      radOutput.addItemListener(itemListener);
   }


   /**
    * Handle changes in radio button selection.
    *
    * @param evt the <code>ItemEvent</code> to handle.
    */
   private void handleItemChange(ItemEvent evt)
   {
      try
      {
         // Before initialize runs there is no variable, so selection changes only update the
         // buttons. The SELECTED test repeats the listener's filter for any other caller.
         if ((variable != null) && (evt.getStateChange() == ItemEvent.SELECTED))
         {
            // Any source other than radOutput is treated as input, matching setVariable, which
            // maps every mode except 2 to input.
            if (evt.getSource() == radOutput)
            {
               //Output mode.
               variable.setMode(2);
            }
            else
            {
               //Input mode.
               variable.setMode(1);
            }
         }
      }
      catch (Exception e)
      {
         ExceptionHandler.showSystemError(
                  this,
                  e,
                  new IString(
                     CLASS,
                     39372,
                     "Error setting the mode of the parameter."
                  )
         );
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
    */
   public void setVariable(DtVariable var)
      throws VariableException
   {
      // The variable is stored before the buttons change, so the listener fires with the new
      // variable and writes back the mode it already has.
      this.variable = var;
      if (variable != null)
      {
         //Init GUI from the attributes of the variable (mode 2 is output).
         if (variable.getMode() == 2)
         {
            // Any mode other than 2, including unexpected values, selects input. The listener then
            // writes mode 1 back to the variable.
            radOutput.setSelected(true);
         }
         else
         {
            radInput.setSelected(true);
         }
      }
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
         // The data model under the key "fileParameter" is cast to FileParameterWizardDataModel; a
         // different model type fails with a ClassCastException rather than an EWizardException.
         setVariable(((FileParameterWizardDataModel)
               wizard.getDataModel("fileParameter")).getVariable());
      }
      catch (VariableException e)
      {
         throw new EWizardException(e, new IString(CLASS, 36342,
                     "Error initializing the Mode Selection wizard page."));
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
      return ResMgr.getMessage(CLASS, 62047, "Input or Output?");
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
      return ResMgr.getMessage(CLASS, 74616,
                               "Is this File Parameter an Input or an Output parameter?");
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
      return true;
   }


   /**
    * Indicates whether the back button should be enabled for this page.
    *
    * @return True if the back button should be enabled for this page.
    */
   public boolean isBackable()
      throws EWizardException
   {
      // Back is disabled because this is treated as the first visible page of this flow.
      return false;
   }


   /**
    * Indicates whether the finish button should be enabled for this page.
    *
    * @return True if the finish button should be enabled.
    */
   public boolean isFinishable()
      throws EWizardException
   {
      return false;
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
      // The structure page is added after this one only when moving forward. entering(-1) removes
      // it, so going back and forward again does not add it twice.
      wizard.addPage(this, new WizardPage[] { structPage }, FileStructureSelection.PAGE_NAME);
      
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
    * This method is called just before the "finish" button is
    * called.
    *
    * @exception EWizardException thrown if the page needs to prevent
    * us from finishing.
    */
   public void goingToFinish()
      throws EWizardException
   {
   }


   /**
    * This method is called just before the page is
    * removed.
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
      //If we're in skip mode, don't show this page.
      if (((FileParameterWizard) wizard).isSkipMode())
      {
         // In skip mode the wizard cannot enter this page, so the mode chosen in setVariable stays
         // as the variable already had it.
         return false;
      }
      
      //For direction -1, remove the page added after this one.
      if (direction == -1)
      {
         // Coming back (-1) undoes the addPage done in goingToNext, keeping the page list the same
         // as on the first visit.
         wizard.removePage(structPage);
      }
      
      return true;
   }

}
