package com.elranex.common.stats;

import com.elranex.common.i18n.IString;
import com.elranex.common.utils.DoubleArrayList;
import com.elranex.sdk.exception.IException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The 'ANOVA' object allows you to perform an analysis of variance. The
 * 'Analysis of Variance' is a test used to evaluate the effect of different
 * control parameters (inputs) on the determination of a
 * response variable (output) by comparing the differences between two or more
 * means. By testing the means, ANOVA determines whether the variance among
 * different public treatment levels is greater than the variance within a public
 * treatment level.
 *
 * The object supports the following public column names: dof, ss, var,
 * fstat, ssprime, p, rsquared
 *
 * @bean
 */

public class ANOVA {
	private static final transient Class CLASS = ANOVA.class;


	// public column names
	public static final String DOF = "dof";
	public static final String SS = "ss";
	public static final String VAR = "var";
	public static final String F_STAT = "fstat";
	public static final String SS_PRIME = "ssprime";
	public static final String P = "p";
	public static final String R_SQUARED = "rsquared";
	


	// class variables
	/**
	 * Stores the name of the user inputs.
	 * 
	 * @unit --
	 * @low
	 * @high
	 * @default {}
	 * @group ~Input
	 * @gui TABLE
	 * @order 1
	 */
	private String[] inputNames;

	/**
	 * Stores the name of the user responses.
	 * 
	 * @unit --
	 * @low
	 * @high
	 * @default {}
	 * @group ~Input
	 * @gui TABLE
	 * @order 2
	 */
	private String[] outputNames;

	/**
	 * Stores the input level values in rows. The first index indicates the
	 * input. The second index indicates a test in which the input values and
	 * output values are evenly distributed.
	 * 
	 * @unit --
	 * @low
	 * @high
	 * @default {}
	 * @group ~Input
	 * @gui TABLE
	 * @order 3
	 */
	private ArrayList<double[]> inputData;

	/**
	 * The output values in rows. The first index indicates the output. The
	 * second index indicates a test in which the input values and output values
	 * are evenly distributed.
	 * 
	 * @unit --
	 * @low
	 * @high
	 * @default {}
	 * @group ~Input
	 * @gui TABLE
	 * @order 4
	 */ 
	private ArrayList<double[]> outputData;

	/**
	 * The alpha value used to substitute an F statistic.
	 * 
	 * @unit --
	 * @low
	 * @high
	 * @default 0.05
	 * @group ~Input
	 * @gui SINGLE_VALUE
	 * @order 5
	 */
	private double alpha = 0.05;

	/**
	 * Stores the regression terms.
	 * 
	 * @unit --
	 * @low
	 * @high
	 * @default {}
	 * @group ~Input
	 * @gui TABLE
	 * @order 6
	 */	
	private int[] terms = null;

	/**
	 * Stores the polynomial coefficients that were calculated through
	 * one of the regression and fitting objects. The input array should be
	 * composed of one array per response of form
	 * \f$small_array = \{c_{1,0},c_{1,1},c_{1,2},...,c_{1,i}, 
	 * c_{2,0},c_{2,1},c_{2,1},...,c_{2,i},...\}\f$
	 * where \f$c_{1,0}\f$ indicates the \f$0^{th}\f$ term coefficient in a
	 * polynomial multiplying the \f$1^{st}\f$ input variable.
	 * \f$x_{1}\f$,\f$x_{2}\f$, etc. are the input variable arrays. It is
	 * recommended that the number of columns in the input variable array and
	 * the input array specifying the terms be the same.
	 * 
	 * This term is required if the functional (non-STDOA) execution is used.
	 * If you are unfamiliar with this process, we recommend that you use the
	 * STDOA option (executeStandardOA).
	 * 
	 * @unit --
	 * @low
	 * @high
	 * @default null
	 * @group ~Input
	 * @gui TABLE
	 * @order 7
	 */
	private ArrayList<double[]> coefficients = null;

	private HashMap<String, HashMap<String, HashMap<String, Double>>> treatmentResults;
	private HashMap<String, HashMap<String, Double>> e1Results;
	private HashMap<String, HashMap<String, Double>> ePoolResults;
	private HashMap<String, HashMap<String, Double>> eTotalResults;
	private HashMap<String, HashMap<String, Double>> totalResults;

	// empty constructor
	public ANOVA() {
		// initialize class variables and arrayLists
		this.inputNames = new String[0];
		this.outputNames = new String[0];
		this.inputData = new ArrayList<double[]>(0);
		this.outputData = new ArrayList<double[]>(0);

	}

	/**
	 * @param iName
	 *            - array of user-specified input names
	 * @param oName
	 *            - array of user-specified output/response names
	 * @param iData
	 *            - arrayList of input values stored in arrays. Index of the
	 *            arrayList indicates the specific input and index of the array
	 *            indicates the location in the column of a test.
	 * @param oData
	 *            -arrayList of response values stored in arrays. Index of the
	 *            arrayList indicates the specific output and index of the array
	 *            indicates the specific row in the data.
	 */
	public ANOVA(String[] iName, String[] oName, ArrayList<double[]> iData,
			ArrayList<double[]> oData) {
		this.inputNames = iName;
		this.outputNames = oName;
		this.inputData = iData;
		this.outputData = oData;
	}

	// public constructor using alpha as the 5th argument
	public ANOVA(String[] iName, String[] oName, ArrayList<double[]> iData,
			ArrayList<double[]> oData, double a) {
		this.inputNames = iName;
		this.outputNames = oName;
		this.inputData = iData;
		this.outputData = oData;
		this.alpha = a;
	}

	public void setInputNames(String[] iName) {
		this.inputNames = iName;
	}

	public void setOutputNames(String[] oName) {
		this.outputNames = oName;
	}

