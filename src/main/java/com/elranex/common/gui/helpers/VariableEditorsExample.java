/*
 * Builds a small demo model in code and opens two views of it. buildModel creates a task component
 * named Example with a Calculator child named Calc, gives Calc scalar, array and aggregate
 * parameters, gives the task its own x and y, and links the two levels with two data flows through
 * map. main sets up the look and feel and standalone logon, then builds the model. It saves the
 * model as XML when a file name is given, then shows Calc's parameters in a VariableBean table and
 * opens the model browser on the same manager.
 */
package com.elranex.common.gui.helpers;

import com.elranex.common.gui.command.AddDataflow;
import com.elranex.common.gui.command.ModelToXML;
import com.elranex.common.gui.modelbrowser.ModelBrowser;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.desktop.sdk.gui.VariableBean;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.server.Logon;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.table.TableColumn;

/**
 * Does the part of the absent desktop program that hosts the variable editors: builds a small
 * model (a task holding one activity, with scalar, array and aggregate parameters and data flows
 * between them), shows the activity's parameters in a variable table with the VariableBean*Column
 * editors, and opens the model browser on the model. With a file name argument the model is also
 * written to that file, which ModelBrowser's main can open.
 */
public class VariableEditorsExample
{
    /**
     * Returns the manager created from the task, so the task is its root component and Calc and
     * all variables hang beneath it.
     */
    public static DtModelManager buildModel() throws Throwable
    {
        MetaModelManager mmm = MetaModelManager.instance();
        DtComponent task = DtModelManager.createBareComponent(mmm.lookupMetaModel("com.elranex.system.component.Task"), "Example");
        DtModelManager mm = DtModelManager.createModel(task);
        DtComponent calc = DtModelManager.createBareComponent(mmm.lookupMetaModel("com.elranex.component.Calculator"), "Calc");
        // Calc must be under the task, because main finds it with getComponent("Calc") on the
        // root.
        task.addComponent(calc, true);

        DtScalarVariable x = DtModelManager.createScalarVariable("x", "com.elranex.datatype.Real", 1, 1, null, null);
        x.getValueObj().setValue(2.5);
        DtScalarVariable y = DtModelManager.createScalarVariable("y", "com.elranex.datatype.Real", 1, 2, null, null);
        // n is the only variable here created with a limit argument and given a description.
        DtScalarVariable n = DtModelManager.createScalarVariable("n", "com.elranex.datatype.Integer", 1, 1, null, "com.elranex.limit.Range");
        // The integer value is set as a long (3L); the reals are set as doubles.
        n.getValueObj().setValue(3L);
        n.setDescription("Number of steps");
        // The int array declares one dimension of length 3, which the loop below fills.
        DtArrayVariable a = DtModelManager.createArrayVariable("a", "com.elranex.datatype.Real", 1, 1, new int[] {3});
        // Element i gets i * 1.5, so a holds 0.0, 1.5 and 3.0; the loop bound must match the
        // declared length.
        for (int i = 0; i < 3; i++)
            a.getValueObj(i).setValue(i * 1.5);
        // point gets no value of its own; its content is the members px and label added below.
        DtAggregateVariable point = DtModelManager.createAggregateVariable("point", 1, 1);
        point.addMember(DtModelManager.createScalarVariable("px", "com.elranex.datatype.Real", 1, 1, null, null));
        point.addMember(DtModelManager.createScalarVariable("label", "com.elranex.datatype.String", 1, 1, null, null));
        // These five parameters belong to Calc, the component main hands to the variable table.
        calc.addParameter(x);
        calc.addParameter(y);
        calc.addParameter(n);
        calc.addParameter(a);
        calc.addParameter(point);

        // The task's x and y are objects separate from Calc's x and y, so that data flows can link
        // the two levels.
        DtScalarVariable tx = DtModelManager.createScalarVariable("x", "com.elranex.datatype.Real", 1, 1, null, null);
        tx.getValueObj().setValue(2.5);
        DtScalarVariable ty = DtModelManager.createScalarVariable("y", "com.elranex.datatype.Real", 1, 2, null, null);
        task.addParameter(tx);
        task.addParameter(ty);
        // Data flows from the task's x into Calc's x and from Calc's y out to the task's y; both
        // flows are created in the task, which holds Calc and its own parameters.
        map(task, tx, x);
        map(task, y, ty);
        return mm;
    }

    /**
     * Creates one data flow with the AddDataflow command; the holder, source and target are all
     * set on the instance from getInstance before execute, on every call.
     */
    private static void map(DtComponent holder, DtScalarVariable from, DtScalarVariable to) throws Throwable
    {
        AddDataflow add = AddDataflow.getInstance();
        add.setComponent(holder);
        add.setFrom(from);
        add.setTo(to);
        add.execute();
    }

    public static void main(String[] args) throws Throwable
    {
        ElranexLookAndFeel.initLookAndFeel();
        Logon.initStandalone();
        DtModelManager mm = buildModel();
        // Saving is optional and happens before any window opens; the path becomes a file URL
        // because ModelToXML is given a URL.
        if (args.length > 0)
        {
            ModelToXML save = ModelToXML.getInstance();
            save.setModel(mm.getRootComponent());
            save.setURL(new File(args[0]).toURI().toURL());
            save.execute();
        }

        // The name column comes from the bean itself; the other nine are the editor column
        // classes.
        VariableBean bean = new VariableBean();
        bean.setColumns(new TableColumn[] {bean.getNameColumn(), new VariableBeanTypeColumn(),
            new VariableBeanModeColumn(), new VariableBeanValueColumn(), new VariableBeanUnitColumn(),
            new VariableBeanLimitsColumn(), new VariableBeanDescriptionColumn(),
            new VariableBeanDisplayNameColumn(), new VariableBeanSaveColumn(), new VariableBeanMapColumn()});
        // Calc is looked up by the name given in buildModel, so renaming it there means changing
        // it here.
        bean.setComponent(mm.getRootComponent().getComponent("Calc"));
        JFrame frame = new JFrame("Variables of Calc");
        frame.getContentPane().add(bean);
        frame.setSize(900, 300);
        // Closing this frame ends the whole program, the model browser included.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);

        // The browser gets the same manager, so it shows the same model objects as the table.
        ModelBrowser.showModel(mm);
    }
}
