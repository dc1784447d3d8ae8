/*
 * A named, typed value edited through text: getType gives a DataConstants code and isSystem marks
 * a system variable.
 */
package com.elranex.isight.parameters;

public interface Data extends DataConstants {

    String getName();

    int getType();

    boolean isEditable();

    String getValueAsString();

    String getValueAsString( double scaleFactor );

    void setValueFromString( String newValue );


    // Isight System Variable Type methods

    boolean isSystem();

    void setSystem( boolean systemVariableType );
}
