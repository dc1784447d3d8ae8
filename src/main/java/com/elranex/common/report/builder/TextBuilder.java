package com.elranex.common.report.builder;

import com.elranex.common.i18n.IString;
import com.elranex.common.report.writers.MarkdownWriter;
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

/**
 * This builder generates reports in a markdown-style text format.
 */
public class TextBuilder extends AbstractBuilder {
	private static final transient Class CLASS = TextBuilder.class;
	private boolean useTSV = false; // selects between TSV and CSV text table format
	
	/**
	 * Creates a text report builder. The static factory method buildReport is the usual way
	 * to construct and run objects of this class.
	 * 
	 * @param builderRootComp
	 * @param modelName
	 * @param destination
	 * @throws IOException
	 */
	public TextBuilder(DtComponent builderRootComp, String modelName, File destination) throws IOException {
		super(builderRootComp, modelName, destination);
		// This reads the writer set up by setup(), which the superclass constructor is assumed to
		// run. It must run before getCalmerText is used, because that method chooses the table
		// delimiters from this flag.
		useTSV = ((MarkdownWriter)contentFileWriter).useTSV();
	}
	
	/**
	 * Gets the contentFiles Writer ready for write operations.
	 */
	@Override
	protected void setup() throws IOException {
		super.setup();
		contentFile = new File(rootFolder, modelName + ".txt");
		contentFile.createNewFile();
		contentFileWriter = new MarkdownWriter(contentFile);
	}
	
	/**
	 * Writes TOC after iterating the model to find out the required TOC entries.
	 */
	@Override
	public void writeTOC() {
		ArrayList tocEntries = new ArrayList(); //we pass this to writeComponentTOCEntries for it to dump
		//the table of contents
		try { //try to write the table of contents
			contentFileWriter.writeAsHeader(STR_TABLE_OF_CONTENTS, 1);
			tocEntries.add(STR_OVERVIEW);
			//write the component TOC entries
			writeComponentTOCEntries(model, tocEntries);
			//write out the table of contents list
			String[] entries = (String[])(tocEntries.toArray(new String[tocEntries.size()]));
			contentFileWriter.writeAsOrderedList(entries);
		} catch(Throwable t) {
			try {
				contentFileWriter.writeAsPlain(ResMgr.getMessage(CLASS, 2000, "Error - Failed to Write Table Of Contents"));
			} catch(IOException e1) {}
			SysLog.logError(new IString(CLASS, 94686, "Failed to Write Table Of Contents in Report"));
		} finally {
			try {
				contentFileWriter.pageBreak();
			} catch(IOException e) {}
		}
	}
	
