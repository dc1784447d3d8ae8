package com.elranex.common;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Orders dot-separated run numbers segment by segment, numerically where possible.
 * 
 */
public class RunNumberComparator implements Comparator {

    private static final String DELIMETER = ".";
    
    private static final int LESS_THAN = -1;

    private static final int EQUAL_TO = 0;

    private static final int GREATER_THAN = 1;
    
    /**
     * Compares its two arguments for order. Returns a negative integer, zero, or a
     * positive integer as the first argument is less than, equal to, or greater than
     * the second.
     * <p>
     * If one or both of the objects being compared has a null value then the null
     * object is always assumed to be less. If both objects are Strings then
     * sorting based on the run number is applied.  Otherwise, if the first object
     * is Comparable, its compareTo is invoked.
     *
     * @param  obj1 the first object to be compared.
     * @param  obj2 the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the first argument
     *   is less than, equal to, or greater than the second. A positive integer
     *   represents higher run number. A negative integer represents lower
     *   run number. A zero represents same run number.
     *
     * @see java.util.Comparator
     */
    @Override
	public int compare( Object obj1, Object obj2 ) {
        int result = 0;
        
        // Nulls sort before non-nulls, and two nulls are equal.
        if ( obj1 == null && obj2 != null ) {
            result = LESS_THAN;
        } else if ( obj2 == null && obj1 != null ) {
            result = GREATER_THAN;
        } else if ( obj1 == null && obj2 == null ) {
            result = EQUAL_TO;
        } else if ( obj1 instanceof String && obj2 instanceof String ){
            result = compareRunNumber( (String)obj1, (String)obj2 );
        } else if ( obj1 instanceof Comparable ){
            try {
                // Any exception from compareTo, such as mixed types, is treated as equal.
                result = ((Comparable)obj1).compareTo( obj2 );
            } catch ( Exception ex ) {
                result = EQUAL_TO;
            }
        }
        
        return result;
    }

    /**
     * Helper method that does the actual run number comparison
     */
    private int compareRunNumber( String obj1, String obj2 ) {
        int result = EQUAL_TO;
        
        // StringTokenizer skips empty segments, so "1..2" compares equal to "1.2".
        StringTokenizer stID1 = new StringTokenizer( obj1, DELIMETER );
        StringTokenizer stID2 = new StringTokenizer( obj2, DELIMETER );

        boolean done = false;
        while ( !done ) {
            boolean id1HasEltsRemaining = stID1.hasMoreTokens();
            boolean id2HasEltsRemaining = stID2.hasMoreTokens();

            if ( id1HasEltsRemaining && id2HasEltsRemaining ) {
                String token1 = stID1.nextToken();
                String token2 = stID2.nextToken();

                try {
                    // Numeric segments compare by value, so "1.10" sorts after "1.9".
                    int iToken1 = Integer.parseInt( token1 );
                    int iToken2 = Integer.parseInt( token2 );
                     
                    // Equal values such as "01" and "1" move on to the next segment.
                    if ( iToken1 != iToken2 ) {
                      if ( iToken1 < iToken2 ) {
                             result = LESS_THAN;
                      } else if ( iToken1 > iToken2 ) {
                             result = GREATER_THAN;
                      }
                      done = true;
                    }
                } catch ( NumberFormatException nfe ) {
                    // If either segment is not an integer, they compare as strings, and the result
                    // can lie outside -1..1.
                    int ret = token1.compareTo( token2 );
                    if ( ret != EQUAL_TO ) {
                        result = ret;
                        done = true;
                    }
                }
            } else if ( id1HasEltsRemaining && !id2HasEltsRemaining ) {
            	// A run number that has more segments after a common prefix is greater, so "1.2.1"
            	// is greater than "1.2".
            	result = GREATER_THAN;
            	done = true;
            } else if ( id2HasEltsRemaining && !id1HasEltsRemaining ) {
                result = LESS_THAN;
                done = true;
            } else {
            	result = EQUAL_TO;
            	done = true;
            }
        }
        
        return result;
    }
}
