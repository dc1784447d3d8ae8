/*
 * Holds one column filter: an operator code, a text value and a column index, with a one-line text
 * form written by store and read back by restore. The static helpers map an operator code to its
 * localized symbol and decide whether a comparison passes.
 */
package com.elranex.common.gui.helpers;

import com.elranex.sdk.resmgr.ResMgr;

public class FilterInfo {
private static final transient Class CLASS = FilterInfo.class;

// Comparison operators
public static final int OPERATOR_NONE = 11;
public static final int OPERATOR_EQUALS = 0;
public static final int OPERATOR_GREATERTHAN = 1;
public static final int OPERATOR_GREATERTHANEQUALS = 2;
public static final int OPERATOR_LESSTHAN = 3;
public static final int OPERATOR_LESSTHANEQUALS = 4;
public static final int OPERATOR_LIKE = 5;
public static final int OPERATOR_NOTEQUAL = 6;

public static final String OPERATOR_NONE_STR = ResMgr.getMessage(CLASS, 20751, "NONE");
public static final String OPERATOR_EQUALS_STR = ResMgr.getMessage(CLASS, 44869, "=");
public static final String OPERATOR_GREATERTHAN_STR = ResMgr.getMessage(CLASS, 14737, ">");
public static final String OPERATOR_GREATERTHANEQUALS_STR = ResMgr.getMessage(CLASS, 27710, ">=");
public static final String OPERATOR_LESSTHAN_STR = ResMgr.getMessage(CLASS, 47517, "<");
public static final String OPERATOR_LESSTHANEQUALS_STR = ResMgr.getMessage(CLASS, 27030, "<=");
public static final String OPERATOR_LIKE_STR = ResMgr.getMessage(CLASS, 55659, "Like");
public static final String OPERATOR_NOTEQUAL_STR = ResMgr.getMessage(CLASS, 36460, "=/=");

/**
 * Lists every operator code except OPERATOR_NONE, in ascending order from 0 to 6.
 */
public static final Integer operators[] = {
  new Integer(OPERATOR_EQUALS),
  new Integer(OPERATOR_GREATERTHAN),
  new Integer(OPERATOR_GREATERTHANEQUALS),
  new Integer(OPERATOR_LESSTHAN),
  new Integer(OPERATOR_LESSTHANEQUALS),
  new Integer(OPERATOR_LIKE),
  new Integer(OPERATOR_NOTEQUAL) 
  };

// This a 'magic' number that indicates that the value of this filter should always be allowed.
// It allows exceptions to be inserted into the list.
public static final int ALLOW_VALUE_ALWAYS = 999;
  
/**
 * These defaults (OPERATOR_NONE, null value, column -1) stand for a filter with nothing set.
 */
private int          operator = OPERATOR_NONE;
private String       value = null;
private int          column = -1;

public int getOperator() {
  return operator;
}
public void setOperator(int operator) {
  this.operator = operator;
}
public String getValue() {
  return value;
}
public void setValue(String value) {
  this.value = value;
}
/**
 * For example, operator 2, value abc and column 3 give "<filterInfo opType=2 value=abc
 * column=3/>"; the value is written without quotes.
 */
public String store(){
  return "<filterInfo opType="+operator+" value="+value+" column="+column+"/>";
}
public void restore(String value){
  int operator = OPERATOR_NONE;
  String newValue = null;
  int column = -1;
  // Each field is read as the text between its own key and the next key, so the keys must appear
  // in the order store writes them. From the example in store, op is "2 ", value is "abc" and the
  // column text is "3".
  int opIndex = value.indexOf("opType=");
  int valIndex = value.indexOf("value=");
  int colIndex = value.indexOf("column=");
  if(opIndex >= 0){
    String op = value.substring(opIndex+"opType=".length(), valIndex);
    try {
      // A number that fails to parse is ignored, leaving that field at its default.
      operator = Integer.parseInt(op.trim());
    } catch (Exception e) {
    }
  }
  if(valIndex >= 0){
    newValue = value.substring(valIndex+"value=".length(), colIndex).trim();
  }
  if(colIndex >= 0){
    int enIndex = value.indexOf("/>");
    String colstr = value.substring(colIndex+"column=".length(), enIndex);
    try {
      column = Integer.parseInt(colstr.trim());
    } catch (Exception e) {
    }
  }
  // All three setters always run, so any field that is missing from the text is reset to its
  // default instead of keeping its earlier value.
  setValue(newValue);
  setOperator(operator);
  setColumn(column);
}
public int getColumn() {
  return column;
}
public void setColumn(int column) {
  this.column = column;
}

/**
 * Any code outside 0 to 6, including OPERATOR_NONE and ALLOW_VALUE_ALWAYS, maps to the NONE
 * string.
 */
public static String getOperatorString(int operator) {
  switch (operator) {
    case OPERATOR_EQUALS:
      return OPERATOR_EQUALS_STR;
    case OPERATOR_GREATERTHAN:
      return OPERATOR_GREATERTHAN_STR;
    case OPERATOR_GREATERTHANEQUALS:
      return OPERATOR_GREATERTHANEQUALS_STR;
    case OPERATOR_LESSTHAN:
      return OPERATOR_LESSTHAN_STR;
    case OPERATOR_LESSTHANEQUALS:
      return OPERATOR_LESSTHANEQUALS_STR;
    case OPERATOR_LIKE:
      return OPERATOR_LIKE_STR;
    case OPERATOR_NOTEQUAL:
      return OPERATOR_NOTEQUAL_STR;
    default :
      return OPERATOR_NONE_STR;
  }
}

/**
 * The first argument is tested only by its sign: 0 allows comparison codes 0, 2, 4 and 5; a
 * negative value allows 3, 4 and 6; a positive value allows 1, 2 and 6. For example, -1 with
 * comparison 4 gives true, and -1 with comparison 1 gives false.
 */
public static boolean evaluateComparison(int operator, int comparison) {
  boolean allow = true;  
  // This check must come before the sign tests, because 999 is positive and would otherwise fall
  // into the positive branch.
  if(operator == ALLOW_VALUE_ALWAYS){
    allow = true;  //doesn't matter what the value is
  }else if(operator==OPERATOR_EQUALS){
    if(comparison == 0
       || comparison == 2
       || comparison == 4
       || comparison == 5){
      allow = true;
    }else{
      allow = false;
    }
  }else if(operator < 0){
    if(comparison == 3
       || comparison == 4
       || comparison == 6){
      allow = true;
    }else{
      allow = false;
    }
  }else if(operator > 0){
    if(comparison == 1
       || comparison == 2
       || comparison == 6){
      allow = true;
    }else{
      allow = false;
    }
  }
  return allow;
}

}
