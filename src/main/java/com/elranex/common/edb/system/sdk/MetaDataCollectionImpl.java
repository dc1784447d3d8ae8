package com.elranex.common.edb.system.sdk;

import com.elranex.common.edb.sdk.ListMetaData;
import com.elranex.common.edb.sdk.MetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.ScalarMetaData;
import com.elranex.common.edb.sdk.ScalarRangeMetaData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class represents a collection of MetaData for Components.
 * <p>
 * This class is not thread-safe and must be externally synchronized.
 */
public class MetaDataCollectionImpl
                             implements MetaDataCollection, Serializable {

    static final long serialVersionUID = 1L;

    /**
     * Keeps insertion order for indexed access and iteration.
     */
    private ArrayList mdList = new ArrayList();
    /**
     * Indexes elements by name for get(String). A later element with the same name replaces the
     * earlier one here but both stay in mdList, so size() and get(int) can still reach the
     * shadowed one.
     */
    private HashMap mdMap = new HashMap();

    /**
     * Constructs an empty collection.
     */
    public MetaDataCollectionImpl() {
    }
    
    /**
     * Adds the MetaData object to this Collection. A null MetaData is
     * ignored.
     *
     * @param md The MetaData addition.
     */
    public void add(MetaData md) {
        if (md == null) {
            return;
        }
        // Duplicates are not rejected, and an element with a null name is mapped under the null
        // key.
        mdList.add(md);
        mdMap.put(md.getName(), md);
    }

    /**
     * Adds each MetaData object within the specified MetaDataCollection to
     * this Collection. A null collection is ignored.
     *
     * @param elemList Collection of MetaData objects to be added to this
     *        Collection.
     */
    public void addAll(MetaDataCollection elemList) {
        if (elemList == null) {
            return;
        }
        for (Iterator i = elemList.iterator(); i.hasNext();) {
            // Each element passes through add, so nulls in the source are skipped and name
            // collisions follow add's rule.
            MetaData md = (MetaData) i.next();
            add(md);
        }
    }

    /**
     * Gets the MetaData at the specified index location within the
     * MetaDataCollection structure. This is an ordered list and can be
     * used to retrieve the MetaData object at the specified index.
     *
     * @param index The index location.
     * @return The MetaData located at the specified index location.
     */
    public MetaData get(int index) {
        return (MetaData) mdList.get(index);
    }

    /**
     * Gets the named MetaData. This only searches MetaData objects within
     * this MetaDataCollection and does not search MetaDataCollections within
     * this MetaDataCollection.
     *
     * @param name The name of the required MetaData.
     * @return The MetaData that has this name, or null if one is
     *         not found.
     */
    public MetaData get(String name) {
        return (MetaData) mdMap.get(name);
    }

    /**
     * Returns true if this MetaDataCollection contains no MetaData objects.
     *
     * @return true if this MetaDataCollection contains no MetaData
     *              objects.
     */
    public boolean isEmpty() {
        return mdList.isEmpty();
    }

    /** 
     * Returns an Iterator over all of the MetaData unless the collection
     * of MetaData is empty.  If it is empty, the Iterator returned does
     * nothing.
     *
     * @return Iterator Iterator for use by calling programs.
     */
    public Iterator iterator() {
        return mdList.iterator();
    }

    /** 
     * Returns the number of MetaData objects in this MetaDataCollection.
     *
     * @return The number of MetaData objects in this MetaDataCollection.
     */
    public int size() {
        return mdList.size();
    }

    /** 
     * Determines whether all required scalars have some string value.
     *
     * @return true if all required scalars have
     * values, false otherwise.
     */
    public boolean areRequirementsMet() {
        return areRequirementsMet(mdList);
    }

    // Recursively search ScalarRange and List MetaData objects to see
    // if their required scalars have values.
    private boolean areRequirementsMet(ArrayList list) {
        boolean retVal = true;

        Iterator iter = list.iterator();
        // Scanning stops at the first missing value. An empty list, or one with no required
        // scalars, counts as met.
        while (retVal && iter.hasNext()) {
            MetaData md = (MetaData) iter.next();
            if (md instanceof ScalarMetaData) {
                ScalarMetaData scalarMd = (ScalarMetaData) md;
                if (scalarMd.isRequired()) {
                    String value = scalarMd.getValue();
                    // A required value that is null or empty counts as missing.
                    if (value == null || value.length() == 0) {
                        retVal = false;
                        break;
                    }
                }
            }
            else if (md instanceof ScalarRangeMetaData) {
                ScalarRangeMetaData scalarRangeMd = (ScalarRangeMetaData) md;
                // A required range needs both its min and its max to be non-empty.
                if (scalarRangeMd.isRequired()) {
                    String value = scalarRangeMd.getMinValue();
                    if (value == null || value.length() == 0) {
                        retVal = false;
                        break;
                    }
                    value = scalarRangeMd.getMaxValue();
                    if (value == null || value.length() == 0) {
                        retVal = false;
                        break;
                    }
                }
            }
            else if (md instanceof ListMetaData) {
                // Copies the nested list's members into an ArrayList so the same recursive check
                // can run on them.
                ArrayList list2 = new ArrayList();
                Iterator iter2 = ((ListMetaData) md).getList().iterator();
                while (iter2.hasNext()) {
                    MetaData md2 = (MetaData) iter2.next();
                    list2.add(md2);
                }
                // This assignment replaces retVal with the nested result, and the while condition
                // then stops the loop when it is false.
                retVal = areRequirementsMet(list2);
            }
        }

        return retVal;
    }

    
    /** 
     * This method overrides the toString method.
     * @return String representation of this object.
     */
    public String toString() {
        return mdList.toString();
    }


}
