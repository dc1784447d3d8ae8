/*
 * Reads a file or stream line by line, skipping blank lines and lines whose first non-space
 * character is '#'. hasNext fills a one-line lookahead in nextLine and next consumes it, so
 * calling hasNext repeatedly never skips a line. At end of input the reader is closed and set to
 * null. If the file cannot be opened, the error is logged and the iterator acts as empty.
 */
package com.elranex.isight.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileIterator {
	private String nextLine;
	private BufferedReader br;
	private String filename;

	public FileIterator(String filename) {
		this(new File(filename));
	}

	public FileIterator(File file) {
		nextLine = null;
		br = null;
		filename = file.getAbsolutePath();
		try {
			FileInputStream fis = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
		} catch (IOException x) {
			Log.logError("FileIterator IO Exception while opening file <" + file + ">");
		}
	}

	public FileIterator(String filename, InputStream is) {
		nextLine = null;
		br = null;
		this.filename = filename;
		InputStreamReader isr = new InputStreamReader(is);
		br = new BufferedReader(isr);
	}

	public boolean hasNext() {
		if (nextLine == null) {
			nextLine = getLine();
		}
		if (nextLine != null) {
			return true;
		}
		return false;
	}

	/**
	 * Also works without a prior hasNext. At end of input it returns null instead of throwing.
	 */
	public String next() {
		if (nextLine == null) {
			nextLine = getLine();
		}
		String line = nextLine;
		nextLine = null;
		return line;
	}

	// Returns the next line that is neither blank nor a '#' comment, or null at end of file
	private String getLine() {
		if (br == null)
			return null;
		String line = null;
		try {
			while ((line = br.readLine()) != null) {
				if (line.trim().length() == 0) {
					;
				} else if (line.trim().charAt(0) == '#') {
					;
				} else {
					return line;
				}
			}
			// After a read error the reader is not closed, so a later call tries to read from it
			// again.
			close();
			return null;
		} catch (IOException x) {
			Log.logError("FileIterator IO Exception while reading file <" + filename + ">");
		}
		return null;
	}

	private void close() {
		if (br != null) {
			try {
				br.close();
			} catch (IOException e) {
			}
		}
		br = null;
	}

	@Override
	public void finalize() {
		// Closes the reader if iteration stopped before end of input.
		close();
	}
}
