package com.elranex.common.report.builder;

import com.elranex.common.Branding;
import com.elranex.common.BuildInfo;
import com.elranex.common.SDKUtils;
import com.elranex.common.VersionInfo;
import com.elranex.common.gui.Utility;
import com.elranex.common.gui.WorkflowUtility;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.common.mstools.utils.MSOfficeUtil;
import com.elranex.common.report.FormattedWriter;
import com.elranex.common.report.helpers.VisualExportProgress;
import com.elranex.common.utils.SimpleVisualExportUtil;
import com.elranex.common.utils.VisualToolBox;
import com.elranex.sdk.designdriver.DesignDriverFactory;
import com.elranex.sdk.designdriver.component.DesignDriverPostProcessor;
import com.elranex.sdk.designdriver.parameters.DesignVariable;
import com.elranex.sdk.designdriver.parameters.Objective;
import com.elranex.sdk.designdriver.parameters.Response;
import com.elranex.sdk.designdriver.plan.DOEPlan;
import com.elranex.sdk.designdriver.plan.MonteCarloPlan;
import com.elranex.sdk.designdriver.plan.SDIPlan;
import com.elranex.sdk.frapi.FiperResultSet;
import com.elranex.sdk.frapi.ResultRequestMgr;
import com.elranex.sdk.frapi.ResultRequestMgrFactory;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.model.path.DtComponentPathDescriptor;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.runtime.PostProcessor;
import com.elranex.sdk.runtime.RunResultData;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.visual.AbstractVisualContainer;
import com.elranex.sdk.visual.VisualComponent;
import com.elranex.sdk.visual.VisualContainer;
import com.elranex.sdk.visual.VisualException;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.SwingUtilities;

/**
 * Abstract base class for report builders. All core functionalities are implemented here
 * and subclasses implement only those methods which are specfic to the format which the 
 * respective subclass writes in.
 */
public abstract class AbstractBuilder {

    private static final transient Class CLASS = AbstractBuilder.class;
    private static final BuildInfo buildInfo = new BuildInfo();

    /** Maximum limit for the number of graphs to be written in the report for the component */
    protected static final int MAX_GRAPH_COUNT = 5;
    /** Relative image folder name where the images are placed on disk */
    protected static final String IMAGE_FOLDER_NAME = "images";
    /** Location of the logo (resource) */
    protected static final String LOGO_3DS = "resources/3ds_logo.gif";
    /** Relative path (and image name) for the workflow image output */
    protected static final String WORKFLOW_FILE_NAME = "imageOfWorkflow.jpg";

    /** Human readable reference string for Table Of Contents section in document */
    protected static final String STR_TABLE_OF_CONTENTS = 
        ResMgr.getMessage(CLASS, 55496, "Table of Contents");
    /** Human readable reference string for Overview section in document */
    protected static final String STR_OVERVIEW = 
        ResMgr.getMessage(CLASS, 37613, "Overview");
    /** Human readable reference string for Workflow section in document */
    protected static final String STR_WORKFLOW = 
        ResMgr.getMessage(CLASS, 95490, "Sim-flow");
    /** Human readable reference string for Problem Formuation section in document */
    protected static final String STR_PROB_FORMULATION = 
        ResMgr.getMessage(CLASS, 65696, "Problem Formulation");
    /** Human readable reference string for parameters section in document */
    protected static final String STR_PARAMETERS = 
        ResMgr.getMessage(CLASS, 55875, "Parameters");
    /** Human readable reference string for Description section in document */
    protected static final String STR_DESCRIPTION = 
        ResMgr.getMessage(CLASS, 11032, "Description");
    /** Human readable reference string for Summary section in document */
    protected static final String STR_SUMMARY = 
        ResMgr.getMessage(CLASS, 64124, "Summary");

    /** File representing the root location of all files which have to be included in this document*/
    protected File rootFolder;
    /** Primary or content file. */
    protected File contentFile;
    /** Absolute folder path (on disk) for images */
    protected File imageFolder;
    /** Model containing the data to dump */
    protected DtComponent model;
    /** Job id for any run time data */
    protected String jobId;
    /** Name of the model */
    protected String modelName;
    /** FormattedWriter instance to be used to append */
    protected FormattedWriter contentFileWriter;
	
