package com.elranex.common;

import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.IStringIfc;
import com.elranex.sdk.resmgr.ResMgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Command line argument parser utility.
 */
public class CommandLineParser {
	/**
	 * Identifies this class to the resource manager for every message lookup, including the
	 * IString constants built in the nested classes.
	 */
	private static final transient Class CLASS = CommandLineParser.class;

	/**
	 * System property name that this system will set if '-help' is specified
	 * on the command-line.  This value is set to "true".
	 */
	public static final String HELP_PROPERTY = "fiper.system.helpRequested";

	/**
	 * Special value to pass to ArgDef constructors to have it not included in
	 * help messages.
	 */
	public static final IStringIfc NO_DESCRIPTION = new IString(CLASS, -1, "NO DESCRIPTION");

	/** The properties object to modify with values from the command line. */
	protected Properties props;

	/** List of unrecognized arguments. */
	protected ArrayList unrecognizedArgs = new ArrayList();

	/** Map of ArgDef objects.  The key is the flag for the definition. */
	protected HashMap argDefs = new HashMap();

	/** List of error message Strings. */
	protected List errorMsgs = null;

	/** Should the system properties be copied in at reset?  Defaults false. */
	protected boolean useSystemProperties = false;

	/** Usage message format specification message. */
	protected IString usageMsg = null;

	/** Example message formatting specification message. */
	protected IString exampleMsg = null;

	/** List of tags to exclude from help messages. */
	protected Collection helpExcludes = null;

	//////////////////////////////////////////////////////////////////////
	//  Built-in commands
	//////////////////////////////////////////////////////////////////////

	/** Flag definition for the "help" flag. */
	private static final ArgDef helpDef = new ArgDefNoValue(
		"help",
		HELP_PROPERTY,
		NO_DESCRIPTION);

	/** Flag definition for the special configuration file constructor. */
	private static final ArgDef configFileDef = new ConfigFileArgDef("configfile");

	/**
	 * Build an empty command-line argument parser object.
	 */
	public CommandLineParser() {
		// Passing null makes the parser write straight into the system properties and also loads
		// the common arguments.
		this(null, true);
	}

	/**
	 * Build an empty command-line argument parser object that will put parsed
	 * values into the given Properties object.
	 * @param p the Properties object to modify.  If <code>null</code>,
	 *     the system properties are used.
	 * @param use true to use common command line parameters, false otherwise
	 */
	public CommandLineParser(Properties p, boolean use) {
		props = p;
		if (props == null) {
			props = System.getProperties();
		}

		// The help and configfile definitions are registered before loadCommonArgs, and the help
		// aliases need helpDef to be present already. addArg rejects duplicates, so any common
		// argument using one of these tags would throw here.
		addArg(helpDef);
		addAlias("h", "help");
		addAlias("?", "help");
		addArg(configFileDef);

		if (use)
		    loadCommonArgs();
		// Clears the given Properties object unless it is the system properties, so values already
		// in a caller's object are discarded at construction.
		reset();
	}

	/**
	 * Change the behavior of the CommandLineParser so that it sets both
	 * the Properties object used by this CommandLineParser and the system
	 * properties.
	 */
	public void useSystemProperties() {
		useSystemProperties = true;
		// When props already is the system properties there is nothing to copy. Otherwise this is
		// a one-time snapshot: later changes to the system properties are not seen until reset
		// calls this again.
		if (props != System.getProperties()) {
			props.putAll(System.getProperties());
		}
	}

	/**
	 * Reset the CommandLineParser, but does not change any ArgDefs.
	 */
	public void reset() {
		unrecognizedArgs.clear();
		errorMsgs = null;

		// The system properties are never cleared, so a reset of a parser built on them leaves
		// earlier parsed values in place.
		if (props != System.getProperties()) {
			props.clear();
			if (useSystemProperties) {
				// Re-copies the system properties after the clear, so a reset keeps the
				// useSystemProperties behavior.
				useSystemProperties();
			}
		}
	}

	/**
	 * Add a new argument definition.
	 * @param d the definition to add
	 */
	public void addArg(ArgDef d) {
		// Tags are stored upper-cased, so "Help" and "help" collide and cause the duplicate error.
		String tag = d.getTag().toUpperCase();

		if (argDefs.containsKey(tag)) {
			throw new IllegalArgumentException(
				"Duplicate argument tag \"" + tag + "\"");
		}

		argDefs.put(tag, d);
	}

	/**
	 * Get an argument definition from the parser.
	 * @param tag the tag of the argument.
	 * @return the argument's definition object, or <code>null</code>.
	 */
	public ArgDef getArg(String tag) {
		return (ArgDef) argDefs.get(tag.toUpperCase());
	}

	/**
	 * Remove an argument definition from the parser.
	 * @param tag the tag of the argument.
	 * @return the old argument definition, or <code>null</code>.
	 */
	public ArgDef removeArg(String tag) {
		return (ArgDef) argDefs.remove(tag.toUpperCase());
	}

	/**
	 * Add an alias argument definition.  This definition acts like the
	 * aliased definition in every way except the tag.  Example use: adding
	 * the "?" as an alias for "help".
	 * @param alias the tag for the alias flag
	 * @param tag the flag to alias
	 */
	public void addAlias(String alias, String tag) {
		String key = alias.toUpperCase();
		if (argDefs.containsKey(key)) {
			throw new IllegalArgumentException("Duplicate argument alias \""
				+ key + "\"");
		}

		ArgDef def = (ArgDef) argDefs.get(tag.toUpperCase());
		if (def == null) {
			throw new IllegalArgumentException(
				"Tried to create alias for non-existant argument " + tag);
		}

		// The alias holds a reference to the definition found now. Removing or replacing the
		// original tag later does not change what the alias forwards to.
		argDefs.put(key, new AliasArgDef(alias, def));
	}

