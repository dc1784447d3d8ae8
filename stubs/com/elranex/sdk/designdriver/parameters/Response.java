// Stands for the SDK design driver's Response: a named parameter of a design driver's plan.
package com.elranex.sdk.designdriver.parameters;

public class Response
{
    private final String name;

    public Response(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
