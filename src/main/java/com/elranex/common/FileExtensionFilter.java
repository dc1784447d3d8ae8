package com.elranex.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

/**
 * Filters files by defined extensions.
 * <p>
 * Can be used in {@link javax.swing.JFileChooser}.
 * 
 * The filter accepts directories and any files ending in the specified
 * extensions.  Example:
 * <pre>
 * JFileChooser chooser = new JFileChooser();
 * FileExtensionFilter filter =
 *    new FileExtensionFilter("txt", "Text Files");
 * chooser.setFileFilter(filter);
 * chooser.showOpenDialog(someParentComponent);
 * </pre>
 */
public class FileExtensionFilter extends FileFilter {

	// Static Members
	
	private static String TYPE_UNKNOWN = "Type Unknown";
	/**
	 * TYPE_UNKNOWN and HIDDEN_FILE are never read in this class.
	 */
	private static String HIDDEN_FILE = "Hidden File";
 
	// -- CLASS MEMBERS
	
	private ArrayList<String> filters = null;
	/**
	 * Holds just the caller's text. fullDescription caches the displayed string and is cleared by
	 * every setter.
	 */
	private String description = null;
	private String fullDescription = null;
	private boolean useExtensionsInDescription = true;
	
	//-------------------------------------------------------------------------
	// CONSTRUCTOR
	//-------------------------------------------------------------------------
	
	
	/**
	 * Creates a file filter.  If no extensions are added, the filter
	 * accepts only directories.
	 */
	public FileExtensionFilter() {
		filters = new ArrayList<String>();
	}
	
	/**
	 * Creates a file filter from the given string.
	 * 
	 * @param extension
	 *            file extension to filter on
	 * @see #addExtension
	 */
	public FileExtensionFilter(String extension) {
		this(extension, null);
	}
	
	/**
	 * Creates a file filter from the given string and optional description.
	 * @param extension
	 *            file extension to filter on
	 * @param description
	 *            textual description for the filter
	 * @see #addExtension
	 */
	public FileExtensionFilter(String extension, String description) {
		this();
		if (extension != null) {
			addExtension(extension);
		}
		if (description != null) {
			setDescription(description);
		}
	}
	
	/**
	 * Creates a file filter from the given string array.
	 * @param extensions
	 *            array of filters, i.e. the file extensions
	 * @see #addExtension
	 */
	public FileExtensionFilter(String[] extensions) {
		this(extensions, null);
	}

	/**
	 * Creates a file filter from the given string array and optional
	 * description.
	 * @param extensions
	 *            array of filters, i.e. the file extensions
	 * @param description
	 *            textual description for the filter
	 * @see #addExtension
	 */
	public FileExtensionFilter(String[] extensions, String description) {
		this();
		// A null array throws NullPointerException. A null element also throws, because
		// addExtension lower-cases it.
		for (int i = 0; i < extensions.length; i++) {
			addExtension(extensions[i]);
		}
		if (description != null) {
			setDescription(description);
		}
	}
	
	//-------------------------------------------------------------------------
	// PUBLIC METHODS
	//-------------------------------------------------------------------------
	
	//-- INTERFACE: FileFilter -------------------------------------------------
	
	/**
	 * Checks if the given file passes this filter.
	 * @param f
	 *            file to check get the extension of
	 * @return true if the file passes this filter, and false otherwise
	 */
	@Override
	public boolean accept(File f) {
		if (f != null) {
			// Directories are always accepted so that a file chooser can still navigate, even when
			// no extensions are registered.
			if (f.isDirectory()) {
				return true;
			}
			String extension = getExtension(f);
			// The extension has already been lower-cased, as are the stored filters, so the match
			// ignores case. "A.TXT" passes a "txt" filter.
			if ((extension != null) && (filters.contains(extension))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the extension part of the file name
	 * 
	 * @param f
	 *            the file to get the extension of
	 * @return the extension, null if there is no extension
	 */
	public String getExtension(File f) {
		if (f != null) {
			String filename = f.getName();
			int i = filename.lastIndexOf('.');
			// i > 0 means a leading-dot name such as ".profile" has no extension. The upper bound
			// does the same for a trailing dot, as in "name.". Only the part after the last dot
			// counts, so "a.tar.gz" gives "gz".
			if ((i > 0) && (i < filename.length() - 1)) {
				return filename.substring(i + 1).toLowerCase();
			}
		}
		return null;
	}

	/**
	 * Adds a filter to the extension list.
	 * 
	 * @param extension
	 *            extension to add to the filter list
	 */
	public void addExtension(String extension) {
		if (filters == null) {
			filters = new ArrayList<String>();
		}
		// Duplicates are kept and will appear twice in the description. The cached description is
		// cleared so that the list is rebuilt.
		filters.add(extension.toLowerCase());
		fullDescription = null;
	}
	
	/**
	 * Returns the human readable description of this filter. This is displayed
	 * in the file scrollers.
	 * 
	 * @return the description of this filter
	 */
	@Override
	public String getDescription() {
		if (fullDescription == null) {
			if ((description == null) || isExtensionListInDescription()) {
				// A null description gives just the list, for example "(*.txt; *.gif)". Otherwise
				// the result is "Text (*.txt)", or "Text ()" when there are no extensions.
				fullDescription = (description == null) ? "(" : description
						+ " (";
				// build the description from the extension list
				Iterator extensions = filters.iterator();
				if (extensions.hasNext()) {
					fullDescription += "*." + (String) extensions.next();
					while (extensions.hasNext()) {
						fullDescription += "; *." + (String) extensions.next();
					}
				}
				fullDescription += ")";
			} else {
				fullDescription = description;
			}
		}
		return fullDescription;
	}

	/**
	 * Sets the human readable description of this filter. For example:
	 * filter.setDescription("Gif and JPG Images");
	 * 
	 * @param description
	 *            the description of this filter
	 * @see #setExtensionListInDescription
	 * @see #isExtensionListInDescription
	 */
	public void setDescription(String description) {
		this.description = description;
		fullDescription = null;
	}
	
	/**
	 * Determines whether the extension list (.jpg, .gif, etc) should show up in
	 * the human readable description. Only relevant if a description was
	 * provided in the constructor or using setDescription();
	 * 
	 * @param b
	 *            true if the extension list should show up in the description
	 * @see #setDescription
	 * @see #isExtensionListInDescription
	 */
	public void setExtensionListInDescription(boolean b) {
		useExtensionsInDescription = b;
		fullDescription = null;
	}

	/**
	 * Returns whether the extension list (.jpg, .gif, etc) shows up in the
	 * human readable description.
	 * 
	 * @return true if the extension list shows up in the
	 *         description
	 * @see #setDescription
	 * @see #setExtensionListInDescription
	 */
	public boolean isExtensionListInDescription() {
		return useExtensionsInDescription;
	}
	
	
}
