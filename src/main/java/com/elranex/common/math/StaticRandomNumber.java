package com.elranex.common.math;

import java.util.Random;

/** All in one place so we don't do this uniquely for the multiple places in the code.
 *
 */

public class StaticRandomNumber {

    /** Default initialization for the random number generator.
     *
     */
    private static long seed = System.currentTimeMillis();
    /**
     * Public and mutable, shared by every caller; any code that reseeds or draws from it changes
     * the sequence for all.
     */
    public static Random RANDOM_GENERATOR = new Random(seed);

    /** Set the randomizer seed externally instead of getting it from the current system time.
     *
     * @param seed A number to use so each time we make a sequence of random # we get the same stuff
     */
    public static void setSeed(long seed) {
       // Assignment also reseeds the existing generator, so draws after this call repeat for the
       // same seed.
       StaticRandomNumber.seed = seed;
       RANDOM_GENERATOR.setSeed(seed);
    }

    /** Returns a random number between 0.0 and 1.0 */
    public static double getRandomDouble() {
        return RANDOM_GENERATOR.nextDouble();
    }

    /** Returns a random number between 0 and range - 1; 
     *  
     * @param range The exclusive upper bound.
     * @return A random number between 0 and range - 1.
     */
    public static int getRandomIntRange( int range ) {
        // A range of zero or less throws IllegalArgumentException.
        return RANDOM_GENERATOR.nextInt( range );
    }
    
    public static int getRandomInt() {
        return RANDOM_GENERATOR.nextInt();
    }

}