    /**
     * Create a builder to start running on the passed in component.
     * 
     * @param model If a jobid is not passed then this model will be written to setup the 
     * parameters and problem formulation, otherwise the run time data will be taken for the 
     * passed in job id.
     * @param jobId ID of the job for which this generates the report. If set to null, then only 
     * design time data will be written.
     * @param rootFolder Base path for any images which are dealt with.
     * @throws <code>IOException</code> 
     */
    public AbstractBuilder(final DtComponent model, final String jobId, final File rootFolder) 
                      throws IOException {
    	// The fields are assigned before setup() runs because setup() reads rootFolder; setup() is
    	// overridable, so subclass overrides run before the subclass's own fields are initialised.
    	super();
        this.model = model;
        this.jobId = jobId;
        this.rootFolder = rootFolder;
        try {
            //get the model name, fail gracefully if for some weird reason fails
            this.modelName = model.getModelManager().getModelProperties().getModelName();
        } catch (final DtModelException dme) {
            // The timestamp suffix keeps the fallback name distinct between reports, since the
            // name also feeds the output title.
            this.modelName = ResMgr.getMessage(CLASS, 23202, "NameUnknown") + 
                                     System.currentTimeMillis();
        }
        //filter out some bad chars from model  name as it is used for the title and path.
        modelName = modelName.replaceAll(":","");
        // Spaces, colons and plus signs are replaced because the model name is used in the title;
        // e.g. "My Model:1+2" becomes "My_Model1_2".
        modelName = modelName.replaceAll(" ","_");
        modelName = modelName.replaceAll("\\+","_");
        setup();
    }

    /** 
     * Writes the image to the appropriate location based on the format of the Writer. (copies the
     * image to the proper location).
     * 
     * @param description User understandable reference for the image which is going to be written.
	 * @param image Root location of this image on disk.
	 * @throws IOException
     */
    protected void writeImage(final String description, final File image) 
                 throws IOException {
        // Only the file name is kept, so two images with the same name from different folders
        // overwrite each other in the image folder.
        final String imageName = image.getName();
        final String tempPath = IMAGE_FOLDER_NAME + "/" + imageName;
        // The copy must land in imageFolder under the same name, because the writer is given the
        // relative path built above rather than the source path.
        IOUtil.copyFile(image, new File(imageFolder, imageName));
        contentFileWriter.writeAsImage(description, tempPath);
    }

    /**
     * Writes out a jar image to the location and sets the file in the image folder. Meant to be
     * used only for images packaged in the jars to read off the disk.
     * 
     * @param description User understandable reference for the image which is going to be written.
	 * @param url Root location of this image in maybe the jar file.
	 * @throws IOException
     */
    private void writeImage(final String description, final URL url) 
                 throws IOException {
        // The cast only succeeds for jar: URLs; the caller checks for "jar!/" before choosing this
        // overload.
        final JarURLConnection juc = (JarURLConnection) url.openConnection();
        final JarFile jarFile = juc.getJarFile();
        final JarEntry jarEntry = juc.getJarEntry();
        final String strEntry = jarEntry.getName();
        final InputStream inputStream = jarFile.getInputStream(jarEntry);
        //keep only the file name of the jar entry
        final String relativeName = strEntry.substring(strEntry.lastIndexOf("/") + 1);
        final File target = new File(imageFolder, relativeName);
        // createNewFile returns false when the file exists, which is harmless because the output
        // stream then truncates it.
        target.createNewFile();
        // The streams are handed to IOUtil.copyStream as they are; this method does not close them
        // itself.
        IOUtil.copyStream(inputStream, new FileOutputStream(target));
        contentFileWriter.writeAsImage(description, IMAGE_FOLDER_NAME + "/" + relativeName);
    }

