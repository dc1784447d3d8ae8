/*
 * Drives FileParameterWizard over a calculator inside a Task model, once for each file mode, and
 * checks the pages visited, the parameters added and the data flow the first walk creates. The
 * walk helper presses Next until a finishable page appears and then finishes. It acts on the
 * source and handler pages only when a variable to map from is given. Further checks cover
 * FileEditorBean writing a handler and a destination option into an existing File value, and
 * FileOutputDestination leaving a given FTP location as it was.
 */
package com.elranex.common.gui.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.GuiTestUtil;
import com.elranex.desktop.sdk.gui.VariableBean;
import com.elranex.sdk.gui.MetaModelChooserCombo;
import com.elranex.sdk.gui.WizardPage;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.server.Logon;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.VariableReference;

import java.util.List;

import javax.swing.JFrame;

import org.junit.Test;

/** The file-parameter wizard's page chain, walked with Next as far as Finish, and the editor of the parameter it made. */
public class FileParameterWizardTest
{
    private static final String CALC = "com.elranex.component.Calculator";

    /** Walks the wizard for a new parameter of the mode on calc; mapFrom is picked on the mapping page. */
    private static String walk(DtComponent calc, int mode, DtVariable mapFrom) throws Exception
    {
        // Each walk gets a fresh data model, so the mode set on it is the only difference the
        // wizard starts from.
        FileParameterWizardDataModel data = new FileParameterWizardDataModel();
        data.setDefaultMode(mode);
        FileParameterWizard wizard = new FileParameterWizard(new JFrame(), data);
        wizard.setComponent(calc);
        StringBuilder pages = new StringBuilder();
        WizardPage page = wizard.getCurrentPage();
        // The finishable page ends the loop without being recorded and is appended after finish.
        // The returned string therefore lists every page visited, the last one included, separated
        // by single spaces.
        while (!page.isFinishable()) {
            pages.append(page.getClass().getSimpleName()).append(' ');
            // These steps run only in the mapped walk: the map-from button is clicked on the
            // source page, and the first VariableBean on the handler page is pointed at mapFrom
            // before Next is pressed.
            if (mapFrom != null && page instanceof FileInputSource) {
                GuiTestUtil.button((FileInputSource) page, "Map from a file parameter in another component").doClick();
            }
            if (mapFrom != null && page instanceof FileDataHandlerBean) {
                GuiTestUtil.find((FileDataHandlerBean) page, VariableBean.class).get(0).setSelectedVariable(VariableReference.create(mapFrom));
            }
            wizard.next();
            page = wizard.getCurrentPage();
        }
        wizard.finish();
        return pages.append(page.getClass().getSimpleName()).toString();
    }

    @Test(timeout = 60000)
    public void inputAndOutputFileParameters() throws Exception
    {
        Logon.initStandalone();
        DtComponent task = DtModelManager.createBareComponent("com.elranex.system.component.Task", "Task");
        // createModel makes task the root, so calc and src become siblings in one model, whose
        // data flow list is checked below.
        DtModelManager.createModel(task);
        DtComponent calc = DtModelManager.createBareComponent(CALC, "Calc");
        DtComponent src = DtModelManager.createBareComponent(CALC, "Src");
        task.addComponent(calc);
        task.addComponent(src);
        // The File parameter to map from lives on src with mode 2; the mode 1 walk picks it.
        DtScalarVariable data = DtModelManager.createScalarVariable("data", "com.elranex.datatype.File", 1, 2, null, null);
        src.addParameter(data);

        assertEquals("FileModeSelection FileStructureSelection FileInputSource FileDataHandlerBean FileInputDestination FileNameBean",
                walk(calc, 1, data));
        assertEquals("FileModeSelection FileStructureSelection FileOutputSource FileContentTypeBean FileOutputDestination FileNameBean",
                walk(calc, 2, null));

        // The two walks give two parameters in walk order: first the mapped one, named data with
        // mode 1, then the mode 2 one.
        List<DtVariable> params = calc.getParameterList();
        assertEquals(2, params.size());
        DtVariable in = params.get(0);
        assertEquals("data com.elranex.datatype.File 1", in.getName() + " " + in.getType() + " " + in.getMode());
        assertEquals(2, params.get(1).getMode());
        assertEquals("com.elranex.datatype.File", params.get(1).getType());
        // Exactly one flow is expected, running from src's data into calc's new parameter.
        List<DtDataFlow> flows = task.getDataFlowList();
        assertEquals(1, flows.size());
        assertEquals(data, flows.get(0).getFrom());
        assertEquals(in, flows.get(0).getTo());

        // The editor of an existing File parameter writes the chosen source handler and a fixed destination name back.
        FileValueType value = (FileValueType) ((DtScalarVariable) in).getValueObj();
        FileEditorBean editor = new FileEditorBean();
        editor.setFileVariable(value, in);
        // Choosing a meta model in the first chooser combo must show up in the handler type read
        // back from the same File value object.
        GuiTestUtil.find(editor, MetaModelChooserCombo.class).get(0)
                .setSelectedMetaModel(MetaModelManager.instance().lookupMetaModel("com.elranex.plugin.DataHandlerFile"));
        assertEquals("com.elranex.plugin.DataHandlerFile", value.getHandlerType().getName());
        GuiTestUtil.button(editor, "Fixed file name").doClick();
        // The fixed-name button must set destination option 6 on the value and mark the editor
        // modified.
        assertEquals(6, value.getToOption());
        assertTrue(editor.isModified());
    }

    @Test
    public void outputDestinationKeepsASpecificLocation() throws Exception
    {
        Logon.initStandalone();
        FileValueType value = new FileValueType();
        // Option 12, an FTP handler and a resource name are set before the page sees the value;
        // setFileValue must leave the handler type and the resource name untouched.
        value.setToOption(12);
        value.setHandlerType("com.elranex.plugin.DataHandlerFTP");
        value.getHandler().setResourceName("ftp://host/out.txt");
        FileOutputDestination page = new FileOutputDestination();
        page.setFileValue(value);
        assertEquals("com.elranex.plugin.DataHandlerFTP", value.getHandlerType().getName());
        assertEquals("ftp://host/out.txt", value.getHandler().getResourceName());
    }
}
