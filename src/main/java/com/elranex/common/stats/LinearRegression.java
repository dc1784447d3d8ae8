package com.elranex.common.stats;

/**
 * LinearRegression object is used to execute good old-fashioned linear
 * multiple regressions.
 *
 */
public class LinearRegression
{
    private int ndsc;              //the number of columns
    private int nds;               //the number of rows
    private int lastRemovedTerm = -1;
    private int[] jpvt;

	/** The number of inputs of the last regression. */
	public int numInputs;
	/** Rank of matrix estimated by dqrank. */
	public int rank;
	/** An array of arrays of regression coefficients. Each array
	 *  contains the coefficients for one output in the order:
	 *	Constant - one;
	 *	Linear - x, y, z;
	 *	Square - x2, y2, z2;
	 *	Interaction - xy, xz, yz;
	 */	
	public double[][] coeffs;
	/** An array of resiudals for a given linear regression. */	
	public double[] residuals;
	/** An array of int which correlates to each of the standards terms above. 0 = remove the term, 1 = keep it */
	public int[] terms;
	/** If the matrix has insufficient rank, terms are removed automatically and the regression is executed again. */
	public boolean autoRemoveTerms = false;
	private boolean changedTerms = false;

	
	/* Executes the regression with the inputs scaled by an average value.
	 * It also estimates the rank of the partial derivative matrix
	 * such that a matrix with insufficient rank will not work.
	 */
	public double[][] execute(double[][] A, double[][] b, int[] terms) throws Exception {
		return execute(A, b, terms, false);
	}
	