    /**
     * Setup the basic configuration for the builder processing.
     * 
     * @throws IOException
     */
    protected void setup() 
              throws IOException {
        //setup the config folder locations
        final String basePath = rootFolder.getAbsolutePath();
        //increment base folder if already exists
        int counter = 0;
        // The folder passed in is never reused: if it exists, suffixes _0, _1, ... are tried in
        // order until a free name is found, e.g. "out" existing and "out_0" existing gives
        // "out_1". The old folder's contents are left untouched.
        File tempFile = rootFolder;
        while (tempFile.exists()) {
            tempFile = new File(basePath +"_"+ counter);
            counter++;
        }
        //create the folder and set it as the actual folder to use
        tempFile.mkdir();
        // From here on rootFolder points at the folder actually created, not the one passed to the
        // constructor, so callers must read it back after construction.
        rootFolder = tempFile;
        //setup image folder directory
        imageFolder = new File(rootFolder, IMAGE_FOLDER_NAME);
        // The image folder sits directly under the root because every image reference written to
        // the content file is the relative path "images/<name>"; moving it breaks those
        // references.
        imageFolder.mkdir();
        //reset the content file and its writer
        contentFile = null;
        // Subclasses must create contentFile and contentFileWriter after calling this, since every
        // write method dereferences contentFileWriter without a null check.
        contentFileWriter = null;
    }

    /**
     * Writes out the title page for this document.
     */
    public void writeTitlePage() {
        final VersionInfo vi = VersionInfo.instance();
        // All values are gathered before the try so that a failure writing the page cannot come
        // from reading them.
        final String build = buildInfo.getVersionString();
        final String osName = System.getProperty("os.name");
        final String displayDate = SimpleDateFormat.getDateTimeInstance().format(new Date());

        //write using the appropriate writter
        try {
            //write the title page for the document
            final String prologue = ResMgr.getMessage(CLASS, 38514, "Created by {0}", vi.getProductName());
            final File splashImage = Branding.getFile("splashscreen.gif");
            //write the header or image for the document based on the setting in
            //Branding, the fallback is the text header (if no image is available)
            if (splashImage.exists()) {
                writeImage(prologue, splashImage);
                contentFileWriter.newLines(2);
            } else {
                contentFileWriter.writeAsHeader(prologue, 1);
                contentFileWriter.newLine();
            }

            final String buildStr = ResMgr.getMessage(CLASS, 72692, " Build: ");
            final String platformStr = ResMgr.getMessage(CLASS, 63885, "Platform: ");
            final String creationStr = ResMgr.getMessage(CLASS, 19052, "Created:");
            contentFileWriter.writeAsLine(buildStr + build);
            contentFileWriter.writeAsLine(platformStr + osName);
            contentFileWriter.writeAsHeader(modelName + " Report", 1);
            contentFileWriter.newLine();
            contentFileWriter.writeAsLine(creationStr);
            contentFileWriter.writeAsLine(displayDate);
            contentFileWriter.newLine();

            //append the logo to the title page
            final String desciptionText = ResMgr.getMessage(CLASS, 58861, "");
            final URL simiLogo = ResMgr.getResource(CLASS, LOGO_3DS);
            // A resource inside a jar has no file path on disk, so it must be read through a jar
            // connection instead of copied as a File.
            if (simiLogo.toString().indexOf("jar!/") > -1) {
                //JAR resource, we need to open image stream from jar
                writeImage(desciptionText, simiLogo);
            } else {
                //plain file resource, read image from disk
                writeImage(desciptionText, new File(simiLogo.getFile()));
            }
            contentFileWriter.newLine();
            contentFileWriter.writeAsLink("www.vendor.example", "http://www.vendor.example");
            contentFileWriter.newLine();
        } catch (Throwable t) {
            //content writing of the title page failed, most likely issue with 
            //going to the disk or missing image file (log the error to the syslog)
            try {
                final String failed = ResMgr.getMessage(CLASS, 36189, "Error - Failed to Write TitlePage");
                contentFileWriter.writeAsPlain(failed);
            } catch (IOException ioe2) {
                //failed while trying to fail gracefully, skip it
            }
            //write the exception to the syslog
            SysLog.log(3, t, new IString(CLASS, 57053, "Failed to Write TitlePage in Report"));
        } finally {
            //always break the page so the TOC will appear on a separate page
            try {
                // The page break runs in finally so the table of contents starts on its own page
                // even after a failure.
                contentFileWriter.pageBreak();
            } catch (IOException ioe1) {
                //failed while trying to write page break token to stop, skip it
            }
        }
    }

    /**
     * Writes out the table of contents. Does nothing by default.
     */
    public void writeTOC() {
    }

