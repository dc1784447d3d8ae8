package com.elranex.common.model;

import java.util.Arrays;
import java.util.Iterator;
import java.util.StringTokenizer;

public class ArraySliceIterator implements Iterator
{
	private int ndims;
	private int [] lowerBound, upperBound, currentIndex, nextIndex, sliceSize;
	
	/**
	 * Create an iterator through a slice of an array with the specified number of dimensions.
	 * 
	 * @param arraySize vector of array sizes.  The number of dimensions must match the size of the array.
	 */
	public ArraySliceIterator(int [] arraySize)
	{
		ndims = arraySize.length;
		upperBound = arraySize.clone();
		// The slice is the whole array, so the slice size and the upper bounds share one array.
		sliceSize = upperBound;
		
		lowerBound = new int[ndims];
		// New int arrays already hold zeros; the fill only states the intent.
		Arrays.fill(lowerBound, 0);

		// Checks arraySize rather than the slice bounds. Any dimension of size 0 or less makes the
		// iterator empty from the start.
		nextIndex = initNextIndex(arraySize, lowerBound);
		currentIndex = new int[ndims];
	}
	
	/*
	 * Define an iterator through a vector slice.  The slice mayy be 
	 *  less dimensional than the total array, but the following rules must hold, otherwise and IllegalArgumentException will be thrown:
	 *   -- The slice dimension must be less than or equal to the array dimension.
	 *   -- All values in the slice size vector must be be within the array being sliced. 
	 */
	public ArraySliceIterator(int [] arraySize, int[] sliceSize)
	{
		ndims = arraySize.length;
		int sliceDimension = 0;
		// A null slice behaves like an empty one, so every dimension varies.
		if (sliceSize == null) 	sliceDimension = 0;
		else {
			if (sliceSize.length > ndims)
				throw new IllegalArgumentException("Slice size must match array size.");
			else {
				sliceDimension = sliceSize.length;
			}
		}

		upperBound = new int[ndims];
		lowerBound = new int[ndims];
		
		// Counts the dimensions that vary over the whole array
		int sliceCount = 0;
		for (int i=0; i<ndims; i++) {
			// A non-negative entry fixes that dimension at one index: equal lower and upper bounds
			// keep incrementIndex from advancing it. A negative entry, or a dimension past the end
			// of sliceSize, varies over the whole array.
			if ( ( i < sliceDimension) && (sliceSize[i] >= 0) ) {
				if (sliceSize[i] < arraySize[i]) {
					lowerBound[i] = sliceSize[i];
					upperBound[i] = sliceSize[i];
				} else {
					throw new IllegalArgumentException("Invalid array index: " + sliceSize[i]);
				}
			} else {
				sliceCount++;
				lowerBound[i] = 0;
				upperBound[i] = arraySize[i];
			}
		}

		calculateSliceSize(sliceCount);

		nextIndex = initNextIndex(arraySize, lowerBound);
		currentIndex = new int[ndims];
	}
	
	/**
	 * Define an iterator through a rectangular slice of an array.  The slice may have fewer dimensions
	 *  than the array, and the start and end vectors must have the same length.
	 *  
	 * @param arraySize Vector array size.
	 * @param sliceStart Vector array slice start location.
	 * @param sliceEnd Vector array slice end location.
	 */
	public ArraySliceIterator(int [] arraySize, int [] sliceStart, int[] sliceEnd)
	{
		ndims = arraySize.length;
		if ( (sliceStart.length > ndims) || (sliceEnd.length != sliceStart.length))
			throw new IllegalArgumentException("Slice size must match array size.");
		
		upperBound = new int[ndims];
		lowerBound = new int[ndims];
		
		int sliceCount = 0;
		boolean empty = false;
		for (int i=0; i<ndims; i++) {
			// A negative start, or a dimension past the end of sliceStart, takes the full range of
			// the array.
			if ( ( i < sliceStart.length) && (sliceStart[i] >= 0) ) {
				// The end bound is exclusive, so it may equal the array size. Start may equal end.
				if (sliceEnd[i] <= arraySize[i]) {
					if (sliceStart[i] <= sliceEnd[i]) {
						lowerBound[i] = sliceStart[i];
						upperBound[i] = sliceEnd[i];
					} else {
						throw new IllegalArgumentException("Invalid start array index: " + sliceStart[i]);
					}
				} else {
					throw new IllegalArgumentException("Invalid end array index: " + sliceEnd[i]);
				}
			} else {
				lowerBound[i] = 0;
				upperBound[i] = arraySize[i];
			}
			// Count the dimensions of the slice that are greater than one
			if ((upperBound[i]-lowerBound[i]) > 1) 	sliceCount++;
			else if (upperBound[i] == lowerBound[i]) empty = true;
		}

		calculateSliceSize(sliceCount);

		nextIndex = empty ? null : initNextIndex(arraySize, lowerBound);
		currentIndex = new int[ndims];
	}
	
	/**
	 * @param arraySize Size of array dimensions.
	 * @param sliceDims Slice of array.   Note that some slice dimensions
	 *   are arrays themselves.
	 * @throws UnsupportedOperationException always
	 */
	public ArraySliceIterator(int [] arraySize, int[][] sliceDims)
	{
		throw new UnsupportedOperationException("Array Sub-slices not supported yet.");
}