	/* Executes the regression; the inputs are scaled to [-1, 1] when minMaxScaling is set, otherwise by an average value. */
	public double[][] execute(double[][] A, double[][] b, int[] terms, boolean minMaxScaling) throws Exception {
		
	    double tol = 1E-7;                  //tolerance to detect lack of rank
	    double[] work;
	    double[] X;
	    double[] qraux;
	    double[] B;
	    double[][] pd;
	    int ldPd;
	    int numInputs = A[0].length;
	    this.numInputs = numInputs;
	    int numOutputs = b[0].length;
	    if (terms == null) {
	    	terms = getDefaultTerms(numInputs, A.length);
	    }
	    this.terms = terms;
	    
	    // Get the number of columns based on quadratic equation.
	    int termsLength = 1 + numInputs + numInputs * (numInputs + 1) / 2;
	    // The terms mask must cover all quadratic terms in the order constant, linear, square,
	    // cross; for 3 inputs that is 1 + 3 + 6 = 10 entries.
	    if (terms.length != termsLength) {
	    	throw new Exception("Number of terms provided is incorrect.  Must be " + termsLength + " (1 + n + n*(n+1)/2");
	    }
	    // ndsc counts only the entries set to 1 and becomes the column count of the jacobian.
	    ndsc = 0;
	    for (int k = 0; k < terms.length; k++) {
	    	if (terms[k] == 1) {
	    		ndsc++;
	    	}
	    }

	    // and then copy into scaled array
	    double[][] scaledA = new double[A.length][numInputs];
	    for (int i = 0; i < numInputs; i++) {
	    	for (int j = 0; j < A.length; j++) {
	    		scaledA[j][i] = A[j][i];
	    	}
	    }

	    //now we scale 
	    double[] scaleVal = new double[numInputs];
	    for (int i = 0; i < numInputs; i++){
	        double max = scaledA[0][i];
	        double min = scaledA[0][i];
	    
	        for (int j = 0; j < A.length; j++){
	            if (scaledA[j][i] < min) {
	                min = scaledA[j][i];
	            }
	            if (scaledA[j][i] > max) {
	                max = scaledA[j][i];
	            }
	        }
	    
	        // for scaling of parameters in the new system
	        scaleVal[i] = (Math.abs(max) + Math.abs(min))/2;
	        if (scaleVal[i] == 0) {
	            scaleVal[i] = 1;
	        }
	    
	        for (int j = 0; j < A.length; j++){
	        	if (minMaxScaling) {
	        		// Maps min to -1 and max to 1, e.g. min 2, max 6, value 4 gives 0; a constant
	        		// column is left unscaled.
	        		if (min != max) {
	        			scaledA[j][i] = 2*(scaledA[j][i] - min)/(max - min) - 1.0;
	        		}
	        	} else {
		            scaledA[j][i] = scaledA[j][i]/scaleVal[i];
	        	}
	        }
	    }
	    
	    nds = A.length;              //the number of rows
	    ldPd = nds;
	    
	    work = new double[ndsc];
	    jpvt = new int[ndsc];
	    X = new double[ndsc];
	    qraux = new double[ndsc];
	    B = new double[nds];
	    
	    //Create the jacobian of the regression system
	    pd = new double[nds][ndsc];
	    residuals = new double[nds];

	    /*
	     * pd =
	     * [1 x1 y1 z1 x1^2 y1^2 z1^2 x1*y1 x1*z1 y1*z1
	     * ...                   ...
	     * 1 x2 y2 z2 ... ... ... ... ... ...]
	     * where each column corresponds to the terms in the tailor series
	     * expansion
	     */
	    int termsCol = 0;
	    int col = 0;
	    if (terms[0] == 1) {
		    for (int i = 0; i < A.length; i++) {	            // constant term
	            pd[i][col] = 1.0;
	        }
		    col++;
	    }

	    // Linear terms
	    for (int i = 0; i < numInputs; i++) {
		    if (terms[i + 1] == 1) {
			    for (int j = 0; j < A.length; j++) {
		    		pd[j][col] = scaledA[j][i];
				}
			    col++;
			}
	    }
	    // termsCol is set to the index just before the first square term so the pre-increment
	    // lands on numInputs + 1.
	    termsCol = numInputs; 
	    // Square Terms
	    for (int i = 0; i < numInputs; i++) {
	    	termsCol++;
		    if (terms[termsCol] == 1) {
			    for (int j = 0; j < A.length; j++) {
					pd[j][col] = scaledA[j][i] * scaledA[j][i];
			    }
		    	col++;
		    }
	    }
	    // Interaction Cross Terms
	    for(int i =0; i < numInputs; i++) {
	    	for (int j = i + 1; j < numInputs; j++) {
	    		termsCol++;
			    if (terms[termsCol] == 1) {
				    for (int k = 0; k < A.length; k++) {
						pd[k][col] = scaledA[k][i] * scaledA[k][j];
			    	}
			    	col++;
			    }
	    	}
	    }

	    coeffs = new double[numOutputs][ndsc];
	    
	    //call to dqrank to estimate the rank of the system
	    int rank = dqrank(pd, ldPd, nds, ndsc, tol, jpvt, qraux, work);
	    // With auto removal, a rank-deficient fit drops the last active term and reruns with the
	    // same scaling.
	    if (rank < ndsc && autoRemoveTerms) {
	    	//then we need to remove a term, the last term in the terms array
	    	//that is set equal to 1 should take the hit.
	    	if (ndsc == 1 || lastRemovedTerm == 1) {
	    		lastRemovedTerm = -1;
	    		throw new Exception("Matrix has insufficient rank and removal of terms did not solve this problem");
	    	} else {
	    		// If the previous removal lowered the rank further, that term is restored before
	    		// the next one earlier in the list is removed.
	    		if (lastRemovedTerm != -1 && rank < this.rank) {
	    			//Then we need to put back the last term that we took out and take auto remove
	    			//the last term in the list.
		    		terms[lastRemovedTerm] = 1;
		    		ndsc++;
	    		} else {
	    			this.rank = rank;
	    		}
		    	removeTerm();
		    	ndsc--;
		    	// lastRemovedTerm and rank stay in fields across the recursion and are reset
		    	// once the fit completes or fails.
		    	return execute(A, b, terms, minMaxScaling);
		    }
	    } else {
	    	this.rank = rank;
	    	lastRemovedTerm = -1;
	    }
	    
	    for (int i = 0; i < numOutputs; i++) {
	        //now we create the output vector for the output
	        for (int j = 0; j < nds; j++) {
	            B[j] = b[j][i];
	        }
	    
	        dqrsll(pd, ldPd, nds, ndsc, rank, B, X, residuals, qraux);
	    
	        for (int j = 0; j < ndsc; j++) {
	            coeffs[i][j] = X[j];
	        }
	    }
		
		// Undo average scaling: a coefficient on x/s becomes c/s, on x^2 c/s^2, and on x*y
		// c/(sx*sy). Min-max scaled coefficients are returned in scaled units.
		if (!minMaxScaling) {
		    for (int i = 0; i < numOutputs; i++) {
		        //now we multiply the scaled coefficient values by the unscaling value
		        //the order of the loop below is not specified but it is in this order in pd creation
		        //constants, linears, squares, crosses
		        // termsCol now goes through all of the terms(zeros)
		        // and col only goes through the existing terms(ones)
		    	// we use col to access coeffs; it starts after the constant term when there is one
		    	col = (terms[0] == 1) ? 1 : 0;
		    	termsCol = 1;
		    	for (int j = 0; j < numInputs; j++) {	// linear terms
			    	if (terms[termsCol] == 1) {
			            coeffs[i][col] = coeffs[i][col]/scaleVal[j];
			            col++;
			    	}
			    	termsCol++;
			    }
		        for (int j = 0; j < numInputs; j++) {	//square terms
			    	if (terms[termsCol] == 1) {
			            coeffs[i][col] = coeffs[i][col]/(scaleVal[j]*scaleVal[j]);
			            col++;
			    	}
        	    	termsCol++;
		        }
		        for (int j = 0; j < numInputs; j++) {	//product terms
	                for (int k = j + 1; k < numInputs; k++) {
	            	    if (terms[termsCol] == 1) {
	                	    coeffs[i][col] = coeffs[i][col]/(scaleVal[j]*scaleVal[k]);
	            	        col++;
	            	    }
	            	    termsCol++;
	                }
	    	    }
		    }	
		}
	    
        return coeffs;
    }
	    