    /**
     * Writes out the overview of the model.
     */
    public void writeOverview() {
        //add the overview using the appropriate writter
        try {
            contentFileWriter.writeAsHeader(STR_OVERVIEW, 1);
            contentFileWriter.writeAsPlain(model.getModelManager().getModelProperties().getModelDescription());
            // The workflow image needs a graphics environment, so in headless runs the overview
            // holds only the description.
            if (!GraphicsEnvironment.isHeadless()) {
                //write the workflow image to disk if GUI is available
                final String workFlowTitle = ResMgr.getMessage(CLASS, 9168, "Model Workflow");
                final File imageLoc = new File(imageFolder, WORKFLOW_FILE_NAME);
                WorkflowUtility.writeWorkflowImage(model, imageLoc, true);
                //append the workflow image to the output stream
                contentFileWriter.writeAsHeader(STR_WORKFLOW, 2);
                // The path written must match where writeWorkflowImage put the file:
                // IMAGE_FOLDER_NAME plus WORKFLOW_FILE_NAME under imageFolder.
                contentFileWriter.writeAsImage(workFlowTitle, IMAGE_FOLDER_NAME + "/" + WORKFLOW_FILE_NAME);
            }
        } catch (Throwable t) {
            //content writing of the document store failed, most likely issue 
            //with IO to the disk
            try {
                final String failed = ResMgr.getMessage(CLASS, 38558, "Error - Failed to Overview");
                contentFileWriter.writeAsPlain(failed);
            } catch (IOException ioe2) {
                //failed while trying to fail gracefully, skip it
            }
            //write exception to syslog
            SysLog.log(3, t, new IString(CLASS, 96870, "Failed to Write Overview in Report"));
        } finally {
            //always break the page after the overview
            try {
                contentFileWriter.pageBreak();
            } catch (IOException ioe1) {
                //failed while trying to write page break token to stop, skip it
            }
        }
    }

    /**
     * Writes all components starting with the topmost process component.
     */
    public void writeBody() {
        // writeBody must be the last section written, because its finally block always calls
        // finish() on the writer, even when writing failed.
        try {
            //append information about the top level component
            writeProcessComponents(model);
        } catch (Throwable t) {
            //content writing of the document store failed, most likely issue 
            //with IO to the disk
            try {
                final String failed = ResMgr.getMessage(CLASS, 13953, "Error - Failed to Write Body");
                contentFileWriter.writeAsPlain(failed);
            } catch (IOException ioe2) {
                //failed while trying to fail gracefully, skip it
            }
            //write exception to syslog
            SysLog.log(3, t, new IString(CLASS, 80738, "Failed to Write Body in Report"));
        } finally {
            //always give the content writer a chance to finalize writing
            try {
                contentFileWriter.finish();
            } catch (IOException ioe) {
                SysLog.log(3, ioe, new IString(CLASS, 59518, "Failed to finalize/close the produced Report"));
            }
        }
    }

    /**
     * Utility method to recursively write out all components. Currently only processes are 
     * marked to be written out in the report.
     * 
     * @param root Component which has to be written out.
     */
    private void writeProcessComponents(final DtComponent root) 
                throws DtModelException, IOException  {
        final MetaModel mm = root.getMetaModel();

        //check if the passed in component is a process, else skip it
        if (!mm.isOfType("com.elranex.system.component.Process")) {
            //don't write out non process components
            return;
        }

        contentFileWriter.writeAsHeader(root.getName(), 1);

        //write the description
        String desc = mm.getLongDescription();
        // The long description is preferred; the short one is only the fallback, and the section
        // is skipped when both are null.
        if (desc == null) {
            desc = mm.getDescription();
        }
        if (desc != null) {
            contentFileWriter.writeAsHeader(STR_DESCRIPTION, 2);
            contentFileWriter.writeAsLine(getCalmerText(desc));
        }

        //write the parameters
        contentFileWriter.writeAsHeader(STR_PARAMETERS, 2);
        final String[][] tempParams = SDKUtils.getParameterTable(root);
        // The tables hold a header row, so a length of 1 or less means no data rows and the italic
        // note is written instead.
        if (tempParams.length > 1) {
            //also need to write if the have no parameters for the component
            contentFileWriter.writeAsTable(tempParams);
        } else {
            //no parameters available for this component
            final String na = ResMgr.getMessage(CLASS, 12210, "There are no parameters for this component");
            contentFileWriter.writeAsItalic(na);
        }

        //write the problem formulations
        contentFileWriter.writeAsHeader(STR_PROB_FORMULATION, 2);
        final String[][] tempProblemInfo = SDKUtils.getProblemInfoTable(root);
        if (tempProblemInfo.length > 1) {
            contentFileWriter.writeAsTable(tempProblemInfo);
        } else {
            //no problem formulation for this component
            final String na = ResMgr.getMessage(CLASS, 18930, "There are no problem formulations for this component");
            contentFileWriter.writeAsItalic(na);
        }

        //run the custom process using the configured writer instance
        if (jobId != null) {
            //append the runtime data only when passed in
            handleRunTime(root, jobId);
        } else {
            //append the design time data
            handleDesignTime(root);
        }

        //loop through the sub components for this component
        final List<DtComponent> tempComponents = root.getComponentList();
        for (final DtComponent tempComponent : tempComponents) {

            final boolean isProcess = 
                tempComponent.getMetaModel().isOfType("com.elranex.system.component.Process");

            // A component with a surrogate is treated as a template and is skipped along with its
            // whole subtree.
            final boolean isTemplate = (tempComponent.getSurrogateOf()!= null);

            //only care about process based components which are not templates
            if (isProcess && !isTemplate) {
                // Recursion is depth first, so each child process and its descendants appear right
                // after the parent's sections.
                writeProcessComponents(tempComponent);
            }
        }
    }

