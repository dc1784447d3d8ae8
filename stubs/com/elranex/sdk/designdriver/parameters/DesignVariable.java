// Stands for the SDK design driver's DesignVariable: a named parameter of a design driver's plan.
package com.elranex.sdk.designdriver.parameters;

public class DesignVariable
{
    private final String name;

    public DesignVariable(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
