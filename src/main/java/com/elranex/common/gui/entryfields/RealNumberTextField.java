/*
 * A Swing text field for real numbers that keeps two texts: the shown text, which may be
 * reformatted or rounded, and a full-precision text held on a RealNumberDocument. Edits reach the
 * full text only after validateEntry accepts them. Losing focus (Enter moves focus) runs
 * applyChanges, which normalises and checks the shown text against the document's valid-value
 * mode, then commits, reformats and fires an editing-finished event, or restores the old text and
 * keeps focus. Gaining focus shows the full text again for editing. setText and setValue use the
 * same validation with rollback, and getText first pulls in pending display edits through
 * applyTest.
 */
package com.elranex.common.gui.entryfields;

import com.elranex.common.i18n.IString;
import com.elranex.common.i18n.NumberUtils;
import com.elranex.common.math.NumberRounder;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class RealNumberTextField
    extends
        NumberTextField
{

    /**
     * Owner class passed, with a numeric key and a default text, to ResMgr and IString when a
     * message is looked up.
     */
    private static final transient Class CLASS =
        RealNumberTextField.class;

    protected Vector editingFinishedListenerList = null;

    protected String origValue = null; // used for preserving original

    // value incase user changes something

    protected RealNumberDocument realNumberDocument = null;

    // Maintains the full precision internal double value

    private boolean isFocused = false;

    /**
     * Set for the duration of validateEntry; applyChanges does nothing while it is true, so a call
     * that arrives during validation cannot start a second one.
     */
    private boolean isValidating = false;

    /**
     * When true, formatDisplayValue shows the value passed through round() while the field is
     * unfocused; the tooltip and the backing full text keep the unrounded text.
     */
    protected boolean isValueRounded = false;

    /**
     * The last tooltip text set on this field.
     */

    private String defaultTooltip = null;

    /**
     * Appended after a space to the tooltip built in formatDisplayValue; null adds nothing.
     */
    private String unitDisplayName; // string representation of the unit.

    /**
     * Constructor for the RealNumberTextField object
     * 
     * @param validValue
     *            the valid value mode of the field
     */

    public RealNumberTextField(
        int validValue)
    {
        // The document must exist before jbinit installs it with setDocument; it is created in
        // mode 5 and then switched to the requested mode.
        realNumberDocument = new RealNumberDocument(
            5);
        jbinit();
        setValidValue(validValue);
    }

    /**
     * Constructor for the RealNumberTextField object All means all real numbers
     */

    public RealNumberTextField()
    {
        // Mode 5 is the all-real-numbers case in validateEntry.
        this(
            5);
    }

    /**
     * Sets the up listeners
     */

    private void jbinit()
    {
        // The document stores the typed characters and also a separate full text, read and written
        // through getFullText and setFullText.
        this.setDocument(
            realNumberDocument);

        this.addFocusListener(
            new FocusAdapter()
            {

                public void focusLost(
                    FocusEvent e)
                {
                    // Cleared before applyChanges so that formatDisplayValue, when called from it,
                    // shows the formatted value rather than the raw typed text.
                    isFocused = false;
                    // Whether the focus loss is temporary is passed on to the editing-finished
                    // event.
                    applyChanges(
                        e.isTemporary());
                    if (origValue == null && realNumberDocument.getFullText().equalsIgnoreCase("")
                        && getDisplayText().equalsIgnoreCase(""))
                    {
                    }
                }

                public void focusGained(
                    FocusEvent e)
                {
                    // Set first so that anything formatted during focus gain keeps the raw text in
                    // view.
                    isFocused = true;
                    // if the full text has different value from
                    // what is stored in orgValue string, bring the
                    // real double full precision number
                    if (!(realNumberDocument.getFullText()).equals(origValue) && origValue != null)
                    {
                        realNumberDocument.setFullText(
                            origValue);
                    } // end if

                    // if 'getText' is null and display value is already
                    // an emtpy string, don't do anything
                    if (!(origValue == null && realNumberDocument.getFullText().equalsIgnoreCase(""))
                        || !(getDisplayText().equalsIgnoreCase("")))
                    {
                        // copy from backend storage into the fields
                        String curFullText = realNumberDocument.getFullText();
                        if (curFullText != null)
                        {
                            // Goes to the superclass setter, bypassing this class's setText, so
                            // the full text is shown for editing without being validated or
                            // reformatted.
                            RealNumberTextField.super.setText(
                                curFullText);
                        }
                        // Selecting everything lets the next keystroke replace the whole value.
                        selectAll();
                    }
                }
            });

        this.addKeyListener(
            new KeyAdapter()
            {

                public void keyPressed(
                    KeyEvent e)
                {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        // Moving focus triggers focusLost and thus applyChanges, so Enter commits
                        // an edit exactly like tabbing away.
                        transferFocus();
                    }
                }
            });

        this.addComponentListener(
            new ComponentAdapter()
            {

                public void componentResized(
                    ComponentEvent e)
                {
                    // Only an unfocused field outside a table is reformatted, so text the user is
                    // editing is never replaced during a resize.
                    if (!hasFocus() && !isTableCell())
                    {
                        formatDisplayValue(
                            getText());
                    }
                }
            });

        setHorizontalAlignment(
            JTextField.RIGHT);
        // Right-aligned with a 3-pixel right margin so digits line up against the right edge.
        setMargin(
            new Insets(
                0,
                0,
                0,
                3));
    }

    /**
     * Applies the changes made to it, validates it and fires an editing finished event if the value is different from
     * the original
     * 
     * @param temporary
     *            whether the focus loss is temporary
     */

    public void applyChanges(
        boolean temporary)
    {
        // Compare against the committed backing text, which only changes when an edit is
        // accepted, so that any edit made while focused is detected.
        String fullText = realNumberDocument.fullText;
        // Stays 0 when the committed text is empty or cannot be parsed, so the comparison below is
        // then made against zero.
        double value = 0;

        try
        {
            if (fullText != null && fullText.length() > 0)
            {
                value = getDoubleFromString(
                    fullText);
            }
        }
        catch (Exception e)
        {
            value = 0;
        }

        // Validation runs when the document's full text differs from the committed field, when
        // that text is empty, or when the shown text is not the same real as it; e.g. committed
        // "2.5" with "2.5" still shown skips everything, so no event fires.
        if ((!realNumberDocument.getFullText().equals(
            fullText) || fullText.length() == 0 || !NumberUtils.isTheSameReal(
            getDisplayText(),
            value)) && !isValidating)
        {
            // make sure what is entered is a valid
            // value based on the validation
            // mode that is the double value
            // requested by particular field
            if (validateEntry(
                true))
            {
                // copy contents
                // from backend
                // storage into
                // the fields
                String curText = getDisplayText();
                // Read after validateEntry, which may have rewritten the shown text (e.g. "3"
                // becomes "3.0"); it is committed before the event fires so listeners see the new
                // full text.
                realNumberDocument.setFullText(
                    curText);
                formatDisplayValue(
                    curText);
                fireEditingFinishedEvent(
                    temporary);
            }
            else
            { // error just
                // reset the value

                super.setText(
                    fullText);
                // Focus is pulled back so the user has to correct the rejected entry before
                // leaving the field.
                this.requestFocus();
                if (!isTableCell())
                {
                    selectAll();
                }
            }
        }
    }

    /**
     * Validates the given value against the assigned NumberDocuments valid value
     * 
     * @return true if the entry is valid
     */

    protected boolean validateEntry(
        boolean curValue)
    {
        boolean isValid = true;
        // Must be reset on every return path below, otherwise applyChanges would stay blocked.
        isValidating = true;

        // Holds the locale decimal symbol, which the normalisation steps below add or complete.
        String thoundsand = NumberUtils.getDecimalSymbol();

        String entry = getDisplayText();
        if (entry != null)
        {
            entry = entry.trim();
        }
        else
        {
            // A null display text is the only case rejected before the mode checks.
            showErrorDialog(
                "The field is null");
            isValidating = false;
            return false;
        }

        // An empty entry is always valid, so a field can be cleared in every mode.
        if (entry.equals(""))
        {
            isValidating = false;
            return true;
        }

        // Exceptional values, as NumberUtils classes them, are accepted without any normalisation
        // or mode check.
        if (NumberUtils.isExceptionalReal(
            entry))
        {
            isValidating = false;
            return true;
        }

        // Completes partial numbers; the completed text is written back to the field only when
        // curValue is true. A trailing separator gets a zero: "5." becomes "5.0".
        if (entry.endsWith(thoundsand) && !entry.equals(thoundsand))
        {
            entry = entry + "0";
            if (curValue)
            {
                super.setText(
                    entry);
            }
        }
        else if (entry.startsWith(thoundsand) && !entry.equals(thoundsand))
        {
            // A leading separator gets a zero in front: ".5" becomes "0.5".
            entry = "0" + entry;
            if (curValue)
            {
                super.setText(
                    entry);
            }
        }
        else if (entry.startsWith("-" + thoundsand) && !entry.equals("-" + thoundsand))
        {
            // With "." as separator, "-.5" has its minus turned into a zero, giving "0.5", and a
            // minus is put back in front, giving "-0.5".
            entry = "-" + entry.replace(
                '-',
                '0');
            if (curValue)
            {
                super.setText(
                    entry);
            }
        }
        else if (entry.indexOf(
            thoundsand) == -1)
        {
            // A number without separator gets one plus a zero, placed before any exponent: "12"
            // becomes "12.0" and "1e5" becomes "1.0e5".
            int eIndex = entry.toLowerCase().indexOf(
                "e");
            if (eIndex == -1)
            {
                entry = entry + thoundsand + "0";
            }
            else
            {
                entry = entry.substring(
                    0,
                    eIndex) + thoundsand + "0" + entry.substring(
                    eIndex,
                    entry.length());
            }
            if (curValue)
            {
                super.setText(
                    entry);
            }
        }
        else if (entry.toLowerCase().indexOf(
            ".e") != -1)
        {
            // Tested with a literal "." whatever the locale symbol; a missing fraction before the
            // exponent is filled in, so "1.e5" becomes "1.0e5".
            int eIndex = entry.toLowerCase().indexOf(
                "e");
            entry = entry.substring(
                0,
                eIndex) + "0" + entry.substring(
                eIndex,
                entry.length());
            if (curValue)
            {
                super.setText(
                    entry);
            }
        }
        // Runs after the chain above, so "12e" first becomes "12.0e" and then "12.0e0"; "1.5e"
        // becomes "1.5e0".
        if (entry.toLowerCase().endsWith(
            "e"))
        {
            entry = entry + "0";
            if (curValue)
            {
                super.setText(
                    entry);
            }
        }
        // check the entry against the valid value mode of the document
        switch (realNumberDocument.getValidValue())
        {
            // The checks below reject only bare separator or sign entries and, in the non-zero
            // modes, entries that parse to zero; each failing check shows its own dialog.
            case 5:
                // all real numbers
                if (entry.equals(
                    thoundsand) || entry.equals(
                    "."))
                {
                    showErrorDialog(
                        ResMgr.getMessage(
                            CLASS,
                            76523,
                            "Must enter real number"));
                    isValid = false;
                }
                if (entry.equals(
                    "-") || entry.equals(
                    "-" + thoundsand) || entry.equals(
                    "-."))
                {
                    showErrorDialog(
                        ResMgr.getMessage(
                            CLASS,
                            76523,
                            "Must enter real number"));
                    isValid = false;
                }
                break;
            case 4:
                // field cannot be equal to 0
                try
                {
                    // A parse failure is swallowed and leaves isValid unchanged; since -0.0 == 0.0
                    // in Java, "0.0" and "-0.0" are both rejected here.
                    if (NumberUtils.getDoubleFromString(
                        entry) == 0.0)
                    {
                        showErrorDialog(
                            ResMgr.getMessage(
                                CLASS,
                                95170,
                                "Must enter non-zero number"));
                        isValid = false;
                    }
                }
                catch (Exception e)
                {
                }
                if (entry.equals(
                    ".") || entry.equals(
                    thoundsand))
                {
                    showErrorDialog(
                        ResMgr.getMessage(
                            CLASS,
                            95170,
                            "Must enter non-zero number"));
                    isValid = false;
                }
                if (entry.equals(
                    "-") || entry.equals(
                    "-" + thoundsand) || entry.equals(
                    "-."))
                {
                    showErrorDialog(
                        ResMgr.getMessage(
                            CLASS,
                            95170,
                            "Must enter non-zero number"));
                    isValid = false;
                }
                break;
            case 2:
                // positive numbers and zero
                if (entry.equals(
                    thoundsand))
                {
                    // In this mode only a lone decimal symbol is rejected.
                    showErrorDialog(
                        ResMgr.getMessage(
                            CLASS,
                            60714,
                            "Must enter positive number or zero"));
                    isValid = false;
                }
                break;
            case 3:
                // negative numbers and zero
                if (entry.equals(
                    "-") || entry.equals(
                    "-" + thoundsand))
                {
                    // In this mode a lone minus or minus followed by the separator is rejected.
                    showErrorDialog(
                        ResMgr.getMessage(
                            CLASS,
                            48221,
                            "Must enter negative number or zero"));
                    isValid = false;
                }
                break;
            case 0:
                // field cannot be equal to 0
                try
                {
                    // Same zero test as in mode 4, with the positive-number message.
                    if (NumberUtils.getDoubleFromString(
                        entry) == 0.0)
                    {
                        showErrorDialog(
                            ResMgr.getMessage(
                                CLASS,
                                49312,
                                "Must enter non-zero positive number"));
                        isValid = false;
                    }
                }
                catch (Exception e)
                {
                }
                if (entry.equals(
                    ".") || entry.equals(
                    thoundsand))
                {
                    showErrorDialog(
                        ResMgr.getMessage(
                            CLASS,
                            49312,
                            "Must enter non-zero positive number"));
                    isValid = false;
                }
                break;
            case 1:
                // field cannot be equal to 0
                try
                {
                    // Same zero test as in mode 4, with the negative-number message.
                    if (NumberUtils.getDoubleFromString(
                        entry) == 0.0)
                    {
                        showErrorDialog(
                            ResMgr.getMessage(
                                CLASS,
                                35513,
                                "Must enter non-zero negative number"));
                        isValid = false;
                    }
                }
                catch (Exception e)
                {
                }
                if (entry.equals(
                    "-") || entry.equals(
                    "-" + thoundsand) || entry.equals(
                    "-."))
                {
                    showErrorDialog(
                        ResMgr.getMessage(
                            CLASS,
                            35513,
                            "Must enter non-zero negative number"));
                    isValid = false;
                }
                break;
        }

        // A mode with no matching case adds no checks, so any entry that got this far is accepted.
        isValidating = false;
        return isValid;
    }

    /**
     * Formats the display value
     * 
     * @param value
     *            the value to display
     */

    protected void formatDisplayValue(
        String value)
    {
        if (value != null && !value.equals(
            ""))
        {
            // Exceptional values keep their text as shown and get no tooltip.
            if (NumberUtils.isExceptionalReal(
                value))
            {
                this.setToolTipText(
                    null);
                return;
            }
            String newValue = value;
            if (isValueRounded)
            {
                // it is the reduced number!!!
                newValue = round(
                    value);
                try
                {
                    // While focused the raw value stays visible; the rounded and reformatted text
                    // is shown only after focus leaves.
                    if (isFocused)
                    {
                        super.setText(
                            value);
                    }
                    else
                    {
                        // The rounded text is parsed and turned back into a string, so the display
                        // follows NumberUtils formatting.
                        super.setText(
                            NumberUtils.doubleToString(
                                NumberUtils.getDoubleFromString(
                                    newValue)));
                    }
                }
                catch (Exception e)
                {
                    // If the rounded text cannot be parsed it is shown as produced by round().
                    super.setText(
                        newValue);
                }
            }
            else
            {
                try
                {
                    if (isFocused)
                    {
                        super.setText(
                            value);
                    }
                    else
                    {
                        super.setText(
                            NumberUtils.doubleToString(
                                NumberUtils.getDoubleFromString(
                                    value)));
                    }
                }
                catch (Exception e)
                {
                    // An unparseable value is shown exactly as given.
                    super.setText(
                        value);
                }
            }

            // The tooltip always carries the unrounded value passed in, so the full number stays
            // readable when the display is rounded.
            String jToolTip = value;
            // If the unit display name is supplied,
            // append it to the tool tip
            if (unitDisplayName != null)
            {
                jToolTip += " " + unitDisplayName;
            }
            this.setToolTipText(
                jToolTip);
        }
        else
        { // value is null or empty
            // Null and empty values clear the tooltip.
            this.setToolTipText(
                null);
        }
    } // end formatDisplayValue

    /**
     * Gets the valid value as defined in NumberDocument
     * 
     * @return The value value
     */

    public int getValidValue()
    {
        return realNumberDocument.getValidValue();
    }

    /**
     * Defines valid value as specified in the NumberDocument object
     * 
     * @param validValue
     *            The new valid value
     */

    public void setValidValue(
        int validValue)
    {
        // validateEntry reads the mode back from the document on each call, so a new mode takes
        // effect at the next validation; the current text is not rechecked here.
        realNumberDocument.setValidValue(
            validValue);
    }

    /**
     * Sets the backing text.
     * 
     * @param value
     *            String value to display
     */

    public void setText(
        String value)
    {
        // Public setter always formats the display after storing the value.
        setText(
            value,
            true);
    }

    /**
     * Sets the backing text with the option to format display value
     * 
     * @param strText
     *            String value to display
     * @param formatFlag
     *            if true format the display value
     */

    public void setText(
        String strText,
        boolean formatFlag)
    {

        String fullString = strText;
        try
        {
            // The text is normalised through NumberUtils before it is shown; if that fails the
            // given text is shown unchanged.
            fullString = NumberUtils.getFormattedString(
                strText);
            super.setText(
                fullString);
        }
        catch (Exception e)
        {
            super.setText(
                strText);
        }

        // Before proceeding into any setter or getters, validate the value.
        // null string is allowed though.
        if (validateEntry(
            true))
        {
            // The document keeps the formatted string, while the display is formatted from the
            // text as given.
            realNumberDocument.setFullText(
                fullString);
            if (formatFlag)
            {
                formatDisplayValue(
                    strText);
            }
        }
        else
        {
            // problem with new value!!
            if (origValue != null)
            {
                // Restores origValue without display formatting.
                setText(
                    origValue,
                    false);
            }
            else
            {
                // If the stored text is the very text just rejected, retrying it would fail again,
                // so the field falls back to empty, which validateEntry always accepts; otherwise
                // the last accepted text is set again.
                if (getOrgFullText() == null || (getOrgFullText() != null && getOrgFullText().equals(
                    strText)))
                {
                    this.setText(
                        "");
                }
                else
                {
                    this.setText(
                        getOrgFullText());
                }
            }

            if (!isTableCell())
            {
                // Focus is taken and the text selected so the user sees and can replace the
                // restored value; table cells are left alone.
                this.requestFocus();
                this.selectAll();
            }
        }
    }

    /**
     * Gets the backing text.
     * <p>
     * Shall be different from the double version.
     * 
     * @return The aResultingValue thats stored in the underlying text field
     */

    public String getText()
    {
        // Applies any display edit to the document first, so the full text returned below matches
        // what is shown.
        applyTest();

        // an empty display text is returned as is, otherwise
        // the full precision backend string is returned
        String displayVal = getDisplayText();

        // An empty or blank display returns that display text itself, which may be null or
        // whitespace, rather than the document text.
        if (displayVal == null || displayVal.trim().length() == 0)
        {
            return displayVal;
        }
        else
        {
            return realNumberDocument.getFullText();
        }
    } // end getText

    /**
     * Gets the backing full precision text.
     * 
     * @return The fullText aResultingValue thats stored in the underlying text field
     */

    public String getOrgFullText()
    {
        // Unlike getText, returns the document's full text directly, without the applyTest sync or
        // the empty-display check.
        return realNumberDocument.getFullText();
    }

    /**
     * Gets the value
     * 
     * @return the value of the document
     */

    public Double getValue()
    {

        // Read straight from the document; display edits not yet applied by applyTest or
        // applyChanges are not included.
        return realNumberDocument.getValue();
    }

    /**
     * Gets the primitive value
     * 
     * @return the primitive value of the document
     */

    public double getPrimitiveValue()
    {
        return realNumberDocument.getPrimitiveValue();
    }

    /**
     * Sets the value
     * 
     * @param theString
     *            The new value value
     */

    public void setValue(
        double theString)
    {
        // Zero given to an empty field is written as locale text, so the field then shows zero
        // instead of staying blank.
        if (getOrgFullText().length() == 0 && theString == 0.0)
        {
            setText(
                NumberUtils.doubleToLocaleString(
                    0.0));
        }
        // Writes only when the stored text is not the same real as the new value, so an unchanged
        // value leaves the stored text as it is.
        if (!NumberUtils.isTheSameReal(
            getOrgFullText(),
            theString,
            (isFocused || isTableCell)))
        {
            setText(
                NumberUtils.doubleToLocaleString(
                    theString));
        }
    }

    public void setValue(
        double theDouble,
        boolean isProfile)
    {
        if (isProfile)
        {
            // A profile value is always written, skipping the sameness check in setValue(double).
            this.setText(
                NumberUtils.doubleToLocaleString(
                    theDouble));
        }
        else
        {
            setValue(
                theDouble);
        }
    }

    /**
     * Updates the backend value from the display text when the display text parses to a different real number.
     */

    public void applyTest()
    {
        // the text value of this instance is either null or
        // it is not necessarily the same as the thepresented text
        // So calculate the display text and if it is not
        // the same as the backend string, then update the backend string.
        String displayVal = getDisplayText();

        // Empty, blank and lone-minus entries are unfinished and leave the document as it is.
        if (displayVal == null || displayVal.trim().length() == 0 || displayVal.equalsIgnoreCase("-"))
        {
            return;
        }
        else
        {
            try
            {
                getdoublefromstring(
                    displayVal);
                // The document is updated only when the displayed number differs from the stored
                // one, which goes through setValue and so through setText and validation.
                if (!NumberUtils.isTheSameReal(
                    getOrgFullText(),
                    NumberUtils.getDoubleFromString(
                        displayVal)))
                {

                    try
                    {
                        setValue(
                            NumberUtils.getDoubleFromString(
                                displayVal));
                    }
                    catch (Exception e)
                    {
                        // print to log
                        // and continue
                        SysLog.log(
                            4,
                            e,
                            new IString(
                                CLASS,
                                31495,
                                "Editor failed to update on focus loss."));
                    }
                }
            } // end try
            catch (ParseException e)
            {
                // if a real cannot be obtained from the string, do nothing.
            }
        } // end else
    } // end applyTest

    /**
     * Instance wrapper around NumberUtils.getDoubleFromString that throws ParseException on text
     * it cannot read.
     */
    private double getdoublefromstring(
        String str)
        throws ParseException
    {
        return NumberUtils.getDoubleFromString(
            str);
    }

    /**
     * Sets  up the demo application, entry point
     * 
     * @param args
     *            The command line arguments
     */

    public static void main(
        String[] args)
    {
        // Demo window with one field per validation mode, plus buttons that drive the first field.
        JFrame jf = new JFrame();
        jf.setDefaultCloseOperation(
            WindowConstants.EXIT_ON_CLOSE);
        jf.setSize(
            300,
            250);
        JLabel jlRealDemo = new JLabel(
            "REAL NUMBER TEXT FIELD TEST");
        JLabel jlP = new JLabel(
            "POSITIVE:");
        // Modes as the labels show them: 0 positive, 1 negative, 2 positive or zero, 3 negative or
        // zero, 4 non-zero, 5 all.
        final RealNumberTextField tfp = new RealNumberTextField(
            0);

        JLabel jlN = new JLabel(
            "NEGATIVE:");
        final RealNumberTextField tfn = new RealNumberTextField(
            1);

        JLabel jlPZ = new JLabel(
            "POSITIVE_AND_ZERO:");
        final RealNumberTextField tfpz = new RealNumberTextField(
            2);

        JLabel jlNZ = new JLabel(
            "NEGATIVE_AND_ZERO:");
        final RealNumberTextField tfnz = new RealNumberTextField(
            3);

        JLabel jlnz = new JLabel(
            "NONZERO:");
        final RealNumberTextField tfnz2 = new RealNumberTextField(
            4);

        JLabel jlall = new JLabel(
            "ALL:");
        final RealNumberTextField tfall = new RealNumberTextField(
            5);

        JButton jbEmpty = new JButton(
            "Insert empty in field 1");
        jbEmpty.addActionListener(
            new java.awt.event.ActionListener()
            {
                public void actionPerformed(
                    ActionEvent ae)
                {
                    // Empty text always passes validation, so this clears the field.
                    tfp.setText(
                        "");
                }
            });

        final JButton jb = new JButton(
            "Set valid value to 77 in field 1");
        jb.addActionListener(
            new java.awt.event.ActionListener()
            {
                public void actionPerformed(
                    ActionEvent ae)
                {
                    // Sets a mode that matches no case in validateEntry, so the field then accepts
                    // any entry the normalisation leaves.
                    tfp.setValidValue(
                        77);
                }
            });
        // Labels sit in column 0 and fields in column 1, one row per mode; the title and both
        // buttons span two columns.
        JPanel panel = new JPanel(
            new GridBagLayout());

        panel.add(
            jlRealDemo,
            new GridBagConstraints(
                0,
                0,
                2,
                1,
                1,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(
                    0,
                    0,
                    10,
                    0),
                0,
                0));
        panel.add(
            jlP,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(
                    0,
                    0,
                    0,
                    0),
                0,
                0));
        panel.add(
            jlN,
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                0,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(
                    0,
                    0,
                    0,
                    0),
                0,
                0));
        panel.add(
            jlPZ,
            new GridBagConstraints(
                0,
                3,
                1,
                1,
                0,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(
                    0,
                    0,
                    0,
                    0),
                0,
                0));
        panel.add(
            jlNZ,
            new GridBagConstraints(
                0,
                4,
                1,
                1,
                0,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(
                    0,
                    0,
                    0,
                    10),
                0,
                0));
        panel.add(
            jlnz,
            new GridBagConstraints(
                0,
                5,
                1,
                1,
                0,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(
                    0,
                    0,
                    0,
                    0),
                0,
                0));
        panel.add(
            jlall,
            new GridBagConstraints(
                0,
                6,
                1,
                1,
                0,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(
                    0,
                    0,
                    0,
                    0),
                0,
                0));
        // Fields get horizontal weight 1 so they take the spare width while the labels keep their
        // preferred size.
        panel.add(
            tfp,
            new GridBagConstraints(
                1,
                1,
                1,
                1,
                1,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(
                    0,
                    0,
                    0,
                    0),
                0,
                0));
        panel.add(
            tfn,
            new GridBagConstraints(
                1,
                2,
                1,
                1,
                1,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(
                    0,
                    0,
                    0,
                    0),
                0,
                0));
        panel.add(
            tfpz,
            new GridBagConstraints(
                1,
                3,
                1,
                1,
                1,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(
                    0,
                    0,
                    0,
                    0),
                0,
                0));
        panel.add(
            tfnz,
            new GridBagConstraints(
                1,
                4,
                1,
                1,
                1,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(
                    0,
                    0,
                    0,
                    0),
                0,
                0));
        panel.add(
            tfnz2,
            new GridBagConstraints(
                1,
                5,
                1,
                1,
                1,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(
                    0,
                    0,
                    0,
                    0),
                0,
                0));
        panel.add(
            tfall,
            new GridBagConstraints(
                1,
                6,
                1,
                1,
                1,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(
                    0,
                    0,
                    0,
                    0),
                0,
                0));
        panel.add(
            jbEmpty,
            new GridBagConstraints(
                0,
                7,
                2,
                1,
                1,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(
                    0,
                    0,
                    0,
                    0),
                0,
                0));
        panel.add(
            jb,
            new GridBagConstraints(
                0,
                8,
                2,
                1,
                1,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(
                    0,
                    0,
                    0,
                    0),
                0,
                0));
        jf.getContentPane().add(
            panel);
        // Makes the frame visible; the demo ends when the window is closed.
        jf.show();
    } // End of main

    /**
     * Gets the double from string
     * 
     * @param str
     *            The string
     * @return The double from string
     * @exception ParseException
     *                if the string cannot be parsed
     */

    private static double getDoubleFromString(
        String str)
        throws ParseException
    {
        return NumberUtils.getDoubleFromString(
            str);
    }

    /**
     * Rounds the given double to 15 digits precision!
     * 
     * @return the rounded string, or the given string if it cannot be parsed
     */

    public static String round(
        String doubleStr)
    {
        // Starts as the input so that unparseable text comes back unchanged.
        String resultString = doubleStr;
        NumberRounder fmt;
        double d = 0;
        String dec = NumberUtils.getDecimalSymbol();
        try
        {
            d = getDoubleFromString(
                doubleStr);
        }
        catch (ParseException e)
        {
            // Text that cannot be parsed is returned as given.
            return doubleStr;
        }
        boolean bexp = false;
        // Scientific notation in the input, in either case, asks NumberRounder for exponent
        // output.
        if (doubleStr.toUpperCase().indexOf(
            "E") != -1)
        {
            bexp = true;
        }

        fmt = new NumberRounder(
            bexp);
        // The precision of 15 significant digits is the most a double always holds exactly, so
        // binary floating-point noise beyond it is rounded away.
        fmt.setPrecision(
            15);
        resultString = fmt.format(
            d);
        // Looks for the locale decimal symbol in the rounded text.
        int dotind = resultString.indexOf(
            dec);
        // A result without separator gets one followed by a zero, before the exponent if there is
        // one: "1200" becomes "1200.0" and "1E5" becomes "1.0E5".
        if (dotind == -1)
        {
            if (bexp)
            {
                // Only an upper-case "E" is searched for in the rounded result.
                int expind = resultString.indexOf(
                    "E");
                resultString = resultString.substring(
                    0,
                    expind) + dec + "0" + resultString.substring(
                    expind);
            } // end if
            else
            {
                resultString = resultString + dec + "0";
            } // end else
        } // end if

        return resultString;

    } // end round

    /**
     * Whether the display is rounded when the field is unfocused.
     */
    public boolean isValueRounded()
    {
        return isValueRounded;
    }

    public void setValueRounded(
        boolean isValueRounded)
    {
        // Takes effect at the next formatDisplayValue; the current display is not reformatted
        // here.
        this.isValueRounded = isValueRounded;
    }

    public void setToolTipText(
        String newTip)
    {
        // Every tooltip change, including those made by formatDisplayValue, passes here and is
        // recorded in defaultTooltip before reaching the component.
        this.defaultTooltip = newTip;
        super.setToolTipText(
            newTip);
    }

    public void setUnitDisplayName(
        String unitDisplayName)
    {
        // Used by formatDisplayValue when it next builds the tooltip; the current tooltip is not
        // changed here.
        this.unitDisplayName = unitDisplayName;
    }

} // End of RealNumberTextField
