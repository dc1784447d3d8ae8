package com.elranex.common.unit;

import java.io.File;
import java.io.FileWriter;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Utility class which allows the user to open a <code>.unit</code> file and dump its content.
 * <br>
 * Main method is invoked; this brings up a file chooser.
 * Once a <code>.unit</code> file is chosen, its content is dumped to a text file.
 */
public class UnitDebug 
{   
	/** Accepts <code>.unit</code> files or directories. */
    private FileFilter hinter = new FileFilter()
	{
		public boolean accept(File f)
		{
			// Directories must be accepted too, otherwise the chooser could not navigate into
			// folders.
			return f.getName().toLowerCase().endsWith(".unit") ||
					f.isDirectory();
		}
	
		public String getDescription()
		{
			return ".unit files";
		}
	};
    
    /**
     * Prompts the user to select a <code>.unit</code> file to dump.
     * @return The <code>.unit</code> file chosen.  Returns null if the user cancelled the dialog.
     */
    public File openUnitFile()
    {
    	JFileChooser sel = new JFileChooser();
		
		sel.setFileFilter(hinter);
		sel.setMultiSelectionEnabled(false);
		
		int ret = sel.showOpenDialog(null);
		
		File file = null;
		// Any result other than cancel, including an error, takes the current selection, which may
		// still be null.
		if (ret != JFileChooser.CANCEL_OPTION)
			file = sel.getSelectedFile();
    	
    	return file;
    }
    
    /**
     * Dumps the <code>.unit</code> file's categories and units content into a text file
     * placed next to it.
     */
    public void dumpUnitFile(final File inFile)
    {
    	try {
    		
    		// Output name appends to the full name, so "a.unit" yields "a.unit_content.txt" in the
    		// same folder.
    		File outputFile = new File(inFile.getParentFile(), inFile.getName() + "_content.txt");
    		
    		FileWriter out = new FileWriter(outputFile);
    		UnitGenerator ug = new UnitGenerator(inFile);
    		
    		// Categories are written before units; both calls read the file on first use only.
    		out.write(ug.dumpCategories());
    		out.write(ug.dumpUnits());
    		out.close();
    	}
    	catch (Exception e)
    	{
    		// Failures are only printed; an existing output file may be left partly written.
    		e.printStackTrace();
    	}
    }
    
    /**
     * Program enters here.
     * <br>
     * This method is intended to help developers work with .unit files.  Basically, it opens the chosen
     * .unit file so that its contents can be checked out.
     */
    public static void main(String[] argv)
    {
    	UnitDebug u = new UnitDebug();    	
    	
    	File inFile = u.openUnitFile();
    	
    	// A cancelled dialog passes null here, which the generator rejects and the catch prints.
    	u.dumpUnitFile(inFile);
    }
}
