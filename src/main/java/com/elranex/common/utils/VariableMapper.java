package com.elranex.common.utils;

import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.AggregateVariable;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.VarElementNotFoundException;
import com.elranex.sdk.vars.VarUnsupportedOperationException;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * Maps Variables to and from special Java data types.
 * When using these convenience routines to extract
 * data from a variable or to create a variable out of an array
 * be aware that the data is *copied*, so it is a one-shot deal.
 * Changes to the variable to map/yank out are not passed through
 * to the underlying Java object.
 */
public class VariableMapper 
{
    /**
     * Converts an array-style name so that it reads properly with
     * reference to a member variable of an Aggregate.
     *
     * The first ']' is removed, and every '[' and ',' is replaced
     * with '.'.
     */
    public static String arrayNameToAggregateName(String locName)
    {
        // Names with no '[' are returned unchanged; "a[1,2]" becomes "a.1.2" and "a[1].b" becomes
        // "a.1.b".
        if (locName.indexOf('[') == -1)
        {
            return locName;
        }

        String retAggName = new String(locName);
        int iIdx = retAggName.indexOf(']');
        // A ']' at the very end is cut off; only the first ']' is removed, so "a[1][2]" becomes
        // "a.1.2]".
        if ((iIdx == -1) || (iIdx >= (retAggName.length()-1)))
        {
            if (iIdx != -1)
            {
                retAggName = retAggName.substring(0, iIdx);
            }
        }
        else
        {
            retAggName = retAggName.substring(0, iIdx)
                + retAggName.substring(iIdx+1);
        }
        retAggName = retAggName.replace('[', '.');
        retAggName = retAggName.replace(',', '.');

        return retAggName;
    }

    public static void hashMapToAggregate(HashMap list,
            DtAggregateVariable parentAgg, boolean doValues)
            throws VariableException, DtModelException
    {
        hashMapToAggregate(list, parentAgg, doValues, false);
    }