	public void setInputData(ArrayList<double[]> iData) {
		this.inputData = iData;
	}

	public void setOutputData(ArrayList<double[]> oData) {
		this.outputData = oData;
	}

	public void setAlpha(double a) {
		this.alpha = a;
	}

	/**
	 * Used to determine the regression terms needed for regression
	 * coefficients. Note: This parameter only needs to be set if one desires to
	 * use regression
	 * 
	 * @param iTerms
	 *            integer array specifying the terms used.
	 */
	public void setRegressionTerms(int[] iTerms) {
		// use to control which terms to conduct regression with.
		this.terms = iTerms;

	}

	/**
	 * Sets the polynomial coefficients.
	 * @param iCoeff
	 *            polynomial coefficients
	 */
	public void setCoefficients(ArrayList<double[]> iCoeff) {
		this.coefficients = iCoeff;

	}

	/**
	 * The main accessor for each of the output responses. The text keys are
	 * response name, then input name, e.g.
	 * "output.getTreatmentResults("Res. 1_RESULT").get("INLET_P");
	 * 
	 * @param outNames
	 *            Specific string name of an output given to the object
	 * @return The user-specific treatment group results using the F statistic.
	 */
	public HashMap<String, HashMap<String, Double>> getTreatmentResults(
			String outNames) {
		return treatmentResults.get(outNames);
	}

	/**
	 * Accessor to the poolings of the 1st error.
	 * 
	 * @param outNames
	 *            User-specified name
	 * @return The results of the unbiased sums of squares, accessed through
	 *         "output.getE1Results("INLET-P").get(DOF);
	 * 
	 */
	public HashMap<String, Double> getE1Results(String outNames) {
		return e1Results.get(outNames);
	}

	/**
	 * Accessor to the pooling of the 2nd error.
	 * 
	 * @param outNames
	 *            User-specified name
	 * @return The results of the unbiased sums of squares, accessed through
	 *         "output.getEPoolResults("INLET-P").get(DOF);
	 * 
	 */
	public HashMap<String, Double> getEPoolResults(String outNames) {
		return ePoolResults.get(outNames);
	}

	/**
	 * Accessor for the final error (the 3rd error).
	 * 
	 * @param outNames
	 *            User-specified name
	 * @return The final error, accessed through
	 *         "output.getETotalResults("INLET-P").get(DOF)
	 * 
	 */
	public HashMap<String, Double> getETotalResults(String outNames) {
		return eTotalResults.get(outNames);
	}

	/**
	 * Accessor for the total summed values.
	 * 
	 * @param outNames
	 *            User-specified name.
	 * @return The sum of all treatments and errors. Note, poolings are included
	 *         in erroring values. These can be collected through
	 *         "output.getTotalResults("INLET-P").get(DOF)
	 */
	public HashMap<String, Double> getTotalResults(String outNames) {
		return totalResults.get(outNames);
	}

	/**
	 * Runs the ANOVA. The object outputs are stored as a hash from hashes.
	 * Stored data is accessed through
	 * "output.getTreatmentResults("RESPONSE")(input->column)". The columns
	 * checked for are DOF, SS, VAR, FSTAT, SS_PRIME, P, R SQUARED. If column
	 * does not exist, null is reported.
	 * A hash from hash of hashes is used to
	 * allow users to determine which inputs were used to great extent with
	 * specific responses. ANOVA results are contained in class variables that
	 * can be accessed using the getters above.
	 * 
	 * @exception IException
	 *                Throw if the use of the options or sizes of input arrays do
	 *                not match the user expectations.
	 */
	public void execute() throws IException {

		this.execute(false);

	}

	/**
	 * Conduct the actual execution.
	 * 
	 * @param stdOA
	 *            Boolean used to determine which execution is used. If true,
	 *            STDOA definition is used, overriding the regression function.
	 *            If false, regression is used.
	 * @throws IException
	 *             if the execution fails
	 */
	public void execute(boolean stdOA) throws IException {
		if (stdOA) {
			// ignore the regression option and use stdoa
			this.executeStandardOA();
		} else {
			// use functional anova using coefficients
			// functional ANOVA can be applied after taking one of the
			// regression options
			this.executeFunctional();
		}

	}