	/**
	 * Add arg definitions from a list.
	 * @param d the definition objects to add.
	 */
	public void addArgs(ArgDef[] d) {
		for (int x = 0; x < d.length; ++x) {
			// Stops at the first duplicate; definitions earlier in the array stay added.
			addArg(d[x]);
		}
	}

	/**
	 * Parse the String[] list and throw an error if a flag is unknown.
	 * If an argument has a value specified but has no default mapping,
	 * the value is assigned to the "" (empty) property if it exists,
	 * otherwise an error is generated.
	 * This method modifies the Properties object that was passed into the
	 * constructor.
	 *
	 * <p>Arguments that are specified in an illegal format (missing tag
	 * or missing value) are reported as errors via <code>hadError()</code>.
	 * Unrecognized arguments are reported as unrecognized args via
	 * <code>getUnrecognizedArgs</code>.
	 * @param args the String[] list of command-line arguments,
	 *     just like what you'd get from the main() method.
	 */
	public void parse(String[] args) {
		// doParse records per-argument failures itself, so nothing is thrown here. Results
		// accumulate with any earlier parse until reset is called.
		doParse(args);
	}

	/**
	 * Parse a full command line as if it were one string.  This has the
	 * effect of allowing arguments with spaces in them to be directly
	 * specified as one argument without the extra commands that would be
	 * required for a String[] to preserve the quoting.
	 * @param argline the single string containing the arguments
	 */
	public void parseLine(String argline) {
		try {
			// Only splitLine can throw here, for an unclosed quote. In that case no argument from
			// the line is applied.
			doParse(splitLine(argline));
		}
		catch (BadValueException e) {
			reportError(e.getMessage());
		}
	}

	/**
	 * Parse a file of arguments.  This is just like doing:
	 * <blockquote><code>parseLine(CommandLineParser.readFile(file));</code></blockquote><p>
	 * A BadValueException will not be thrown because it will be converted
	 * into the error state for this object.
	 * @param file the file to read
	 */
	public void parseFile(File file) {
		try {
			// Also reached recursively from ConfigFileArgDef, so errors from a nested file join
			// this parser's error list.
			doParse(splitLine(readFile(file)));
		}
		catch (BadValueException e) {
			reportError(e.getMessage());
		} catch (IOException e) {
			reportError(ResMgr.getMessage(CLASS, 33034,
					"Error reading file {0}: {1}",
					new Object[]{file.getAbsolutePath(), e.getMessage()}));
		}
	}

	/**
	 * True if there has been an error parsing the values so far.  Errors
	 * are  reported if the argument is specfied in an illegal format (missing
	 * tag or value), or a recognized argument had a bad value specified.
	 * Unreocgnized arguments are just copied to the unrecognized list.
	 * @return true if there has been an error, false otherwise
	 */
	public boolean hadError() {
		return errorMsgs != null;
	}

	/**
	 * Get the list of string arguments that weren't used either because they
	 * weren't named or had an error.
	 * @return an array of the unused arguments (or an empty array)
	 */
	public String[] getUnrecognizedArgs() {
		return (String[]) unrecognizedArgs.toArray(
			new String[unrecognizedArgs.size()]);
	}

	/**
	 * Get value of the help property.  This method should be consulted by
	 * programs that need to display their own help message because the
	 * help argument was passed.
	 * @see #HELP_PROPERTY
	 * @return <code>true</code> if this parser has seen the help argument,
	 *    <code>false</code> otherwise.
	 */
	public boolean wantsHelp() {
		// Any non-null value counts. A help argument given as "-help:no" removes the property, so
		// wantsHelp then returns false.
		return getProperty(HELP_PROPERTY) != null;
	}

	/**
	 * Get the Properties object that this parser modifies during a parse.
	 * @return the Properties object for this parser
	 */
	public Properties getProperties() {
		return props;
	}

	/**
	 * Get a value from the properties object for this parser.  This call
	 * directly refers to the properties object for this parser, hence care
	 * should be given in changing values in the properties.
	 * @param key key to look up
	 * @return the value for the given key, or null if there is no such key
	 */
	public String getProperty(String key) {
		return props.getProperty(key);
	}

	/**
	 * Set a property for this parser.
	 * @param key key to set
	 * @param value value to set
	 */
	public void setProperty(String key, String value) {
		props.setProperty(key, value);
	}

	/**
	 * Get a message that contains all of the errors that currently exist in
	 * the object.  This includes both syntax and unrecognized argument
	 * problems.
	 * @return the error message, or <code>null</code> if there is no error.
	 */
	public String getErrorMsg() {
		if (!hadError()) {
			return null;
		}

		StringWriter sw = new StringWriter(10000);
		PrintWriter pw = new PrintWriter(sw);
		// One message per line, in the order reported.
		for (int x = 0; x < errorMsgs.size(); ++x) {
			pw.println((String) errorMsgs.get(x));
		}
		pw.close();
		return sw.toString();
	}

	/**
	 * Get a help message describing all of the command-line arguments
	 * understood by this CommandLineParser.  The format of the help message
	 * depends on the ArgDef objects passed into the parser.
	 * @return the help message
	 */
	public String getHelpMsg() {
		return getHelpMsg(null);
	}

	/**
	 * Get a help message describing all of the command-line arguments as
	 * {@link #getHelpMsg()}, but do not list any argument descriptions listed in the
	 * provided list.
	 * @param exclude a collection of <code>String</code> Objects to exclude
	 *     from the help display.
	 * @return the help message
	 */
	public String getHelpMsg(Collection exclude) {
		StringWriter sw = new StringWriter(10000);
		PrintWriter pw = new PrintWriter(sw);

		ArrayList keys = new ArrayList(argDefs.keySet());
		// Sorts by the upper-cased keys, so help lists arguments alphabetically, ignoring case,
		// with aliases mixed in among them.
		Collections.sort(keys);

		ArrayList def = new ArrayList(argDefs.size());
		for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
			String key = (String) iter.next();
			def.add(argDefs.get(key));
		}

