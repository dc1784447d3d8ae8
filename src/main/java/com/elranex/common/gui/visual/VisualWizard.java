/*
 * A wizard that creates or reconfigures a visual for a component. initialize fills a
 * VisualWizardDataModel with the path descriptor, super metamodel, template flag, job data and
 * subflow flag, then registers it on the wizard. If the super metamodel lists no editor classes,
 * the VisualChooser page is added so the user picks a plug-in. Otherwise the super metamodel's own
 * editor pages are added directly. The dialog is sized to 800 by 425 at the end.
 */
package com.elranex.common.gui.visual;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.WizardPage;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.model.path.DtComponentPathDescriptor;
import com.elranex.sdk.model.path.PathException;
import com.elranex.sdk.visual.Visual;
import com.elranex.sdk.visual.VisualEditorWizard;
import com.elranex.sdk.visual.VisualException;
import com.elranex.sdk.visual.VisualWizardDataModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class VisualWizard extends EWizard {

    //instance variables
    private static final transient Class CLASS = VisualWizard.class;
    /**
     * Created with the wizard even when initialize adds editor pages instead; its constructor
     * already starts the searching timer.
     */
    private VisualChooser visualChooser = new VisualChooser("VisualChooser");
    private VisualWizardDataModel dataModel = new VisualWizardDataModelImpl();

    /**
     * Constructor 
     * @param parent parent frame
     * @param name name for wizard title
     */
    public VisualWizard(JFrame parent, String name) {
        super(parent, name);
    }

    /**
     * Constructor 
     * @param parent parent dialog
     * @param name name for wizard title
     */
    public VisualWizard(JDialog parent, String name) {
        super(parent, name);
    }

    /**
     * Returns the DtComponent that this Wizard is getting a Visual for
     */
    public DtComponent getDtComponent() {
        return dataModel.getComponent();
    }

    /**
     * Used to intialize the datamodel on the visual wizard
     * 
     * @param superMetaModel MetaModel initial MetaModel of visual 
     * @param descriptor DtComponentPathDescriptor - specifies the component that this visual
     * will be used on
     * @param isTemplateMode template mode 
     * @param activeJob the active job
     * @param jobList list of jobs; null entries are skipped
     * @param startViz visual to reconfigure, or null
     * 
     */
    public void initialize(MetaModel superMetaModel,
                           DtComponentPathDescriptor descriptor, boolean isTemplateMode,
                           String activeJob, List jobList, Visual startViz) throws EWizardException {

        // Copies jobList without its null entries, so [a, null, b] becomes [a, b]; a null jobList
        // throws a NullPointerException here.
        List jList = new ArrayList();
        Iterator iter = jobList.iterator();
        String tmpJob = null;
        while (iter.hasNext()) {
            tmpJob = (String)iter.next();
            if (tmpJob != null) {
                jList.add(tmpJob);
            }
        }

        dataModel.setTemplateMode(isTemplateMode);
        dataModel.setComponentPathDescriptor(descriptor);
        dataModel.setSuperMetaModel(superMetaModel);
        dataModel.setActiveJob(activeJob);
        dataModel.setJobList(jList);

        try {
            // The view counts as a subflow view when the last component in the path is a Process;
            // both lookup failures abort with the same message.
            if (descriptor.getLastPathComponent().isInstanceOf("com.elranex.system.component.Process")) {
                dataModel.setIsSubflowView(true);
            } else {
                dataModel.setIsSubflowView(false);
            }
        } catch (PathException e) {
            throw new EWizardException(e,    new IString(CLASS, 39308, 
            "VisualWizard: Error trying to determine the type of Component"));
        } catch (DtModelException e) {
            throw new EWizardException(e,    new IString(CLASS, 39308, 
            "VisualWizard: Error trying to determine the type of Component"));    
        }
        
        // The data model is registered under its class name, and the same string is the key given
        // to addPage.
        String dataModelRef = VisualWizardDataModel.class.getName();
        this.setDataModel(dataModelRef, dataModel);
        
        try {
            // With no editor classes of its own, the super metamodel needs a concrete plug-in
            // chosen, so only the chooser page is added.
            if (superMetaModel.getEditorClassList().size() == 0)
            {                
                this.addPage(null, new WizardPage[]{visualChooser}, dataModelRef);
            }
            else
            {
                Class editorWizardClass = VisualEditorWizard.class;
                Object obj = superMetaModel.getEditorClassInstance(editorWizardClass);
                // A null editor instance adds no pages in this branch.
                if (obj != null)
                {
                    if (!(obj instanceof VisualEditorWizard))
                    {
                        throw new EWizardException(
                           new IString(CLASS, 27330, "Visual plug-in {0} does not implement required interface {1}",
                                   superMetaModel.getName(), editorWizardClass.getName()));
                    }
                    VisualEditorWizard editor = (VisualEditorWizard)obj;                
                    // The super metamodel itself becomes the chosen metamodel, so the chooser step
                    // is skipped.
                    dataModel.setMetaModel(superMetaModel);
                    // When reconfiguring, the editor receives the existing visual before it is
                    // initialized; a failure aborts, with the visual's title in the message.
                    if (startViz != null)
                    {
                        try
                        {
                            editor.setVisualToReconfigure(startViz);
                        }
                        catch (VisualException e)
                        {
                            throw new EWizardException(
                                new IString(CLASS, 28757, "Unable to configure Visual Editor to " +
                                                          "reconfigure Visual \"{0}\".", startViz.getTitle()));
                        }
                    }
                    // The editor is initialized with this wizard before its template mode is set
                    // and its page list is read.
                    editor.initialize(this);
                    editor.setTemplateMode(dataModel.isTemplateMode());
                    WizardPage[] pages = editor.getPageList();
                    this.addPage(null, pages, dataModelRef);
                }
            }
        } catch (DtModelException e)
        {
        	throw new EWizardException(e, 
        	   new IString(CLASS, 74753, "VisualWizard: Error adding pages to visual editor"));
        }
        
        // Sized last, after the pages are in place.
        this.setSize(800,425);
    }
}
