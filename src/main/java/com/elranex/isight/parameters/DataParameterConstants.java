/*
 * Converts the numeric codes of DataConstants and ParameterConstants to display text, and parses
 * user text back into codes, as a static utility with no instances. The ToString methods never
 * throw and return an <<INVALID ...>> marker for an unknown code. The parsing methods look mainly
 * at leading characters and throw RuntimeException for text they cannot place, and the type,
 * constraint and objective names produced here each parse back to the code they came from.
 */
package com.elranex.isight.parameters;

public class DataParameterConstants implements DataConstants, ParameterConstants {
    private DataParameterConstants() {}

    /**
     * Unknown codes give a marker string instead of an exception, so display code can pass any
     * int; e.g. 1 gives "Real" and 7 gives "<<INVALID TYPE>>".
     */
    public static final String typeToString( int type ) {

        switch ( type ) {
        case DataConstants.INTEGER:
            return "Integer";
        case DataConstants.REAL:
            return "Real";
        case DataConstants.STRING:
            return "String";
        case DataConstants.DISCRETE:
            return "Discrete";
        default:
            return "<<INVALID TYPE>>";
        }
    }

    /**
     * Only INPUT (10) and OUTPUT (11) are named; any other int, including a data type code, gives
     * the invalid-mode marker.
     */
    public static final String modeToString( int type ) {

        switch ( type ) {
        case ParameterConstants.INPUT:
            return "Input";
        case ParameterConstants.OUTPUT:
            return "Output";
        default:
            return "<<INVALID MODE>>";
        }
    }

    public static final String constraintTypeToString( int constraintType ) {

        switch ( constraintType ) {
        case ParameterConstants.UNBOUNDED:
            return "Unbounded";
        case ParameterConstants.EQUALITY:
            return "Equality";
        case ParameterConstants.INEQUALITY:
            return "Inequality";
        default:
            return "<<INVALID CONSTRAINT TYPE>>";
        }
    }

    public static final String objectiveTypeToString( int objectiveType ) {

        switch ( objectiveType ) {
        case ParameterConstants.NON_OBJECTIVE:
            return "None";
        case ParameterConstants.MINIMIZE:
            return "Minimize";
        case ParameterConstants.MAXIMIZE:
            return "Maximize";
        default:
            return "<<INVALID objectiveType TYPE>>";
        }
    }

    /**
     * Only the first character counts after lowercasing, so "Real", "r" and "REAL" all give REAL;
     * text starting with any other letter throws RuntimeException, and an empty string fails at
     * charAt(0) with StringIndexOutOfBoundsException.
     */
    public static int paramTypeToCode( String s ) {

        String lower = s.toLowerCase();

        if ( lower.charAt( 0 ) == 'i' ) {
            return DataConstants.INTEGER;
        }
        else if ( lower.charAt( 0 ) == 'r' ) {
            return DataConstants.REAL;
        }
        else if ( lower.charAt( 0 ) == 's' ) {
            return DataConstants.STRING;
        }
        else if ( lower.charAt( 0 ) == 'd' ) {
            return DataConstants.DISCRETE;
        }
        throw new RuntimeException( "bad parameter type: "+s );
    }

    public static int constraintTypeToCode( String s ) {

        // @todo we need to decide what to do when we have the written out string
        // i.e., what is expected -- substring or entire word?

        String lower = s.toLowerCase();

        // Empty text is tested on s before any charAt, so "" means UNBOUNDED instead of failing; a
        // leading '-' also means UNBOUNDED.
        if ( s.length() == 0 ) {
            return ParameterConstants.UNBOUNDED;
        }
        else if ( lower.charAt( 0 ) == '-' ) {
            return ParameterConstants.UNBOUNDED;
        }
        else if ( lower.equals( "unbounded" ) ) {
            return ParameterConstants.UNBOUNDED;
        }
        else if ( lower.charAt( 0 ) == 't' ) {
            return ParameterConstants.EQUALITY;
        }
        else if ( lower.equals( "equality" ) ) {
            return ParameterConstants.EQUALITY;
        }
        else if ( lower.compareTo( "i" ) == 0 || lower.compareTo( "l" ) == 0 || lower.compareTo( "u" ) == 0 || lower.compareTo( "lu" ) == 0 ) {
            return ParameterConstants.INEQUALITY;
        }
        else if ( lower.equals( "inequality" ) ) {
            return ParameterConstants.INEQUALITY;
        }

        throw new RuntimeException( "bad parameter constraint type: "+s );
    }

    public static int objectiveStringToCode( String s ) {

        // @todo we need to decide what to do when we have the written out string
        // i.e., what is expected -- substring or entire word?

        String lower = s.toLowerCase();

        // Empty text is checked before any charAt and maps to NON_OBJECTIVE.
        if ( s.length() == 0 ) {
            return ParameterConstants.NON_OBJECTIVE;
        }
        else if ( lower.charAt( 0 ) == '-' ) {
            return ParameterConstants.NON_OBJECTIVE;
        }
        else if ( lower.charAt( 0 ) == 'n' ) {
            return ParameterConstants.NON_OBJECTIVE;
        }
        else if ( lower.charAt( 1 ) == 'i' ) {
            return ParameterConstants.MINIMIZE;
        }
        else if ( lower.charAt( 1 ) == 'a' ) {
            return ParameterConstants.MAXIMIZE;
        }

        // Reached by text whose first character is not '-' or 'n' and whose second is neither 'i'
        // nor 'a', e.g. "xyz".
        throw new RuntimeException( "bad parameter objective value: "+s );
    }
}
