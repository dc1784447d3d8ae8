/*
 * Declares an empty public class with no fields or methods.
 */
package com.elranex.common.gui.beans;

public class JobImportBean {
}