	/**
	 * Main function used to conduct more versatile ANOVA. If user experience
	 * with this statistical method is lacking, we recommend using the stdoa
	 * option (executeStandardOA). If regression's method requires coefficients
	 * on the output, use the functional method (this method) and use the terms
	 * and coefficient inputs to apply the function.
	 * 
	 * @exception IException If specifications are not met.
	 *                
	 */
	private void executeFunctional() throws IException {

		if (terms == null || terms.length < 1) {
			// user needs to specify terms
			throw new IException(new IString(CLASS, 95345,
					"No regression terms specified."));
		}
		if (coefficients == null) {
			// coefficients were not specified
			throw new IException(new IString(CLASS, 40074,
					"No regression coefficients specified."));
		}

		// result tables of all outputs
		treatmentResults = new HashMap<String, HashMap<String, HashMap<String, Double>>>(
				outputNames.length);
		eTotalResults = new HashMap<String, HashMap<String, Double>>(outputNames.length);
		totalResults = new HashMap<String, HashMap<String, Double>>(outputNames.length);

		for (int oIndex = 0; oIndex < outputNames.length; oIndex++) {

			// number of experiments for this output
			int s_sz = outputData.get(oIndex).length;

			// YEST = The RHS of the regression equation, the Predicted Y's
			double yest[] = new double[s_sz];

			// calculate the sum of the experimental y values, used for the
			// mean
			double sum_y = 0.0;
			// x = input data [x][y] = [inputs][experimental parameter measurements]
			for (int n = 0; n < s_sz; n++) {

				double inputArray[] = new double[inputNames.length];

				// collect the input values of this experiment into a single
				// array to evaluate the polynomial
				for (int inpIndex = 0; inpIndex < inputNames.length; inpIndex++) {
					inputArray[inpIndex] = inputData.get(inpIndex)[n];
				}

				// use the function val and the coefficients
				yest[n] = Polynomial.evaluatePolynomial(terms, inputArray,
						coefficients.get(oIndex));

				// sum up all the y's for later use.
				sum_y += outputData.get(oIndex)[n];

			}

			// count the terms equal to 1 for the model dof
			int g = 0;
			// The model dof counts only the entries of terms equal to 1, minus one for the
			// constant. For example, terms {1,1,1,0} gives g = 3 and a model dof of 2. Entries
			// with other values are never counted.
			for (int i : terms) {
				if (i == 1) {
					g++;  
				}
			}

			// dofs are the bottom terms of each column and are used for later
			// in the F statistic and ultimately finding the variance
			double num_dfg = g - 1;  
			double num_dfe = s_sz - 1;
			// The residual dof is total dof − model dof. For example, 8 runs and g = 3 give dfe =
			// 7, dfg = 2 and residual dof 5.
			double num_dft = num_dfe - num_dfg;

			// sums of squares about the mean
			double sum_y2 = 0.0; // the sums of squares from model
			double avg_y = (sum_y / s_sz);

			double sum_sq_e = 0.0; // the total sums of squares

			for (int i = 0; i < s_sz; i++) {

				// deltas between the predicted values and the mean
				double beta2 = yest[i] - avg_y;
				sum_y2 += beta2 * beta2;

				// deltas between the experiment and the mean
				double beta = outputData.get(oIndex)[i] - avg_y;
				sum_sq_e += beta * beta;
			}

			// limit the model sum of squares
			if (sum_y2 > sum_sq_e) {
				sum_y2 = sum_sq_e;
			}

			// residual sum of squares
			double ss_resid = 0.0;
			// With no residual dof the residual SS and its mean square stay 0.
			if (num_dft > 0.0) {
				ss_resid = sum_sq_e - sum_y2;
			}

			// use to normalize the independent factors
			double ms_tx = (sum_y2 / num_dfg);

			double ms_e = 0.0;
			if (num_dft > 0.0) {
				// normalize the residual to its dof
				ms_e = ss_resid / num_dft;
			}

			// F Statistic.
			double fstat = ms_tx / ms_e;

			double r_squared = 0.0;
			// A constant response has zero total variation. It is reported as a perfect fit
			// instead of 0/0.
			if (sum_sq_e == 0.0) {
				r_squared = 1.0;
			} else {
				r_squared = sum_y2 / sum_sq_e;
			}

			// Output names, outputData and coefficients are matched by index. Each list needs at
			// least outputNames.length entries, and every inputData row needs at least s_sz
			// values.
			String response = this.outputNames[oIndex];  

			// store the treatment relating terms accessed using a
			// HashMap<String, HashMap<String, Double>>
			HashMap<String, Double> treatmentStats = new HashMap<String, Double>(
					5);
			treatmentStats.put(DOF, num_dfg);
			treatmentStats.put(SS, sum_y2);
			treatmentStats.put(VAR, ms_tx);
			treatmentStats.put(F_STAT, fstat);
			treatmentStats.put(R_SQUARED, r_squared);

			// store the treatment group HashMaps together in a groups HashMap
			HashMap<String, HashMap<String, Double>> outputResults = new HashMap<String, HashMap<String, Double>>(
					1);
			// Functional results have a single "model" row per response instead of one row per
			// input. e1Results and ePoolResults are not filled on this path.
			outputResults.put("model", treatmentStats);
			// store the current outputs HashMap in an all outputs HashMap
			treatmentResults.put(response, outputResults);

			// store the errors HashMap
			HashMap<String, Double> eStats = new HashMap<String, Double>(3);
			eStats.put(DOF, num_dft);
			eStats.put(SS, ss_resid);
			double var = 0.0;
			if (num_dft > 0.0) {
				var = ss_resid / num_dft;
			}
			eStats.put(VAR, var);

			// store the current outputs HashMap in an erros HashMap
			eTotalResults.put(response, eStats);

			// store the total-related HashMap
			HashMap<String, Double> totalStats = new HashMap<String, Double>(2);
			totalStats.put(DOF, num_dfe);
			totalStats.put(SS, sum_sq_e);

			// store the current outputs HashMap in an total HashMap
			totalResults.put(response, totalStats);
		}

	}