    /**
     * Builds or updates the aggregate tree under parentAgg from list. Dotted or indexed keys
     * create intermediate aggregates. With doValues, list values are Boolean, Double, Integer,
     * String or nested HashMap values; otherwise String values name a datatype. With
     * updateStructure, members not named in list are removed afterwards.
     */
    public
    static void hashMapToAggregate(HashMap list,
                                   DtAggregateVariable parentAgg,
                                   boolean doValues, boolean updateStructure)
            throws VariableException, DtModelException
    {
        /**
         * Map to record list of processed aggregates for clean up purposes
         */
        HashMap aggregateMap = new LinkedHashMap () ;
        // aggregateMap records, for each aggregate visited, the children this call produced, so
        // that the cleanup at the end can remove everything else.
        aggregateMap.put(parentAgg, new LinkedHashSet ()) ;
        
        int role = parentAgg.getRole();
        int intent = parentAgg.getMode();
        
        Object obj = null;
        Iterator li = list.keySet().iterator();

        while (li.hasNext())
        {
            String fullName = new String((String)li.next());
            obj = list.get(fullName);
            DtAggregateVariable aggregate = parentAgg;

            // converting arrays to periods
            int [] indexes = VariableUtil.getArrayIndexesFromName (fullName) ;
            // Indexes become dotted path levels, so "x[1,2]" is walked as "x.1.2".
            String name = VariableUtil.trimArrayIndexesFromName  (fullName) ;
            
            if (indexes != null)
            {
                for (int i = 0; i < indexes.length; i++)
                {
                    name = name + "." + indexes [i] ;
                    
                }
            }
            
            // traverse the variable to add members and aggregates
            
            int idx = name.indexOf('.');

            int pathCounter = 0;

            // Process all parent aggregates
            while (idx != -1) {
                String childName = name.substring(0, idx);
                
                // Try to see if aggregate exists
                boolean aggregateCreationRequired = false ;
                DtAggregateVariable childAgg = null ;
                
                try
                {
                    // Try to get object of this name
                    if (aggregate.hasMember(childName))
                    {
                        // Make sure we have right variable type (3 = aggregate)
                        if (aggregate.getMember(childName).getStructure() != 3)
                        {
                            // Have variable with the same name but not aggregate
                            // Get rid of that first
                            aggregate.removeMember (childName) ;
                        }
                    }
                    
                    // and if it does exist
                    childAgg = (DtAggregateVariable) aggregate.getMember(childName);
                }
                catch(VarElementNotFoundException vEx)
                {
                    // A missing path member is signalled by the exception, not by a null return.
                    aggregateCreationRequired = true;
                }
                
                // If aggregate does not exist, create it
                if (aggregateCreationRequired)
                {
                    childAgg = DtModelManager.createAggregateVariable (childName, role, intent) ;
                    aggregate.addMember(childAgg);
                }
                
                // add the aggregate to the known aggregate list
                ( ( HashSet ) aggregateMap.get (aggregate) ).add(childAgg);
                
                // Now get ready to process parent hierarchically
                aggregate = childAgg;
                if (!aggregateMap.containsKey (aggregate))
                    aggregateMap.put (aggregate, new LinkedHashSet ()) ;
                
                name = name.substring(idx+1); // Might have more periods...

                pathCounter++;

                // look for the next level of aggregates in the path
                idx = name.indexOf('.');
            }

            // We've extracted the aggregate variable, now just find the
            //  correct scalar or aggregate variable. We need to add
            //  a new scalar if there isn't one that exists already.
            // Alternately should we simply update? That would allow
            //  the caller to change the type of existing contents which
            //  may not be desirable. Maybe add another option flag to this
            //  method?
            if (doValues)
            {
                if (obj instanceof Boolean)
                {
                    if (aggregate.hasMember(name))
                    {
                        ScalarVariable var = (ScalarVariable)aggregate.getMember(name);
                        var.getValueObj().setValue(obj);
                    }
                    else
                    {
                        DtScalarVariable var=DtModelManager.createScalarVariable(
                                name,"com.elranex.datatype.Bool",role,intent,null,null);
                        var.getValueObj().setValue(obj);
                        aggregate.addMember(var);
                    }
                }
                else if (obj instanceof Double)
                {
                    if (aggregate.hasMember(name))
                    {
                        ScalarVariable var = (ScalarVariable)aggregate.getMember(name);
                        var.getValueObj().setValue(obj);
                    }
                    else
                    {
                        DtScalarVariable var=DtModelManager.createScalarVariable(
                                name,"com.elranex.datatype.Real",role,intent,null,null);
                        var.getValueObj().setValue(obj);
                        aggregate.addMember(var);
                    }
                }
                else if (obj instanceof Integer)
                {
                    if (aggregate.hasMember(name))
                    {
                        ScalarVariable var = (ScalarVariable)aggregate.getMember(name);
                        var.getValueObj().setValue(obj);
                    }
                    else
                    {
                        DtScalarVariable var=DtModelManager.createScalarVariable(
                                name,"com.elranex.datatype.Integer",role,intent,null,null);
                        var.getValueObj().setValue(obj);
                        aggregate.addMember(var);
                    }
                }
                else if (obj instanceof String)
                {
                    if (aggregate.hasMember(name))
                    {
                        ScalarVariable var = (ScalarVariable)aggregate.getMember(name);
                        var.getValueObj().setValue(obj);
                    }
                    else
                    {
                        DtScalarVariable var=DtModelManager.createScalarVariable(
                                name,"com.elranex.datatype.String",role,intent,null,null);
                        var.getValueObj().setValue(obj);
                        aggregate.addMember(var);
                    }
                }
                else if (obj instanceof HashMap)
                {
                    if (aggregate.hasMember(name))
                    {
                        DtAggregateVariable childAggregate = (DtAggregateVariable) aggregate.getDtMember(name) ;
                        hashMapToAggregate((HashMap)obj, childAggregate, true, updateStructure);
                    }
                    else
                    {
                        DtAggregateVariable childAggregate = DtModelManager.createAggregateVariable(name,
                                                                                             role,
                                                                                             intent);
                        hashMapToAggregate((HashMap)obj, childAggregate, true, updateStructure);
                        aggregate.addMember(childAggregate);
                    }
                }
                else
                {
                    // Values of any other type, including null, are rejected, and members already
                    // added by earlier keys are kept.
                    throw new IllegalArgumentException("Invalid HashMap entry. Must be a known data type or a HashMap");
                }
                ( ( HashSet ) aggregateMap.get (aggregate) ).add (aggregate.getMember (name)) ;
            }
            else
            {
                if (obj instanceof String)
                {
                    DtScalarVariable newChild = null ;
                    // Check that the variable does not exist at all OR
                    // it exists, but it is of different type
                    if (! aggregate.hasMember (name)) // Does not exist, must create it
                    {
                        newChild = DtModelManager.createScalarVariable
                                (name, (String) obj, role, intent, null, null) ;
                        aggregate.addMember (newChild) ;
                    }
                    else // Variable exists, may need to recreate if of different type
                    {
                        boolean varCreationRequired = true ;
                        // 1 = scalar
                        if (aggregate.getMember (name).getStructure () == 1)
                        {
                            newChild = aggregate.getScalarMember (name) ;
                            // An existing scalar is kept only if its type name equals the
                            // requested datatype string; otherwise it is replaced, and its current
                            // value is lost.
                            if (newChild.getType ().equals (obj))
                               varCreationRequired = false ;
                        }
                        if (varCreationRequired)
                        {
                            aggregate.removeMember (name) ;
                            newChild = DtModelManager.createScalarVariable
                                    (name, (String) obj, role, intent, null, null);
                            aggregate.addMember (newChild) ;
                        }
                    }
                    
                    // Register this child for early clean up, if not cleaned up already
                    ( ( HashSet ) aggregateMap.get (aggregate) ).add (newChild) ;
                }
                else if (obj instanceof HashMap)
                {
                    DtAggregateVariable newChild = null ;
                    boolean varCreationRequired = true ;
                    if (aggregate.hasMember (name))
                    {
                        // 3 = aggregate
                        if (aggregate.getMember (name).getStructure () == 3)
                        {
                            newChild = (DtAggregateVariable) aggregate.getMember (name) ;
                            varCreationRequired = false ;
                        }
                    }
                    if (varCreationRequired)
                    {
                        if (aggregate.hasMember (name))
                        {
                            aggregate.removeMember (name) ;
                        }
                        newChild = DtModelManager.createAggregateVariable (name, role, intent);
                        aggregate.addMember(newChild);
                    }

                    // The recursion runs with its own aggregateMap, so cleanup of the nested
                    // aggregate is done inside that call.
                    hashMapToAggregate((HashMap)obj, newChild, doValues, updateStructure) ;
                    
                    ( ( HashSet ) aggregateMap.get (aggregate) ).add (newChild) ;
                }
                else
                {
                    throw new IllegalArgumentException("Invalid HashMap entry. Must be either a String with ESI datatype name or a HashMap");
                }
            }
        }
        
        // Cleanup runs only after every key is processed, so members created by earlier keys are
        // not removed by later ones.
        if (updateStructure)
        {
            Iterator aggregateIterator = aggregateMap.keySet ().iterator () ;
            while (aggregateIterator.hasNext ())
            {
                DtAggregateVariable aggregate = ( DtAggregateVariable ) aggregateIterator.next () ;
                HashSet validChildren = ( HashSet ) aggregateMap.get (aggregate) ;
                
                // taking a copy, because might need to access it and delete element at same time
                ArrayList children = new ArrayList (aggregate.getMemberList ()) ;
                Iterator childIterator = children.iterator () ;
                
                while (childIterator.hasNext ())
                {
                    DtVariable child = ( DtVariable ) childIterator.next () ;
                    if (validChildren.contains (child) == false)
                        aggregate.removeMember (child.getName ()) ;
                }
            }
        }
    }

