package com.elranex.common.gui;

import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.sdk.resmgr.ResMgr;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class Utility {

	private static final transient Class<?> CLASS = Utility.class;
	private static final int LABEL_WRAP_THRESHOLD = 30;
	private static final int LABEL_WRAP_DEFAULT = 25;

	/**
	 * Hidden Constructor.
	 */
	private Utility() {
		super();
	}

	@SuppressWarnings("unused")
	/**
	 * Sets position of a new window, so the relative to a top-level ancestor
	 * it becomes centered.
	 */
	public static void centerWindow (Window w) {
		// Walks up to the nearest Window or Applet ancestor. If there is none, relativeTo ends up
		// null and the window is centred on the screen.
		Container relativeTo = null;
		relativeTo = w.getParent();
		while (relativeTo != null && !(relativeTo instanceof Window) &&
			!(relativeTo instanceof Applet)) {
			relativeTo = relativeTo.getParent();
		}
		centerWindow(relativeTo, w);
	}


	/**
	 * Helper to centerWindows.
	 */
	public static void centerWindow(Component relative, Window w) {
		Dimension childOverallSize = w.getSize();
		Dimension areaOverallSize;
		Point areaXYLoc;

		// getLocationOnScreen needs a showing component, so a hidden relative falls back to the
		// full screen at the origin.
		if (relative != null &&  relative.isShowing()) {
			areaOverallSize = relative.getSize();
			areaXYLoc = relative.getLocationOnScreen();
		} else {
			areaOverallSize = w.getToolkit().getScreenSize();
			areaXYLoc = new Point(0, 0);
		}
		int newX = areaXYLoc.x
			+ areaOverallSize.width / 2
			- childOverallSize.width / 2;
		int newY = areaXYLoc.y
			+ areaOverallSize.height / 2
			- childOverallSize.height / 2;
		// Clamping keeps the top-left corner on screen when the window is larger than the area it
		// is centred on.
		if (newX < 0) {
			newX = 0;
		}
		if (newY < 0) {
			newY = 0;
		}
		w.setLocation(newX, newY);
	}

    /**
     * Moves window, to make sure it appears on screen.
     */
	public static void moveOnScreen(Window w) {
		Point windowLoc = w.getLocation();
		windowLoc.x = Math.max(windowLoc.x, 0);
		windowLoc.y = Math.max(windowLoc.y, 0);
		Dimension winDim = w.getSize();
		Dimension screenDim = w.getToolkit().getScreenSize();
		// A window already at 0 is never moved, even if it sticks out past the edge, so the
		// top-left corner stays visible.
		if (windowLoc.x + winDim.width > screenDim.width && windowLoc.x != 0) {
			windowLoc.x = Math.max(0, screenDim.width - winDim.width);
		}
		if (windowLoc.y + winDim.height > screenDim.height
			&& windowLoc.y != 0) {
			windowLoc.y = Math.max(0, screenDim.height - winDim.height);
		}
		// setLocation is called only when the position really changed, so no redundant move events
		// are fired.
		if (windowLoc.x != w.getLocation().x
			|| windowLoc.y != w.getLocation().y) {
			w.setLocation(windowLoc);
		}
	}

	/**
	 * Returns max width of strings in array.
	 * @param strings Strings.
	 * @param fm FontMetrics.
	 * @return Max String Width.
	 */
	public static int getMaxStringWidth(final String[] strings, FontMetrics fm) {
		int maxWidth = 0;
		if (strings != null) {
			for (String string : strings) {
				if (string != null) {
					final int w = fm.stringWidth(string);
					if (w > maxWidth) {
						maxWidth = w;
					}
				}
			}
		}
		return maxWidth;
	}

	/**
	 *  Sizes all buttons the same.
	 *  The width is equal to the max width of string plus icons.
	 *  The height is same as height of first button.
	 *  @param btnsToSize the buttons to size
	 */
	public static void sizeButtons(AbstractButton[] btnsToSize) {
		final int nb = btnsToSize.length;
		int maxIconWidth = 0;
		int maxInsetsWidth = 0;
		String[] strings;

		/* Build array of button labels.
		 * Also, the size of a buffer for icons, etc.
		 */
		strings = new String[nb];
		for (int i = 0; i < nb; i++) {
			strings[i] = btnsToSize[i].getText();
			final Icon icon = btnsToSize [i].getIcon();
			final Insets insets = btnsToSize[i].getInsets();
			// The widest insets and widest icon come from different buttons and are added
			// together, so every button gets room for the worst case.
			maxInsetsWidth = Math.max(maxInsetsWidth,
				insets.left + insets.right);
			int iconWidth;
			if (icon != null) {
				iconWidth = icon.getIconWidth()
					+  btnsToSize[i].getIconTextGap();
				if (iconWidth > maxIconWidth) {
					maxIconWidth = iconWidth;
				}
			}
		}

		/* Find the max string width. */
		Font font = btnsToSize[0].getFont();
		FontMetrics fm = btnsToSize[0].getFontMetrics(font);
		final int maxStrgWidth = getMaxStringWidth(strings, fm) + maxInsetsWidth;

		/* Create overall size. */
		final Dimension sizeOfButtons = new Dimension(
			maxStrgWidth + maxIconWidth,
			btnsToSize[0].getPreferredSize().height);

		/* Set min/preferred sizes for all buttons. */
		for (int i = 0; i < nb; i++) {
			btnsToSize[i].setPreferredSize(sizeOfButtons);
			btnsToSize[i].setMinimumSize(sizeOfButtons);
		}
	}

	/**
	 * Creates a dialog of the given class and passing a variable
	 * number of parameters to matching ctor.
	 */
	public static JDialog createDialog(final Class<?> dialogClass,
		final Component relativeTo, final Object[] paramsValues) {
		if (paramsValues == null || paramsValues.length < 1) {
			throw new IllegalArgumentException(
                ResMgr.getMessage(CLASS, 44233,
                "Number of parameter values is less than 1."));
		}
		// A null first parameter is replaced with the nearest Dialog ancestor, then the nearest
		// Frame, and finally a new EFrame. This writes into the caller's array.
		if (paramsValues[0] == null) {
			
			// Set the parent to nearest 'Dialog' or 'Frame' ancestor found.
			Container ancestor = SwingUtilities.getAncestorOfClass(
					Dialog.class, relativeTo);
			if (ancestor == null) {
				ancestor = SwingUtilities.getAncestorOfClass(
						Frame.class, relativeTo);
				if (ancestor == null) {
					
					// No ancestors found, so just create 
					// an offscreen Frame to be parent.
					ancestor = new EFrame();
				}
			}
			paramsValues[0] = ancestor;
		}
		final Constructor<?>[] ctors = dialogClass.getConstructors();
		// Constructors are tried in the order getConstructors returns them. The first one that
		// accepts the arguments wins, and a mismatch raises IllegalArgumentException, which moves
		// on to the next.
		for (int x = 0; x < ctors.length; x++) {

			/* Invoke matching constructor */
            try {
				final Object newObject = ctors[x].newInstance(paramsValues);
				return (JDialog) newObject;
			} catch (final InstantiationException e) {
				// Instantiation problems just bail out
				throw new IllegalArgumentException(ResMgr.getMessage(
                    CLASS, 47682, "Cannot instantiate abstract dialog class."));
			} catch (final IllegalAccessException e) {
				// Just be quiet and try next ctor, if more than one.
			} catch (final IllegalArgumentException e) {
				// No match so just be quiet and try next ctor, if more than one.
			} catch (final InvocationTargetException e) {
				// Runtime exceptions from the dialog constructor are rethrown unchanged. Checked
				// ones are turned into a RuntimeException whose message holds the stack trace.
				Throwable cause = e.getTargetException();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				else {
					ByteArrayOutputStream bas = new ByteArrayOutputStream();
					PrintStream s = new PrintStream(bas);
					e.printStackTrace(s);
			        throw new RuntimeException(ResMgr.getMessage(
			        		CLASS, 36014,
			                "Ctor of class {0} caused exception: {1}",
			                new Object[] {dialogClass.getName(), bas.toString()}));
				}
			}
		}
		throw new IllegalArgumentException(ResMgr.getMessage(
			CLASS, 84498,
            "Unabled to find ctor of class {0} that matches given parameter list.",
            dialogClass.getName()));
	}
	/**
	 * Create a dialog window of a specified class with this component as parent.
	 */
	public static JDialog createDialog(final Class<?> dialogClass,
		final Component relativeTo, final boolean forAll) {
		// The parameter list is parent (resolved above) plus a Boolean, so the class needs a
		// public (parent, boolean)-style constructor.
		return createDialog(dialogClass, relativeTo, new Object[] {
			null, new Boolean(forAll) });
	}

	/**
	 * Inserts new line characters, so each line is approix. the length specified.
	 * Words are not broken. If fit is off by one, puts longer in the wrapped string.
	 */
	public static String wrapString(String s, int approixLength) {
		if (s != null && s.length() > approixLength) {
			// Runs of spaces collapse into one and every token gets a trailing space or newline,
			// so the result always ends in one of these.
			StringTokenizer stk = new StringTokenizer(s, " ", false);
			StringBuffer buf = new StringBuffer();
			String tok = null;
			int lineLength = 0;
			while (stk.hasMoreTokens()) {
				tok = stk.nextToken();
				if (tok != null) {
					int toklen = tok.length();
					// A token that would reach the limit ends the line after itself, so lines can
					// go past approixLength. The first token on a line is always placed, whatever
					// its length.
					if (lineLength + toklen >= approixLength
						&& lineLength != 0) {
						lineLength = 0;
						buf.append(tok + "\n");
					} else {
						lineLength = lineLength + toklen;
						buf.append(tok + " ");
					}
				}
			}
			return buf.toString();
		} else {
			return s;
		}
	}

	/**
	 * Inserts new line characters, so each line is approix. the length specified.
	 * Lines are broken at the fixed length, regardless of words.
	 */
	public static String wrapAsianString(String s, int approixLength) {
		boolean inCompleteString = true;
		int start = 0;

		StringTokenizer stk = null;
		String tok = null;

		StringBuffer buf = null;
		StringBuffer subBuf;

		if (s != null && s.length() > approixLength) {
			// Newlines are returned as their own tokens, so existing line breaks are kept and each
			// line is cut separately.
			stk = new StringTokenizer(s, "\n", true);
			buf = new StringBuffer();
			tok = null;

			while (stk.hasMoreTokens()) {
				tok = stk.nextToken();

				if (tok != null) {
					inCompleteString = true;
					start = 0;
					subBuf = new StringBuffer();

					while (inCompleteString) {
						// A line up to approixLength + 1 characters long is kept whole. Longer
						// ones lose their first approixLength characters per pass; start is always
						// 0.
						if (tok.length() > approixLength + 1) {
							inCompleteString = true;
							String tmp = tok.substring(start, approixLength);
							tok = tok.substring(approixLength);
							subBuf.append(tmp + "\n");
							buf.append(subBuf.toString());
							subBuf = new StringBuffer();

						} else {
							inCompleteString = false;
							subBuf.append(tok);
							buf.append(subBuf.toString());
						}
					}
				}
			}
			return buf.toString();
		} else
			return s;
	}

	/**
	 * If an Asian locale inserts new line characters, so each line is approix.
	 * the length specified. If the string is not Asian, then treats String as
	 * is to not break words. Words are not cracked. If fit is off by one,
	 * puts longer in the wrapped string.
	 * Removes spaces before appending char '-' to the last non space character
	 * when splitting a "big word" into multiple lines.
	 */
	public static String wrapString(String s, int approixLength,
			boolean isExpression) {
		if (s != null && s.length() > approixLength) {
			// In a Japan locale the text is cut at fixed lengths without regard to words, and
			// isExpression has no effect.
			if (ElranexLookAndFeel.isJapanLocale()) {
				return wrapAsianString(s, approixLength);
			} else {
				StringTokenizer stk = new StringTokenizer(s, " ", false);
				StringBuffer buf = new StringBuffer();
				String tok = null;
				int lineLength = 0;
				StringBuffer subBuf = new StringBuffer();
				boolean inCompleteString = false;

				while (stk.hasMoreTokens()) {
					tok = stk.nextToken();
					if (tok != null) {
						int toklen = tok.length();
						// A token that fits adds its length plus one for the trailing space to
						// lineLength.
						if (lineLength + toklen <= approixLength) {
							lineLength = lineLength + toklen + 1;
							subBuf.append(tok + " ");
							// If new line then drop this line.
							int newlineIndex = tok.lastIndexOf("\n");
							if (newlineIndex >= 0) {
								buf.append(subBuf.toString());
								subBuf = new StringBuffer();
								lineLength = tok.length() - 1 - newlineIndex;
							}
						} else {
							// Drop the current line as the word pushed it over.
							if (lineLength > 0) {
								buf.append(subBuf.toString().trim() + "\n");
								subBuf = new StringBuffer();
								lineLength = 0;
							}
							// Now check if longer than one line then add to next line,
							// otherwise wrap the long word to as many lines as necessary.
							if (lineLength + toklen <= approixLength) {
								lineLength = lineLength + toklen + 1;
								subBuf.append(tok + " ");
							} else {
								inCompleteString = true;
								String tmp = null;
								String WRAP_CHAR = ResMgr.getMessage(CLASS, 25483, "-");
								int start = 0;
								// Each pass writes approixLength - 1 characters plus WRAP_CHAR, so
								// every line, hyphen included, has approixLength characters. The
								// tail is kept once it is no longer than approixLength; for
								// example, with length 10 a 25-character word gives 9+"-", 9+"-",
								// then a 7-character tail.
								while (inCompleteString) {
									// One long word spanning more then one line
									// reduce line length by 1, to make room for a "wrapped char".
									tmp = tok.substring(start,
											approixLength - 1);
									tok = tok.substring(approixLength - 1);
									subBuf.append(tmp + WRAP_CHAR + "\n");
									buf.append(subBuf.toString());
									subBuf = new StringBuffer();
									if (tok.length() > approixLength) {
										inCompleteString = true;
										lineLength = 0;
									} else {
										inCompleteString = false;
										subBuf.append(tok + " ");
										lineLength = tok.length() + 1;
									}
								}
							}
						}
					}
				}
				if (subBuf.length() > 0) {
					buf.append(subBuf.toString());
				}
				return buf.toString();
			}
		} else {
			return s;
		}
	}

	/**
	 * Truncates strings to the length specified, optionally truncating from both ends.
	 */
	public static String truncateString(String s, int desireLen, boolean frontAndEnd) {
		String result = s;
		int slen = s.length();
		if (slen-desireLen > 0) {
			if (!frontAndEnd) {
				// The cut keeps desireLen - 1 characters before "...", so the result is desireLen
				// + 2 characters long; with desireLen 10 a 20-character string becomes 9
				// characters plus "...".
				result = s.substring(0, desireLen-1) + "...";
			} else {
				// Both ends keep desireLen/2 - 1 characters; with desireLen 10 that is 4 + "..." +
				// 4. A desireLen below 2 gives a negative index and throws.
				int desireHalf = desireLen/2 - 1;
				result = s.substring(0, desireHalf) + "..."
					+ s.substring(slen - desireHalf, slen);
			}
		}

		return result;
	}

	/**
	 * Returns the position above, and using the mouse x-coordinate,
	 * for tooltip display.
	 */
	public static Point getToolTipLocationAbove(JComponent jc,
		MouseEvent me) {
		JToolTip jt = jc.createToolTip();
		jt.setTipText(jc.getToolTipText());
		// The negative y puts the tooltip one tooltip-height above the component's top edge, at
		// the mouse x.
		int height = (int)jt.getPreferredSize().getHeight();
		return new Point(me.getX(), -height);
	}

	/**
	 * Returns the position to the left of the component, for tooltip display.
	 */
	public static Point getToolTipLocationLeft(JComponent jc, MouseEvent me) {
		JToolTip jt = jc.createToolTip();
		jt.setTipText(jc.getToolTipText());
		int width = (int)jt.getPreferredSize().getWidth();
		// The tooltip's right edge lines up with the component's left edge at the top; the mouse
		// position is not used.
		return new Point(-width, 0);
	}

	/**
	 * Removes path elements from a file name.
	 */
	public static String removePathFromFileName(String fName) {
		String newName = fName;
		if (newName != null && newName.length() > 0) {
			int lastSlash = newName.lastIndexOf("/");
			// A trailing slash is left in place, since an empty name would otherwise come back;
			// only '/' counts as a separator.
			if (lastSlash > -1 && lastSlash < newName.length() - 1) {
				newName = newName.substring(lastSlash + 1);
			}
		}
		return newName;
	}

	/**
	 * Removes the extension from a file name.
	 */
	public static String removeExtensionFromFileName(String fName) {
		String newName = fName;
		if (newName != null && newName.length() > 0) {
			int lastDot = newName.lastIndexOf(".");
			// A name that ends in '.' keeps its dot. A dot inside a directory part is also treated
			// as the extension when no later dot exists.
			if (lastDot > -1 && lastDot < newName.length() - 1) {
				newName = newName.substring(0, lastDot);
			}
		}
		return newName;
	}

    /**
     * Recurses into submenus so that accelerators nested at any depth are bound to cont.
     */
    public static void bindMenuKeyBoardAccelerators(JComponent cont,
            JPopupMenu menu, int condition) {
        Component c[] = menu.getComponents();
        for (int i=0; i<c.length; i++) {
            if (c[i] instanceof JMenu) {
                bindMenuKeyBoardAccelerators(cont, (JMenu)(c[i]), condition);
            }
            else if (c[i] instanceof JMenuItem) {
                bindJMenuItemKeyBoardAccelerators(cont, (JMenuItem)(c[i]), condition);
            }
        }
    }

	/**
	 * Bind accelerator keys for JMenus to the given component.
	 *
	 * @param cont - cont to add accelerator key bindings to.
	 * @param jm - The menu to be inspected for keyboard accelerator actions.
	 */
	private static void bindMenuKeyBoardAccelerators(JComponent cont,
		JMenu jm, int condition) {
		Component[] c = jm.getMenuComponents();
		for (int i = 0; i < c.length; i++) {
			if (c[i] instanceof JMenu) {
				bindMenuKeyBoardAccelerators(cont, (JMenu) (c[i]), condition);
			} else if (c[i] instanceof JMenuItem) {
				bindJMenuItemKeyBoardAccelerators(cont, (JMenuItem) (c[i]), condition);
			}
		}
	}

	/**
	 * Bind accelerator key for this JMenuItem.
	 * @param cont Container whose actions will be executed if key matches.
	 * @param jmi JMenuItem whose action will be bound to the key accelerator.
	 */
	private static void bindJMenuItemKeyBoardAccelerators(JComponent cont,
		JMenuItem jmi, int condition) {
		Action action = jmi.getAction();
		// Only AbstractAction instances are bound; the action is stored under its NAME so the
		// InputMap entry and ActionMap entry share one key.
		if (action instanceof AbstractAction) {
			AbstractAction aa = (AbstractAction) action;
			String actionName = (String) aa.getValue(Action.NAME);
			//only bind actions that have names
			if (actionName == null) {
				return;
			}
			KeyStroke ks = (KeyStroke) aa.getValue(Action.ACCELERATOR_KEY);
			//only bind actions that have accelerator keys
			if (ks == null) {
				return;
			}
			// The key code is cast to char and rebuilt with getKeyStroke(char, int), which takes
			// it as a key code, so the new stroke matches on press regardless of any key-release
			// setting in the original.
			char keyChar = (char) ks.getKeyCode();
			int modifiers_mask = ks.getModifiers();
			//bind key with actions name, so that action can be accessed by key
			//in ActionMap and KeyStroke can be found in InputMap
			cont.getInputMap(condition).put(
				KeyStroke.getKeyStroke(keyChar, modifiers_mask), actionName);
			cont.getActionMap().put(actionName, aa);
		}
	}

	/**
	 * Tests whether a name matches the given regular expression.
	 * @param name The name to match.
	 * @param comparison The regular expression to match against.
	 * @return <code>true</code> when both are non-null and the name matches,
	 *         or <code>false</code> otherwise.
	 */
	public static boolean isLike(String name, String comparison) {
		boolean result = false;
		if (name != null && comparison != null) {
			if (name.matches(comparison)) {
				result = true;
			}
		}
		return result;
	}


	public static String getRegEx(String str) {
		String result = str;
		if (result != null) {
			// Wildcards are turned into a regex: '?' becomes '.' and '*' becomes ".*". Other regex
			// characters pass through unescaped. The search resumes after the inserted ".*", so it
			// does not find its own '*' again.
			result = result.replace('?', '.');
			int index = result.indexOf('*', 0);
			while (index >= 0) {
				result = result.substring(0, index) + ".*" +
					result.substring(index + 1);
				index = result.indexOf('*', index + 2);
			}
		}

		return result;
	}

	/**
	 * Waits until the parameter Image is loaded.
	 *
	 * @param srcImage the image to wait for.
	 *
	 * @throws InterruptedException if the thread is interrupted.
	 * @throws IllegalArgumentException if the image fails to load.
	 */
	private static void ensureImageIsLoaded(Image srcImage)
			throws InterruptedException, IllegalArgumentException {

		//Create a component to pass to the MediaTracker.  Only really a
		//dummy component.
		Component paintComponent = new Component() {};

		//Wait for the image to be prepared.
		MediaTracker mediaTracker = new MediaTracker(paintComponent);
		mediaTracker.addImage(srcImage, 0);
		mediaTracker.waitForID(0);

		//Check to see if the image failed to load.
		if (mediaTracker.isErrorID(0)) {
			throw new IllegalArgumentException();
		}
	}

	private static ColorModel getColorModel(Image srcImage)
			throws InterruptedException, IllegalArgumentException {
		// Grabbing a single pixel with forceRGB true is enough to get a color model for the
		// transparency setting; a failed grab throws.
		PixelGrabber pixelGrabber = new PixelGrabber(srcImage, 0, 0, 1, 1, true);

		//The pixel grabber can't grab the image pixels, so throw a conversion
		//exception.
		if (!pixelGrabber.grabPixels()) {
			throw new IllegalArgumentException();
		}
		return pixelGrabber.getColorModel();
	}

	/**
	 * Convert the parameter Image into a BufferedImage compatible with the
	 * default screen configuration.
	 *
	 * @param srcImage the image to be converted into a BufferedImage.
	 *
	 * @return the newly created BufferedImage, or the image itself if it
	 * already is one.
	 *
	 * @throws InterruptedException if the thread is interrupted.
	 * @throws IllegalArgumentException if the conversion of the image to a
	 * BufferedImage fails.
	 */
	public static BufferedImage createBufferedImageFromImage(Image srcImage)
			throws InterruptedException, IllegalArgumentException {

		//If the image is already a buffered image, just return the image.
		if (srcImage instanceof BufferedImage) {
			return (BufferedImage)srcImage;
		}

		//Ensure that the image is loaded.
		ensureImageIsLoaded(srcImage);

		//Get the image dimensions and color model.
		int width = srcImage.getWidth(null);
		int height = srcImage.getHeight(null);
		ColorModel colorModel = getColorModel(srcImage);

		//Create a buffered image using the default screen configuration
		//and the transparency of the source image.
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice device = env.getDefaultScreenDevice();
		GraphicsConfiguration configuration = device.getDefaultConfiguration();
		BufferedImage newImage = configuration.createCompatibleImage(
				width, height, colorModel.getTransparency());

		//Copy image to buffered image
		Graphics2D g = newImage.createGraphics();
		g.drawImage(srcImage, 0, 0, null);
		g.dispose();

		return newImage;
	}


	/**
	  * Calculates the best lenght limit to start wrapping each label string text.
	  * If the length is lower than
	  * LABEL_WRAP_THRESHOLD, it leaves it unmodified, no wrapping required,
	  * otherwise it is wrapped using this length limit.
	  *
	  * @param String label The string to find the best size limit of.
	  * @return int , the optimum label length wrapping limit.
	  */
	public static int calculateBestLengthLimit(String label) {
		int labelLimit = label.length();
		// Labels of 30 or more characters wrap at 25; shorter labels get their own length as the
		// limit, so they are never split.
		if (labelLimit >= LABEL_WRAP_THRESHOLD) {
			labelLimit = LABEL_WRAP_DEFAULT;
		}
		return  labelLimit;
	}

	/**
	 * Calculates the best lenght limit from an entire array of label strings.
	 * This limit is then used by all labels in the array, for a list type look.
	 * If the longest length is lower than LABEL_WRAP_THRESHOLD
	 * it leaves it unmodified, no wrapping required,
	 * otherwise it is wrapped using the length limit.
	 *
	 * @param labels - string array of all labels in a list.
	 * @return int , the length limit for the entire array of labels.
	 */
	public static int calculateBestLengthLimit(String[] labels) {
		int maxStringLength = 0;
		// Every element must be non-null; a null label throws NullPointerException.
		for (int i = 0; i < labels.length; i++) {
			maxStringLength = Math.max(maxStringLength, labels[i].length());
		}
		if (maxStringLength >= LABEL_WRAP_THRESHOLD) {
			maxStringLength = LABEL_WRAP_DEFAULT;
		}
		return  maxStringLength;

	}
	/**
	 * If the string is too long , splits it to suit a nice label look,
	 * so each line is approix. the length specified.
	 *
	 * @param String label The string to split.
	 * @return String label split to a certain size suitable for a label.
	 */
	public static String splitWrapLabel(String label) {


		int labelLimit = calculateBestLengthLimit(label);
		return wrapSplitStringPiecesIntoHtmlString(splitLabelString(label,
			labelLimit));
	}
	/**
	 * Will join the String [] array to a string, separated by "<p>" tags,
	 * for html use. will also add the required "<html>" and "<center>"tags.
	 * A single piece is returned as is.
	 *
	 * @param pieces String array of string , to join into html type string.
	 * @return the array joined.
	 */
	public static String wrapSplitStringPiecesIntoHtmlString(String[] pieces) {

		String joinedFragments = "";
		// Two or more pieces are wrapped in centred HTML and joined with <p>; one piece is
		// returned as plain text; an empty array gives "".
		if (pieces.length > 1) {
			StringBuffer htmlWrappedString = new StringBuffer();

			// Center the text in the label;
			htmlWrappedString.append("<html><center>");

			for (int i = 0, n = pieces.length; i < n; i++) {
				if (i != 0) {
					htmlWrappedString.append("<p>");
				}
				htmlWrappedString.append(pieces[i]);
			}

			htmlWrappedString.append("</center></html>");
			joinedFragments = htmlWrappedString.toString();

		} else if (pieces.length == 1) {
			joinedFragments = pieces[0];
		}
		return joinedFragments;
	}

	/**
	 * This is called with a component which will be a list of labels,
	 * and the labels in array which is passed in. The labels longer than
	 * the limit are split, the method will calculate the
	 * size in pixels of the longest text string, this is then used for setting
	 * the  size of a label in a list.
	 *
	 * @param jc the component containing the label.
	 * @param textList String array of string texts.(labels)
	 * @param labelLimit the length at which labels are split.
	 * @return int the length of the longest string in pixels.
	 */
	public static int calculateWidthInPixelsOfWidestLabelString(JComponent jc ,String [] textList ,int labelLimit ) {

			FontMetrics fm = jc.getFontMetrics(jc.getFont());
			ArrayList labelFragments = new ArrayList();

			for (int i = 0; i < textList.length; i++) {
				if(textList[i].length() > labelLimit) {
					String [] pieces = Utility.splitLabelString(textList[i], labelLimit);
					for (int j = 0; j < pieces.length; j++) {
						labelFragments.add(pieces[j]);
					}
				} else {
					labelFragments.add(textList[i]);
				}
			}
			return Utility.getMaxStringWidth((String []) labelFragments.toArray(new String[] {}) , fm);
		}


	/**
	 * Splits the string up into seperate pieces no longer then
	 * labelLimit. Words longer than labelLimit are cut into pieces.
	 * A string not longer than labelLimit is returned as the only piece.
	 *
	 * @param fragment String fragment to split.
	 * @param labelLimit int
	 * @return String array of label fragments.
	 */
	public static String[] splitLabelString(String fragment, int labelLimit) {
		ArrayList labelFragments = new ArrayList();
		if(fragment.length() > labelLimit) {
			// Splitting on single spaces turns consecutive spaces into empty words, and each of
			// those adds its own separator space.
			String[] words = fragment.split(" ");
			StringBuilder chopped = new StringBuilder();

			for(int i = 0;i< words.length;i++) {
				String word = words[i];
				int wordLength = word.length(); // Avoid recalculating every checks
				List<String> labelPieces = new ArrayList();

				if (wordLength > labelLimit) {
					// Cut the word in pieces to avoid having a single word larger then labelLimit (e.g. path)
					int labelParts = wordLength / labelLimit;
					for (int j=0; j < labelParts; j++) {
						labelPieces.add(word.substring(j*labelLimit, (j+1)*labelLimit));
					}
					// If there is something left then add the remaining part (e.g. not exactly multiple of labelLimit)
					if (word.length() % labelLimit != 0) {
						labelPieces.add(word.substring(labelParts*labelLimit));
					}

				} else {
					// Word smaller than the limit, no need to split it
					labelPieces.add(word);
				}

				for (String labelPiece: labelPieces) {
					// A piece that fills the line exactly closes the fragment with no trailing
					// space; other fragments keep a trailing space, so they can be one character
					// longer than labelLimit.
					if (chopped.length() + labelPiece.length() <= labelLimit ) {
						// Append to the current chopped String
						chopped.append(labelPiece);
						// If this over the edge of the labelLimit then start again next chopped label
						if (chopped.length() == labelLimit) {
							// Reached the labelLimit so start new chopped label
							labelFragments.add(chopped.toString());
							chopped = new StringBuilder();
						} else {
							// Single white space char if not over labelLimit
							chopped.append(' ');
						}
					} else {
						// Won't fit in the current chopped label
						labelFragments.add(chopped.toString());
						chopped = new StringBuilder();
						chopped.append(labelPiece);
						// Single white space char if not over labelLimit
						chopped.append(' ');
					}
				}
			}
			// If there is something left add it as a new label
			if(chopped.length() > 0) {
				labelFragments.add(chopped.toString());
			}

		} else {
			labelFragments.add(fragment);
		}
		return (String [])labelFragments.toArray(new String[]{});

	}


	/**
	 * Iterates over a list of string types and converts
	 * each string not already starting with html to
	 * a split string and adds html encoding for a label.
	 *
	 * @param labels The arraylist of labels, string types, to be converted.
	 * @param performOnList boolean to do the update to the supplied array.
	 * @return the fixed up array.
	 */
	public static String[] convertListOfStringsToHtmlSplitFormat(ArrayList<String> labels,
		boolean performOnList) {
		String[] convertedLabels = labels.toArray(new String[] {});
		// One limit is computed from the longest label, so every label in the list wraps at the
		// same width.
		int labelLimit = calculateBestLengthLimit(convertedLabels);
		for (int i = 0, n = convertedLabels.length; i < n; i++) {
			String label = convertedLabels[i];

			// Labels that already start with "<html>" are left as they are, so running this twice
			// does not wrap a label again.
			if(!label.startsWith("<html>")) {
				String[] pieces = Utility.splitLabelString(label, labelLimit);
				convertedLabels[i] = Utility.wrapSplitStringPiecesIntoHtmlString(pieces);
			}
		}
		if(performOnList) {
			labels.clear();
			for (int i = 0, n = convertedLabels.length; i < n; i++) {
				labels.add(convertedLabels[i]);
			}
		}
		return convertedLabels;
	}

	/**
	 * Iterates through names array of strings
	 * and tries to compress the names as much as possible.
	 * by removing duplicate characters, and removing common chars,
	 * while leaving 3 on each end.
	 * to make sure a short name does not descriminate against longer
	 * ones.,last char is required to know
	 * how much to trim too.
	 *
	 * @param labelName the labelName to shorten,
	 * @param names the names labels array to compare with.
	 * @param lastChar used for deciding how much to shorten to, if greater
	 * then rest of the strings it will not matter.
	 * @return the shortened string.
	 */
	public static String compressName(String labelName, ArrayList<String> names,
		int lastChar) {
		if (labelName == null) {
			return null;
		}
		int labelLength = labelName.length();
		int longestSeedLength = labelLength;
		// Labels shorter than lastChar are returned unchanged, before the names list is read.
		if (labelName.length() < lastChar) {
			return labelName;
		}
		for (Iterator it = names.iterator(); it.hasNext(); ) {
			String mp = (String) it.next();
			longestSeedLength = Math.max(longestSeedLength, mp.length());
		}
		String compressed = labelName;
		if (longestSeedLength > lastChar) {
			boolean[] commonAlpha = findCommon(names);
			boolean[] alphaRepeats = findRepeats(labelName);
			boolean[] indexUse = new boolean[longestSeedLength];
			int beginning_cut = 3;
			int ending_cut = 3;
			int lcount = beginning_cut + ending_cut;
			// Positions in the first three and last three characters are never marked, and those
			// six always count toward lcount.
			for (int i = beginning_cut; i < (labelLength - ending_cut); i++) {
				// commonAlpha is null when names holds fewer than two entries, and then only
				// adjacent repeats mark characters.
				if (commonAlpha != null) {
					indexUse[i] = commonAlpha[i] || alphaRepeats[i];
				}else {
					indexUse[i] = alphaRepeats[i];
				}

				if (!indexUse[i]) {
					lcount++;
				}
			}
			// If too many characters would still remain, the middle is also marked for removal;
			// with lastChar 10 and a 20-character label, indexes 5 through 14 are marked.
			if (lcount > lastChar) {
				int begin_cut = lastChar / 2;
				int end_cut = labelLength - (lastChar / 2);
				for (int i = begin_cut; i < end_cut; i++) {
					indexUse[i] = true;
				}
			}
			// A minimum length of 1 lets purgeString remove characters until only one is left.
			compressed = purgeString(labelName, indexUse, 1);
		}
		return compressed;
	}

	/**
	 * Finds adjacent repeated characters.
	 * @param name the name to check.
	 * @return alphaArray[] returns indexes of all repeated characters,
	 * except a trailing run of repeats.
	 */
	public static boolean[] findRepeats(String name) {

		boolean[] alphaArray = new boolean[name.length()];
		// Requires a non-empty name; charAt(0) throws on an empty string.
		char c = name.charAt(0);
		for (int i = 1; i < name.length(); i++) {
			char cur = name.charAt(i);
			if (c == cur) {
				alphaArray[i - 1] = true;
				alphaArray[i] = true;
			}
			c = cur;
		}
		//last char should not be flagged,
		//last characters are important, do not hound, on repeats.
		for (int i = alphaArray.length - 1; i >= 0; i--) {
			if (alphaArray[i]) {
				alphaArray[i] = false;
			}else {
				break;
			}
		}
		return alphaArray;
	}

	/**
	 * Finds character positions that are the same in all seeds.
	 * @param seeds object used for testing, is List of String objects.
	 * @return alphaArray[] returns indexes of all common characters found
	 * in all seeds, or null if there are fewer than two seeds.
	 */
	public static boolean[] findCommon(ArrayList<String> seeds) {
		if (seeds.size() <= 1) {
			return null;
		}
		// The array is sized to the longest seed so that callers can index it with positions from
		// any name in the list.
		int longestName = Integer.MIN_VALUE;
		int shortestName = Integer.MAX_VALUE;
		for (Iterator it = seeds.iterator(); it.hasNext(); ) {
			String mp = (String) it.next();
			longestName = Math.max(longestName, mp.length());
			shortestName = Math.min(shortestName, mp.length());
		}
		boolean[] alphaArray = new boolean[longestName];
		int total = 0;
		// Only columns below the shortest seed length are compared, so columns past the shortest
		// seed always stay false.
		for (int n = 0; n < shortestName; n++) {
			boolean common = true;
			int size = seeds.size();
			for (int e = 0; e < size; e++) {
				// Compares every pair of seeds at column n; the "e == j" test can never hold
				// because j starts at e + 1, and the break leaves only the inner loop, so the
				// outer loop keeps running after a mismatch.
				for (int j = e + 1; j < size; j++) {
					if (e == j) {
						continue;
					}
					String e_str = seeds.get(e);
					String j_str = seeds.get(j);
					char eletter = e_str.charAt(n);
					char jletter = j_str.charAt(n);
					if (eletter != jletter) {
						common = false;
						break;
					}
				}
			}
			if (common) {
				alphaArray[n] = true;
				total++;
			}
		}
		return alphaArray;
	}
	/**
	 * @param name the name to be compressed.
	 * @param takeout array of removal indexes to test.
	 * @param minString the smallest the string can go
	 */
	public static String purgeString(String name, boolean[] takeout,
		int minString) {
		int name_len = name.length();
		int lastRemoved = 0;
		boolean inRemovable = false;
		char[] chars = name.toCharArray();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < name_len; i++) {
			// Checks whether enough characters remain to allow removal; lastRemoved actually
			// counts the characters kept so far, so the budget grows as output is written.
			if ( (name_len) - i + lastRemoved > minString) {
				// A removal run starts only where two takeout flags in a row are set, so a single
				// flagged character is always kept; the run's first character is skipped here and
				// the rest are skipped by the inRemovable test below.
				if (takeout[i] && (i + 1 < name_len) && takeout[i + 1] &&
					!inRemovable) {
					inRemovable = true;
					continue;
				}else if (takeout[i] == false && inRemovable) {
					inRemovable = false;
					buf.append("...");
				}
			}else {
				inRemovable = false;
			}
			if (!inRemovable) {
				buf.append(chars[i]);
				lastRemoved++;
			}
		}
		return buf.toString();
	}

	/**
	 * Keeps the beginning and the end of the string, joined by
	 * '...' where the length is exceeded.
	 * Where the cut falls on a '.', no '...' is inserted.
	 * To be used with compress Name.
	 * @param str the string to edit.
	 * @param lastChar the limit.
	 */
	public static String extractBeginningAndEndOfString(String str,
		int lastChar) {
		String newName = str;
		int strLen = str.length();
		int beginIndex = 0;
		int latterIndex = 0;
		if (strLen > lastChar) {
			int endPart = lastChar / 2;
			beginIndex = endPart;
			latterIndex = strLen - endPart;
			// When either cut point falls on a '.', the two ends are joined directly with no
			// "...". With lastChar 10 and a 20-character string, characters 0 to 4 and 15 to 19
			// are kept.
			if (str.charAt(beginIndex) == '.' ||
				str.charAt(latterIndex) == '.') {
				newName = str.substring(0, beginIndex) +
					str.substring(latterIndex);
			}else {
				newName = str.substring(0, beginIndex) + "..." +
					str.substring(latterIndex);
			}
		}
		return newName;
	}

	/**
	 * Will join the String [] array to a string.
	 *
	 * @param pieces String array of string , to join.
	 * @return the array joined.
	 */
	public static String join(String []  pieces) {
		String joinedFragments = "";
		if (pieces.length > 1) {
			StringBuffer htmlWrappedString = new StringBuffer();
			for (String piece : pieces) {
				htmlWrappedString.append(piece);
			}
			joinedFragments = htmlWrappedString.toString();
		} else if (pieces.length == 1) {
			joinedFragments = pieces[0];
		}
		return joinedFragments;
	}

	/**
	 * Removes html from a string.
	 *
	 * @param fragment the html string to remove.
	 * @return the fragment without html.
	 */
	public static String removeHtml(String fragment) {
		if(fragment == null) {
			return fragment;
		}
		boolean inHTML = false;
		int textCount = 0;
		char[] chars = fragment.toCharArray();
		StringBuilder builder = new StringBuilder();
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chars.length; i++) {
			if ( (chars[i] == '<') && (inHTML == false)) {
				buffer.append(chars[i]);
				inHTML = true;
			}else if ( (chars[i] == '>') && (inHTML == true)) {
				buffer.append(chars[i]);
				String check = buffer.toString().trim();
				if (check.equals("<sup>")) {
					builder.append("^");
				} else if (check.equals("<br>")) {
					builder.append("\n");
				}
				buffer = new StringBuilder();
				inHTML = false;
			}else {
				if (!inHTML) {
					builder.append(chars[i]);
					textCount++;
				}else {
					buffer.append(chars[i]);
				}
			}
		}
		// If no text is found outside tags, the input is returned unchanged rather than an empty
		// string. Only <sup> and <br> give output characters, "^" and a newline.
		fragment = textCount == 0 ? fragment : builder.toString();
		return fragment;
	}

	/**
	 * Converts characters to strings usable for inserting
	 * into html.
	 *
	 * @param unprocessed the html string to fix.
	 * @return the processed String.
	 */

    public static String escapeForHtml(final String unprocessed) {
        final StringBuffer processed = new StringBuffer(unprocessed.length());
        boolean lastCharWasSpc = false;
        for (int i = 0; i < unprocessed.length(); i++) {
            final char ch = unprocessed.charAt(i);
            // Spaces alternate between a plain space and "&nbsp;", so a run of spaces keeps its
            // width in HTML while still allowing a line break; three spaces become " &nbsp; ".
            if (ch == ' ') {
                // Turn alternate spaces into non-breaking spaces
                if (lastCharWasSpc) {
                    lastCharWasSpc = false;
                    processed.append("&nbsp;");
                } else {
                    lastCharWasSpc = true;
                    processed.append(' ');
                }
            } else {
                lastCharWasSpc = false;
                if (ch == '"') {
                    processed.append("&quot;");
                } else if (ch == '&') {
                    processed.append("&amp;");
                } else if (ch == '<') {
                    processed.append("&lt;");
                } else if (ch == '>') {
                    processed.append("&gt;");
                } else {
                    // Masking with 0xffff keeps the UTF-16 code unit as a non-negative int, so
                    // each half of a surrogate pair is written as its own numeric entity; for
                    // example, a no-break space (160) becomes "&#160;".
                    final int chi = 0xffff & ch;
                    if (chi < 160) {
                        processed.append(ch);
                        // do nothing special for these
                    } else {
                        // escape all chars from #160 up as numeric entities
                        processed.append("&#");
                        processed.append(chi);
                        processed.append(';');
                    }
                }
            }
        }
        return processed.toString();
    }

	/**
	 * @param runnable to run.
	 *
	 * @throws InterruptedException
	 * @throws InvocationTargetException
	 */
	public static void runOnEDT(Runnable runnable) throws InterruptedException, InvocationTargetException {
		// Runs directly on the event thread, since calling invokeAndWait from there throws an
		// Error.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeAndWait(runnable);
		}
	}
}