    private int dqrank(double[][] a, int lda, int m, int n, double tolerance, int[] jpvt, double[] qraux, double[] work)
    {
        // m - nds, n - ndsc
        int k = 0;
        int nQR = 0;
    
        // Column-pivoted QR; pivoting orders columns so the diagonal of R shrinks, which the rank
        // test below relies on.
        Linpack.dqrdc_j(a, m, n, qraux, jpvt, work, 10);
    
        if (m < n)
        {
            nQR = m;
        }
        else
        {
            nQR = n;
        }
    
        for (int i = 0; i < nQR; i++)
        {
            // A diagonal below tolerance times the first diagonal marks the end of the numerical
            // rank.
            if (Math.abs(a[i][i]) <= tolerance*Math.abs(a[0][0]))
            {
                break;						//exit if any |rkk| <= tol*|r11|
            }
            k = i;
        }
    
        // the rank is never reported below one
        return k + 1;
    }
	
    private void dqrsll(double[][] a, int lda, int m, int n, int k, double[] b, double[] x, double[] rsd, double[] qraux)
    {
	    int i, job;
	    int j1, j2;
	    double temp;
    
	    job=110;
    
	    if(k!=0)
	    {
	        // The solve uses only the first k pivoted columns; job 110 selects coefficients and
	        // residuals.
	        Linpack.dqrsl_j(a, m, k, qraux, b, rsd, rsd, x, rsd, rsd, job);
	    }
	    //if some diagonal elemens of r are zero
	    //set remaining components of x to zero
    
	    for(i=0; i < n; i++)
	    {
	        // Negating marks every pivot entry as not yet placed so each permutation cycle is
	        // followed once.
	        jpvt[i]=-jpvt[i];		//use array to record past work done
	        if(i >= k)
	        {
	            x[i]=0.;			//set values to zero
	        }
	    }
    
	    for(i=0; i<n; i++) 
	    {
	        if(jpvt[i]<=0)
	        {
	            j1=-jpvt[i]-1;
	            jpvt[i]=-jpvt[i];
	            j2=j1;
	            // Follows a pivot cycle, swapping x back into original column order and re-marking
	            // each visited entry.
	            while (j2!=i && j2>=0)
	            {
	                //swap elements
	                temp=x[i];
	                x[i]=x[j2];			//interchange x(i) and x(j2)
	                x[j2]=temp;
	                jpvt[j2]=-jpvt[j2];	//set node j2 to column one and indicate u
	                //find next node of interchange
	                j2=jpvt[j2]-1;
	            }
	        }
	    }
    
	    return;
    }
    
    public int getRank()
    { 
    	return rank;
    }
    	
    public double[][] getCoefficients()
    {
    	return coeffs;
    }
    
    public double[] getCoefficients(int index)
    {
    	return coeffs[index];
    }
    
    public double[] getResiduals()
    { 
    	return residuals;
    }
    
    public void setAutoRemoveTerms(boolean autoRemoveTerms) {
    	this.autoRemoveTerms = autoRemoveTerms; 
    }
    
    public boolean changedTerms() { return changedTerms; }
    
    public int[] getTerms() { return terms; }

	private int[] getDefaultTerms(int dim, int numPoints) {
		int k = 1 + dim +  (dim * (dim + 1) / 2);
    	int[] terms = new int[k];
		for (int i = 0; i < k; i++) {
			// Only the first numPoints terms are enabled, so the default fit never has more
			// columns than rows.
			if (i + 1 <= numPoints) {  // Only as many terms as there are points.
				terms[i] = 1;
			}
		}
		return terms;
	}
	
	private void removeTerm() {
		if (lastRemovedTerm == -1) {
			// The first removal starts searching from the end of the terms array.
			lastRemovedTerm = terms.length;
		}
		
		//and take auto remove the last term in the list.
		for (int i = lastRemovedTerm - 1; i >= 0; i--) {
			if (terms[i] == 1) {
				terms[i] = 0;
				lastRemovedTerm = i;
				break;
			}
		}
		changedTerms = true;
	}
	
	public static void main(String[] args) {
		double[][] A = {{0, 0, 0}, {1, 2, 0}, {3, 14, 0}, {4, 16, 0}, {5, 18, 0}, {6, 20, 0}};
		double[][] b = {{2}, {17}, {167}, {246}, {341}, {452}};
		int[] terms = {1, 1, 1, 1, 1, 0, 1, 1, 1, 1};
		LinearRegression lr = new LinearRegression();
		try {
			lr.setAutoRemoveTerms(true);
			lr.execute(A, b, terms);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("Coefficients = ");
		 double[][] coeffs = lr.getCoefficients();
		 for (int i = 0; i < coeffs.length; i++) {
			 System.out.println("***Output " + (i + 1) + "***");
			 for (int j = 0; j < coeffs[i].length; j++) {
				System.out.println(j + " " + coeffs[i][j]);
			 }
		 }
		 System.out.println("Rank = " + lr.getRank());
	}

}
