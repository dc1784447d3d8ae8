/*
 * Holds a Vector of allowed values for a discrete item, edited as strings.
 */
package com.elranex.isight.parameters;

import java.util.Vector;

public interface Discrete {
    Vector getSet();

    void setSet( Vector set );

    void addSet( String value );

    void removeSet( String value );
}
