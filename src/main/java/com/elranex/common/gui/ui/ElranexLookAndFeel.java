/*
 * Sets up Swing's global UIManager defaults once per JVM. It builds a font scale from the current
 * "Label.font" size, stores a palette of named colors and borders, and installs a look and feel: a
 * Substance skin named by a system property, the system look and feel on Windows, or Metal with a
 * given theme elsewhere. It then overrides fonts, colors, borders and UI delegate class names. The
 * four initLookAndFeel overloads all end in the three-argument one, which records the Windows and
 * theme flags that isWindows, isWinXP and isWinVista return afterwards.
 */
package com.elranex.common.gui.ui;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.IconMgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

public class ElranexLookAndFeel
{
	/**
	 * Private so the class cannot be instantiated; every member is static and works on the shared
	 * UIManager defaults.
	 */
	private ElranexLookAndFeel()
	{
		
	}
	/**
	 * Passed as the owning class to the log messages and to IconMgr when images are loaded.
	 */
	private static final transient Class<ElranexLookAndFeel> CLASS = ElranexLookAndFeel.class;
	/**
	 * Set to true before any setup work runs, so a second call returns at once even if the first
	 * call threw partway through.
	 */
	private static boolean inited = false;
	/**
	 * Becomes "ESIColor.naBackground" and, on non-Windows platforms only, the background of most
	 * containers and controls.
	 */
	public static final Color DEFAULT_BACK_COLOR = new Color( 233, 234, 228 );
	/**
	 * Codes returned by getWindowsTheme: classic is the fallback, XP and Vista come from the OS
	 * version.
	 */
	public static final int WIN_THEME_CLASSIC = 0;
	public static final int WIN_THEME_XP = 1;
	public static final int WIN_THEME_VISTA = 2;
	public static final Color DEFAULT_FORE_COLOR = new Color( 0, 0, 0 );
	/**
	 * Applied as the Metal theme only when the platform is not Windows and no Substance skin was
	 * installed.
	 */
	public static final MetalTheme DEFAULT_THEME = new ESITheme();
	/**
	 * Starts as "Arial" and becomes "Dialog" during initialization when the default locale is
	 * Chinese, Japanese or Korean; every ESIFont entry except the fixed and node fonts uses it.
	 */
	private static String fontName = "Arial";
	/**
	 * Defaults to true and is changed only by the boolean overload; when false, the custom
	 * progress bar look is skipped on every platform, along with the combo box, tabbed pane,
	 * scroll bar and first Windows toolbar delegates.
	 */
	private static boolean useUIoverrides = true;

	/**
	 * These three stay false until initialization reaches platform detection; they also stay false
	 * when a Substance skin is installed, because that path returns first.
	 */
	private static boolean isWindows = false;
	private static boolean isVista = false;
	private static boolean isXP = false;

	/**
	 * The flag is stored before delegating, but if initialization already ran, the new value
	 * changes nothing, since no key is set again.
	 */
	public static void initLookAndFeel( boolean useUIoverrides ) throws UnsupportedLookAndFeelException,
			IllegalAccessException, InstantiationException, ClassNotFoundException
	{
		ElranexLookAndFeel.useUIoverrides = useUIoverrides;
		initLookAndFeel( DEFAULT_BACK_COLOR, DEFAULT_FORE_COLOR, DEFAULT_THEME );
	}

	public static void initLookAndFeel() throws UnsupportedLookAndFeelException, IllegalAccessException,
			InstantiationException, ClassNotFoundException
	{
		initLookAndFeel( DEFAULT_BACK_COLOR, DEFAULT_FORE_COLOR, DEFAULT_THEME );
	}

	public static void initLookAndFeel( Color backColor, Color foreColor ) throws UnsupportedLookAndFeelException,
			IllegalAccessException, InstantiationException, ClassNotFoundException
	{
		initLookAndFeel( backColor, foreColor, DEFAULT_THEME );
	}

	/**
	 * Compares only the language code, so any country or variant of Chinese, Japanese or Korean
	 * counts; a null locale throws NullPointerException.
	 */
	public static boolean isAsianLocale( Locale locale )
	{
		String lang = locale.getLanguage();
		return lang.equals( Locale.CHINESE.getLanguage() ) ||
			   lang.equals( Locale.JAPANESE.getLanguage() ) ||
			   lang.equals( Locale.KOREAN.getLanguage() );
	}

	/**
	 * Same test as the one-argument version, applied to the JVM's current default locale at call
	 * time.
	 */
	public static boolean isAsianLocale()
	{
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		return lang.equals( Locale.CHINESE.getLanguage() ) ||
			   lang.equals( Locale.JAPANESE.getLanguage() ) ||
			   lang.equals( Locale.KOREAN.getLanguage() );
	}

	/**
	 * True for any Japanese default locale, whatever its country.
	 */
	public static boolean isJapanLocale()
	{
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		return lang.equals( Locale.JAPANESE.getLanguage() );
	}