	/**
	 * Runs a standard ANOVA. Output results are stored in class variables and
	 * accessed via the getters.
	 * 
	 * @exception IException If the F statistic root cannot be bracketed.
	 */
	private void executeStandardOA() throws IException {

		treatmentResults = new HashMap<String, HashMap<String, HashMap<String, Double>>>(
				outputNames.length);
		e1Results = new HashMap<String, HashMap<String, Double>>(outputNames.length);
		ePoolResults = new HashMap<String, HashMap<String, Double>>(outputNames.length);
		eTotalResults = new HashMap<String, HashMap<String, Double>>(outputNames.length);
		totalResults = new HashMap<String, HashMap<String, Double>>(outputNames.length);

		// initialize the number of tests/rows in input
		double n_t = inputData.get(0).length;
		// initialize the total degrees of freedom(dft)= all tests - 1
		double num_dft = n_t - 1;
		// counter for the number of the rows.
		int m = 1;

		for (int i = 0; i < outputNames.length; i++) {

			String outputName = outputNames[i];

			// degrees of freedom per input and responses per input level
			HashMap<String, Double> inputDegFreedom = new HashMap<String, Double>(
					inputNames.length);
			// These tables are rebuilt for each output because the grouped responses differ per
			// output, even though the levels come from the same input columns.
			HashMap<String, HashMap<String, DoubleArrayList>> inputLevelTable = new HashMap<String, HashMap<String, DoubleArrayList>>(
					inputNames.length);

			// use local variable to store specific groups.
			for (int g = 0; g < inputNames.length; g++) {

				String inputName = inputNames[g];

				// NOTE: shapes for outer have to match (x and y must have the
				// same length otherwise, an exception is thrown
				HashMap<String, DoubleArrayList> levels = new HashMap<String, DoubleArrayList>(
						inputData.get(g).length);

				// gather the distribution for the number of treatments in each
				// group
				for (int l = 0; l < inputData.get(g).length; l++) {

					// retrieve the input level as the doubles taken from
					// inputData
					double level = inputData.get(g)[l];
					// retrieve the output/response as the doubles taken from
					// outputData
					double output = outputData.get(i)[l];

					// store and access levels using the level values as keys
					DoubleArrayList responses = levels.get((Double.toString(level)));
					// initialize on the first occurrence of this level
					if (responses == null) {
						responses = new DoubleArrayList();
					}

					responses.add(output);
					levels.put((Double.toString(level)), responses);
				}

				// the dof of the input is the number of its levels - 1
				inputLevelTable.put(inputName, levels);
				// The dof of an input is its number of distinct levels minus 1. For example, the
				// levels {1.5, 2.5} give 1 dof.
				inputDegFreedom.put(inputName,(double) inputLevelTable.get(inputName).keySet().size() - 1);
			}

			// the sum of the experimental data
			double sum_y = 0.0;
			// the sum of the squares of each experiment to be summed and
			// used in the correction term
			double sum_y2 = 0.0;

			// find the sums for all output values for later error solution
			for (int n = 0; n < outputData.get(i).length; n++) {
				sum_y += outputData.get(i)[n];
				sum_y2 += (outputData.get(i)[n] * outputData.get(i)[n]);
			}

			// the mean of the responses
			double avg_y = sum_y / n_t;

			// sets the correction value
			double cor_val = (sum_y * sum_y) / n_t;

			// the total sums of the square deltas
			double tss = sum_y2 - cor_val;

			// the total mean square
			double tms = tss / num_dft;

			// sum of squares of the unused columns
			double sum_e1 = 0.0;

			// degrees of freedom of the unused columns
			double num_dfe1 = 0.0;

			// the biggest treatment variance
			double maxVar = 0.0;

			// The treatment sum of squares and variances types
			HashMap<String, Double> treatment_ss = new HashMap<String, Double>(
					inputNames.length);
			HashMap<String, Double> treatment_vars = new HashMap<String, Double>(
					inputNames.length);

			// iterate through the grouping names. Doesn't matter
			// if they are treatments or residuals.
			for (String group : inputNames) {

				// index of the current level in the local arrays
				int a = 0;

				// instantiate a variable to the current inputLevelTable
				HashMap<String, DoubleArrayList> inputHashMap = inputLevelTable.get(group);
				double[] expLevels = new double[inputHashMap.keySet().size()];
				double[] treatCnt = new double[inputHashMap.keySet().size()];

				// iterate through each of the levels, keys are the level
				// values as strings
				for (Object levelKey : inputHashMap.keySet()) {

					// within specific levels, treatment lists retrieved from
					// inputLevelTable
					DoubleArrayList treatList = inputHashMap.get(levelKey);
					expLevels[a] = 0.0;
					treatCnt[a] = 0.0;

					for (int t = 0; t < treatList.size(); t++) {
						// sum the responses and count them per level
						expLevels[a] += treatList.get(t);
						treatCnt[a]++;
					}
					a++; // increment after specific outside key
				}

				// sum of the squared level totals over the level counts
				double sum_sq_group = 0.0;

				for (int b = 0; b < expLevels.length; b++) {
					sum_sq_group += (expLevels[b]) * (expLevels[b]) / treatCnt[b];
				}

				// begin to set up the mean squares for the treatment groups
				// have to protect against a non-existant group, or an included
				// null treatment
				if (inputDegFreedom.get(group) < 1) {
					treatment_ss.put(group, 0.0);
					treatment_vars.put(group, 0.0);
				} else {
					treatment_ss.put(group, sum_sq_group - cor_val);

					treatment_vars.put(group, treatment_ss.get(group)
							/ inputDegFreedom.get(group));
				}
				if (treatment_vars.get(group) >= maxVar) {
					maxVar = treatment_vars.get(group);
				}

				// unused columns are added to the first error
				if (group.endsWith(" unused]")) {
					sum_e1 += treatment_ss.get(group);
					num_dfe1 += inputDegFreedom.get(group);
				}

			}

			double K_1 = 0.0;

			// coerce K_1 B4 any possible division applications
			if (num_dfe1 > 0.0) {
				K_1 = sum_e1 / num_dfe1;
			}

			double sum_enew = 0.0;
			double num_dfenew = 0.0;
			// the groups pooled into the error
			ArrayList<String> tempPool = new ArrayList<String>(inputNames.length);
			// Only when there are no unused columns are inputs pooled by size. An input joins the
			// pool when its share of tss is at most 1%. With tss == 0 every input counts as 0% and
			// is pooled.
			if (num_dfe1 == 0.0) {

				// pool the groups contributing at most 1% of the total sum
				// of squares
				for (String group : inputNames) {
					if (!(group.endsWith(" unused]"))) {
						double ssqPer = 0.0;
						if (tss != 0.0) {
							ssqPer = 100 * (treatment_ss.get(group) / tss);
						}

						if (ssqPer <= 1) {
							tempPool.add(group);
							num_dfenew += inputDegFreedom.get(group);
						}
					}
				}
				// sum the pooled sums of squares
				for (String group : tempPool) {
					sum_enew += treatment_ss.get(group);
				}
			}

			double rootTotal_dfe = num_dfe1 + num_dfenew;
			double rootTotal_sse = sum_enew + sum_e1;
			// With no error dof at all, the mean square falls back to K_1, which is 0 here. That
			// sends every F statistic below to null.
			double rootTotal_MSE = K_1; // initialize to msq_e1;
			if (rootTotal_dfe > 0.0) {
				rootTotal_MSE = rootTotal_sse / rootTotal_dfe;
			}

			// ANOVA table iteration and output

			// iterating through the variables and pooling the ones which satisfy
			// the castoffs.
			ArrayList<String> pooledTreatments = new ArrayList<String>(inputNames.length);
			HashMap<String, Double> fstats = new HashMap<String, Double>(inputNames.length);
			for (String group : inputNames) {

				if (!(group.endsWith(" unused]"))) {
					if (rootTotal_MSE > 0.0) {

						// initialize the current treatment
						fstats.put(group, treatment_vars.get(group) / rootTotal_MSE);

						// dfa is the inputDegrees of freedom for the current
						// treatment
						double dfa = inputDegFreedom.get(group);

						// the critical F value of the treatment
						double doffa = 1.0e15;
						// An input with no dof gets a huge critical F, so it is always pooled. The
						// root search is not run for dof 0. fStat throws if the bracket fails,
						// which aborts the whole execution.
						if (dfa > 0.0) {
							doffa = fStat(dfa, rootTotal_dfe);
						}
						// treatments below the critical F value are pooled
						if ((fstats.get(group) < doffa)) {
							// Inputs already pooled by the 1% rule are skipped so their SS and dof
							// are not added to the error twice.
							if (!(tempPool.contains(group))) {
								pooledTreatments.add(group);
							}
						}
					} else {
						fstats.put(group, null);
					}

				}
			}

			// begin the actual batch pooling of all the groups which meet the
			// force IEQ 'fstats.get(a) < doffa' qualificatioNs
			if (!(pooledTreatments.isEmpty())) {
				// Pooling is done in one batch after all F tests against the pre-pool error. Each
				// decision therefore uses the same error mean square and does not depend on the
				// order of inputNames.
				for (String group : pooledTreatments) {
					tempPool.add(group);
					num_dfenew += inputDegFreedom.get(group);
					rootTotal_dfe += inputDegFreedom.get(group);
					sum_enew += treatment_ss.get(group);
					rootTotal_sse += treatment_ss.get(group);
				}
			}

			// finally, assess the errors and their evaluation
			if (rootTotal_dfe > 0.0) {
				rootTotal_MSE = rootTotal_sse / rootTotal_dfe;
			}

			// recompute the F values against the pooled error
			for (String group : inputNames) {
				if (!(group.endsWith(" unused]"))) {
					if (tempPool.contains(group)) {
						// Pooled inputs report no F value. The others are tested again against the
						// enlarged error. When rootTotal_MSE is not positive, the earlier null
						// stays in place.
						fstats.put(group, null);
					} else if (rootTotal_MSE > 0.0) {
						fstats.put(group, treatment_vars.get(group) / rootTotal_MSE);
					}
				}
			}

			double p_e = 100;
			HashMap<String, Double> treatment_ss_prime = new HashMap<String, Double>(inputNames.length);
			HashMap<String, Double> treatment_P = new HashMap<String, Double>(inputNames.length);
			for (String group : inputNames) {
				if (!(group.endsWith(" unused]"))) {
					// if not included in the pool
					if (!(tempPool.contains(group))) {
						// This is the pure sum of squares, SS − dof·MSE, and its percentage of
						// tss. These percentages can be negative, and p_e is what remains of 100
						// for the error, clamped below at 0.
						treatment_ss_prime.put(group, treatment_ss.get(group) - (inputDegFreedom.get(group)) * rootTotal_MSE);

						if (tss == 0.0) {
							treatment_P.put(group, 0.0);
						} else {
							treatment_P.put(group, 100 * (treatment_ss_prime.get(group) / tss));
						}
						// the remaining percentage is attributed to the error
						p_e -= treatment_P.get(group);
					} else {
						treatment_ss_prime.put(group, null);
						treatment_P.put(group, null);
					}
				}
			}

			if (p_e < 0) {
				p_e = 0;
			}

			// m is counted up but never read.
			m += 1;

			HashMap<String, HashMap<String, Double>> inputHash = new HashMap<String, HashMap<String, Double>>(inputNames.length);
			for (String group : inputNames) {

				if (!(group.endsWith(" unused]"))) {

					HashMap<String, Double> treatmentHash = new HashMap<String, Double>(6);

					treatmentHash.put(DOF, inputDegFreedom.get(group));
					treatmentHash.put(SS, treatment_ss.get(group));
					treatmentHash.put(VAR, treatment_vars.get(group));
					treatmentHash.put(F_STAT, fstats.get(group));
					treatmentHash.put(SS_PRIME, treatment_ss_prime.get(group));
					treatmentHash.put(P, treatment_P.get(group));
					inputHash.put(group, treatmentHash);
				}
			}

			treatmentResults.put(outputName, inputHash);

			// store the e1 parameters
			HashMap<String, Double> e1Table = new HashMap<String, Double>(3);
			e1Table.put(DOF, num_dfe1);
			e1Table.put(SS, sum_e1);
			e1Table.put(VAR, K_1);

			// store the in the 3d table
			e1Results.put(outputName, e1Table);

			// store the e_pool parameters
			HashMap<String, Double> eTable = new HashMap<String, Double>(2);
			eTable.put(DOF, num_dfenew);
			eTable.put(SS, sum_enew);
			// "var" is null for error pool
			// store in the 3d table
			ePoolResults.put(outputName, eTable);

			// store the root total parameters
			HashMap<String, Double> rootTotal = new HashMap<String, Double>(4);
			rootTotal.put(DOF, rootTotal_dfe);
			rootTotal.put(SS, rootTotal_sse);
			rootTotal.put(VAR, rootTotal_MSE);
			rootTotal.put(P, p_e);

			// store in the 3d Table
			eTotalResults.put(outputName, rootTotal);

			// output the sums to the exp data..
			HashMap<String, Double> response = new HashMap<String, Double>(4);
			response.put(DOF, num_dft);
			response.put(SS, tss);
			response.put(VAR, tms);
			response.put(P, 100.0);

			// store in the 3d Table of result
			totalResults.put(outputName, response);
		}

	}

