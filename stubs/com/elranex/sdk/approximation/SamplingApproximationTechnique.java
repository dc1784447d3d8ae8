// Stands for the SDK's approximation technique fitted to sampled points: how the points are got (0 sampled,
// 1 read from a data file, 3 reused from a coefficients file, 4 history) and the data file.
package com.elranex.sdk.approximation;

import com.elranex.sdk.runtime.ApproximationTechnique;

public interface SamplingApproximationTechnique extends ApproximationTechnique
{
    int getSamplingType();

    void setSamplingType(int type);

    String getDatafileName();

    void setDatafileName(String name);

    /** Makes the input and output lists follow the columns of the data file. */
    void updateInputOutputLists();
}
