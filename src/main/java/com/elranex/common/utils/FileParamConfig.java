package com.elranex.common.utils;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.DataHandler;
import com.elranex.sdk.vars.FileValueType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Asks which File parameters that point at specific paths should have their contents stored in the
 * model, and stores them: the contents are read through the parameter's data handler and the
 * parameter is switched to the in-model (inline) handler.
 */
public class FileParamConfig
{
    private static final transient Class CLASS = FileParamConfig.class;

    private final List<DtScalarVariable> vars;
    private final List<JCheckBox> boxes = new ArrayList<JCheckBox>();
    /**
     * Only the dialog sets this flag; storeChecked alone leaves it false.
     */
    private boolean cancelled = false;

    /**
     * Each element must be a DtScalarVariable whose value is a FileValueType with a handler.
     * Otherwise this constructor throws.
     */
    public FileParamConfig(List vars)
    {
        this.vars = new ArrayList<DtScalarVariable>(vars);
        for (DtScalarVariable var : this.vars)
        {
            String path = ((FileValueType) var.getValueObj()).getHandler().getResourceName();
            // Boxes start checked. Box i belongs to parameter i, and storeChecked relies on that
            // pairing.
            boxes.add(new JCheckBox(var.getName() + "  (" + path + ")", true));
        }
    }

    /** The check box of each parameter, in the order given; checked ones are stored. */
    public List<JCheckBox> getCheckBoxes()
    {
        return boxes;
    }

    /** Shows the choice; OK stores the checked parameters' contents in the model, Cancel stores none. */
    public void showFileParamDialog(Component parent)
    {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(ResMgr.getMessage(CLASS, 1, "Store the contents of these files in the model:")), BorderLayout.NORTH);
        JPanel list = new JPanel(new GridLayout(0, 1));
        for (JCheckBox box : boxes)
        {
            list.add(box);
        }
        panel.add(list, BorderLayout.CENTER);
        int choice = JOptionPane.showConfirmDialog(parent, panel, ResMgr.getMessage(CLASS, 2, "File Parameters"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Closing the dialog also counts as cancel.
        if (choice != JOptionPane.OK_OPTION)
        {
            cancelled = true;
            return;
        }
        // storeChecked can also be called without the dialog, using the boxes as they are set.
        storeChecked(parent);
    }

    /** Stores the contents of the checked parameters in the model. */
    public void storeChecked(Component parent)
    {
        for (int i = 0; i < vars.size(); i++)
        {
            if (!boxes.get(i).isSelected())
            {
                continue;
            }
            FileValueType value = (FileValueType) vars.get(i).getValueObj();
            try
            {
                // All bytes are read through the old handler before the type is switched. from
                // still refers to that handler, so its path carries over as the inline resource
                // name.
                DataHandler from = value.getHandler();
                byte[] data;
                try (InputStream in = from.getInputStream())
                {
                    data = in.readAllBytes();
                }
                value.setHandlerType("com.elranex.plugin.DataHandlerInline");
                value.getHandler().setResourceName(from.getResourceName());
                try (OutputStream out = value.getHandler().getOutputStream())
                {
                    out.write(data);
                }
            }
            catch (Exception e)
            {
                // A failure is reported for this parameter only, and the loop goes on with the
                // rest.
                ExceptionHandler.showError(parent, e, new IString(CLASS, 3, "Cannot store the file of {0} in the model.", vars.get(i).getName()));
            }
        }
    }

    public boolean isCancelled()
    {
        return cancelled;
    }
}
