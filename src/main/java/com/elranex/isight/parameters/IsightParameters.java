/*
 * Describes the system variables created automatically and builds Parameter objects for them.
 * Three static tables, filled once at class load, drive everything: a map from each discrete
 * variable name to its allowed values, the set of all system names, and a forbidden subset of it.
 * createIsightSystemVariable screens a name against the forbidden and system sets, picks a data
 * type from the name, parses the value text into that type and returns an output parameter, or
 * returns null for a name it will not create.
 */
package com.elranex.isight.parameters;

import com.elranex.isight.parameters.concrete.AbstractParameter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

/**
 * This file describes the System Variables that are created automatically by iSIGHT.
 *
 * @todo we need a better way to describe these so they can be dynamically
 * loaded from xml or a database later on.
 */
public class IsightParameters {
    // discrete system variables and their allowed values

    private static HashMap discrete = new HashMap();

    static {
        // Each array lists the allowed values of one discrete system variable, stored below under
        // that variable's name; this order is the order discreteValues returns.
        String[] phase = { "unknown",
                           "satisfy_hard_constraints",
                           "satisfy_soft_constraints",
                           "optimize",
            };

        String[] feasibility = { "unuseable",
                                 "infeasible",
                                 "infeasible_tie",
                                 "infeasible_better",
                                 "soft_infeasible",
                                 "soft_infeasible_tie",
                                 "soft_infeasible_better",
                                 "feasible",
                                 "feasible_tie",
                                 "feasible_better",
            };

        String[] control = { "unknown",
                             "single",
                             "optimization",
                             "design_of_experiments",
                             "approximation",
                             "taskplan",
                             "tradeoff_analysis",
                             "montecarlo_simulation",
                             "taguchi_robust_design",
                             "six_sigma_robust_design",
                             "reliability_analysis",
                             "reliability_optimization",
            };

        String[] approach = { "deterministic",
                              "probabilistic",
            };

        String[] analysis = { "exact_actual_run",
                              "approx_model_actual_run",
                              "exact_restored_run",
                              "approx_model_restored_run",
                              "exact_external_run",
                              "approx_model_external_run",
                              "exact_restored_external_run",
                              "approx_model_restored_external_run",
            };

        String[] internal = { "evaluation",
                              "gradient",
                              "search",
                              "initialization",
            };

        // These six keys are exactly the names parameterType reports as DISCRETE, and each is also
        // in the system variable set, so createIsightSystemVariable can reach them.
        discrete.put( "Phase",        phase );
        discrete.put( "Feasibility",  feasibility );
        discrete.put( "Control",      control );
        discrete.put( "Approach",     approach );
        discrete.put( "Analysis",     analysis );
        discrete.put( "Internal",     internal );
    }

    // names of all system variables
    private static HashSet systemVariables = new HashSet();
    static {
        // Membership here is what lets createIsightSystemVariable build a parameter; a name not
        // listed yields null.
        String[] systemNames = { "RunNumber",
                                 "RunCounter",
                                 "Objective",
                                 "Penalty",
                                 "ObjectiveAndPenalty",
                                 "Phase",
                                 "Feasibility",
                                 "Rules",
                                 "Control",
                                 "Approach",
                                 "Analysis",
                                 "Internal",
                                 "Technique",
                                 "TechniqueData",
            };

        for ( int i = 0; i < systemNames.length; i++ ) {
            systemVariables.add( systemNames[i] );
        }
    }

    // system variables that are never created
    private static HashSet forbiddenVariables = new HashSet();
    static {
        // All three names are also in the system set, so listing them here makes
        // createIsightSystemVariable return null for them although isIsightSystemVariable reports
        // true.
        String[] forbiddenNames = { "Rules",
                                    "Technique",
                                    "TechniqueData",
            };

        for ( int i = 0; i < forbiddenNames.length; i++ ) {
            forbiddenVariables.add( forbiddenNames[i] );
        }
    }

    /**
     * Private constructor: every member is static.
     */
    private IsightParameters() {}

    public static boolean isIsightForbiddenVariable( String name ) {
        if ( forbiddenVariables.contains( name ) ) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Lookup is case-sensitive: "RunNumber" matches but "runnumber" does not.
     */
    public static boolean isIsightSystemVariable( String name ) {
        if ( systemVariables.contains( name ) ) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Picks the data type from the name alone: the two run counters are INTEGER, the six discrete
     * names are DISCRETE, and any other name falls to REAL, e.g. "Objective" or "Penalty".
     */
    private static int parameterType( String name ) {

        // we should be asking if name is contained in an appropriate HashSet

        String[] integerNames = { "RunNumber",
                                  "RunCounter"
            };

        for ( int i = 0; i < integerNames.length; i++ ) {
            if ( integerNames[i].equals( name ) ) {
                return DataConstants.INTEGER;
            }
        }

        if ( discrete.containsKey( name ) ) {
            return DataConstants.DISCRETE;
        }
        else {
            return DataConstants.REAL;
        }
    }

    /**
     * Builds a new Vector from the stored array on each call, so changing the result leaves the
     * table untouched; an unknown name gives an empty Vector.
     */
    private static Vector discreteValues( String name ) {
        Vector v = new Vector();
        String[] values = (String[]) discrete.get( name );

        if ( values != null ) {
            for ( String s : values ) {
                v.add( s );
            }
        }

        return v;
    }

    public static Parameter createIsightSystemVariable( String name, String value ) {

        // The forbidden check comes first, then system membership; either failure returns null
        // instead of throwing, so callers must test the result.
        if ( isIsightForbiddenVariable( name ) ) {
            return null;
        }

        if ( !isIsightSystemVariable( name ) ) {
            return null;
        }

        AbstractParameter param = null;

        int type = parameterType( name );

        // Every branch that builds a parameter passes ParameterConstants.OUTPUT as its mode.
        switch ( type ) {
        case DataConstants.INTEGER:
            // The value text must parse as an int: ("RunNumber", "12") builds a parameter holding
            // 12, while ("RunNumber", "12.5") throws NumberFormatException out of this method.
            param = new com.elranex.isight.parameters.concrete.IntegerParameter( name, ParameterConstants.OUTPUT, Integer.parseInt( value ) );
            break;
        case DataConstants.REAL:
            // Text such as "3.5" or "1e-3" parses; unparseable text throws NumberFormatException
            // out of this method.
            param = new com.elranex.isight.parameters.concrete.RealParameter( name, ParameterConstants.OUTPUT, Double.parseDouble( value ) );
            break;
        case DataConstants.STRING:
            param = new com.elranex.isight.parameters.concrete.StringParameter( name, ParameterConstants.OUTPUT, value );
            break;
        case DataConstants.DISCRETE:
            // The parameter receives its name's allowed-value list beside the given value text,
            // e.g. "Phase" gets the four phase values.
            Vector values = discreteValues( name );
            param = new com.elranex.isight.parameters.concrete.DiscreteParameter( name, ParameterConstants.OUTPUT, value, values );
            break;
        default:
            break;
        }

        return param;
    }
}