    public static void hashMapToAggregate(HashMap list, DtAggregateVariable parentAgg)
      throws VariableException, DtModelException
   {
        hashMapToAggregate(list, parentAgg, false);
   }
   
   /**
    * Put a java.util.HashMap into an AggregateVariable.
    */
   public static void hashMapToAggregate(HashMap vars, AggregateVariable varg)
      throws VariableException
    {
        hashMapToAggregate(vars, varg, false);
    }

   /**
    * Copies values from vars into existing members of varg and never creates members. Keys with no
    * matching member, and null values, are skipped. With onlyPutIfExists, a VariableException from
    * setting a value is swallowed instead of thrown.
    */
   public static void hashMapToAggregate(HashMap vars, AggregateVariable varg, boolean onlyPutIfExists)
      throws VariableException
   {
      Iterator iVars = vars.keySet().iterator();
      AggregateVariable tmpAgg = null;
      String aMember = null;

      // Iterate through the list of variables one by one
      String vName = null;
      String vName_ps = null; // de-erreyfied name (using periods)
      Object vObj = null;
      while (iVars.hasNext())
      {
          vName = (String) iVars.next();
          vObj  = vars.get(vName);
          // Null values are skipped, so they never clear a variable.
          if (vObj == null) { continue; } // Next

          tmpAgg = varg;
          vName_ps = arrayNameToAggregateName(vName);
          int idx = vName_ps.indexOf('.');
          while (idx != -1)
          {
              aMember = vName_ps.substring(0, idx);
              try
              {
                  tmpAgg = (AggregateVariable) tmpAgg.getMember(aMember);
              }
              catch (VarElementNotFoundException eNotFound)
              {
                  // We can simply quit here
                  break;
              }
              // Shave off this level of the hierarchy
              vName_ps = vName_ps.substring(idx+1);
              idx = vName_ps.indexOf('.');
          }
          // tmpAgg should now be set
          Variable v;
          try
          {
              v = tmpAgg.getMember(vName_ps);
          }
          catch (VarElementNotFoundException eNotFound)
          {
              // Do nothing, just continue
              continue;
          }
          if (vObj instanceof HashMap)
          {
              hashMapToAggregate((HashMap)vObj, (AggregateVariable)v, onlyPutIfExists);
          }
          else
          {
              // Simple variable
              try
              {
                  // A File variable whose value is the File datatype name is left untouched,
                  // matching the placeholder written out for files.
                  if(v.getType().equals("com.elranex.datatype.File") && vObj.equals("com.elranex.datatype.File"))
                      continue;

                  ScalarVariable sv = (ScalarVariable) v;
                  sv.getValueObj().setValue(vObj);
              }
              catch(VariableException ex)
              {
                  if(!onlyPutIfExists)
                      throw ex;
              }
          }

      }

   }