	/**
	 * Returns "Arial" until initialization has run, and "Dialog" afterwards on Asian locales.
	 */
	public static String getFontName()
	{
		return fontName;
	}

	/**
	 * Runs once per JVM. The order is: derive fonts from the current "Label.font" size, store the
	 * ESIFont, ESIColor and ESIBorder keys, then try a Substance skin. Without a skin it sets the
	 * shared fonts, detects Windows, installs the system or Metal look and feel, and applies
	 * per-platform colors, borders and delegates. UIManager.put writes to the developer layer of
	 * the defaults, so values set before setLookAndFeel still win over those of the newly
	 * installed look and feel.
	 */
	public static void initLookAndFeel( Color backColor, Color foreColor, MetalTheme theme )
			throws UnsupportedLookAndFeelException, IllegalAccessException, InstantiationException,
			ClassNotFoundException
	{
		if( inited )
		{
			return;
		}
		inited = true;

		Locale locale = Locale.getDefault();
		// Read from whatever look and feel is active before this method installs one; the cast
		// requires that value to be a FontUIResource. For example, a size of 12 makes the small
		// font 10 and the xxLarge font 20.
		int originalFontSize = ((FontUIResource)UIManager.get( "Label.font" )).getSize();

		// use 'Dialog' as default font for Asian locale
		if( isAsianLocale( locale ) )
		{
			fontName = "Dialog";
		}
		// One shared instance is used for "ESIFont.medium" and for the label, button, menu, table
		// and text area fonts below.
		final FontUIResource labelFont = new FontUIResource( fontName, Font.PLAIN, originalFontSize );

		// Must run before any lookup of an ESIFont or ESIColor key below; otherwise those lookups
		// return null.
		setCustomElements( labelFont, originalFontSize, locale, backColor );

		try
		{
			// Example: a property value of "Business" is expanded to
			// "SubstanceBusinessLookAndFeel" and loaded from the org.jvnet.substance.skin package,
			// while a value that already has the prefix and suffix is used unchanged.
			String alternateUI = System.getProperty( "fiper.system.ui.substance" );
			if( alternateUI != null )
			{
				if( !alternateUI.startsWith( "Substance" ) )
				{
					alternateUI = "Substance" + alternateUI;
				}
				if( !alternateUI.endsWith( "LookAndFeel" ) )
				{
					alternateUI = alternateUI + "LookAndFeel";
				}
				SysLog.logDebug( new IString( CLASS, -1, "Using alternate UI from the \"Substatnce\" look and feel: {0}", alternateUI ) );
				UIManager.setLookAndFeel( "org.jvnet.substance.skin." + alternateUI );

				// With a skin installed, only this delegate name is registered; the return skips
				// the font keys, platform detection and everything else below.
				UIManager.put( "ESITabbedPaneUI", "com.elranex.common.gui.ui.ESITabbedPaneUI" );

				// the remaining customizations are skipped for the Substance look and feel
				return;
			}
		}
		catch( Throwable e )
		{
			// Any failure here, including a skin class that cannot be loaded, is logged and setup
			// continues with the platform look and feel below.
			SysLog.log( 3, e, new IString( CLASS, -1, "Failed to load the alternate UI, using the defual LAF for the platform" ) );
		}

		// All 13 keys below get the same label font, so these components share the
		// locale-dependent font name and the original size.
		UIManager.put( "Label.font", labelFont );
		UIManager.put( "Table.font", labelFont );
		UIManager.put( "Button.font", labelFont );
		UIManager.put( "CheckBox.font", labelFont );
		UIManager.put( "TabbedPane.font", labelFont );
		UIManager.put( "ComboBox.font", labelFont );
		UIManager.put( "Menu.font", labelFont );
		UIManager.put( "MenuItem.font", labelFont );
		UIManager.put( "MenuBar.font", labelFont );
		UIManager.put( "CheckBoxMenuItem.font", labelFont );
		UIManager.put( "RadioButtonMenuItem.font", labelFont );
		UIManager.put( "PopupMenu.font", labelFont );
		UIManager.put( "TextArea.font", labelFont );

		// These read "ESIFont.mediumBold", which setCustomElements has already stored; the title
		// color set here is replaced with the foreground color on non-Windows platforms.
		UIManager.put( "Panel.font", (FontUIResource)UIManager.getFont( "ESIFont.mediumBold" ) );
		UIManager.put( "TitledBorder.font", (FontUIResource)UIManager.getFont( "ESIFont.mediumBold" ) );
		UIManager.put( "TitledBorder.titleColor", Color.black );
		UIManager.put( "ProgressBar.font", (FontUIResource)UIManager.get( "ESIFont.mediumBold" ) );

		// Any "os.name" value containing "Windows" counts as Windows.
		final String os = System.getProperty( "os.name" );

		if( os.indexOf( "Windows" ) > -1 )
		{
			isWindows = true;
		}

		if( isWindows )
		{
			// The theme is read after this look and feel is installed, because getWindowsTheme
			// checks the class of the current look and feel.
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
			int winTheme = getWindowsTheme();
			isVista = winTheme == WIN_THEME_VISTA;
			isXP = winTheme == WIN_THEME_XP;
		}
		else
		{
			// The theme is set before Metal is installed so that Metal's defaults are built from
			// it.
			MetalLookAndFeel.setCurrentTheme( theme );
			UIManager.setLookAndFeel( UIManager.getCrossPlatformLookAndFeelClassName() );
		}
		UIManager.getDefaults(); //get the system Defaults

		if( !isWindows )
		{
			// Metal only: custom tree delegate and expand/collapse icons, with a white tree
			// background.
			UIManager.put( "TreeUI", "com.elranex.common.gui.ui.TreeUI" );
			if( useUIoverrides )
			{
				UIManager.put( "ProgressBarUI", "com.elranex.common.gui.ui.ESIProgressBarUI" );
			}
			UIManager.put( "Tree.collapsedIcon", IconMgr.getIcon( CLASS, "images/collapse.gif" ) );
			UIManager.put( "Tree.expandedIcon", IconMgr.getIcon( CLASS, "images/expand.gif" ) );
			UIManager.put( "Tree.background", Color.white );
		}
		else //windows
		{
			// On Windows the custom progress bar and toolbar delegates are used only when
			// overrides are enabled; on classic Windows the toolbar delegate is replaced again
			// further down.
			if( useUIoverrides )
			{
				UIManager.put( "ProgressBarUI", "com.elranex.common.gui.ui.ESIProgressBarUI" );
				UIManager.put( "ToolBarUI", "com.elranex.common.gui.ui.ESIWindowsToolbarUI" );
			}
		}

		// The selection color comes from "ESIColor.selection", stored by setCustomElements, and is
		// paired with white selected text on non-Windows platforms.
		Color myBackColor = backColor;
		Color myForeColor = foreColor;
		Color myNAColor = (Color)UIManager.get( "ESIColor.selection" );
		Color selectedText = Color.white;
		// Light red and light green tints for the infeasible and best-objective keys; the
		// parameter background uses the same green values.
		Color red = new Color( 0xff, 0x96, 0x96 );
		Color green = new Color( 0x96, 0xff, 0x96 );
		UIManager.put( "ESIColor.infeasible", red );
		UIManager.put( "ESIColor.bestObjective", green );
		UIManager.put( "ESIColor.parameterBackground", new Color( 0x96, 0xff, 0x96 ) );

		// These five color keys are set on every platform, whichever branch runs below.
		UIManager.put( "ESIColor.warningBackground", Color.YELLOW );
		UIManager.put( "ESIColor.errorBackground", Color.PINK );

		UIManager.put( "ComboBox.background", UIManager.get( "Panel.background" ) );
		// On Windows these tab colors stay as set here; the non-Windows branch replaces the
		// selected tab color with the background color.
		UIManager.put( "TabbedPane.selected", Color.WHITE );
		UIManager.put( "TabbedPane.selectHighlight", Color.ORANGE );

		UIManager.put( "TabbedPane.tabAreaBackground", (Color)UIManager.get( "ESIColor.darkGray" ) );

		// Metal branch: the background color goes to containers and controls, the foreground color
		// to text, the selection color with white text to lists, tables, text and menus, and gold
		// to focus rings; then come button borders and table header and tooltip colors.
		if( !isWindows )
		{
			UIManager.put( "Panel.background", myBackColor );
			UIManager.put( "MenuBar.background", myBackColor );
			UIManager.put( "Button.background", myBackColor );
			UIManager.put( "CheckBox.background", myBackColor );
			UIManager.put( "MenuBar.background", myBackColor );
			UIManager.put( "Menu.background", myBackColor );
			UIManager.put( "ToolBar.background", myBackColor );
			UIManager.put( "ComboBox.background", myBackColor );
			UIManager.put( "ToolBar.background", myBackColor );
			UIManager.put( "ScrollPane.background", myBackColor );
			UIManager.put( "RadioButton.background", myBackColor );
			UIManager.put( "SplitPane.background", myBackColor );
			UIManager.put( "PopupMenu.background", myBackColor );
			UIManager.put( "MenuItem.background", myBackColor );
			UIManager.put( "ToggleButton.background", myBackColor );
			UIManager.put( "CheckBoxMenuItem.background", myBackColor );
			UIManager.put( "Viewport.background", myBackColor );
			UIManager.put( "control", myBackColor );
			UIManager.put( "menu", myBackColor );

			UIManager.put( "windowBorder", myBackColor );
			UIManager.put( "RadioButtonMenuItem.background", myBackColor );
			UIManager.put( "ComboBox.listBackground", myBackColor );
			UIManager.put( "OptionPane.background", myBackColor );
			UIManager.put( "Slider.background", myBackColor );
			UIManager.put( "Label.background", myBackColor );
			UIManager.put( "ToolBar.floatingBackground", myBackColor );
			UIManager.put( "TabbedPane.tabAreaBackground", (Color)UIManager.get( "ESIColor.darkGray" ) );
			UIManager.put( "TabbedPane.background", (Color)UIManager.get( "ESIColor.mediumGray" ) );
			UIManager.put( "TabbedPane.selected", myBackColor );

			// Every foreground key here, including caret and message colors, takes the caller's
			// foreground color, which is black by default.
			UIManager.put( "Label.foreground", myForeColor );
			UIManager.put( "RadioButtonMenuItem.foreground", myForeColor );
			UIManager.put( "ComboBox.foreground", myForeColor );
			UIManager.put( "TextPane.foreground", myForeColor );
			UIManager.put( "RadioButton.foreground", myForeColor );
			UIManager.put( "EditorPane.foreground", myForeColor );
			UIManager.put( "ComboBox.listForeground", myForeColor );
			UIManager.put( "ToggleButton.foreground", myForeColor );
			UIManager.put( "TabbedPane.foreground", myForeColor );
			UIManager.put( "Button.foreground", myForeColor );
			UIManager.put( "ScrollBar.foreground", myForeColor );
			UIManager.put( "TextPane.caretForeground", myForeColor );
			UIManager.put( "MenuItem.foreground", myForeColor );
			UIManager.put( "MenuItem.acceleratorForeground", myForeColor );
			UIManager.put( "Panel.foreground", myForeColor );
			UIManager.put( "PasswordField.foreground", myForeColor );
			UIManager.put( "MenuBar.foreground", myForeColor );
			UIManager.put( "Menu.foreground", myForeColor );
			UIManager.put( "CheckBox.foreground", myForeColor );
			UIManager.put( "TextField.foreground", myForeColor );
			UIManager.put( "OptionPane.foreground", myForeColor );
			UIManager.put( "Toolbar.foreground", myForeColor );
			UIManager.put( "TextArea.foreground", myForeColor );
			UIManager.put( "Table.foreground", myForeColor );
			UIManager.put( "Table.focusCellForeground", myForeColor );
			UIManager.put( "ColorChooser.foreground", myForeColor );
			UIManager.put( "List.foreground", myForeColor );
			UIManager.put( "Toolbar.dockingForeground", myForeColor );
			UIManager.put( "PopupMenu.foreground", myForeColor );
			UIManager.put( "CheckBoxMenuItem.foreground", myForeColor );
			UIManager.put( "ScrollPane.foreground", myForeColor );
			UIManager.put( "Tree.foreground", myForeColor );
			UIManager.put( "EditorPane.caretForeground", myForeColor );
			UIManager.put( "OptionPane.messageForeground", myForeColor );
			UIManager.put( "TextField.caretForeground", myForeColor );
			UIManager.put( "TextArea.caretForeground", myForeColor );
			UIManager.put( "Separator.foreground", myForeColor );
			UIManager.put( "PasswordField.caretForeground", myForeColor );
			UIManager.put( "Tree.textForeground", myForeColor );
			// Replaces the black title color set earlier, so titled borders follow the caller's
			// foreground color on non-Windows platforms.
			UIManager.put( "TitledBorder.titleColor", myForeColor );

			UIManager.put( "Table.selectionBackground", myNAColor );
			UIManager.put( "Tree.selectionBackground", myNAColor );
			UIManager.put( "TextField.selectionBackground", myNAColor );
			UIManager.put( "TextArea.selectionBackground", myNAColor );
			UIManager.put( "TextPane.selectionBackground", myNAColor );
			UIManager.put( "List.selectionBackground", myNAColor );
			UIManager.put( "PasswordField.selectionBackground", myNAColor );
			UIManager.put( "EditorPane.selectionBackground", myNAColor );

			UIManager.put( "Menu.selectionBackground", myNAColor );
			UIManager.put( "MenuBar.selectionBackground", myNAColor );
			UIManager.put( "MenuItem.selectionBackground", myNAColor );
			UIManager.put( "CheckBoxMenuItem.selectionBackground", myNAColor );
			UIManager.put( "RadioButtonMenuItem.selectionBackground", myNAColor );
			UIManager.put( "PopupMenu.selectionBackground", myNAColor );
			UIManager.put( "ComboBox.selectionBackground", myNAColor );

			UIManager.put( "Menu.selectionForeground", selectedText );
			UIManager.put( "CheckBoxMenuItem.selectionForeground", selectedText );
			UIManager.put( "EditorPane.selectionForeground", selectedText );
			UIManager.put( "TextField.selectionForeground", selectedText );
			UIManager.put( "PasswordField.selectionForeground", selectedText );
			UIManager.put( "List.selectionForeground", selectedText );
			UIManager.put( "ComboBox.selectionForeground", selectedText );
			UIManager.put( "MenuItem.selectionForeground", selectedText );
			UIManager.put( "TextArea.selectionForeground", selectedText );
			UIManager.put( "TextPane.selectionForeground", selectedText );
			UIManager.put( "Tree.selectionForeground", selectedText );
			UIManager.put( "RadioButtonMenuItem.selectionForeground", selectedText );

			UIManager.put( "Table.selectionForeground", selectedText );

			// Focus colors read "ESIColor.gold", an amber value stored by setCustomElements.
			UIManager.put( "ComboBox.focus", UIManager.get( "ESIColor.gold" ) );
			UIManager.put( "RadioButton.focus", UIManager.get( "ESIColor.gold" ) );
			UIManager.put( "ComboBox.focus", UIManager.get( "ESIColor.gold" ) );

			UIManager.put( "ToggleButton.focus", UIManager.get( "ESIColor.gold" ) );
			UIManager.put( "TabbedPane.focus", UIManager.get( "ESIColor.gold" ) );
			UIManager.put( "Button.focus", UIManager.get( "ESIColor.gold" ) );
			UIManager.put( "Menu.focus", UIManager.get( "ESIColor.gold" ) );
			UIManager.put( "CheckBox.focus", UIManager.get( "ESIColor.gold" ) );
			UIManager.put( "Slider.focus", UIManager.get( "ESIColor.gold" ) );
			UIManager.put( "PopupMenu.focus", UIManager.get( "ESIColor.gold" ) );

			// Buttons and toggle buttons get a raised bevel wrapped around a margin of 2 pixels
			// top and bottom and 4 left and right. Toolbar buttons get only the margin, and
			// pressed toggle buttons get a lowered bevel with the same margin.
			BevelBorder raisedBorderNoRollover = new BevelBorder( BevelBorder.RAISED );
			EmptyBorder buttonMargin = new EmptyBorder( 2, 4, 2, 4 );
			CompoundBorder raisedBorder = new CompoundBorder( raisedBorderNoRollover, buttonMargin );

			UIManager.put( "ToolbarButton.border", new BorderUIResource( buttonMargin ) );
			UIManager.put( "Button.border", new BorderUIResource( raisedBorder ) );
			UIManager.put( "ToggleButton.border", new BorderUIResource( raisedBorder ) );
			UIManager.put( "ToggleButton.pressedBorder", new BorderUIResource( new CompoundBorder( new BevelBorder( BevelBorder.LOWERED ), buttonMargin ) ) );
			// Reads "ToggleButton.background", which was set to the background color above, so
			// selected toggle buttons keep that color; this must stay after that put.
			UIManager.put( "ToggleButton.select", UIManager.getColor( "ToggleButton.background" ) );
			UIManager.put( "ToolBarUI", "com.elranex.common.gui.ui.ESIMetalToolBarUI" );

			UIManager.put( "ToggleButtonUI", "com.elranex.common.gui.ui.ESIMetalToggleButtonUI" );
			Border progressBarBorder = new BevelBorder( BevelBorder.LOWERED );

			// The progress bar gets black text on the light-gray palette color with a lowered
			// bevel border, only when overrides are enabled.
			if( useUIoverrides )
			{
				UIManager.put( "ProgressBar.border", new BorderUIResource( progressBarBorder ) );
				UIManager.put( "ProgressBar.foreground", Color.black );
				UIManager.put( "ProgressBar.background", UIManager.getColor( "ESIColor.lightGray" ) );
				UIManager.put( "ProgressBar.selectionForeground", Color.black );
				UIManager.put( "ProgressBar.selectionBackground", UIManager.getColor( "ESIColor.lightGray" ) );
			}

			// change TableHeader colors
			Color mediumGray = (Color)UIManager.get( "ESIColor.mediumGray" );
			// Table headers show white text on the medium gray from the palette.
			UIManager.put( "TableHeader.background", mediumGray );

			Color white = (Color)UIManager.get( "ESIColor.white" );
			UIManager.put( "TableHeader.foreground", white );

			// ToolTip colors
			UIManager.put( "ToolTip.background", new Color( 255, 255, 192 ) );
			// Tooltips use a pale yellow background with the palette black as text color.
			UIManager.put( "ToolTip.foreground", (Color)UIManager.get( "ESIColor.black" ) );

		}
		else //windows lookandfeel
		{
			// copy the current selection background into a plain Color
			UIManager.put( "Tree.selectionBackground", new Color( UIManager.getColor( "Table.selectionBackground" ).getRGB() ) );
			// Tree reads Table's value first, so both get the same RGB as a new plain Color rather
			// than the object the look and feel installed.
			UIManager.put( "Table.selectionBackground", new Color( UIManager.getColor( "Table.selectionBackground" ).getRGB() ) );

			// On Windows, combo boxes always get a white background and black text, whether or not
			// overrides are enabled.
			UIManager.put( "ComboBox.background", Color.WHITE );
			UIManager.put( "ComboBox.foreground", Color.BLACK );

			// Same progress bar styling as the Metal branch, gated the same way.
			if( useUIoverrides )
			{
				Border progressBarBorder = new BevelBorder( BevelBorder.LOWERED );
				UIManager.put( "ProgressBar.border", new BorderUIResource( progressBarBorder ) );
				UIManager.put( "ProgressBar.foreground", Color.black );

				UIManager.put( "ProgressBar.background", UIManager.getColor( "ESIColor.lightGray" ) );
				UIManager.put( "ProgressBar.selectionForeground", Color.black );
				UIManager.put( "ProgressBar.selectionBackground", UIManager.getColor( "ESIColor.lightGray" ) );
			}

		}
		// Registers the delegate class name under "ToolTipUI" and the loaded Class object under
		// that name. UIDefaults looks up the name to find a Class before loading one itself. If
		// the class cannot be loaded, the error goes to standard error and setup continues.
		try
		{
			String multilineUI = "com.elranex.common.gui.MultilineTooltipUI";
			UIManager.put( "ToolTipUI", multilineUI ); //use non-html multiline tool tips
			UIManager.put( multilineUI, Class.forName( multilineUI ) );
		}
		catch( ClassNotFoundException e )
		{
			System.err.println( "MultiLine ToolTip UI class not found" );
			System.err.println( e );
		}

		// The split pane delegate is set on every platform, without regard to the overrides flag.
		UIManager.put( "SplitPaneUI", "com.elranex.common.gui.ui.ESISplitPaneUI" );

		if( !isWindows )
		{
			// Metal tabbed panes get a 1-pixel content border and 1 pixel of space above the tab
			// row.
			UIManager.put( "TabbedPane.contentBorderInsets", new InsetsUIResource( 1, 1, 1, 1 ) );
			UIManager.put( "TabbedPane.tabAreaInsets", new InsetsUIResource( 1, 0, 0, 0 ) );
			if( useUIoverrides )
			{
				UIManager.put( "ComboBoxUI", "com.elranex.common.gui.ui.ESIComboBoxUI" );
				UIManager.put( "TabbedPaneUI", "com.elranex.common.gui.ui.ESITabbedPaneUI" );
				UIManager.put( "ESITabbedPaneUI", "com.elranex.common.gui.ui.ESITabbedPaneUI" );
				UIManager.put( "ScrollBarUI", "com.elranex.common.gui.ui.ESIScrollBarUI" );
			}
		}
		else
		{
			// On Windows these four delegate names are set whatever the overrides flag says.
			UIManager.put( "ComboBoxUI", "com.elranex.common.gui.ui.ESIWinComboBoxUI" );
			UIManager.put( "ScrollBarUI", "com.elranex.common.gui.ui.ESIWindowsScrollBarUI" );
			UIManager.put( "TabbedPaneUI", "com.elranex.common.gui.ui.ESITabbedPaneUI" );
			UIManager.put( "ESITabbedPaneUI", "com.elranex.common.gui.ui.ESITabbedPaneUI" );
			// Both flags are false only for the classic theme, so classic Windows gets its own
			// toolbar and toggle button delegates, replacing the toolbar delegate set earlier.
			if( !isWinXP() && !isWinVista() )
			{
				UIManager.put( "ToolBarUI", "com.elranex.common.gui.ui.ESIWinClassicToolBarUI" );
				UIManager.put( "ToggleButtonUI", "com.elranex.common.gui.ui.ESIWinClassicToggleButtonUI" );
			}
		}

		// Metal only: scroll bars take their shading from the gray palette, disabled labels and
		// combo boxes keep the background color, and tree nodes get folder and page icons.
		if( !isWindows )
		{
			UIManager.put( "ScrollBar.shadow", UIManager.getColor( "ESIColor.mediumGray" ) );
			UIManager.put( "ScrollBar.highlight", UIManager.getColor( "ESIColor.white" ) );
			UIManager.put( "ScrollBar.darkShadow", UIManager.getColor( "ESIColor.darkGray" ) );
			UIManager.put( "ScrollBar.background", UIManager.getColor( "ESIColor.lightGray" ) );
			UIManager.put( "ScrollBar.thumb", UIManager.getColor( "ESIColor.mediumGray" ) );
			UIManager.put( "ScrollBar.thumbShadow", UIManager.getColor( "ESIColor.darkGray" ) );
			UIManager.put( "ScrollBar.thumbHighlight", UIManager.getColor( "ESIColor.lightGray" ) );
			UIManager.put( "Label.disabledBackground", myBackColor );
			UIManager.put( "ComboBox.disabledBackground", myBackColor );

			UIManager.put( "Tree.closedIcon", IconMgr.getIcon( CLASS, "sdk/resources/folderClosed.gif" ) );
			UIManager.put( "Tree.openIcon", IconMgr.getIcon( CLASS, "sdk/resources/folderOpened.gif" ) );
			UIManager.put( "Tree.leafIcon", IconMgr.getIcon( CLASS, "images/page.gif" ) );
		}

	}