    /**
     * Method which handles the run time information for the passed in component. Currently this
     * writes the summary information from the post processors and the result visualization 
     * generated by the design drivers.
     * 
     * @param comp Component with respect to which run time information has to be written.
     * @param runJobId Id of the Job which was run to generate the runtime data.
     * @throws IOException 
     */
    private void handleRunTime(final DtComponent comp, final String runJobId) 
                 throws IOException {
        //write the summary
        handleRTSummary(comp, runJobId);
        //write the 2D visuals when RT data is available
        if (!GraphicsEnvironment.isHeadless()) {
            handleRTVisuals(comp, runJobId);
        }
    }

    /**
     * Configures how the Summary information for the runtime data is written to output file.
     * 
     * @param comp Component with respect to which run time information has to be written.
     * @param runJobId Id of the Job which was run to generate the runtime data.
     */
    private void handleRTSummary(final DtComponent comp, final String runJobId) {
        try {
            //get the fiper output results
            final MetaModel mm = comp.getMetaModel();
            final ResultRequestMgr rrm = 
                ResultRequestMgrFactory.createInstanceWithAllVariables(runJobId, 
                                                                       new DtComponentPathDescriptor(comp));
            // The request is issued while holding the listener mutex so no listener can be added
            // between start and request.
            synchronized (rrm.getAddListenerMutex()) {
                //request the results
                rrm.getAsynchronousResults();
            }
            //let it sleep while it waits for the results to come back
            while (!rrm.isComplete()) {
                Thread.sleep(200);
            }
            final FiperResultSet results = rrm.getResultSetSnapShot();
            final PostProcessor processor = 
                (PostProcessor) mm.getPostProcessorClassInstance(PostProcessor.class);
            if (processor != null) {
                //append the summary data
                final String sum = processor.getSummary(new RunResultData(comp, results));
                contentFileWriter.writeAsHeader(STR_SUMMARY, 2);
                contentFileWriter.writeAsPlain(getCalmerText(sum));
            }
        } catch (Throwable t) {
            //failed to get data from the fiper
            try {
                contentFileWriter.writeAsPlain(ResMgr.getMessage(CLASS, 75422, "Error - Failed to Write Summary"));
            } catch (IOException ioe) {
                //failed to write error, exception has been reported to syslog, skip it
            }
            //write exception to syslog
            SysLog.log(3, t, new IString(CLASS, 18175, "Failed to Write Summary in Report"));
        }
    }