		if (usageMsg != null) {
			StringTokenizer st = new StringTokenizer(usageMsg.getMessage(), "\n");
			int n = 0;
			while (st.hasMoreTokens()) {
				String tok = st.nextToken();
				// Only the first line gets the "Usage: " prefix. Each later line is indented by
				// eight spaces, the width of that prefix, so the lines align.
				if (n == 0) {
					pw.print(ResMgr.getMessage(CLASS, 70862, "Usage: "));
				}
				else {
					pw.print("        ");
				}
				pw.println(tok);
				++n;
			}
		}

		pw.println(ResMgr.getMessage(CLASS, 35840,
				"The following arguments may be used:"));
		// 21 spaces. Descriptions start at column 21 when the two-space indent plus the tag text
		// fits.
		String pad = "                     ";
		String tagdesc;
		for (Iterator iter = def.iterator(); iter.hasNext(); ) {
			ArgDef ad = (ArgDef) iter.next();
			// A null description means NO_DESCRIPTION, or an alias whose original has none. Such
			// arguments, including help, configfile, 32 and 64, are left out of help.
			if (ad.getDescription() == null) {
				continue;
			} // skip the helpDef
			else if (exclude != null && exclude.contains(ad.getTag())) {
				continue;
			} // skip unwanted defaults

			pw.print("  ");
			tagdesc = ad.getTagDesc();
			pw.print(tagdesc);
			// Pads to column 21 when the tag text is shorter than 19 characters. For example,
			// "-help" (5 chars) gets 2 + 5 + 14 = 21. Longer tag text puts the description on the
			// next line, indented 21 spaces.
			if (tagdesc.length() < pad.length() - 2) {
				pw.print(pad.substring(2 + tagdesc.length()));
			}
			else {
				pw.println();
				pw.print(pad);
			}
			pw.println(ad.getDescription());
		}

		pw.println(ResMgr.getMessage(CLASS, 39790,
				"Arguments with a value may be specified as 'tag:VALUE' or '-tag VALUE'.\n"
				+
				"The tag is case-insensitive.\n"
				+ "The following arguments are common to all programs:\n"
				+
				"  -help              Print this message.  Also '-h', '?', or '-?'\n"
				+
				"  @FILENAME          Read arguments from a file.  Also 'configfile:FILENAME'\n"));

		if (exampleMsg != null) {
			pw.println(exampleMsg.getMessage());
		}

		pw.close();

