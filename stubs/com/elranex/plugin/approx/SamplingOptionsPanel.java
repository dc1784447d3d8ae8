// Stands for the sampling options panel of the RSM and RBF plug-ins: the data file of points the fit is made from, or the imported coefficients file.
package com.elranex.plugin.approx;

import com.elranex.sdk.approximation.AbstractApproxPanel;
import com.elranex.sdk.approximation.SamplingApproximationTechnique;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class SamplingOptionsPanel extends AbstractApproxPanel
{
    private final JLabel label = new JLabel();
    private final JTextField fileField = new JTextField(40);

    public SamplingOptionsPanel(SamplingApproximationTechnique technique)
    {
        super();
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setName("Sampling Options");
        approxTechnique = technique;
        add(label);
        add(fileField);
    }

    private SamplingApproximationTechnique technique()
    {
        return (SamplingApproximationTechnique)approxTechnique;
    }

    public void update()
    {
        label.setText(technique().getSamplingType() == 3 ? "Coefficients data file:" : "Data file of points:");
        fileField.setText(technique().getDatafileName());
    }

    /** A new file name is a data file of points (sampling method 1). */
    public boolean applyChanges()
    {
        String name = fileField.getText().trim();
        if (name.equals(technique().getDatafileName()))
        {
            return false;
        }
        technique().setDatafileName(name);
        technique().setSamplingType(1);
        return true;
    }
}
