/*
 * Extends a Data value with the settings used for objectives and constraints: a mode, an objective
 * type with weight and scale factor, a constraint type, and lower, upper and target bounds that
 * each carry a weight, a scale factor and a text form. Typed bound accessors sit in subinterfaces
 * such as IntegerParameter and DiscreteParameter.
 */
package com.elranex.isight.parameters;

/**
 * <p>A Data item that also carries mode, objective, constraint and bound settings.</p>
 */
public interface Parameter extends Data, ParameterConstants {
    /**
     *
     * @return This procedure returns the Mode (Input or Output), of the given parameter.
     */
    int getMode();

    /**
     * The objective codes NON_OBJECTIVE, MINIMIZE and MAXIMIZE are the values
     * DataParameterConstants converts to and from text.
     */
    int getObjectiveType();

    void setObjectiveType( int newValue );

    double getObjectiveWeight();

    void setObjectiveWeight( double newValue );

    double getObjectiveScaleFactor();

    void setObjectiveScaleFactor( double newValue );

    /**
     * The constraint codes UNBOUNDED, EQUALITY and INEQUALITY are the ones DataParameterConstants
     * parses from text such as "lu" or "t".
     */
    int getConstraintType();

    void setConstraintType( int newValue );

    double getLowerBoundWeight();

    void setLowerBoundWeight( double newValue );

    double getLowerBoundScaleFactor();

    void setLowerBoundScaleFactor( double newValue );

    /**
     * Text forms of each bound let callers read and set bounds without knowing whether the
     * parameter is integer, real or discrete.
     */
    public String getLowerBoundValueAsString();

    public void setLowerBoundValueFromString( String newValue );


    double getUpperBoundWeight();

    void setUpperBoundWeight( double newValue );

    double getUpperBoundScaleFactor();

    void setUpperBoundScaleFactor( double newValue );

    public String getUpperBoundValueAsString();

    public void setUpperBoundValueFromString( String newValue );


    double getTargetBoundWeight();

    void setTargetBoundWeight( double newValue );

    double getTargetBoundScaleFactor();

    void setTargetBoundScaleFactor( double newValue );

    public String getTargetBoundValueAsString();

    public void setTargetBoundValueFromString( String newValue );


    boolean isDesignVariable();

    void setDesignVariable( boolean newValue );

    boolean isPotentialDesignVariable();

    void setPotentialDesignVariable( boolean newValue );

    double getScaleFactor();

    void setScaleFactor( double newValue );

    // Checks a value against constraint values

    int valueViolatesConstraints( Object colVal );
}