	/**
	 * Builds the named font scale from the original size and the current fontName. With a size of
	 * 12: small 10, large 14, xLarge 16, xxLarge 20, each also in bold; the title fonts are fixed
	 * at 24 and 12. It also stores the ESIColor palette, with the caller's background as
	 * "ESIColor.naBackground", and three table cell borders.
	 */
	private static void setCustomElements( FontUIResource labelFont, int originalFontSize, Locale locale,
										   Color naBackground )
	{
		//ideally, only define colors and fonts here, and set the more specific UI elements based
		//on these colors/fonts.
		/////////// Font Hierarchy
		UIManager.put( "ESIFont.small", new FontUIResource( fontName, Font.PLAIN, originalFontSize - 2 ) );
		// The medium font is the same shared label font passed in, not a new one.
		UIManager.put( "ESIFont.medium", labelFont );
		UIManager.put( "ESIFont.fixed", new FontUIResource( "Monospaced", Font.PLAIN, originalFontSize ) );
		UIManager.put( "ESIFont.large", new FontUIResource( fontName, Font.PLAIN, originalFontSize + 2 ) );
		UIManager.put( "ESIFont.xLarge", new FontUIResource( fontName, Font.PLAIN, originalFontSize + 4 ) );
		UIManager.put( "ESIFont.xxLarge", new FontUIResource( fontName, Font.PLAIN, originalFontSize + 8 ) );

		UIManager.put( "ESIFont.smallBold", new FontUIResource( fontName, Font.BOLD, originalFontSize - 2 ) );
		UIManager.put( "ESIFont.mediumBold", new FontUIResource( fontName, Font.BOLD, originalFontSize ) );
		UIManager.put( "ESIFont.largeBold", new FontUIResource( fontName, Font.BOLD, originalFontSize + 2 ) );
		UIManager.put( "ESIFont.xLargeBold", new FontUIResource( fontName, Font.BOLD, originalFontSize + 4 ) );
		UIManager.put( "ESIFont.xxLargeBold", new FontUIResource( fontName, Font.BOLD, originalFontSize + 8 ) );

		UIManager.put( "ESIFont.titleFont", new FontUIResource( fontName, Font.BOLD, 24 ) );
		UIManager.put( "ESIFont.smallTitleFont", new FontUIResource( fontName, Font.BOLD, 12 ) );

		// On Chinese, Japanese and Korean locales "ESIFont.ESINode" is never stored, so reading it
		// then returns null.
		if( !isAsianLocale( locale ) )
		{
			UIManager.put( "ESIFont.ESINode", new FontUIResource( "SanSerif", Font.PLAIN, 12 ) );
		}
		
		/////////// Colors
		UIManager.put( "ESIColor.darkBlue", new Color( 0x29, 0x31, 0x84 ) );
		// Palette entries are fixed RGB values; only "ESIColor.naBackground" depends on an
		// argument.
		UIManager.put( "ESIColor.mediumBlue", new Color( 0xa5, 0xb5, 0xc6 ) );
		UIManager.put( "ESIColor.lightBlue", new Color( 0x9a, 0xb1, 0xd5 ) );
		UIManager.put( "ESIColor.ultralightBlue", new Color( 0xde, 0xe7, 0xe7 ) );

		UIManager.put( "ESIColor.green", new Color( 0x95, 0xaf, 0xa3 ) );

		UIManager.put( "ESIColor.gold", new Color( 0xbd, 0xa5, 0 ) );

		UIManager.put( "ESIColor.darkGray", new Color( 0x88, 0x86, 0x7c ) );
		UIManager.put( "ESIColor.mediumGray", new Color( 0xb0, 0xae, 0xa4 ) );
		UIManager.put( "ESIColor.lightGray", new Color( 0xd9, 0xda, 0xd3 ) );
		UIManager.put( "ESIColor.ultralightGray", new Color( 0xec, 0xed, 0xea ) );

		UIManager.put( "ESIColor.white", new Color( 0xff, 0xff, 0xff ) );
		UIManager.put( "ESIColor.black", new Color( 0x00, 0x00, 0x00 ) );
		UIManager.put( "ESIColor.selection", new Color( 0x9a, 0xb1, 0xd5 ) );

		// Receives the background color that initLookAndFeel was given, which is the default
		// background unless a caller passed another.
		UIManager.put( "ESIColor.naBackground", naBackground );

		// sets color to be a mitigated lightBlue
		UIManager.put( "ESIColor.naSelectionBackground", new Color( 0xbe, 0xc9, 0xdb ) );

		// table cell border colors
		UIManager.put( "ESIColor.selectedCellBorderColor", new Color( 0xff, 0xff, 0 ) );
		// The editing border is black; the focused-cell border drawn below is pure yellow.
		UIManager.put( "ESIColor.editingCellBorderColor", new Color( 0, 0, 0 ) );

		UIManager.put( "ESIColor.groupBackground", new Color( 0xdd, 0xcf, 0xfb ) );
		UIManager.put( "ESIColor.groupForeground", new Color( 0x0, 0x0, 0x0 ) );

		//////////// Borders
		UIManager.put( "ESIBorder.tableCellFocusBorder", new BorderUIResource( new LineBorder( UIManager.getColor( "ESIColor.selectedCellBorderColor" ), 2 ) ) );
		// These borders read the colors just stored, so the color puts must come first; both lines
		// are 2 pixels wide, matching the 2-pixel empty border.
		UIManager.put( "ESIBorder.tableCellEditBorder", new BorderUIResource( new LineBorder( UIManager.getColor( "ESIColor.editingCellBorderColor" ), 2 ) ) );
		UIManager.put( "ESIBorder.tableCellEmptyBorder", new BorderUIResource( new EmptyBorder( 2, 2, 2, 2 ) ) );

	}