	/**
	 * Return true if the iterator has not yet reached the end of the slice.
	 * 
	 * @return True if next() may be called, false otherwise.
	 */
	public boolean hasNext() 
	{
		return (nextIndex != null);
	}

	/**
	 * Return the next multi-dimensional array index.  Note that the actual returned 
	 *  value is a vector containing one entry per dimension of the array being indexed.
	 *  The last dimension varies fastest.
	 * 
	 * @return The next unique index into the current dimension of this multi-dimensional array.
	 */
	public int[] nextIndex() 
	{		
		// The check is on nextIndex, so calling again after the end fails instead of repeating the
		// last index.
		if (nextIndex == null)
			throw new IllegalStateException("Call to next() after end of sequence.");
		
		// Save the current index
		for (int i=0; i<ndims; i++)
			currentIndex[i] = nextIndex[i];
		
		// Advance to next index in sequence.
		incrementIndex();
		// The same array is returned on every call and overwritten by the next one. Callers that
		// keep an index must copy it.
		return currentIndex;		
	}

	/**
	 * @return The next object (which is a vector of integers)
	 * @see #nextIndex()
	 */
	public Object next() 
	{
		return nextIndex();
	}

	/**
	 * @return The size of the slice in each dimension.
	 */
	public int[] getSliceSize()
	{
		return sliceSize;
	}
	
	/**
	 * Not required.
	 * 
	 * @throws UnsupportedOperationException
	 * 
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException("Method remove not implemented for ArraySliceIterator.");
	}

	
	// Return null if any dimension is 0 or less
	private int [] initNextIndex(int [] n, int [] pos)
	{
		for (int i=0; i<n.length; i++) {
			if (n[i] <= 0) return null;
		}
		
		// Copied so that incrementing never changes lowerBound, which is reused when a dimension
		// wraps.
		return pos.clone();
	}
	
	// Compute the slice size.  Depends on having lowerBound and upperBound already defined.  sliceSize
	//  vector is allocated to the sliceCount passed in.
	private void calculateSliceSize(int sliceCount)
	{
		int slice;
		// Bounds of width 0 or 1 are left out. With bounds {1..1, 0..3, 0..4} the result is {3,
		// 4}.
		sliceSize = new int[sliceCount];
		int s=0;
		for (int i=0; i<ndims; i++) {
			slice = (upperBound[i]-lowerBound[i]);
			if (slice > 1) {
				sliceSize[s] = slice;
				s++;
			}
		}
	}

	private void incrementIndex()
	{
		// Treats the index like an odometer: the last dimension advances first, and a dimension
		// that reaches its upper bound goes back to its lower bound and carries into the one
		// before it. With bounds {0..2, 0..3}, {0,2} becomes {1,0}, and {1,2} carries past
		// dimension 0.
		for (int i=ndims-1; i>=0; i--) {
			int n = nextIndex[i];
			if (++n < upperBound[i]) {
				nextIndex[i] = n;
				return;
			} else {
				nextIndex[i] = lowerBound[i];
			}
		}

		// Every dimension wrapped, so the sequence is done. hasNext() reports false from here on.
		nextIndex = null;
	}
	
	public static void main(String [] args)
	{
		// One argument iterates the whole array, two fix indices, and three give start and end
		// vectors.
		if (args.length == 0 || args.length > 3) {
			System.out.println("Usage: ArraySliceIterator ARRAYSIZE [ SLICE [SLICE_END] ]\n    "
					+ "ARRAYSIZE is a comma-separated list of integers giving the size of the array.\n    "
					+ "SLICE is a comma-separated list of integers defining a slice.\n        Use -1 for entries that vary.  "
					+  "  SLICE_END is the ending point for a slice.  Must match SLICE.");
			System.exit(1);
		}
		
		try {
			int [] arraySize = readDims(args[0]);
			
			ArraySliceIterator iterator;
			printDims(" Array size", arraySize);
			if (args.length == 1) {
				iterator = new ArraySliceIterator(arraySize);
			} else if (args.length == 2) {
				int [] sliceSize = readDims(args[1]);
				printDims(     "      Slice", sliceSize);
				iterator = new ArraySliceIterator(arraySize, sliceSize);
			} else {
				int [] sliceStart = readDims(args[1]);
				int [] sliceEnd = readDims(args[2]);

				printDims("Slice Start", sliceStart);
				printDims("  Slice End", sliceEnd);
				iterator = new ArraySliceIterator(arraySize, sliceStart, sliceEnd);
			}
			
			printDims(" Slice Size", iterator.getSliceSize());
			while ( iterator.hasNext())
				printDims("    ", iterator.nextIndex());
			
			System.out.println("All Done!");
		} catch (Throwable T) {
			T.printStackTrace(System.out);
			System.exit(2);
		}
	}
	
	private static int [] readDims(String s)
	{
		// A blank argument gives zero dimensions. Without this check an empty string would still
		// reach StringTokenizer.
		if (s.trim().length() == 0) return new int[0];

		StringTokenizer st = new StringTokenizer(s,",");
		int [] dims = new int[st.countTokens()];
		for (int i=0; i<dims.length; i++)
			dims[i] = Integer.parseInt(st.nextToken().trim());
		
		return dims;
	}
	
	private static void printDims(String s, int [] dims)
	{
		System.out.print(s);
		for (int i=0; i<dims.length; i++) {
			if (i==0) System.out.print("  ");
			else System.out.print(", ");
			
			System.out.print(dims[i]);
		}
		System.out.println();
	}
}
