package com.elranex.common.utils.approximations;

import com.elranex.common.i18n.IString;
import com.elranex.common.math.DataFit;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.runtime.ApproximationTechnique;
import com.elranex.sdk.runtime.Plugin;

/**
 * An adapter which allows general approximation techniques
 * to serve as DataFit objects. This enables the techniques to be used
 * in arbitrary ways as parts of a larger application.
 */
public class ApproximationFit extends DataFit {
	private static final transient Class CLASS = ApproximationFit.class;
	
	/** The plugin to drive the model */
	private ApproximationTechnique approxFit = null;

	/** Array of input data points for the model to be driven by the plugin */
	private double [] sampleInputs = null;
	
	/** Array of output data points for the model to be driven by the plugin */
	private double [] sampleOutputs = null;
	
	/**
	 * Given an array of points, with inputs in inX, inY and 
	 * outputs of sampleOutputs,
	 * fit a generic data fitting approximation to it.
	 * 
	 * @param approximationType The type of fit to be done: 1 for RSM, 2 for RBF.
	 * @param inX The input x values.
	 * @param inY The input y values.
	 * @param sampleOutputs The output data values.
	 * @throws SDKException If model can't be instantiated.
	 */
	public ApproximationFit(int approximationType,
			double [] inX, double [] inY, double [] sampleOutputs) throws SDKException {		
		
		if ((inX == null) || (inY == null) || (sampleOutputs == null)) {
			throw new SDKException(new IString(CLASS, 56215, 
					"Cannot construct ApproximationFit object - data vectors are null"));
		}
		
		int numSamples = inX.length;
		if ((inY.length != numSamples) || (sampleOutputs.length != numSamples)) {
			throw new SDKException(new IString(CLASS, 41295, 
					"Cannot construct ApproximationFit object - data vectors are of unequal length"));
		}
		
		// Checked after the length test, so empty arrays of equal length reach this point.
		if (numSamples < 1) {
			throw new SDKException(new IString(CLASS, 23670, 
					"Cannot construct ApproximationFit object - no data given"));
		}
		
		// The fit always has two inputs, x and y, and one output.
		int dim = 2;
		
		String modelName;
		if (approximationType == 1) {
			modelName = "com.elranex.plugin.approx.RSM";
		} else if (approximationType == 2) {
			modelName = "com.elranex.plugin.approx.RBF";
		} else {
			throw new SDKException(new IString(CLASS, 29218, 
					"Cannot construct ApproximationFit object - approximation type unknown"));
		}

		// Get model by name
		try {
			// Any failure during lookup or instantiation, including errors, is wrapped as an
			// SDKException.
			approxFit = (ApproximationTechnique) MetaModelManager.instance().
				lookupMetaModel(modelName).
					getRuntimeClassInstance(Plugin.class);
		} catch (Throwable t) {
			throw new SDKException(t, new IString(CLASS, 84206, 
					"Unexpected error constructing ApproximationFit object"));
		}
		
		if (approxFit == null) {
			throw new SDKException(new IString(CLASS, 26300, 
					"Unable to instantiate model for ApproximationFit object"));
		}
		
		// Convert input arrays to format expected by model
		sampleInputs = new double[numSamples * dim];
		// Inputs are interleaved row by row as x0,y0,x1,y1,... so sample i sits at offsets 2i and
		// 2i+1; for example inX={1,3}, inY={2,4} gives {1,2,3,4}.
		int p = 0;
		for (int i = 0; i < numSamples; i++) {
			sampleInputs[p++] = inX[i];
			sampleInputs[p++] = inY[i];
		}
		// The caller's output array is kept as is, not copied, and the same reference is passed to
		// the model on every evaluation.
		this.sampleOutputs = sampleOutputs;
		
		// Fill model
		approxFit.initializeApproxStandalone(numSamples, dim,
				sampleInputs, 1, this.sampleOutputs);
		
		// The clipping range is set from the raw sample outputs, so evaluate results are bounded
		// by what clipEvaluation does with that range.
		setClippingZRange(sampleOutputs);
	}

	/** {@inheritDoc} */
	@Override
	public double evaluate(double[] point) {
		if (approxFit != null) {
			try {
				// Only the first element of the model's result array is used, matching the single
				// output passed at construction.
				double result = approxFit.evaluateStandalone(point, sampleInputs, sampleOutputs)[0];
				result = clipEvaluation(result);
				
				return result;
			} catch (Exception ex) {
				SysLog.log(3, ex, new IString(CLASS, 1305, 
						"Unexpected error evaluating standalone approximation"));
			}
		} else {
			SysLog.log(3, new IString(CLASS, 14724, 
					"Cannot evaluate uninitialized standalone approximation"));
		}
		
		// Any failure in evaluate, or a missing model, yields 0 rather than an exception, so 0
		// cannot be told apart from a real prediction.
		return 0;
	}
	
}