	/**
	 * Returns the critical F value for the given degrees of freedom at the
	 * current alpha, found by a safeguarded Newton root search.
	 * 
	 */
	private double fStat(double dfTerm, double dfTerror) throws IException {

		// lower bracket
		double x1 = 1.0;
		// the upper bracket depends on both the alpha value and
		// the dfe
		double upper2 = 10.0;
		// Alpha is compared with exact double equality, so only these literal values get a wider
		// bracket. Any other alpha keeps the default upper bracket of 10, and fStatRootSafe throws
		// when its critical F lies above that.
		if (alpha == 0.1 && dfTerror == 1.0) {
			upper2 = 70.0;
		} else if (alpha == 0.05) {
			if (dfTerror == 1.0) {
				upper2 = 260.0;
			} else {
				upper2 = 20.0;
			}
		} else if (alpha == 0.025) {
			if (dfTerror == 1.0) {
				upper2 = 1050.0;
			} else {
				upper2 = 50.0;
			}
		} else if (alpha == 0.01) {
			upper2 = 50.0;
			if (dfTerror == 2.0) {
				upper2 = 105.0;
			} else if (dfTerror == 1.0) {
				upper2 = 6400.0;
			}
		}

		double xacc = 1.0e-4;

		return fStatRootSafe(dfTerm, dfTerror, x1, upper2, xacc);
	}