	@Override
	protected String getCalmerText(String initialText){
		String finalText;
		
		
		// Plain-text tables are wrapped in <csv> or <tsv> markers with ", " or a tab between
		// cells. The marker pair and the separator are always switched together.
		String cStart="<csv>";
		String cEnd="</csv>";
		String sep=", ";
		if(useTSV){
			cStart="<tsv>";
			cEnd="</tsv>";
			sep="\t";
		}
		
		//cleaning html tags
		finalText=initialText.replaceAll("<html>", "");
		finalText=finalText.replaceAll("</html>", "");
		finalText=finalText.replaceAll("<body>", "");
		finalText=finalText.replaceAll("</body>", "");
		finalText=finalText.replaceAll("<u>", "");
		finalText=finalText.replaceAll("</u>", "");
		finalText=finalText.replaceAll("<p>", "\n");
		finalText=finalText.replaceAll("</p>", "");
		finalText=finalText.replaceAll("<br></th>", "</th>");   // special case, line break in table headers
		finalText=finalText.replaceAll("<b><br></b>", "<br>");  // special case, bold line break in table cells
		
		
		//italic, bold + line breaks
		finalText=finalText.replaceAll("<b>(\\s*)", "**");
		finalText=finalText.replaceAll("(\\s*)</b>", "**");
		finalText=finalText.replaceAll("<i>(\\s*)", "_");
		finalText=finalText.replaceAll("(\\s*)</i>", "_");
		// Three trailing spaces before a newline form a markdown hard line break, and the same
		// pattern is used for the list and table breaks below.
		finalText=finalText.replaceAll("<br>", "   \n");
		
		//ul
		finalText=finalText.replaceAll("<ul>", "   \n   \n");
		finalText=finalText.replaceAll("</ul>", "   \n");
		
		//li
		finalText=finalText.replaceAll("<li>", "  + ");
		finalText=finalText.replaceAll("</li>", "\n");		
		
		//Header
		finalText=finalText.replaceAll("<h[1-3]\\s(\\w*)(=)(\"*)(\\w*)(\"*)>", "###");
		finalText=finalText.replaceAll("<h[1-3]>", "###");
		finalText=finalText.replaceAll("</h[1-3]>", "###\n");
		
		//cleaning font tags (family, size, color)
		finalText=finalText.replaceAll("<font((\\s*\\w*)=(\\W*\\w*\\W*))*>", "");
		finalText=finalText.replaceAll("</font>", "");
		
		//tables
		finalText=finalText.replaceAll("<table((\\s*\\w*)=(\"[^\"]*\"|'[^']*'|\\w*\\W*))*>", "   \n"+cStart);
		finalText=finalText.replaceAll("</table>", "   \n" + cEnd + "   \n");
		
		//tables can contain <tbody> </tbody>
		finalText=finalText.replaceAll("<tbody>", "");
		finalText=finalText.replaceAll("</tbody>", "");
		
		finalText=finalText.replaceAll("<tr((\\s*\\w*)=(\"[^\"]*\"|'[^']*'|\\w*\\W*))*>", "   \n");
		finalText=finalText.replaceAll("</tr>","");
		
		// An empty cell gets a space first. Otherwise "<td></td>" would collapse and the
		// separators of the following cells would shift.
		finalText=finalText.replaceAll("<td((\\s*\\w*)=(\"[^\"]*\"|'[^']*'|\\w*\\W*))*></td>", "<td> </td>");
		// A cell boundary "</td><td ...>" becomes a single separator. Opening and closing cell
		// tags that are left over at the ends of a row are removed without a separator.
		finalText = finalText.replaceAll("</t[dh]><t[dh]((\\s*\\w*)=(\"[^\"]*\"|'[^']*'|\\w*\\W*))*>", sep); //replaces remaining </td>s
		//and <td>s into sep chars
		finalText = finalText.replaceAll("<t[dh]((\\s*\\w*)=(\"[^\"]*\"|'[^']*'|\\w*\\W*))*>([ \\n\\x0B\\f\\r]*)", "");
		
		finalText = finalText.replaceAll("([ \\n\\x0B\\f\\r]*)</t[dh]>", "");
		
		//convert some html entity into a character char
		finalText=finalText.replaceAll("&lt;", "<");
		finalText=finalText.replaceAll("&gt;", ">");
		finalText=finalText.replaceAll("&nbsp;", " ");
		
		//removing leading and trailing separators inside the tables
		String cStartFinalText = cStart+"   \n"+sep;
		String cEndFinalText = sep+"   \n"+cEnd;
		finalText = finalText.replaceAll(cStartFinalText, "");
		finalText = finalText.replaceAll(cEndFinalText, "");
		
		return finalText;
	}
	
	/**
	 * Recursive method to prepare the TOC entries for the contentFiles
	 * @throws DtModelException 
	 * @throws MetaModelException 
	 */
	private void writeComponentTOCEntries(DtComponent comp, ArrayList tocEntries) throws MetaModelException, DtModelException {
		// Unlike HTMLBuilder, the entries here are plain text with no links or anchors, and they
		// are gathered depth first in the same way.
		if(comp.getMetaModel().isOfType("com.elranex.system.component.Process")) { //process
			tocEntries.add(ResMgr.getMessage(CLASS, 5849, "Component: ")+comp.getName());
		}
		List compList = comp.getComponentList();
		for(Iterator it = compList.iterator(); it.hasNext(); ) {
			writeComponentTOCEntries((DtComponent)it.next(), tocEntries);
		}
	}
	
	/**
	 * Iterates recursively through the given model and writes out all the necessary information to the contentFiles
	 * @param modelDef The model to be reported on
	 * @return The text report contentFile
	 * @throws IOException If the contentFiles can't be written to
	 */
	public static File buildReport(DtComponent modelDef, String modelDisplayName, File destination) throws IOException {
		TextBuilder builder = new TextBuilder(modelDef, modelDisplayName, destination);
		
		builder.writeTitlePage();
		builder.writeTOC();
		builder.writeOverview();
		builder.writeBody();
		
		return builder.contentFile;
	}
}
