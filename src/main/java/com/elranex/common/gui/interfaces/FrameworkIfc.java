/*
 * Contract for the main application frame that hosts models, views and windows; extending
 * LibraryLauncher means every implementor can also open the library dialog. Its methods register
 * and remove views and windows, toggle panels and tools, and handle a model's life cycle: open
 * from a URL or library name, load, save, encapsulate, close. They also run models and test
 * harnesses with a RunInfo, optionally an interactive flag or a validation host. Shared state such
 * as the drag action, last opened directory, validation listening and the design or run mode is
 * read and set through paired accessors.
 */
package com.elranex.common.gui.interfaces;

import com.elranex.common.gui.helpers.FrameworkMgr;
import com.elranex.common.gui.helpers.RuntimeGateway;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.gui.ProgressRange;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtControlFlow;
import com.elranex.sdk.runtime.RunInfo;
import com.elranex.sdk.validation.ValidationResult;

import java.io.File;
import java.net.URL;
import java.util.List;

import javax.swing.JFrame;

public interface FrameworkIfc extends LibraryLauncher {
    /**
     * Drag action codes 0 and 2 are what setDragAction takes and getDragAction returns.
     */
    public static final int DRAG_ACTION_COPY = 0;

    public static final int DRAG_ACTION_MOVE = 2;

    public JFrame getFrame();

    public void addFrameworkView(FrameworkViewIfc view);

    public void removeFrameworkView(FrameworkViewIfc view);

    public void addFrameworkWindow(FrameworkWindowIfc window);

    public void removeFrameworkWindow(FrameworkWindowIfc window);

    public void showParameterView();

    public void showFilesView();

    public void showPropertyView();

    public void showParameterMappingView();

    public void showParameterMappingView(DtComponent model);

    public void setDragAction(int action);

    public int getDragAction();

    public void closeWindow();

    public void closeModel(DtComponent model);

    /**
     * Overload of closeModel that adds shutdown and cancel flags to the single-argument form.
     */
    public void closeModel(DtComponent model, boolean shutdown, boolean cancel);

    public void exit();

    public void setWindowTitle(String title);

    public int saveModelAs(DtComponent model);

    public int saveModel(DtComponent model);

    public int generateReport(DtComponent model);

    public void runModel(DtComponent model, RunInfo runInfo);

    /**
     * The three runModel forms differ only in an extra validation host name or an interactive
     * flag; runTestHarness below mirrors them.
     */
    public void runModel(DtComponent model, RunInfo runInfo, String validationHost);

    public void runModel(DtComponent model, boolean interactive, RunInfo runInfo);

    public void runTestHarness(DtComponent model, RunInfo runInfo);

    public void runTestHarness(DtComponent model, RunInfo runInfo, String validationHost);

    public void runTestHarness(DtComponent model, boolean interactive, RunInfo runInfo);

    public RunInfo getSelectedRunInfo(DtComponent model);

    public void showComponentPalette(boolean show);

    public void addComponentsToPalette(List<String> fullNames);

    public void showOverviewPanel(boolean show);

    public void showToolbar(boolean show);

    public void showStatusbar(boolean show);

    public void showFind(boolean show);

    public void showAdvancedFind(boolean show);

    public RuntimeGateway showRuntimeGateway(boolean show);

    public void showWorkflowEditor(DtControlFlow controlFlow);

    public void showComponentEditor();

    /**
     * Component editor overloads add, in turn, a validation result and the name of the component
     * to select.
     */
    public void showComponentEditor(ValidationResult validationResult);

    public void showComponentEditor(String selectedComponent, ValidationResult validationResult);

    public void loadModel(DtComponent model);

    public File getLastOpenDir();

    public void setLastOpenDir(File lastOpenDir);

    public boolean isListeningToValidation();

    public void setListeningToValidation(boolean listen);

    public FrameworkMgr getFrameWorkMgr();

    public void showValidationListDialog(boolean show);

    public void encapsulate(List<DtComponent> encapsulationSet);

    public void encapsulate(String fullName, List<DtComponent> encapsulationSet);

    public void openModelFromLibrary(String fullName);

    public void openModel(URL modelUrl);

    /**
     * Declared to throw IException, so callers must handle failures from opening a customizer.
     */
    public void showCustomizer(DtComponent component, ProgressRange range, ValidationResult validationResult)
            throws IException;

    public void openHelp(String helpToTopic);

    /**
     * Reports DESIGNTIME or RUNTIME from FrameworkMode.
     */
    public FrameworkMode getMode();
    
    public void saveJobViewData(String path, DtComponent model);
}
