/*
 * Adds to Source four sets of parameter names, one for each role: Factor, Response, Interaction
 * and Effect. setParmType files a name under the role given by its type string, and the is-methods
 * test membership. Adding to one set never removes the name from another, so a name can hold
 * several roles until clearParameters empties all four.
 */
package com.elranex.isight.common;

import java.util.HashSet;

public class DoeSource extends Source
{
    public static final String  FACTOR         = "Factor";
    public static final String  RESPONSE       = "Response";
    public static final String  INTERACTION    = "Interaction";
    public static final String  EFFECT         = "Effect";
    public static final String  NONE           = "None";

    private HashSet factors                    =new HashSet ();
    private HashSet responses                  =new HashSet ();
    private HashSet interactions               =new HashSet ();
    private HashSet effects                    =new HashSet ();
    public DoeSource(String name)
    {
        super(name);
    }
    public void clearParameters ()
    {
        factors.clear ();
        responses.clear ();
        interactions.clear ();
        effects.clear ();
    }
    /**
     * The type is matched case-sensitively with equals, so a null type throws
     * NullPointerException. "None" leaves any earlier roles in place, and an unknown type is only
     * logged. Adding a name already present changes nothing.
     */
    public void setParmType (String parm, String type)
    {
        if (type.equals (FACTOR))
        {
            if (!factors.contains (parm))
                factors.add (parm);
        }
        else if (type.equals (RESPONSE))
        {
            if (!responses.contains (parm))
                responses.add (parm);
        }
        else if (type.equals (INTERACTION))
        {
            if (!interactions.contains (parm))
                interactions.add (parm);
        }
        else if (type.equals (EFFECT))
        {
            if (!effects.contains (parm))
                effects.add (parm);
        }
        else if (type.equals (NONE))
        {

        }
        else
        {
            Log.logError ("Unknown doe parameter type" + type  + " for parameter " + parm );
        }
    }
    public boolean isFactor (String parm)
    {
        return  (factors.contains (parm));
    }
    public boolean isResponse (String parm)
    {
        return  (responses.contains (parm));
    }
    public boolean isInteraction (String parm)
    {
        return  (interactions.contains (parm));
    }
    public boolean isEffect (String parm)
    {
        return  (effects.contains (parm));
    }
}
