/*
 * Holds a list of FilterInfo entries and a two-dimensional array of operator codes, and turns both
 * into one text form and back. store writes " filter=" followed by each FilterInfo's own stored
 * text joined by ", ", then "operator=[rows][cols]=" with the operator values row by row, ending
 * in "/>". restore finds the "filter=" and "operator=" markers, rebuilds each FilterInfo from its
 * piece, then reads the two sizes and fills the operator array.
 */
package com.elranex.common.gui.helpers;

/**
 * TableFilter
 * Used to hold information on the table filters selected by the user
 */

public class TableFilter {

	private FilterInfo[] filterList = null;
	private int[][] operatorList = null;




	public FilterInfo[] getFilterList() {
		return filterList;
	}
	public void setFilterList(FilterInfo[] flist) {
		this.filterList = flist;
	}
	public int[][] getOperatorList() {
		return operatorList;
	}
	public void setOperatorList(int[][] olist) {
		this.operatorList = olist;
	}
	
	
	public String store() {
		String to_ret = "<TableFilter " ;
		int size = 0;
        if (filterList != null) {
		  size = filterList.length;
		  to_ret += " filter=";
          for(int i=0; i<size; i++){
			if( i> 0) {
                to_ret += ", ";
            }
			FilterInfo f = filterList[i];
            to_ret += f.store();
		  }
		} else {
          to_ret += " filter= ";
        }
        if (operatorList != null) {
		  size = operatorList.length;
		  // The column count comes from the first row only, so every row must have that length for
		  // restore to find the values it expects.
		  int size2 = operatorList[0].length;
		  to_ret += "operator=[" + size + "][" + size2+ "]=";
		  for (int i= 0; i< size; i++) {
			if (i>0) {
				to_ret += ", ";
			}
			for (int j= 0; j< size2; j++) {
				if (j>0) {
                   to_ret += ", ";	
			    }
				to_ret += operatorList[i][j];
            }			
		  }
		} else {
          // A null operator list is written with zero sizes, which restore reads as no operators
          // and so leaves the current operator list as it was.
          to_ret += " operator=[0][0]=";
        }
		to_ret += "/>";
		return to_ret;

	}
	public void restore(String valStr){
		int istart = valStr.indexOf("filter=")+7;
		int ifinish = valStr.indexOf("operator=");
		String to_parse = valStr.substring(istart, ifinish);
        // Blank filter text gives an empty array rather than one FilterInfo restored from an empty
        // string.
        String[] sArray = to_parse.trim().isEmpty() ? new String[0] : to_parse.split(",");
        int sz = sArray.length;
        FilterInfo[] farr = new FilterInfo[sz];
        for (int i=0; i<sz; i++) {
          FilterInfo finfo = new FilterInfo();
          finfo.restore(sArray[i]);
          farr[i] = finfo;
        }
        setFilterList(farr);
		istart = ifinish + 9;
		ifinish = valStr.indexOf("/>", istart);
		valStr = valStr.substring(istart, ifinish);
		// For "[2][3]=1, 0, 4, 5, 6, 7", length2 is 2 and "2" is read as the rows; istart2 is 4
		// and ifinish2 is 5, so "3" is the columns; the values start at index 7, past "]=".
		int length1 = 1;
		int length2 = valStr.indexOf("]");
		int istart2 = length2 + 2;
		int ifinish2 = valStr.indexOf("]",istart2);
		int size1 = Integer.parseInt(valStr.substring(length1, length2));
		int size2 = Integer.parseInt(valStr.substring(istart2, ifinish2));
		if (size1 >0 && size2 > 0) {
		  String operatorList = valStr.substring(ifinish2+2);
		  String[] s2Array = operatorList.split(", ");
		  int[][] oArray = new int[size1][size2];
		  for (int i= 0; i< size1; i++) {
			for (int j= 0; j< size2; j++) {
                // values are stored row by row
                int val = Integer.parseInt(s2Array[i * size2 + j]);
				oArray[i][j] = val;
			}		  
		  }
		  setOperatorList(oArray);
		}
	}
	

	
}
