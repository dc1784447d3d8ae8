package com.elranex.common.gui.entryfields;

import com.elranex.sdk.resmgr.ResMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Entry field for whole numbers: an IntegerDocument stops characters that cannot make a valid
 * number, and the finished entry is checked against the limits when the field loses the focus or
 * Enter is pressed. Escape restores the value the field had when editing began.
 */
public class IntegerTextField extends NumberTextField
{
    /**
     * The key under which the error messages are looked up.
     */
    private static final transient Class CLASS = IntegerTextField.class;

    protected IntegerDocument integerDocument;

    /** the text when editing began */
    protected String origValue = "";

    public IntegerTextField()
    {
        this(IntegerDocument.ALL, false);
    }

    /**
     * @param validValue one of the IntegerDocument sign rules (POSITIVE ... ALL)
     * @param isTableCell true when the field edits a table cell
     */
    public IntegerTextField(int validValue, boolean isTableCell)
    {
        integerDocument = new IntegerDocument(validValue);
        setDocument(integerDocument);
        setTableCell(isTableCell);
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e)
            {
                // Kept so that Escape and a rejected entry can return to this text.
                origValue = getText();
            }

            public void focusLost(FocusEvent e)
            {
                // A temporary focus loss, such as to a popup, leaves the entry unchecked.
                if (!e.isTemporary()) {
                    applyChanges();
                }
            }
        });
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                applyChanges();
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e)
            {
                // Restores the text from when editing began and reports the edit as cancelled.
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    setText(origValue);
                    fireEditingFinishedEvent(true);
                }
            }
        });
    }

    /**
     * Checks an entry that changed since editing began; a valid one is kept and reported to the
     * listeners, an invalid one is replaced by the value before.
     */
    public void applyChanges()
    {
        // Unchanged text is neither checked nor reported, so leaving the field without an edit
        // fires no event.
        if (getText().equals(origValue)) {
            return;
        }
        if (validateEntry(true)) {
            origValue = getText();
            fireEditingFinishedEvent(false);
        } else {
            setText(origValue);
            // A table cell editor does not take the focus back. Only a standalone field keeps the
            // user on the rejected entry.
            if (!isTableCell()) {
                requestFocus();
                selectAll();
            }
        }
    }

    /**
     * An empty field is valid; otherwise the text must be a whole number that keeps the sign rule
     * and lies within the minimum and maximum.
     */
    protected boolean validateEntry(boolean showError)
    {
        // Surrounding blanks are ignored, and a blank field counts as valid.
        String entry = getText().trim();
        if (entry.length() == 0) {
            return true;
        }
        long value;
        try {
            // Parsed as a long, so "12a" or a number beyond the long range both give the
            // whole-number message.
            value = Long.parseLong(entry);
        } catch (NumberFormatException e) {
            if (showError) {
                showErrorDialog(ResMgr.getMessage(CLASS, 31870, "Must enter a whole number"));
            }
            return false;
        }
        if (!integerDocument.isValidValue(Long.valueOf(value))) {
            if (showError) {
                showErrorDialog(ResMgr.getMessage(CLASS, 31871, "{0} is not allowed here", entry));
            }
            return false;
        }
        // Both limits are inclusive.
        if (value < integerDocument.minValue || value > integerDocument.maxValue) {
            if (showError) {
                showErrorDialog(ResMgr.getMessage(CLASS, 31872, "The value must lie between {0} and {1}",
                        String.valueOf(integerDocument.minValue), String.valueOf(integerDocument.maxValue)));
            }
            return false;
        }
        return true;
    }

    /** The value, or the document's empty value (null unless set) when there is none. */
    public Long getValue()
    {
        return integerDocument.getValue();
    }

    public void setValue(long value)
    {
        setText(Long.toString(value));
        // Updated so that a value set in code is not taken for an edit and Escape returns to it.
        origValue = getText();
    }

    public void setValue(Long value)
    {
        setText(value == null ? "" : value.toString());
        origValue = getText();
    }

    public int getValidValue()
    {
        return integerDocument.getValidValue();
    }

    public void setValidValue(int validValue)
    {
        integerDocument.setValidValue(validValue);
    }

    public void setMaxDigits(int maxDigits)
    {
        integerDocument.setMaxDigits(maxDigits);
    }

    public void setMinValue(long minValue)
    {
        integerDocument.setMinValue(minValue);
    }

    public void setMaxValue(long maxValue)
    {
        integerDocument.setMaxValue(maxValue);
    }
}