    /**
     * Appends the 2 dimensional visuals to the document.
     * 
     * @param comp Process component on which the gui visuals are processed.
     * @param runJobId Job id associated with the given process.
     * @throws IOException
     */
    private void handleRTVisuals(final DtComponent comp, final String runJobId)
                 throws IOException {

        //create a container for the visuals to use
        final ArrayList<VisualComponent> visualList = new ArrayList<VisualComponent>();
        try {

            final MetaModel mm = comp.getMetaModel();
            final DtComponentPathDescriptor cpath = new DtComponentPathDescriptor(comp);

            //fiperview only shows output parameters which do not have the hidden check 
            //in viewData
            final List<String> nonVisibleParams = new ArrayList<String>();
            // Parameters flagged in the view data with "doNotCopy" = "true" on either the
            // metamodel or the instance are left out of the plotted results.
            final List<Variable> mparams = (List<Variable>) mm.getParameterList();
            for (final Variable tempParam : mparams) {
                final String tempValue = 
                    ((DtVariable) tempParam).getViewData("ChangeTo", "doNotCopy");
                if ((tempValue != null) && (tempValue.equals("true"))) {
                    nonVisibleParams.add(tempParam.getName());
                }
            }
            final List<DtVariable> iparams = (List<DtVariable>) comp.getParameterList();
            for (final DtVariable tempVar : iparams) {
                final String tempValue = 
                    tempVar.getViewData("ChangeTo", "doNotCopy");
                if ((tempValue != null) && (tempValue.equals("true"))) {
                    nonVisibleParams.add(tempVar.getName());
                }
            }

            //create a new list of parameters which filters out non-visible parameters
            final List<DtVariable> filteredParList = new ArrayList<DtVariable>();
            // The filter matches by name only, so a hidden metamodel parameter hides any instance
            // parameter of the same name.
            for (final DtVariable tempParam : iparams) {
                if (!nonVisibleParams.contains(tempParam.getName())) {
                    filteredParList.add(tempParam);
                }
            }

            final ResultRequestMgr rrm = 
                ResultRequestMgrFactory.createInstanceWithVariables(runJobId, cpath, filteredParList, true);
            synchronized (rrm.getAddListenerMutex()) {
                //request the results
                rrm.getAsynchronousResults();
            }
            //let it sleep while it waits for the results to come back
            while (!rrm.isComplete()) {
                // An interrupt here is swallowed and polling continues, so the interrupt status is
                // lost.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                }
            }
            //get the post processor of the component
            final PostProcessor pp =
                (PostProcessor) mm.getPostProcessorClassInstance(PostProcessor.class);
            // Only design-driver post processors produce plan-based plots; the Loop plot below
            // needs just a non-null post processor.
            if ((pp != null) && (pp instanceof DesignDriverPostProcessor)) {
                final DesignDriverPostProcessor ddpp = (DesignDriverPostProcessor) pp;
                if (comp.isInstanceOf("com.elranex.component.DOE")) {
                    try {
                        //limit the rrm's dataset to the data set of the first row
                        rrm.setResultSetSnapShotDataSetFilter(rrm.getDataSet(runJobId,
                                rrm.getResultSetSnapShot().getRowDescriptor(1).getPathDescriptor()));
                        final DOEPlan plan = (DOEPlan) ddpp.createPlan(comp);
                        //use new container with validation
                        final VisualContainer simpleVC= new SimpleContainer(comp);
                        //create a graph and add to list
                        for (final Response response : plan.getResponses()) {
                            final VisualComponent vc = 
                                VisualToolBox.createParetoGraph(rrm, comp, response.getName());
                            vc.setVisualContainer(simpleVC);
                            //produce the data for the graph and rescale
                            vc.initialize();
                            vc.getVisualDataModel().fetch();
                            visualList.add(vc);
                            // visualList is shared by every branch, so the cap of MAX_GRAPH_COUNT
                            // counts all graphs for this component, not per response.
                            if (visualList.size() == MAX_GRAPH_COUNT) {
                                //only support a total of 5 graphs 
                                break;
                            }
                        }
                    } catch (Throwable t) {
                        final String failed = 
                            ResMgr.getMessage(CLASS, 13532, "Error - Failed to Produce a Pareto Plot for a DOE component");
                        contentFileWriter.writeAsPlain(failed);
                        //write exception to syslog
                        SysLog.log(3, t, new IString(CLASS, 34086, 
                                   "Failed to Produce a Pareto Plot for a DOE component"));
                    }
                } else if (comp.isInstanceOf("com.elranex.component.MonteCarlo")) {
                    try {
                        final MonteCarloPlan plan = (MonteCarloPlan) ddpp.createPlan(comp);
                        for (final Response response : plan.getResponses()) {
                            final VisualComponent vc = 
                                VisualToolBox.createProbabilityGraph(rrm, comp, response.getName());
                            visualList.add(vc);
                            if (visualList.size() == MAX_GRAPH_COUNT) {
                                //only support a total of 5 graphs 
                                break;
                            }
                        }
                    } catch (Throwable t) {
                        final String failed = 
                            ResMgr.getMessage(CLASS, 65713, "Error - Failed to Produce a Probability Graph for a Monte Carlo component");
                        contentFileWriter.writeAsPlain(failed);
                        //write exception to syslog
                        SysLog.log(3, t, new IString(CLASS, 17297, 
                                   "Failed to Produce a Probability Graph for a Monte Carlo component"));
                    }
                } else if (comp.isInstanceOf("com.elranex.component.SDI")) {
                    try {
                        final SDIPlan plan = (SDIPlan) ddpp.createPlan(comp);
                        for (final DesignVariable desVar : plan.getDesignVariables()) {
                            final VisualComponent vc = 
                                VisualToolBox.createProbabilityGraph(rrm, comp, desVar.getName());
                            visualList.add(vc);
                            if (visualList.size() == MAX_GRAPH_COUNT) {
                                //only support a total of 5 graphs 
                                break;
                            }
                        }
                    } catch (Throwable t) {
                        final String failed = 
                            ResMgr.getMessage(CLASS, 60200, "Error - Failed to Produce a Probability Graph for a SDI component");
                        contentFileWriter.writeAsPlain(failed);
                        //write exception to syslog
                        SysLog.log(3, t, new IString(CLASS, 1060, 
                                   "Failed to Produce a Probability Graph for a SDI component"));
                    }
                } else if (comp.isInstanceOf("com.elranex.component.Optimization")) {
                    try {
                        final List<Objective> objList = DesignDriverFactory.createOptPlan(comp).getObjectives();
                        for (final Objective objective : objList) {
                            final Set<String> sampleSet = new HashSet<String>();
                            sampleSet.add(objective.getName());
                            final VisualComponent vc = VisualToolBox.createHistoryGraph(rrm, comp, sampleSet);
                            visualList.add(vc);
                            if (visualList.size() == MAX_GRAPH_COUNT) {
                                //only support a total of 5 graphs 
                                break;
                            }
                        }
                    } catch (Throwable t) {
                        final String failed = 
                            ResMgr.getMessage(CLASS, 94458, "Error - Failed to Produce a History Graph for an Optimization component");
                        contentFileWriter.writeAsPlain(failed);
                        //write exception to syslog
                        SysLog.log(3, t, new IString(CLASS, 47235, 
                                   "Failed to Produce a History Graph for an Optimization component"));
                    }
                } else if (comp.isInstanceOf("com.elranex.component.SixSigma")) {
                    //no graphs are produced for six sigma components
                }
            }

            if (pp != null) {
                if (comp.isInstanceOf("com.elranex.component.Loop")) {
                    try {
                        // The loop's condition parameter value is used as the variable name to
                        // plot in the history graph.
                        final String loopCount = 
                            ((DtScalarVariable) comp.getPropertyByTag("conditionParam")).getValueObj().getAsString();
                        final HashSet<String> sampleSet = new HashSet<String>();
                        sampleSet.add(loopCount);
                        final VisualComponent vc = VisualToolBox.createHistoryGraph(rrm, comp, sampleSet);
                        // The Loop graph is added without a cap check, so a component may end with
                        // MAX_GRAPH_COUNT + 1 graphs.
                        visualList.add(vc);
                    } catch (Throwable t) {
                        final String failed = ResMgr.getMessage(CLASS, 38726, "Error - Failed to Produce a History Graph for a Loop component");
                        contentFileWriter.writeAsPlain(failed);
                        //write exception to syslog
                        SysLog.log(3, t, new IString(CLASS, 56360,
                                   "Failed to Produce a History Graph for a Loop component"));
                    }
                }
            }
        } catch (Throwable t) {
            final String failed = ResMgr.getMessage(CLASS, 95335, "Error - Failed to Produce Any Graphs");
            contentFileWriter.writeAsPlain(failed);
            //write exception to syslog
            SysLog.log(3, t, 
                       new IString(CLASS, 95947, "Failed to Produce Any Graphs in Report"));
        }
        //write the graphs to disk and add the images to the report 
        if (!visualList.isEmpty()) {
            //add the section, note the graphs will be added here
            contentFileWriter.writeAsHeader(ResMgr.getMessage(CLASS, 93607, "Plots"), 2);
            //some of the graph code MUST run on the EDT
            final Runnable rescaleRunner = new Runnable() {
                // Everything here runs on the event dispatch thread, because the progress window
                // and the graph export are Swing work.
                public void run() {
                    final VisualExportProgress vep = new VisualExportProgress(visualList.size());
                    Utility.centerWindow(vep);
                    vep.setVisible(true);
                    int counter = 0;
                    // The Excel version is read once for all graphs; "Unknown" selects the CSV
                    // export for every graph.
                    final String excelVersion = MSOfficeUtil.getExcelVersionFromRegistry();
                    final String exportExt = MSOfficeUtil.getExcelExtension(excelVersion);
                    for (final VisualComponent visual : visualList) {
                        try {
                            if (visual != null) {
                                vep.displayViz(visual);
                                //take each component and write its graph content to the 
                                //disk and insert the image into the document
                                //build up the name for the image on disk
                                final String baseName = comp.getName() + 
                                    "_graph" + counter;
                                counter++;
                                //do the actual export process
                                final SimpleVisualExportUtil svExporter = new SimpleVisualExportUtil(visual);
                                //export the image
                                final File imageOut = 
                                    new File(imageFolder, baseName + ".jpg");
                                svExporter.exportToImage(imageOut, "jpg");
                                //export the raw data
                                if ("Unknown".equals(excelVersion)) {
                                    //excel not present, export with ', ' delimiter
                                    final File textOut = 
                                        new File(imageFolder, baseName + "_data.csv");
                                    svExporter.exportToText(textOut, ", ");
                                } else {
                                    //office is present, export to office format
                                    final File excelOut = 
                                        new File(imageFolder, baseName + exportExt);
                                    svExporter.exportToExcel(excelOut);
                                }
                                //write out to the image to the document (change the path
                                //to the relative path on disk)
                                contentFileWriter.writeAsImage(baseName, IMAGE_FOLDER_NAME + "/" + imageOut.getName());
                                // The empty line separates consecutive images in the output.
                                contentFileWriter.writeAsLine("");
                            }
                        } catch (Throwable t) {
                            //skip this graph and continue with the next one
                            SysLog.log(3, t, new IString(CLASS, 84283, "Failed to Add a Particular Graph"));
                        }
                    }
                    vep.setVisible(false);
                }
            };
            // invokeAndWait throws when called on the EDT, so the runner is called directly there.
            if (SwingUtilities.isEventDispatchThread()) {
                rescaleRunner.run();
            } else {
                //not on the EDT, run the export there and wait for it
                try {
                    // Waiting keeps later sections from being written before the plot images and
                    // their references are in place.
                    SwingUtilities.invokeAndWait(rescaleRunner);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Method which handles the design time information for the passed in component. Currently this 
     * is just being ignored.
     *
     * @param comp Component with respect to which design information has to be written.
     */
    protected void handleDesignTime(final DtComponent comp) {
    }

    /**
     * Method which takes the string input to make into something better then what is stored in the 
     * model, this can do things from taking out simple html tags to performing translations. 
     * Currently this method is doing nothing.
     * 
     * @param ugly A textstring (possibly with non reader friendly syntax such as html)
     * @return A more agreeable representation of the passed string.
     */
    protected String getCalmerText(final String ugly) {
    	// Subclasses override this to clean text; the base version returns its input unchanged,
    	// including null.
    	return ugly;
    }

    /**
     * Minimal visual container implementation for use in report 
     * (only supports component path).
     */
    private class SimpleContainer extends AbstractVisualContainer {

        /** Path for this container */
        private final DtComponentPath path;

        /**
         * Hide the default constructor, as it is useless in this context
         * and also to make a bullet proof path based constructor.
         */
        private SimpleContainer(final DtComponent comp) throws VisualException {
            super();
            // With assertions off a null comp reaches DtComponentPath instead of failing here.
            assert (comp != null);
            this.path = new DtComponentPath(comp);
        }

        @Override
		protected Color getColor() {
            // A null colour is returned; the report only needs the component path from this
            // container.
            return null;
        }

        @Override
        public DtComponentPath getComponentPath() {
            return path;
        }

        @Override
        public double getXRotation() {
            // The container has no rotation, so all three axes return 0.
            return 0;
        }

        @Override
        public double getYRotation() {
            return 0;
        }

        @Override
        public double getZRotation() {
            return 0;
        }
    }

}
