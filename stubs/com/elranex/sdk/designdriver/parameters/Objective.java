// Stands for the SDK design driver's Objective: a named parameter of a design driver's plan.
package com.elranex.sdk.designdriver.parameters;

public class Objective
{
    private final String name;

    public Objective(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
