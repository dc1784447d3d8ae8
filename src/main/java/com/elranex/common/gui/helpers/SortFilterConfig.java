package com.elranex.common.gui.helpers;

/**
 * The data structure for managing sort filter configuration info
 */
public class SortFilterConfig {

	
	private int[] sortInfo =null;
	private int[] sortOrder =null;
    private TableFilter filter = null;
 


	/**
	 * Leaves both arrays null; store() needs them set first, or it throws.
	 */
	public SortFilterConfig(){}

   public SortFilterConfig(int size){
       init(size);
   }
   

   /**
   * Returns the table filter
   * @return TableFilter
   */
   public TableFilter getFilter() {
       return filter;
    }

   /**
   * Returns the sort info
   * @return int[]
   */
   public int[] getSortInfo() {
      return sortInfo;
   }
   /**
   * Returns the sort order
   * @return int[]
   */
   public int[] getSortOrder() {
       return sortOrder;
   } 
   /**
   * Store Values of sortOrder, sortInfo and filter
   * @return String
   */
   public String store() {
      // The layout of this string must match what restore() parses: "sortInfo=", then
      // "sortOrder=", then "filter=" and a final "/>".
      String to_ret = "<SortFilterConfig " ;
		int size = sortInfo.length;
      to_ret += " sortInfo= ";
		for(int i=0; i<size; i++){
			if( i> 0) {
                to_ret += ", ";
            }
			to_ret += sortInfo[i];
		}
		size = sortOrder.length;
      to_ret += " sortOrder= ";
	  for(int i=0; i<size; i++){
			if( i> 0) {
                to_ret += ", ";
            }
			to_ret += sortOrder[i];
		}
        if (filter != null) {
          // TableFilter.store() ends with its own "/>", so the text has two; restore() takes
          // everything up to the last one as the filter text.
          to_ret += " filter=" + filter.store() + "/>";
        } else {
          to_ret += " filter=/>";
        }
		return to_ret;

	}

	/*
	* restore Values of sortOrder, sortInfo and filter
	* @param valStr
	*/

	public void restore(String valStr){
		// The markers are found by indexOf. A missing marker gives -1, and a key repeated inside
		// the filter text would change where each part is cut.
		int istart = valStr.indexOf("sortInfo=")+9;
        int ifinish = valStr.indexOf("sortOrder=");
        int istart2 = ifinish +10;
		int ifinish2 = valStr.indexOf("filter=");
        int istart3 = ifinish2 +7;
        int ifinish3 = valStr.lastIndexOf("/>");

        String infoStr = valStr.substring(istart, ifinish);
        String[] s1Array = infoStr.split(",");
        int sz = s1Array.length;
        int[] infos = new int[sz];
        for (int i=0; i<sz; i++) {
          infos[i] = Integer.parseInt(s1Array[i].trim());
        }
        setSortInfo(infos);
        String sortStr = valStr.substring(istart2, ifinish2);
        String[] s2Array = sortStr.split(",");
        sz = s2Array.length;
        int[] orders = new int[sz];
        for (int i=0; i<sz; i++) {
          orders[i] = Integer.parseInt(s2Array[i].trim());
        }
        setSortOrder(orders);
        String filterStr = valStr.substring(istart3, ifinish3);
        // A filter text of one character or less is taken as no filter, and the current filter is
        // then left as it was.
        if (filterStr != null && filterStr.length() > 1) {
            TableFilter filter = new TableFilter();
            filter.restore(filterStr);
            setFilter(filter);
         }
	}
    public void setFilter(TableFilter filter) {
       this.filter = filter;
    }

   /**
   * sets sort info
   * @param sortInfo int[]
   */
   public void setSortInfo(int[] sortInfo) {
      this.sortInfo = sortInfo;
   }

   /**
   * sets sort order
   * @param sortOrder int[]
   */
   public void setSortOrder(int[] sortOrder) {
       this.sortOrder = sortOrder;
   }

   /**
   * initialize the sort info and sort order
   * @param size int
   */
   private void init(int size) {
       sortInfo = new int[size];
       sortOrder = new int[size];
       for (int i=0; i< size; i++) {
          sortInfo[i] = 0;
          // -1 in sortOrder marks a column that is not sorted, as getNumSortColumns counts.
          sortOrder[i] = -1;
       }
   }
   /**
   * Get the number of columns used in sorting
   * @return int
   */
   public static int getNumSortColumns(SortFilterConfig pConfig) {
       // A null config or null order array gives 0.
       int retval = 0;
       if (pConfig != null) {
          int[] sortOrder = pConfig.getSortOrder();
          if (sortOrder != null) {
             for (int i=0; i< sortOrder.length; i++) {
                  if (sortOrder[i] != -1) {
                     retval++;
                  }
             }
          }
       }  
       return retval;
   }
}