	/**
	 * fstat uses the Root-Safe method. Top f-statistic function that connects
	 * the 'convert' and translation.
	 * 
	 * @param dfTerm
	 *            - The initialized term Degrees of Freedom(used for the f
	 *            statistics)
	 * @param dfTerror
	 *            - The initialized degrees of freedom of the error
	 * @param x1
	 *            - Lower bracket
	 * @param x2
	 *            - Upper bracket
	 * @param xAccuracy
	 *            - The tolerence with which x is tested to converge
	 * @return - The solved F Statistic
	 */

	private double fStatRootSafe(double dfTerm, double dfTerror, double x1, double x2,
			double xAccuracy) throws IException {

		final int MAXITER = 100;

		double temp;
		double xHigh;
		double xRootMid, xRootMidF, xLow, dxOld, dx;

		// store the lower and higher bounds returns
		DoubleArrayList fFuncx1 = calcFStat(dfTerm, dfTerror, x1);
		DoubleArrayList fFuncx2 = calcFStat(dfTerm, dfTerror, x2);
		double fx1Val = fFuncx1.get(0);
		double fx2Val = fFuncx2.get(0);

		double xRoot;
		// Both end values having the same sign means alpha's critical F is not between x1 and x2.
		// This is why fStat widens the upper bracket for small alpha and one error dof, where
		// critical values are large.
		if (((fx1Val > 0.0) && (fx2Val > 0.0)) || ((fx1Val < 0.0) && (fx2Val < 0.0))) {
			throw new IException(new IString(CLASS, 23887,
					"Root must be bracketed"));
		}

		if (fx1Val == 0.0)
			return x1;
		if (fx2Val == 0.0)
			return x2;
		if (fx1Val < 0.0) {
			xLow = x1;
			xHigh = x2;
		} else {
			xHigh = x1;
			xLow = x2;
		}
		xRootMid = 0.5 * (x1 + x2);
		dxOld = Math.abs(x2 - x1);
		dx = dxOld;
		DoubleArrayList fRootMid = calcFStat(dfTerm, dfTerror, xRootMid);
		xRootMidF = fRootMid.get(0); // function val
		xRoot = fRootMid.get(1); // derivative

		for (int x = 0; x < MAXITER; x++) {

			// A bisection step is taken when the Newton step would leave the bracket [xLow, xHigh]
			// or would not halve the interval as fast as the step before. This keeps the search
			// converging even when the difference-quotient derivative is poor.
			if ((((xRootMid - xHigh) * xRoot - xRootMidF) * ((xRootMid - x1) * xRoot - xRootMidF) >= 0.0) || (Math.abs(2.0 * xRootMidF) > Math.abs(dxOld * xRoot))) {
				// bisection step
				dxOld = dx;
				dx = 0.5 * (xHigh - xLow);
				xRootMid = xLow + dx;
				// any change is negligible
				if (xLow == xRootMid) {
					return xRootMid;
				}

			} else {
				// Newton step
				dxOld = dx;
				dx = xRootMidF / xRoot;
				temp = xRootMid;
				xRootMid -= dx;
				// testing the change for xRootMid;
				if (temp == xRootMid) {
					return xRootMid;
				}
			}
			if (Math.abs(dx) < xAccuracy) {
				return xRootMid;
			}
			fRootMid = calcFStat(dfTerm, dfTerror, xRootMid);
			xRootMidF = fRootMid.get(0);
			xRoot = fRootMid.get(1);
			// Keep the root bracketed. xLow always holds a point with a negative function value
			// and xHigh one with a positive value. This is why the start swaps the ends when f(x1)
			// > 0.
			if (xRootMidF < 0.0) {
				xLow = xRootMid;
			} else {
				xHigh = xRootMid;
			}
		}

		// After MAXITER iterations the latest estimate is returned without raising an error, so a
		// caller cannot tell whether it converged.
		return xRootMid;
	}

