package com.elranex.common.report.builder;

import com.elranex.common.i18n.IString;
import com.elranex.common.report.writers.HTMLWriter;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HTMLBuilder extends AbstractBuilder {
	private static final transient Class CLASS = HTMLBuilder.class;
	
	/**
	 * Creates an HTML report builder. The static factory method buildReport is the usual way
	 * to construct and run objects of this class.
	 * 
	 * @param builderRootComp
	 * @param modelName
	 * @param destination
	 * @throws IOException
	 */
	public HTMLBuilder(DtComponent builderRootComp, String modelName, File destination) throws IOException {
		super(builderRootComp, modelName, destination);
	}
	
	/**
	 * Gets the contentFiles Writer ready for write operations.
	 */
	@Override
	protected void setup() throws IOException {
		super.setup();
		// The content file is named after the model, e.g. model "Beam" gives Beam.html inside
		// rootFolder.
		contentFile = new File(rootFolder, modelName + ".html");
		contentFile.createNewFile(); // returns false if the file already exists
		contentFileWriter = new HTMLWriter(contentFile);
		//write the encoding for the contentFile
		contentFileWriter.writeAsPlain("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
	}
	
	/**
	 * Writes the table of contents for the contentFile.
	 */
	@Override
	public void writeTOC() {
		ArrayList tocEntries = new ArrayList(); //we pass this to writeComponentTOCEntries for it to dump
		//the table of contents
		HTMLWriter htmlWriter = (HTMLWriter)contentFileWriter;
		try { //try to write the table of contents
			htmlWriter.writeAsHeader(STR_TABLE_OF_CONTENTS, 1);
			// The overview entry always comes first and links to the anchor named by STR_OVERVIEW.
			tocEntries.add(htmlWriter.getAsLink(STR_OVERVIEW, "#"+STR_OVERVIEW));
			//write the component TOC entries
			writeComponentTOCEntries(model, tocEntries);
			//write out the table of contents list
			htmlWriter.writeAsOrderedList((String[])(tocEntries.toArray(new String[tocEntries.size()])));
		} catch(Throwable t) { //failed to write the toc
			try {
				htmlWriter.writeAsPlain(ResMgr.getMessage(CLASS, 2000, "Error - Failed to Write Table Of Contents"));
			} catch(IOException e1) {}
			SysLog.logError(new IString(CLASS, 94686, "Failed to Write Table Of Contents in Report"));
		} finally { //always finalize this section with a page break
			try {
				htmlWriter.pageBreak();
			} catch(IOException e) {}
		}
	}


	@Override
	protected String getCalmerText(String initialText){
		String finalText;
		// Only a heading tag with one attribute is rewritten, and only in the form name=value with
		// optional quotes around word characters, e.g. <h2 class="x"> becomes <h3>. A heading with
		// no attribute or with several attributes is left unchanged, while its closing tag below
		// is still rewritten to </h3>.
		finalText=initialText.replaceAll("<h[1-3]\\s(\\w*)(=)(\"*)(\\w*)(\"*)>", "<h3>");
		finalText=finalText.replaceAll("</h[1-3]>", "</h3>");
		return finalText;
	}
	
	/**
	 * Walks the component tree depth first, before its children, and adds a link for each
	 * component whose meta model is of the Process type. An exception from the meta model stops
	 * the walk, and writeTOC catches it.
	 */
	private void writeComponentTOCEntries(DtComponent comp, ArrayList tocEntries) throws MetaModelException, DtModelException {
		HTMLWriter htmlWriter = (HTMLWriter)contentFileWriter;
		if(comp.getMetaModel().isOfType("com.elranex.system.component.Process")) { //process
			String name = comp.getName();
			// Every whitespace character is removed, so "My Process" gets the anchor "#MyProcess".
			// Any target that these links point to must strip its names the same way.
			String anchor = name.replaceAll("\\s*", "");
			tocEntries.add(htmlWriter.getAsLink((ResMgr.getMessage(CLASS, 5849, "Component: ")+name), "#"+anchor));
		}
		List compList = comp.getComponentList();
		for(Iterator it = compList.iterator(); it.hasNext(); ) {
			writeComponentTOCEntries((DtComponent)it.next(), tocEntries);
		}
	}
	
	/**
	 * Iterates recursively through the given model and writes out all the necessary information to the contentFiles
	 * @param modelDef The model to be reported on
	 * @return The HTML report contentFile
	 * @throws IOException If the contentFiles can't be written to
	 */
	public static File buildReport(DtComponent modelDef, String modelDisplayName, File destination) throws IOException {
		
		// The sections are written in the order of the finished document, because each one is
		// appended to the same content file.
		HTMLBuilder builder = new HTMLBuilder(modelDef, modelDisplayName, destination);
		
		builder.writeTitlePage();
		builder.writeTOC();
		builder.writeOverview();
		builder.writeBody();
		
		//return the File pointing to the content
		return builder.contentFile;
	}
	
}