    /**
     * Builds a name-ordered map of values: scalars map to their value object, aggregates to a
     * nested map; members of any other structure are left out.
     */
    public
    static HashMap aggregateToHashMap(AggregateVariable aggregate) 
            throws VariableException
    {
        HashMap retMap = new LinkedHashMap () ;

        // For each member in structure...
        Collection namesCollection = aggregate.getNameList();

        Iterator iter = namesCollection.iterator () ;
        while (iter.hasNext ())
        {
            String member = (String) iter.next () ;

            Variable child = aggregate.getMember(member) ;

            // 1 = scalar, 3 = aggregate
            if (child.getStructure() == 1)
            {
                // File variables are mapped to an empty string
                Object value = new String("");
                // File variables map to an empty string, and a scalar whose value cannot be read
                // as an object also keeps the empty string.
                if (!("com.elranex.datatype.File").equals(child.getType()))
                {
                    try
                    {
                        value = ((ScalarVariable) child).getValueObj().getAsObject();
                    }
                    catch (VarUnsupportedOperationException ex)
                    {
                    }
                }
                retMap.put(member, value);
            } 
            else if (child.getStructure() == 3)
            {
                retMap.put(member, aggregateToHashMap((AggregateVariable) child));
            }
        }
        
        return retMap;
    }
    
    
    
    
    /**
     * Like aggregateToHashMap but stores each scalar's datatype name; its output is the input form
     * hashMapToAggregate expects when doValues is false.
     */
    public
    static HashMap aggregateStructureToHashMap(AggregateVariable aggregate)
            throws VariableException
    {
        HashMap retMap = new LinkedHashMap() ;

        // For each member in structure...
        Collection namesCollection = aggregate.getNameList();

        Iterator iter = namesCollection.iterator () ;
        while (iter.hasNext ())
        {
            String member = (String) iter.next () ;

            Variable child = aggregate.getMember(member) ;

            // 1 = scalar, 3 = aggregate
            if (child.getStructure() == 1)
            {
                retMap.put(member, ( (ScalarVariable) child).getType());
            } 
            else if (child.getStructure() == 3)
            {
                retMap.put(member, aggregateStructureToHashMap((AggregateVariable) child));
            }
        }
        
        return retMap;
    }
}