	/**
	 * Calculates and returns the the f function and the derivative of the F
	 * Statistic.
	 * 
	 * @param dfTerm
	 *            - double value of initialized Degrees of Freedom (DOF) for
	 *            terms
	 * @param dfTerror
	 *            - double value of initialized DOF for error
	 * @param x
	 *            - the F value at which the function is evaluated
	 * 
	 * @return values of the function f and the derivative
	 */
	private DoubleArrayList calcFStat(double dfTerm, double dfTerror, double x) {
		DoubleArrayList tempRet = new DoubleArrayList(2);

		double b = dfTerror / 2.0;
		double a = dfTerm / 2.0;
		// The regularized incomplete beta with arguments (dfe/2, dft/2) at dfe/(dfe + dft·x) is
		// the upper-tail probability of an F value x, so the root of (tail − alpha) is the
		// critical F for the current alpha.
		double myl = (dfTerror) / (dfTerror + (dfTerm * x));

		double bi = betaI(b, a, myl);

		tempRet.add(bi - alpha);

		// finite difference step in x
		double dx = 1.0e-5 * x;
		double myl2 = dfTerror / (dfTerror + (dfTerm * (x + dx)));

		tempRet.add((betaI(b, a, myl2) - bi) / dx);

		return tempRet;
	}

	/**
	 * Returns the value I x(a,b), the incomplete beta function ratio. It is
	 * assumed that a and b are > 0; 1.0 is returned for x outside [0, 1].
	 * 
	 * @param a
	 *            - betaI constant
	 * @param b
	 *            - betaI constant
	 * @param x
	 *            - the point at which the function is evaluated
	 * 
	 * @return betaI double value
	 */
	private double betaI(double a, double b, double x) {

		if (x < 0) {
			return 1.0;
		} else {
			if (x > 1) {
				return 1.0;
			}
		}

		double be = 0.0;
		// At x = 0 or 1 the prefactor is left at 0 to avoid log(0). Then x = 0 yields 0 and x = 1
		// yields 1.
		if (x != 0.0 && x != 1.0) {
			be = Math.exp(gammLn(a + b) - gammLn(a) - gammLn(b) + a * Math.log(x) + b * Math.log(1.0 - x));
		}
		double st = 0.0;
		// Factors in the front of the continued fraction. if x is a good value
		// use continued fraction, otherwise, incomplete beta function satisfies
		// its relations.
		if (x < (a + 1) / (a + b + 2)) {
			st = be * betaCF(a, b, x) / a;
		} else {
			st = (1.0 - be * betaCF(b, a, 1.0 - x) / b);
		}

		return st;
	}

	/**
	 * Returns the natural log of a 'gamma function'.
	 * 
	 * @param x
	 *            - the argument of the gamma function, > 0
	 * @return - value of natural log of the gamma function for x value
	 */
	private double gammLn(double x) {
		// This is sqrt(2π). The six series coefficients come from cGammaCoef, indexes 1 to 6. ln
		// Γ(x) is approximated as (x+0.5)·ln(x+5.5) − (x+5.5) + ln(sqrt(2π)·ser/x). x must be > 0,
		// or the log is undefined.
		double sqrt2pi = 2.5066282746310007;
		double temp = x + 5.5;
		double series = (x + 0.5) * Math.log(temp) - temp;

		double ser = 1.000000000190015;
		double y = x;

		final int N = 6;
		for (int j = 1; j <= N; j++) {
			y += 1.0;
			ser += (cGammaCoef(j) / (y));
		}

		// Lanczos approximation
		series += Math.log(sqrt2pi * ser / x);
		return series;
	}

	/**
	 * Used by the solution to the incomplete beta function(betaI), where
	 * evaluation of the continued fraction for the results is used in the
	 * expression.
	 * 
	 * @param a
	 *            - value computed from test statistic
	 * @param b
	 *            - value computed from test statistic
	 * @param x
	 *            - the point at which the continued fraction is evaluated
	 * 
	 * @return double value of betaCF for a, b, and x
	 */
	private double betaCF(double a, double b, double x) {
		final int MAXITERATION = 100;
		final double EPS = 3.0e-7; // determines eqtn finish
		final double FPMIN = 1.0e-30; // 0 testing

		int m;
		double m2;
		double da, dc, h, qab, qam, qap;

		double cont_a = 0.0;

		qab = a + b;
		qap = a + 1;
		qam = a - 1;
		cont_a = 1;
		dc = 1.0 - qab * x / qap;
		// The modified Lentz scheme replaces near-zero denominators with FPMIN so that the 1/dc
		// and da/cont_a divisions never divide by zero.
		if (Math.abs(dc) < FPMIN) { // catch the zero case
			dc = FPMIN;
		}
		dc = 1.0 / dc;
		h = dc;
		for (m = 1; m <= MAXITERATION; m++) {

			m2 = 2 * m;
			// This is the even-step coefficient d_{2m} of the continued fraction. The odd-step
			// d_{2m+1} follows below. Both must be applied in this order within each iteration.
			da = m * (b - m) * x / ((qam + m2) * (a + m2));

			// catch very small numbers
			dc = 1.0 + da * dc;
			if (Math.abs(dc) < FPMIN) {
				dc = FPMIN;
			}
			cont_a = 1.0 + da / cont_a;

			// catch very small numbers
			if (Math.abs(cont_a) < FPMIN) {
				cont_a = FPMIN;
			}
			dc = 1.0 / dc;
			h *= dc * cont_a;
			da = -(a + m) * (qab + m) * x / ((a + m2) * (qap + m2));
			dc = 1.0 + da * dc;
			if (Math.abs(dc) < FPMIN) {
				dc = FPMIN;
			}
			cont_a = 1.0 + da / cont_a;
			if (Math.abs(cont_a) < FPMIN) {
				cont_a = FPMIN;
			}
			dc = 1.0 / dc;
			double del = dc * cont_a;
			h *= del;

			// The loop stops once a full even+odd update changes h by less than EPS relative. If
			// that does not happen within MAXITERATION passes, the last h is returned unchanged.
			if (Math.abs(del - 1.0) < EPS) {
				break; // exit when converged
			}
		}

		return h;
	}

