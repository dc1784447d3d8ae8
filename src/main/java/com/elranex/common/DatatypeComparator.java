/*
 * Sorts MetaModel objects by display name without regard to case, and returns 0 (treated as equal)
 * for a non-MetaModel argument, a null display name, or a name lookup that throws.
 */
package com.elranex.common;

import com.elranex.sdk.metamodel.MetaModel;

import java.util.Comparator;

public class DatatypeComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        // check for parameter types
        if (((o1 instanceof MetaModel) && (o2 instanceof MetaModel)) != true)
            return 0;
        
        MetaModel obj1 = (MetaModel)o1;
        MetaModel obj2 = (MetaModel)o2;
        
        if (obj1 == null || obj2 == null)
            return 0;
        
        try
        {
            String name1 = obj1.getDisplayName();
            String name2 = obj2.getDisplayName();
            
            if (name1 == null || name2 == null)
                return 0;
            
            // For example, "beta" against "Alpha" gives a positive result, so "Alpha" sorts first.
            return name1.compareToIgnoreCase(name2);
        }
        catch (Exception e)
        {
            System.out.println("Unable to compare. Returning a 0 to indicate equality. \n Getting the name threw the following exception:");
            e.printStackTrace();
        }
        // Reached only after a name lookup threw.
        return 0;
    }
    
    public boolean equals(Object o1)
    {
        return false;
    }
}
