package com.elranex.common.math;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * This selects an item randomly on a linear function where the probability is proportional
 * to the number of milliseconds old it is. 
 * This class assumes that the input parameter is in units of milliseconds.
 * @see AbstractWeightedRandomSelection
 * 
 * Optionally you can pass in a random generator such as:
 * java.util.concurrent.ThreadLocalRandom
 * 
 * The point is to avoid constructing new Random for each selection.
 *
 */
public class TimeWeightedRandomSelection extends AbstractWeightedRandomSelection {

	private final Random random;

	/**
	 * Randomly select an index value from a selection of samples weighted by time.
	 * Uses a new random number generator.
	 * 
	 * This selection assigns a probability that is proportional to its age and then
	 * normalizes the probability on the interval [0,1].
	 * 
	 * @param currentTime_in_millis The time at which we are trying to decide.
	 *                  The index values of the times cannot be considered past this value.
	 * @param t List of times in millis.
	 *          Each of the times are a Long representing the value milliseconds returned
	 *          from System.currentTimeMillis();
	 */
	public TimeWeightedRandomSelection(long currentTime_in_millis, final List<Long> t) {
		this(currentTime_in_millis, t, new Random());
	}

	/**
	 * Randomly select an index value from a selection of samples weighted by time.
	 * 
	 * This selection assigns a probability that is proportional to its age and then
	 * normalizes the probability on the interval [0,1].
	 *
	 * @param currentTime_in_millis The time at which we are trying to decide.
	 *                              The index values of the times cannot be considered past this value.
	 * @param t List of times in millis.
	 *          Each of the times are a Long representing the value milliseconds returned
	 *          from System.currentTimeMillis();
	 * @param random A random number generator.
	 */

	public TimeWeightedRandomSelection(long currentTime_in_millis, final List<Long> t, Random random) {
		// Keep track of where we got our random generator.
		this.random = random;

		// Convert the times to probability that we will select it.
		// If there is nothing to select from, then this is a problem...
		if (t.size() == 0) throw new IllegalStateException("There is no data to select from");

		// Get the array of deltas and the sum in one step.
		List<Long> deltas = new ArrayList<Long>();
		double sumOfDeltas = 0.0;
		for (long u :  t) {
			// Older times get larger deltas and so a larger share of the probability.
			long delta_in_millis = currentTime_in_millis - u;

			// This should be caught somewhere.  Let's get our times right.
			if (delta_in_millis < 0.0) throw new IllegalArgumentException(
					"Input array contains time after the current time argument. " +
					"This would result in a negative time argument.");

			// make sure we don't end up with zero.
			if (delta_in_millis == 0) delta_in_millis = 1;

			// This is so we can divide by the sum.
			deltas.add(delta_in_millis);

			// Make sure this is a double otherwise we'd wreck the values of the probability
			// when we divide.
			sumOfDeltas = sumOfDeltas + (double)delta_in_millis;
		}

		// Normalize each delta by the sum to get its probability.
		ArrayList<Double> cumulativeProbablility = new ArrayList<Double>();
		for (long e : deltas) {
			// These values are per-item shares, not cumulative; select() builds the running sum
			// itself. Their total can fall slightly below 1 from rounding, so select() may return
			// the list size.
			cumulativeProbablility.add(e / sumOfDeltas);
		}

		// The debug flag is always false when the constructor runs, so these lines only print if
		// the field's default is changed.
		if (debug == true) {
			System.out.println("Raw List[" + t.size() + "]: " + t);
			System.out.println("Delta List[" + deltas.size() + "]: " + deltas);
			System.out.println("Probability List[" + cumulativeProbablility.size() + "]: " + cumulativeProbablility);
		}

		// Push the probability up to the super class.
		super.setProbability(cumulativeProbablility);
	}

	/**
	 * Creates the random number data.
	 *
	 * @return Returns a random number between 0 and 1.
	 *          Note that we return them exclusive on the upper end.
	 */
	@Override
	protected double getRandom() {

		return random.nextDouble();

	}

	/**
	 * Runs the selection on random test data and times it with and without a shared Random.
	 * @param args
	 */
	public static void main( String[] args )
	{
		boolean hasError = false;
		Random rand = new Random();
		
		// Each time we go through this loop, we'll create a new set of
		// times to operate on.
		final long now = System.currentTimeMillis();
		
		List<List<Long>> testSuites = new ArrayList<List<Long>>();
		final int TEST_SIZE = 10;
		// create the tests
		for( int i = 0; i < TEST_SIZE; i++ ) {
			ArrayList<Long> array = new ArrayList<Long>();
			testSuites.add(array);
			
			// Each generated list has from 1 to 13 entries. A list of 0 is possible only if
			// nextDouble returns exactly 0.
			int numInArray = ((int) Math.ceil(rand.nextDouble() * 13));
			System.out.println("Array for test " +  i + " size is " + numInArray);
			for( int j = 0; j < numInArray; j++ ) {
				array.add(now - rand.nextInt(100));
			}
		}
		
		// I am going to test the difference between passing in a random
		// and not passing in a random. 
		System.out.println("Testing TimeWeightedRandomSelection without passing in a Random.");
		long time1, time2;
		time1 = System.nanoTime();
		
		for( int testSuite = 0; hasError == false && testSuite < TEST_SIZE; testSuite++ ) {
			System.out.print("TEST " +  testSuite + ": ");
			List<Long> array = testSuites.get(testSuite);
			// Let's see how many things we pick...
			for (int i = 0; hasError == false && i < 15; i++) {
				TimeWeightedRandomSelection d = new  TimeWeightedRandomSelection(now, array);

				int idx = d.select();
				// An index of the list size is the out-of-range result that select() can return
				// when the probabilities sum to less than r.
				if (idx >= array.size()) {
					hasError = true;
					System.out.println("***********************************************");
				}
				System.out.print(idx + ", ");
			}
			System.out.println();
			if( hasError ) {
				System.out.println("current: + " + now);
				System.out.println("Array contents: + " + array);				
			}
		}
		time2 = System.nanoTime();
		long timeWithoutRandom = time2 - time1;
		
		System.out.println("Testing TimeWeightedRandomSelection with passing in a Random.");
		time1 = System.nanoTime();
		
		for( int testSuite = 0; hasError == false && testSuite < TEST_SIZE; testSuite++ ) {
			System.out.print("TEST " +  testSuite + ": ");
			List<Long> array = testSuites.get(testSuite);
			// Let's see how many things we pick...
			for (int i = 0; hasError == false && i < 15; i++) {
				TimeWeightedRandomSelection d = new  TimeWeightedRandomSelection(now, array, rand);

				int idx = d.select();
				if (idx >= array.size()) {
					hasError = true;
					System.out.println("***********************************************");
				}
				System.out.print(idx + ", ");
			}
			System.out.println();
			if( hasError ) {
				System.out.println("current: + " + now);
				System.out.println("Array contents: + " + array);				
			}
		}
		time2 = System.nanoTime();
		long timeWithRandom = time2 - time1;
		
		System.out.println("Elapsed time without passing in a Random: " + 
				TimeUnit.NANOSECONDS.toMicros(timeWithoutRandom) + " Microseconds.");
		System.out.println("Elapsed time passing in a Random        : " + 
				TimeUnit.NANOSECONDS.toMicros(timeWithRandom) + " Microseconds.");
		System.out.println("Improvement                             : " + 
				TimeUnit.NANOSECONDS.toMicros(timeWithoutRandom - timeWithRandom) + " Microseconds.");
		
		return;
	    
	}

}
