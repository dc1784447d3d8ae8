/*
 * Keeps an XML file name and a list of file names with no duplicates; the list stays null until
 * the first add or iteration creates it.
 */
package com.elranex.common.generator.models;

import java.util.ArrayList;
import java.util.Iterator;

public class SDKJarFile {
	
	private String xmlFile = null;	
	private ArrayList fileList = null;
	
	public String getXmlFile() {
		return xmlFile;
	}

	public void setXmlFile(String fileName) {
		xmlFile = fileName;
	}

	public void addFile(String name){
		if(fileList == null){
			fileList = new ArrayList();
		}
		//We don't want to add duplicates
		if(fileList.contains(name)){
			return;
		}		
		fileList.add(name);
	}
	
	public void removeFile(String name){
		if(fileList != null){
			fileList.remove(name);
		}
	}
	
	public Iterator fileListIterator(){
		// Creates the list so that an empty iterator comes back rather than null.
		if(fileList == null){
			fileList = new ArrayList();
		}
			
		return fileList.iterator();
	}	
	
}