	/**
	 * Returns the coefficients of the series used by the gammLn method.
	 * 
	 * @param indexx
	 *            - value characterizing the number or term of the series in the
	 *            gamma equation to be evaluated at each step; similar x(j) if
	 *            the traditional a j notation is used
	 * @return the value at given record
	 */
	private double cGammaCoef(int indexx) {
		switch (indexx) {
		case 1:
			return 76.18009172947146;
		case 2:
			return -86.50532032941678;
		case 3:
			return 24.01409824083091;
		case 4:
			return -1.231739572450155;
		case 5:
			return 0.001208650973866179;
		case 6:
			return -5.395239384953e-06;
		default:
			return 0.0;
		}
	}

	/**
	 * A simple main method for testing purposes, printing to STDOUT.
	 */
	public static void main(String[] args) {

		String iNames[] = {
				"x1",
				"x2",
				"x3" };
		String oNames[] = {
				"y",
				"y2" };
		ArrayList<double[]> iData = new ArrayList<double[]>(3);
		iData.add(new double[] { 1.5, 1.5, 2.5, 2.5 });
		iData.add(new double[] { 2.25, 3.75, 2.25, 3.75 });
		iData.add(new double[] { 4.5, 7.5, 7.5, 4.5 });

		ArrayList<double[]> oData = new ArrayList<double[]>(2);
		oData.add(new double[] { 56.475, 91.125, 131.625, 102.375 });
		oData.add(new double[] { 61.1706, 100.951, 333.194, 521.657 });

		ANOVA output = new ANOVA(iNames, oNames, iData, oData);

		try {
			output.execute(true);
		} catch (IException e1) {

			e1.printStackTrace();
		}

		for (String outputName : oNames) {
			HashMap<String, HashMap<String, Double>> testTableIs = output.getTreatmentResults(outputName);

			// run through the input names, collect the results
			// from the hash map

			for (String testInput : iNames) {

				HashMap<String, Double> testInputTable = testTableIs.get(testInput);

				System.out.print(testInput + "\t" + (testInputTable.get(DOF)).intValue());
				System.out.print("\t" + (testInputTable.get(SS)).toString());
				System.out.print("\t" + (testInputTable.get(VAR)).toString());
				Double fstat = testInputTable.get(F_STAT);
				if (fstat == null) {
					System.out.print("\t---");
				} else {
					System.out.println("\t" + (fstat.toString()));
				}
				Double ss_prime = testInputTable.get(SS_PRIME);
				if (ss_prime == null) {
					System.out.print("\tPOOLED");
				} else {
					System.out.print("\t" + (ss_prime.toString()));
				}
				Double P = testInputTable.get(ANOVA.P);
				if (P == null) {
					System.out.print("\t---");
				} else if (P == (double) 100) {
					System.out.print("\t" + (P.intValue()));
				} else {
					System.out.print("\t" + (P.toString()));
				}
				System.out.println();
			}

			System.out.println();

			HashMap<String, Double> testTableE1 = output.getE1Results(outputName);

			System.out.print("e1\t" + testTableE1.get(DOF).intValue());
			System.out.print("\t" + (testTableE1.get(SS)).toString());
			System.out.print("\t" + (testTableE1.get(VAR)).toString());
			System.out.print("\t---");
			System.out.print("\t---");
			System.out.print("\t---");
			System.out.println("\n");

			HashMap<String, Double> testTableEPool = output.getEPoolResults(outputName);

			System.out.print("ePool\t" + testTableEPool.get(DOF).intValue());
			System.out.print("\t" + (testTableEPool.get(SS)).toString());
			System.out.print("\t---");
			System.out.print("\t---");
			System.out.print("\t---");
			System.out.print("\t---");
			System.out.println("\n");

			HashMap<String, Double> testTableETotal = output.getETotalResults(outputName);

			System.out.print("eTotal\t" + (testTableETotal.get(DOF)).intValue());
			System.out.print("\t" + (testTableETotal.get(SS)).toString());
			System.out.print("\t" + (testTableETotal.get(VAR)).toString());
			System.out.print("\t---");
			System.out.print("\t---");
			Double eTotalP = testTableETotal.get(P);
			if( eTotalP == (double) 100 ) {
				System.out.print("\t" + eTotalP.intValue()); 
			} else {
				System.out.print("\t" + (eTotalP.toString()));
			}
			System.out.println("\n");

			HashMap<String, Double> testTableTotal = output.getTotalResults(outputName);

			System.out.print("Total\t" + (testTableTotal.get(DOF)).intValue());
			System.out.print("\t" + (testTableTotal.get(SS)).toString());
			System.out.print("\t" + (testTableTotal.get(VAR)).toString());
			System.out.print("\t---");
			System.out.print("\t---");
			Double totalP = testTableTotal.get(P);
			if ( totalP == (double) 100 ) {
				System.out.print("\t" + totalP.intValue());
			} else {
				System.out.print("\t" + (testTableTotal.get(P).toString()));
			}
			System.out.println("\n*************************************************************************");
		}

	}

}
