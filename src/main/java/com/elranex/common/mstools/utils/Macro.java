package com.elranex.common.mstools.utils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds all the properties and values associated with a Macro in an Excel or Word file. 
 */
public class Macro
{
    //**************************************************************
    // Data
    //**************************************************************
    /////////// Types //////////////
    public static final int TYPE_FUNCTION = 1;      //as opposed to a SUB
    public static final int TYPE_SUBROUTINE = 2;    //as opposed to a FUNCTION

    /////////// Execution Order //////////////
    public static final int BEFORE_MAPPINGS = 0;    //to be executed before the mappings are applied
    /**
     * The execution order is never changed from this default.
     */
    public static final int AFTER_MAPPINGS = Macro.BEFORE_MAPPINGS + 1;    //to be executed after mappings are applied

    private int type;                               //TYPE_FUNCTION, TYPE_SUBROUTINE
    private String module;                          //e.g., Sheet1 in excel or MyMacros in Word
    private String name;                            //e.g., AddNumbers
    /**
     * The default empty array is replaced by the constructor argument, which can be null;
     * printMacro then throws.
     */
    private String[] argumentNames = new String[0]; //e.g., Arg 1, X, number
    /**
     * Holds the argument values in order; setArguments and clone both copy the list.
     */
    private ArrayList arguments = new ArrayList();  //e.g., {Param 1, 1}, {The Var, 6000}
    private int executionOrder = AFTER_MAPPINGS;    //indicates when the macro should be executed
                                                    // the default value is after the mappings

    //**************************************************************
    // Constructor
    //**************************************************************
    /**
     * Constructor-- all the properties need to be set.
     * 
     * @param type type (function or subroutine)
     * @param module module where the Macro was found
     * @param name macro name
     * @param argumentNames argument names
     */
    public Macro(int type, String module, String name, String[] argumentNames)
    {
        this.type = type;
        this.module = module;
        this.name = name;
        this.argumentNames = argumentNames;
    }

    //**************************************************************
    // Instance Methods
    //**************************************************************
    /**
     * Clone this object, copying the argument list.
     *
     * @return a clone of this object.
     */
    public Object clone()
    {
        // The argument-names array is shared with the clone, not copied.
        Macro macro = new Macro(type, module, name, argumentNames);
        macro.setArguments(new ArrayList(arguments));
        
        return macro;
    }
    
    /**
     * @return the module name
     */
    public String getModule()
    {
        return module;
    }
    
    /**
     * @return the macro name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return the macro type
     */
    public int getType()
    {
        return type;
    }

    /**
     * @return macro argument names
     */
    public String[] getArgumentNames()
    {
        return argumentNames;
    }

    /**
     * Sets the argument names.
     * 
     * @param argumentNames macro argument names
     */
    public void setArgumentNames(String[] argumentNames)
    {
        this.argumentNames = argumentNames;
    }
    
    /**
     * @return the macro arguments
     */
    public Collection getArguments()
    {
        // The live list is returned, so a caller can change this macro's arguments through it.
        return arguments;
    }

    /**
     * Sets the macro arguments collection.
     * 
     * @param arguments macro arguments
     */
    public void setArguments(Collection arguments)
    {
        this.arguments = new ArrayList(arguments);
    }

    /**
     * Return the execution order of the macro
     * @return the execution order
     */
    public int getExecutionOrder()
    {
        return executionOrder;
    }
    
    /**
     * Print the macro info with the argument names.
     */
    public void printMacro()
    {
        // The type is printed as its number, 1 or 2.
        System.out.println(type + " - " + module + "." + name);
        System.out.println("\tArguments:");

        if (argumentNames.length != 0)
        {
            for (int i=0; i<argumentNames.length; i++)
            {
                System.out.println("\t\t" + argumentNames[i]);
            }
        }
        else
        {
            System.out.println("\t\tNONE");
        }
    }
}