		return sw.toString();
	}

	/**
	 * Set the usage string to print at the beginning of the help message.
	 * This should look something like:
	 * <pre>"exename [-options] [REF DEF]+ (opt)"</pre>
	 * where <code>[]</code> are optional and should not be given, <code>+</code> means
	 * one or more times, <code>*</code> means zero or more times, <code>|</code>
	 * means "or", <code>REF</code> and <code>DEF</code> are value place holders,
	 * and anything else is taken literally.  This should be just one line,
	 * additional lines are handled as if they were part of the description.
	 * @param msg the message, or <code>null</code>
	 */
	public void setUsageMsg(IString msg) {
		usageMsg = msg;
	}

	/**
	 * Set an example script to add to the help message.  This should mimic
	 * how the example would be run on a command line and just be a sequence
	 * of lines starting with tab for each line.  This is not formatted
	 * in any special way, but will be placed verbatim into the help message.
	 * @param msg the message, or <code>null</code>
	 */
	public void setExampleMsg(IString msg) {
		exampleMsg = msg;
	}

	/**
	 * Set a list of tag "String"s to exclude from the help message.
	 * Normally all arguments with descriptions are included, but if
	 * a list of tags is given, all time specified in the list are excluded.
	 * @param ex the tag list, must be a Collection of Strings
	 */
	public void setHelpExcludes(Collection ex) {
		helpExcludes = ex;
	}

	/**
	 * Use a local locale for the error messages, show the error message using
	 * a GUI for the display.  This also means that a SysLog message will be
	 * written.
	 */
	public void showErrorGUI() {
		// Logs first, so the error is recorded even if the dialog cannot be shown.
		showErrorSysLog();
		StringBuffer buf = new StringBuffer();
		buf.append(ResMgr.getMessage(CLASS, 17081,
            "Error processing command-line arguments:"));
		buf.append('\n');
		buf.append(getErrorMsg());
		buf.append('\n');
		buf.append(getHelpMsg(helpExcludes));
		showMsgGUI(buf.toString(),
			ResMgr.getMessage(CLASS, 18483, "Command Error"),
			JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Use a local locale for the help message, show the help message using
	 * a GUI for the display.
	 */
	public void showHelpGUI() {
		showMsgGUI(getHelpMsg(helpExcludes),
			ResMgr.getMessage(CLASS, 81630, "Command-line argument Help"),
			JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Internal common GUI message show method.  Specify the icon look
	 * of the message window (just like the
	 * {@link JOptionPane#showMessageDialog(java.awt.Component, java.lang.Object, java.lang.String, int)}
	 * <code>messageType</code> parameter).
	 *
	 * @param msg the message text to display
	 * @param title the message window title
	 * @param messageType an int specifying the icon to display:
	 *     <code>INFORMATION_MESSAGE</code>, <code>WARNING_MESSAGE</code>,
	 *     <code>QUESTION_MESSAGE</code>, or <code>ERROR_MESSAGE</code>
	 */
	private void showMsgGUI(String msg, String title, int messageType) {
		try {
			// Look-and-feel failures are ignored; the dialog still shows with whatever look is
			// active.
			ElranexLookAndFeel.initLookAndFeel();
		}
		catch (Exception ignored) {}

		final JTextArea t = new JTextArea();
		t.setEditable(false);
		t.setFont(UIManager.getFont("ESIFont.fixed"));
		t.setRows(25);
		t.setColumns(100);
		t.setLineWrap(false);
		t.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		t.setText(msg);

		JScrollPane sp = new JScrollPane(t);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Matches the text area to the scroll pane so the read-only text does not look like an
		// input field.
		t.setBackground(sp.getBackground());

		JOptionPane.showMessageDialog(null, sp, title, messageType);
	}

	/**
	 * Use the local locale for the error message, show the error message on
	 * the System.err console.
	 */
	public void showErrorConsole() {
		System.err.println(ResMgr.getMessage(CLASS, 17081,
            "Error processing command-line arguments:"));
		System.err.println(getErrorMsg());
		System.err.println(getHelpMsg(helpExcludes));
	}

	/**
	 * Write the current error as a series of syslog.error messages.
	 */
	public void showErrorSysLog() {
		SysLog.logError(new IString(CLASS, 17081,
			"Error processing command-line arguments:"));
		SysLog.logError(getErrorMsg());
	}

	/**
	 * Use a local locale for the help message, show the help message on
	 * the System.out console.
	 */
	public void showHelpConsole() {
		System.out.println(getHelpMsg(helpExcludes));
	}

	//////////////////////////////////////////////////////////////////////
	//  Implementation Methods
	//////////////////////////////////////////////////////////////////////

	/**
	 * Do parsing with a string[] or a string whose words have been split
	 * with the splitLine method.
	 * @param args the string[] of arguments
	 */
	private void doParse(String[] args) {
		// x advances by "used" at the bottom of the loop, because a flag may consume the next
		// element as its value.
		for (int x = 0; x < args.length;) {
			int used = 1; // number of elements used from args
			String flag = args[x];
			String flagNqual = flag; // the raw flag before fixing it
			String value = null;
			try {
				// Parse the flag.  We don't want to fail here or else bad
				// args could be skipped over such as "-dext1.0" if the
				// first value is the qualified flag.  We want args that
				// we don't understand to be skipped over since the program
				// might understand them.
				int colon = flag.indexOf(':');
				// ':' takes priority. '=' is only a separator when the argument has no colon, so
				// "a=b:c" splits at the colon.
				if (colon < 0) {
					colon = flag.indexOf('=');
				}
				ArgDef def;
				// Special case for "@FILENAME"
				if (flag.startsWith("@")) {
					flag = configFileDef.getTag();
					def = configFileDef;
					value = flagNqual.substring(1);
				}
				else if (flag.equals("?") || flag.equals("/?")) {
					flag = helpDef.getTag();
					def = helpDef;
					// no value for help
				}
				else if (colon > 1) { // a qualified name
					flag = flag.substring(0, colon);
					if (flag.startsWith("-")) {
						flag = flag.substring(1);
					}
					value = flagNqual.substring(colon + 1);
					def = lookupTag(flag);
				}
				else if (flag.startsWith("-")) {
					flag = flag.substring(1);
					if (flag.trim().length() == 0) {
						throw new BadValueException(ResMgr.getMessage(CLASS, 3588,
                            "Argument tag missing"));
					}
					def = lookupTag(flag);
					// The next element is taken as the value even if it starts with "-". A
					// value-taking flag in the last position is an error.
					if (def.expectsValue() && x < args.length - 1) {
						++used;
						value = args[x + 1];
					}
					else if (def.expectsValue()) {
						throw new BadValueException(ResMgr.getMessage(CLASS, 3589,
                            "Argument value missing"));
					}
				}
				else {
					// some value before a flag.  Use the default flag.
					flag = null;
					value = flagNqual;

					// Bare words go to the "" definition if one was registered; without it, each
					// one is an error.
					def = (ArgDef) argDefs.get("");
					if (def == null) {
						throw new BadValueException(ResMgr.getMessage(CLASS, 12070,
                            "Argument \"{0}\" does not follow a flag", flagNqual));
					}
				}
				// Any lookup or value failure above lands in the catch block. Because "used" is
				// already set, the flag and any value it took are both recorded as unrecognized.
				def.setValue(this, value);
			}
			catch (BadValueException e) {
				// add this flag and value to the unknown stuff
				for (int y = 0; y < used; ++y) {
					unrecognizedArgs.add(args[x + y]);
				}
				reportError(ResMgr.getMessage(CLASS, 16994,
                    "{0} in \"{1}\"", new Object[]{e.getMessage(), flagNqual}));
			}
			x += used; //step to the next flag
		}
	}

	/**
	 * Case-insensitive lookup. Throws BadValueException instead of returning null, so doParse
	 * treats an unknown tag as unrecognized.
	 */
	protected ArgDef lookupTag(String tag) throws BadValueException {
		ArgDef def = (ArgDef) argDefs.get(tag.toUpperCase());

		if (def == null) {
			throw new BadValueException(
				ResMgr.getMessage(CLASS, 57374,
					"Unknown argument tag \"{0}\"", tag));
		}
		else {
			return def;
		}

	}

	/**
	 * Split a multi-word line into separate parts.  Whitespace separates
	 * words.  Quotes (<code>'"'</code> and <code>"'"</code>) can be used
	 * to enclose whitespace and special characters.  Within a quoted section,
	 * the character one quote character twice
	 * (<code>"The ""Dog"" is expensive!"</code> becomes
	 * <code>The "Dog" is expensive!</code>).
	 * @param line the single line to split into pieces
	 * @exception BadValueException if there is a problem splitting the String
	 *     up or a quoted string is missing a terminator.
	 */
	public static String[] splitLine(String line) throws BadValueException {
		// Null and empty lines give no words. A line made only of whitespace does too, through the
		// end check below.
		if (line == null || line.length() == 0) {
			return new String[0];
		}

		ArrayList words = new ArrayList();
		StringBuffer sb = new StringBuffer();

		char ch;
		for (int x = 0, len = line.length(); x < len;) {
			// eat whitespace before the word
			while (Character.isWhitespace(line.charAt(x))) {
				if (++x >= len) {
					break;
				}
			}

			if (x >= len) {
				break;
			} // we hit the end of the string

			// put together the next word
			sb.setLength(0);
			// Quoted parts can sit inside a word and are joined with the text around them. For
			// example, a"b c"d gives the single word "ab cd".
			while (x < len && !Character.isWhitespace(line.charAt(x))) {
				ch = line.charAt(x);
				if (ch == '"' || ch == '\'') {
					// Returns the index of the closing quote, and the ++x below steps past it.
					x = readQuotedString(line, x, sb);
				}
				else {
					sb.append(ch);
				}
				++x;
			}

			// add the word to the list of words
			words.add(new String(sb));
		}

		return (String[]) words.toArray(new String[words.size()]);
	}

	/**
	 * Read a quoted string that starts at x.
	 * @param line the line to read
	 * @param x the index in line of the first quote character.
	 * @param sb the StringBuffer to place the string into
	 * @return the position of the closing quote in line
	 * @exception BadValueException if the quoted string has no close quote
	 */
	private static int readQuotedString(String line, int x, StringBuffer sb)
		throws BadValueException {
		char qc = line.charAt(x);
		char ch;
		int len = line.length();

		for (++x; x < len; ++x) {
			ch = line.charAt(x);
			if (ch == qc) {
				// If this isn't the last char in the string and the next char
				// is a quote, then we need to add the char "qc" and step
				// ahead an extra char.
				if (x < len - 1 && line.charAt(x + 1) == qc) {
					sb.append(qc);
					++x;
				}
				else {
					break;
				}
			}
			else {
				sb.append(ch);
			}
		}

		// The loop only ends with x == len when no closing quote was found; a break leaves x on
		// the closing quote.
		if (x == len) {
			throw new BadValueException(ResMgr.getMessage(CLASS, 4637,
                    "Missing close quote at the end of string \"{0}\"",
                    sb.toString()));
		}

		return x;
	}

	/**
	 * Read a simple text file into a single String (so it can be parsed
	 * as it passed to the {@link #parseLine} method).  Blank lines
	 * and lines starting with the <code>'#'</code> character are ignored.
	 * @param file The file to read the text from
	 * @return The String of the file (with whitespaces replaced by spaces)
	 * @exception IOException if there is an error reading the file
	 */
	public static String readFile(File file) throws IOException {
		StringBuffer sb = new StringBuffer();

		String line = null;
		// Uses the platform default charset.
		BufferedReader br = new BufferedReader(new FileReader(file));
		try {
			while ((line = br.readLine()) != null) {
				line = line.trim();
				// '#' marks a comment only at the start of a trimmed line; a '#' later in a line
				// is kept.
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				} // ignore blank lines, '#' is a comment char
				// Lines are joined with single spaces, so a quoted value cannot keep a line break.
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(line);
			}
		}
		finally {
			try {
				br.close();
			}
			catch (IOException ignore) {
			}
		}

		return sb.toString();
	}

	/**
	 * Load common options used by all the executions, like profile name,
	 * user name, password, logging options, etc.
	 */
	private void loadCommonArgs() {
		addArg(new ArgDef(
			"profile",
			"fiper.logon.profile",
			new IString(CLASS, -1, "PROFILE"),
			new IString(CLASS, 59550,
                    "Connection profile name")));

		addArg(new ArgDef(
			"logonprompt",
			"fiper.logon.prompt",
			new IString(CLASS, -1, "YES|no"),
			new IString(CLASS, 16877,
                    "Prompt for logon information?  Default is YES")));

		addArg(new ArgDef(
			"user",
			"fiper.logon.prop.user",
			new IString(CLASS, -1, "USER"),
			new IString(CLASS, 71708,
                    "User name for logging on to the SIMULIA Execution Engine")));

		addArg(new ArgDef(
			"pw",
			"fiper.logon.prop.pw",
			new IString(CLASS, -1, "PASSWORD"),
			new IString(CLASS, 34599,
                    "Password for logging on to the SIMULIA Execution Engine")));

		// Extended grid credentials
		addArg(new ArgDef(
			"win_domain",
			"fiper.logon.prop.win_domain",
			new IString(CLASS, -1, "DOMAIN"),
			new IString(CLASS, 58867,
                    "SIMULIA Execution Engine Extended grid credentials: Windows domain name")));

		addArg(new ArgDef(
			"win_user",
			"fiper.logon.prop.win_name",
			new IString(CLASS, -1, "USER"),
			new IString(CLASS, 60322,
                    "SIMULIA Execution Engine Extended grid credentials: Windows user name")));

		addArg(new ArgDef(
			"win_pw",
			"fiper.logon.prop.win_pw",
			new IString(CLASS, -1, "PASSWORD"),
			new IString(CLASS, 72618,
                    "SIMULIA Execution Engine Extended grid credentials: Windows password")));

		addArg(new ArgDef(
			"unix_user",
			"fiper.logon.prop.unix_user",
			new IString(CLASS, -1, "USER"),
			new IString(CLASS, 87291,
                    "SIMULIA Execution Engine Extended grid credentials: UNIX user name")));

		addArg(new ArgDef(
			"unix_pw",
			"fiper.logon.prop.unix_pw",
			new IString(CLASS, -1, "PASSWORD"),
			new IString(CLASS, 73589,
                    "SIMULIA Execution Engine Extended grid credentials: UNIX password")));

		addArg(new ArgDef(
			"logfile",
			"fiper.system.logfile",
			new IString(CLASS, -1, "FILENAME"),
			new IString(CLASS, 42972,
                    "File to write log to")));

		addArg(new ArgDef(
			"loglevel",
			"fiper.system.loglevel",
			new IString(CLASS, -1, "syserror|ERROR|warning|info|debug"),
			new IString(CLASS, 33211,
                    "Minimum level message to log.  Default is ERROR")));

		// The "32" and "64" flags set no property and have no description. They are accepted and
		// ignored, so they are neither reported as errors nor listed in help.
		addArg(new ArgDefNoValue("32", null, NO_DESCRIPTION));

		addArg(new ArgDefNoValue("64", null, NO_DESCRIPTION));

		addArg(new ArgDef(
			"locale",
			"fiper.system.locale",
			new IString(CLASS, -1, "LOCALE"),
			new IString(CLASS, 17319,
                    "Locale to use for messages.  Defaults to the system locale")) {
				// Sets the property first, then changes the JVM default locale. This affects the
				// whole process, including messages built after parsing.
				public void setValue(CommandLineParser p, String s)
				throws BadValueException {
					super.setValue(p, s); // this sets the property

					String lang = s;
					String country = "";
					String variant = "";
					int x = s.indexOf('_');
					// Splits on '_'. For example, "en_US_POSIX" gives en/US/POSIX and "en_US"
					// gives en/US. A leading '_' (x == 0) is not a separator, so "_US" becomes the
					// language.
					if (x > 0) {
						lang = s.substring(0, x);
						s = s.substring(x + 1);
						x = s.indexOf('_');
						if (x > 0) {
							country = s.substring(0, x);
							variant = s.substring(x + 1);
						}
						else if (s.length() > 0) {
							country = s;
						}
					}
					Locale.setDefault(new Locale(lang, country, variant));
				}
			});
		addAlias("l", "locale");
	}

	/**
	 * Load default values from a properties file.  Values that are already
	 * present in the parser's properties are kept.
	 * @param file the properties file to read
	 */
	protected void readDefaults(File file) {
		// An unreadable or missing file is skipped silently, and so are load errors.
		if (!file.canRead()) {
			return;
		}

		Properties defaults = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			defaults.load(in);
		}
		catch (IOException ignored) {
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException ignored) {
				}
			}
		}

		for (Iterator iter = defaults.entrySet().iterator(); iter.hasNext(); ) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			if (value != null) {
				value = value.trim();
			}
			// Values already set, for example from the command line, take precedence over file
			// defaults.
			if (!props.containsKey(key)) {
				props.put(key, value);
			}
		}
	}

	/**
	 * Record an error message.
	 * @param msg the message to record
	 */
	private void reportError(String msg) {
		if (errorMsgs == null) {
			errorMsgs = new ArrayList();
		}
		errorMsgs.add(msg);
	}

	//////////////////////////////////////////////////////////////////////
	//  Static classes
	//////////////////////////////////////////////////////////////////////

	public static class BadValueException extends Exception {

		/**
		 * Create a bad value exception with the given string being the reason
		 * for the exception.
		 */
		public BadValueException(String msg) {
			super(msg);
		}
	}

	/**
	 * Definition of a flag.  The definition has a tag for the flag name,
	 * the property that the flag value is loaded into, a description for
	 * the flag's purpose, and a string to describe the flag's value if
	 * needed.
	 */
	public static class ArgDef {
		/** The argument's tag. */
		protected final String tag;

		/** The property this argument sets. */
		protected String propertyName;

		/** Description object for help display. */
		protected IStringIfc description = null;

		/** Value name item for help display. */
		protected IStringIfc valueDesc = null;

		/**
		 * Define a new arg def where the tag is not null.
		 * @param tag the argument's tag (no spaces in tag!)
		 * @param property the name of the property this argument sets, if null
		 *    the arg is not effectively saved but the option can still be
		 *    used to cause a call to setValue (example: help flag).
		 * @param valdesc description of the argument's value.  If null, the
		 *    default of <code>"VALUE"</code> is used.  The value is passed
		 *    to the {@link IStringIfc#getMessage} methods when the message
		 *    is needed so internationalized strings can be passed to ArgDef.
		 * @param desc description of the argument's function.  If {@link #NO_DESCRIPTION},
		 *    then no description will displayed in help message at all.
		 * @exception IllegalArgumentException if the tag has spaces in it
         *     or if the property name is empty.
		 */
		public ArgDef(String tag, String property,
			IStringIfc valdesc, IStringIfc desc) {
			// Only the space character is rejected; tabs and other whitespace are allowed through.
			if (tag.indexOf(' ') >= 0) {
				throw new IllegalArgumentException("Invalid argument tag \"" +
					tag + "\".  Tags must not contain spaces.");
			}
			this.tag = tag;
			// Rejects "" but accepts null, which means the argument sets no property.
			setProperty(property);
			description = desc;
			if (valdesc == null) {
				valueDesc = new IString(CLASS, 69224, "VALUE");
			}
			else {
				valueDesc = valdesc;
			}
		}

		/**
		 * Get the argument's tag.
		 * @return the argument's tag
		 */
		public String getTag() {
			return tag;
		}

		/**
		 * Get the argument's description for the help screen, including the
		 * flag and value description.
		 * @return the argument's description for the help screen
		 */
		public String getTagDesc() {
			// An empty tag is the default bare-value argument, so help shows only its value name.
			if (tag.length() == 0) {
				return valueDesc.getMessage();
			}
			else {
				// A one-letter tag is shown as "-l LOCALE"; longer tags as "profile:PROFILE".
				if (tag.length() < 2) {
					return "-" + tag + " " + valueDesc.getMessage();
				}
				else {
					return tag + ":" + valueDesc.getMessage();
				}
			}
		}

		/**
		 * Get the property this flag loads.
		 * @return the property name
		 */
		public String getProperty() {
			return propertyName;
		}

		/**
		 * Set the property name.
		 * @param prop property name (must not be empty)
		 * @exception IllegalArgumentException if property name is empty
		 */
		public void setProperty(String prop) {
			if (prop == null) {
				propertyName = null;
			}
			else {
				if (prop.length() == 0) {
					throw new IllegalArgumentException(
						"Invalid property name.  Property names must be " +
						"non-empty strings.");
				}
				propertyName = prop;
			}
		}

		/**
		 * Get the argument's description of function.
		 * @return the argument's description
		 */
		public String getDescription() {
			if (description == NO_DESCRIPTION) {
				return null;
			}
			else if (description == null) {
				description = new IString(CLASS, 98484,
					"Set the property {0}.", propertyName);
			}
			return description.getMessage();
		}

		/**
		 * Get whether or not the argument expects a following value.
		 * @return true if the argument has a value, false if not
		 */
		public boolean expectsValue() {
			return true;
		}

		/**
		 * Set the value of the argument onto a Properties object.  Should
		 * also set a flag if the argument represents "help" so applications
		 * can check to see if help is needed.
		 * @param p the parser we're setting the value onto
		 * @param v the value to set
		 * @exception BadValueException if the value isn't of the right format
		 */
		public void setValue(CommandLineParser p, String v)
		throws BadValueException {
			// check runs even when no property is set, so subclasses can reject values regardless.
			String val = check(v);
			if (propertyName == null) {
				return;
			} // this value doesn't set a property
			p.setProperty(propertyName, val);
		}

		/**
		 * Check that the value given is of the right format before it is
		 * installed into the system.  By default all values are allowed.
		 * Subclasses may check, convert, or just block certain values.
		 * @param value the value to check
		 * @return The value of the checked string.
		 * @exception BadValueException if the value is not of the right
		 *    format.  This is the correct exception to throw if you wish
		 *    to have the program print a help message and bad value error
		 *    message for a bad argument.
		 */
		protected String check(String value)
		throws BadValueException {
			return value;
		}
	}

	/**
	 * Special argument definition that has no value.  A value, if provided
	 * will be parsed as one of the special values meaning TRUE or FALSE.  If
	 * the value is found to be TRUE, the property will be set to "true".
	 * If found to be false, the value will be cleared instead.
	 */
	public static class ArgDefNoValue extends ArgDef {

		/**
		 * Define a new no-value argument definition.  The tag must not
		 * be empty, though the property may be null (making the argument
		 * have no effect).
		 * @see ArgDef#ArgDef(String, String, IStringIfc, IStringIfc)
		 */
		public ArgDefNoValue(String tag, String prop, IStringIfc desc) {
			super(tag, prop, null, desc);
			if (tag.length() == 0) {
				throw new IllegalArgumentException(
					"No-value argument must have a non-empty tag.");
			}
		}

		/**
		 * Get whether or not the argument expects a following value.
		 * @return true if the argument has a value, false if not
		 */
		public boolean expectsValue() {
			return false;
		}

		/**
		 * Set the value of the argument onto a Properties object.  Should
		 * also set a flag if the argument represents "help" so applications
		 * can check to see if help is needed.
		 * @param p the parser we're setting the value onto
		 * @throws BadValueException if the value isn't of the right format
		 */
		public void setValue(CommandLineParser p, String v)
		throws BadValueException {
			// Use the default value if there is no value.
			if (v == null || v.trim().length() == 0) {
				v = "true";
			}

			String val = check(v); // check for the special FALSE value
			if (propertyName == null) {
				return;
			}
			// A false value removes the property, so its absence means false.
			if (val == null) {
				p.getProperties().remove(propertyName);
				return;
			}
			p.setProperty(propertyName, val);
		}

		/**
		 * Check to see if value is one of the special "no" values.  Only
		 * T, TRUE, 1, Y, YES, F, FALSE, 0, N, and NO work.  All other
		 * values cause an error.
		 * @param value the value to check
		 * @return the resulting value
		 * @exception BadValueException if the value is not recognized
		 */
		protected String check(String value) throws BadValueException {
			String res;
			if (value.equalsIgnoreCase("t")
				|| value.equalsIgnoreCase("true")
				|| value.equals("1")
				|| value.equalsIgnoreCase("y")
				|| value.equalsIgnoreCase("yes")) {
				res = "true";
			}
			else if (value.equalsIgnoreCase("f")
				|| value.equalsIgnoreCase("false")
				|| value.equals("0")
				|| value.equalsIgnoreCase("n")
				|| value.equalsIgnoreCase("no")) {
				res = null;
			}
			else {
				throw new BadValueException(ResMgr.getMessage(CLASS, 60652,
                    "No value was expected for argument {0} but found value \"{1}\"",
                    new Object[]{tag, value}));
			}
			return res;
		}

		/**
		 * Get the argument's description for the help screen, including the
		 * flag and value description.
		 * @return the argument's description for the help screen
		 */
		public String getTagDesc() {
			return "-" + tag;
		}
	}

	/**
	 * An argument def that appends the new value to the property string
	 * in the parser.  There is an option used for separating the
	 * values.  Example: classpath, or java options.
	 */
	public static class ArgDefAppend extends ArgDef {
		// the separator of the values
		protected String separator;

		/**
		 * Define a new append arg def where the tag is not null.
		 * @param tag the argument's tag (no spaces in tag!)
		 * @param property the name of the property this argument sets, if null
		 *    the arg is not effectively saved but the option can still be
		 *    used to cause a call to setValue (example: help flag).
		 * @param valdesc description of the argument's value.  If null, the
		 *    default of <code>"VALUE"</code> is used.  The value is passed
		 *    to the {@link IStringIfc#getMessage} methods when the message
		 *    is needed so internationalized strings can be passed to ArgDef.
		 * @param desc description of the argument's function.  If {@link #NO_DESCRIPTION},
		 *    then no description will displayed in help message at all.  Note: the tag
		 *    description is automatically appended with " ...".
		 * @exception IllegalArgumentException if the tag has spaces in it
		 *     or if there's a problem with the separator.
		 */
		public ArgDefAppend(
			String tag,
			String property,
			String separator,
			IStringIfc valdesc,
			IStringIfc desc) {
			super(tag, property, valdesc, desc);

			if (separator == null || separator.length() == 0) {
				throw new IllegalArgumentException(
					"Separator for AppendArgDef may not be empty.");
			}
			else {
				this.separator = separator;
			}
		}

		public void setValue(CommandLineParser p, String v)
		throws BadValueException {
			String val = check(v);
			// Empty values are ignored, so a stray empty value does not add a trailing separator.
			if (propertyName == null || val == null || val.length() == 0) {
				return;
			} // this value doesn't set a property

			String pv = p.getProperty(propertyName);
			if (pv != null) {
				// For example, with separator ";", "a" and then "b" give "a;b".
				val = pv + separator + val;
			}
			p.setProperty(propertyName, val);
		}

		public String getTagDesc() {
			return super.getTagDesc() + " ...";
		}

	}

	//
	// Special Argument Definitions
	//

	/**
	 * A special argument def that is for "@FILE" or "configfile:FILE".  This
	 * argument def causes the value file to just be parsed by the parent
	 * parser.
	 */
	protected static class ConfigFileArgDef extends ArgDef {

		/**
		 * The tag doesn't have a "-" in front of it, unlike most tags.
		 * @see ArgDef#ArgDef(String, String, IStringIfc, IStringIfc)
		 */
		public ConfigFileArgDef(String tag) {
			// NO_DESCRIPTION keeps it out of the argument list; the fixed help text describes it
			// instead.
			super(tag, null, null, NO_DESCRIPTION);
		}

		/**
		 * Get whether or not the argument expects a following value.
		 * @return true if the argument has a value, false if not
		 */
		public boolean expectsValue() {
			return true;
		}

		/**
		 * Set the value of the argument onto the parser.  If the value is
		 * <code>null</code> or empty, this method does nothing.  Otherwise
		 * the file indicated by the value is parsed as a parameters file.
		 * @param cp the parser we're setting the value onto
		 * @param value the value to set
		 * @exception BadValueException if the value isn't of the right format
		 */
		public void setValue(CommandLineParser cp, String value)
		throws BadValueException {
			// An empty value, as from "@" alone, is ignored without an error.
			if (value == null || value.length() == 0) {
				return;
			}
			File f = new File(value);
			if (!f.exists()) {
				throw new BadValueException(ResMgr.getMessage(CLASS, 517,
                        "Configuration file \"{0}\" not found.", f.getAbsolutePath()));
			}
			if (f.isDirectory()) {
				throw new BadValueException(
					ResMgr.getMessage(CLASS, 78564,
						"Configuration file specified \"{0}\" is a directory not a file.",
						f.getAbsolutePath()));
			}
			if (!f.canRead()) {
				throw new BadValueException(
					ResMgr.getMessage(CLASS, 34286,
						"Cannot read configuration file \"{0}\"", f.getAbsolutePath()));
			}

			// Just suck up the arguments and parse them into the parent parser
			//  object.
			cp.parseFile(f);
		}
	}

	/**
	 * Registered by addAlias under the alias tag. It takes the original's property and value name,
	 * but forwards setValue and expectsValue to the original, so overrides in the original apply.
	 */
	public static class AliasArgDef extends ArgDef {
		/** The flag that this alias flag aliases. */
		protected ArgDef original;

		/**
		 * Create an alias for the original flag.  All this does is forward
		 * setValue calls and expectsValue calls to the original flag.
		 * Everything else is symbolic (the description is used, but may
		 * be overridden).
		 */
		public AliasArgDef(String tag, ArgDef original, IStringIfc description) {
			// Copies the original's property name at construction time; a later setProperty on the
			// original does not reach the alias's own copy.
			super(tag, original.getProperty(), original.valueDesc, description);
			this.original = original;
		}

		/**
		 * Create an alias for the original flag with the default description
		 * for the original flag.
		 * @param original the original flag to alias
		 */
		public AliasArgDef(String tag, ArgDef original) {
			this(tag, original, null);
		}

		/**
		 * Pass the call to the original argdef.
		 * @see ArgDef#setValue(CommandLineParser,String)
		 */
		public void setValue(CommandLineParser p, String v)
		throws BadValueException {
			original.setValue(p, v);
		}

		/**
		 * Pass the call to the original argdef.
		 * @see ArgDef#expectsValue()
		 */
		public boolean expectsValue() {
			return original.expectsValue();
		}

		public String getDescription() {
			if (description == NO_DESCRIPTION) {
				return null;
			}
			else if (description != null) {
				return description.getMessage();
			}

			// We have no description, but the original may have one.  We're
			// automatically an Alias, so put that in the description.
			if (original.getDescription() != null) {
				return ResMgr.getMessage(CLASS, 87134,
					"Alias for {0}", original.getTagDesc());
			}
			else {
				return null;
			}
		}

		/**
		 * Return the same as the Original or just the first part off a
		 * no-value flag.
		 */
		public String getTagDesc() {
			// Follows the original's value-taking behavior, so aliases of no-value flags show only
			// "-tag" in help.
			if (expectsValue()) {
				return super.getTagDesc();
			}
			else {
				return "-" + getTag();
			}
		}
	}
}