	/**
	 * Demo: runs the default initialization, then shows five labels in the small to xxLarge fonts.
	 * A failed initialization is printed and the frame is still shown.
	 */
	public static void main( String[] args )
	{
		try
		{
			initLookAndFeel();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		JFrame frame = new JFrame();
		JPanel textPanel = new JPanel( new BorderLayout() );
		JLabel smallTest = new JLabel( "Testing the font here wxyz123" );
		JLabel mediumTest = new JLabel( "Testing the font here wxyz123" );
		JLabel largeTest = new JLabel( "Testing the font here wxyz123" );
		JLabel xlargeTest = new JLabel( "Testing the font here wxyz123" );
		JLabel xxlargeTest = new JLabel( "Testing the font here wxyz123" );

		smallTest.setFont( UIManager.getFont( "ESIFont.small" ) );
		mediumTest.setFont( UIManager.getFont( "ESIFont.medium" ) );
		largeTest.setFont( UIManager.getFont( "ESIFont.large" ) );
		xlargeTest.setFont( UIManager.getFont( "ESIFont.xLarge" ) );
		xxlargeTest.setFont( UIManager.getFont( "ESIFont.xxLarge" ) );

		// BorderLayout places the five sizes top, left, center, right and bottom, smallest first.
		textPanel.add( smallTest, BorderLayout.NORTH );
		textPanel.add( mediumTest, BorderLayout.WEST );
		textPanel.add( largeTest, BorderLayout.CENTER );
		textPanel.add( xlargeTest, BorderLayout.EAST );
		textPanel.add( xxlargeTest, BorderLayout.SOUTH );

		frame.getContentPane().add( textPanel );
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		frame.setSize( 600, 400 );
		frame.setVisible( true );
	}

	/**
	 * False before initialization and when a Substance skin was installed.
	 */
	public static boolean isWindows()
	{
		return isWindows;
	}

	/**
	 * True only when Windows was detected and getWindowsTheme returned the XP code during
	 * initialization.
	 */
	public static boolean isWinXP()
	{
		return isXP;
	}

	public static boolean isWinVista()
	{
		return isVista;
	}

	/**
	 * Returns classic unless the Windows XP-style theme desktop property is true. When it is, the
	 * swing.noxp property or the classic Windows look and feel forces classic; otherwise the OS
	 * version decides. For example, "6.1" gives Vista, "5.1" gives XP and "5.0" gives classic. A
	 * version that does not parse as a number, such as "6.1.7600", gives XP.
	 */
	public static int getWindowsTheme()
	{

		// The desktop property can be absent, so a null value is treated as no active theme.
		Boolean themeActive = (Boolean)Toolkit.getDefaultToolkit().getDesktopProperty( "win.xpstyle.themeActive" );

		if( themeActive != null && themeActive.booleanValue() )
		{
			// Classic style is selected.
			if( System.getProperty( "swing.noxp" ) != null )
			{
				// Any value of swing.noxp, even an empty one, selects classic.
				return WIN_THEME_CLASSIC;
			}
			if( UIManager.getLookAndFeel().getClass().getName().equals( "com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel" ) )
			{
				return WIN_THEME_CLASSIC;
			}
			// Version 6.0 or later is Vista, 5.1 or later is XP
			try
			{

				double version = Double.parseDouble( System.getProperty( "os.version" ) );
				if( version >= 6.0 )
				{
					return WIN_THEME_VISTA;
				}
				else if( version >= 5.1 )
				{
					return WIN_THEME_XP;
				}
				return WIN_THEME_CLASSIC;
			}
			catch( NumberFormatException nfe )
			{
				// Unparseable version strings default to XP, since a theme is known to be active
				// at this point.
				return WIN_THEME_XP;
			}

		}
		return WIN_THEME_CLASSIC;
	}

}
