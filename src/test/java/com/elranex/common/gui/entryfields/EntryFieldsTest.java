/*
 * Exercises the entry fields: an integer field's limits, sign modes and digit count; a real
 * field's positive mode; the string field's editor dialog and its Escape and focus handling; and a
 * masked field's filtering. Text goes in through the document as typing would, and actions run on
 * the event-dispatch thread. Any error or editor dialog is answered by a GuiTestUtil thread, which
 * the test joins before it checks the result.
 */
package com.elranex.common.gui.entryfields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.GuiTestUtil;
import com.elranex.common.gui.MaskedEntryField;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.Test;

public class EntryFieldsTest
{
    /**
     * Appends through Document.insertString, so the field's document rules judge the whole string
     * as one insertion.
     */
    private static void type(Document doc, String text) throws Exception
    {
        doc.insertString(doc.getLength(), text, null);
    }

    /** A finished entry within the limits is reported; one below the minimum is refused and undone. */
    @Test
    public void integerFieldReportsValidEntryAndUndoesInvalid() throws Exception
    {
        final IntegerTextField field = new IntegerTextField();
        field.setMinValue(10);
        field.setMaxValue(99);
        final List<Object> finished = new ArrayList<Object>();
        field.addEditingFinishedListener(e -> finished.add(e.getValue()));
        type(field.getDocument(), "42");
        // postActionEvent finishes editing; 42 lies within 10..99, so the field takes the value
        // and reports one event carrying 42.
        SwingUtilities.invokeAndWait(field::postActionEvent);
        assertEquals(Long.valueOf(42), field.getValue());
        assertEquals("[42]", finished.toString());

        // 5 is below the minimum of 10, so finishing opens an error dialog whose OK is clicked;
        // the text goes back to the last valid 42 and no second event is reported.
        field.setText("5");
        Thread t = GuiTestUtil.answer(JDialog.class, w -> GuiTestUtil.button((JDialog) w, "OK").doClick());
        SwingUtilities.invokeAndWait(field::postActionEvent);
        t.join();
        assertEquals("42", field.getText());
        assertEquals(1, finished.size());
    }

    /** The sign rules, the digit limit, the maximum and a negative minimum stop typing. */
    @Test
    public void integerFieldRules() throws Exception
    {
        // In positive mode both "-" and "0" are refused, which leaves the text empty, and
        // validateEntry(false) still accepts the empty field.
        IntegerTextField positive = new IntegerTextField(IntegerDocument.POSITIVE, false);
        type(positive.getDocument(), "-");
        type(positive.getDocument(), "0");
        assertEquals("", positive.getText());
        assertTrue(positive.validateEntry(false));

        IntegerTextField negative = new IntegerTextField(IntegerDocument.NEGATIVE, false);
        type(negative.getDocument(), "-");
        type(negative.getDocument(), "5");
        assertEquals(Long.valueOf(-5), negative.getValue());

        IntegerTextField limited = new IntegerTextField();
        limited.setMaxDigits(3);
        limited.setMaxValue(500);
        // With at most three digits, the fourth insert "4" is refused; "501" arrives as one
        // insertion above the maximum of 500 and is refused whole, leaving "".
        type(limited.getDocument(), "123");
        type(limited.getDocument(), "4");
        assertEquals("123", limited.getText());
        limited.setText("");
        type(limited.getDocument(), "501");
        assertEquals("", limited.getText());

        // With a minimum of -20, setting "-21" is refused outright, while "-20" is kept and
        // validates.
        limited.setMinValue(-20);
        limited.setText("-21");
        assertEquals("", limited.getText());
        limited.setText("-20");
        assertTrue(limited.validateEntry(false));
    }

    /** A real field in positive mode refuses zero and keeps its last valid value. */
    @Test
    public void realFieldModes() throws Exception
    {
        final RealNumberTextField field = new RealNumberTextField(RealNumberDocument.POSITIVE);
        SwingUtilities.invokeAndWait(() -> field.setText("2.5"));
        assertEquals(2.5, field.getValue(), 0);
        // Here setText itself opens the error dialog for 0, so the answerer starts first, and the
        // value stays at the earlier 2.5.
        Thread t = GuiTestUtil.answer(JDialog.class, w -> GuiTestUtil.button((JDialog) w, "OK").doClick());
        SwingUtilities.invokeAndWait(() -> field.setText("0"));
        t.join();
        assertEquals(2.5, field.getValue(), 0);
    }

    /** The string field's button edits the text in the editor dialog. */
    @Test
    public void stringFieldEditsInDialog() throws Exception
    {
        final StringTextField field = new StringTextField();
        field.setText("before");
        final List<Object> finished = new ArrayList<Object>();
        field.addEditingFinishedListener(e -> finished.add(e.getValue()));
        Thread t = GuiTestUtil.answer(StringEditorDialog.class, w -> {
            GuiTestUtil.find((JDialog) w, JTextArea.class).get(0).setText("after\nmore");
            GuiTestUtil.button((JDialog) w, "OK").doClick();
        });
        // The field's first button opens the editor; the newline typed in the text area comes back
        // unchanged in the field's text, with one finished event.
        SwingUtilities.invokeAndWait(() -> GuiTestUtil.find(field, JButton.class).get(0).doClick());
        t.join();
        assertEquals("after\nmore", field.getText());
        assertEquals(1, finished.size());
    }

    /** After an Escape, a later edit of the string field is reported again when the focus leaves. */
    @Test
    public void stringFieldReportsEditAfterEscape() throws Exception
    {
        StringTextField field = new StringTextField();
        final List<Object> finished = new ArrayList<Object>();
        field.addEditingFinishedListener(e -> finished.add(e.getValue()));
        // The listeners are called directly because the field is never shown and cannot hold real
        // focus.
        JTextField text = GuiTestUtil.find(field, JTextField.class).get(0);
        for (KeyListener l : text.getKeyListeners())
            l.keyPressed(new KeyEvent(text, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        for (FocusListener l : text.getFocusListeners())
            l.focusLost(new FocusEvent(text, FocusEvent.FOCUS_LOST));
        for (FocusListener l : text.getFocusListeners())
            l.focusGained(new FocusEvent(text, FocusEvent.FOCUS_GAINED));
        text.setText("edited");
        for (FocusListener l : text.getFocusListeners())
            l.focusLost(new FocusEvent(text, FocusEvent.FOCUS_LOST));
        // Only the later edit is reported: the focus loss right after Escape reports nothing, and
        // the edit made after focus returns is reported once.
        assertEquals("[edited]", finished.toString());
    }

    /** A masked field takes only text its class accepts and reports each new value. */
    @Test
    public void maskedFieldReportsValues() throws Exception
    {
        MaskedEntryField field = new MaskedEntryField(Integer.class);
        final List<Object> values = new ArrayList<Object>();
        field.addValueListener(e -> values.add(e.getValue()));
        type(field.getDocument(), "1");
        type(field.getDocument(), "2");
        // "x" is not accepted for Integer, so the text stays "12"; each accepted insert reports a
        // value, giving 1 and then 12.
        type(field.getDocument(), "x");
        assertEquals("12", field.getText());
        assertEquals(Integer.valueOf(12), field.getValue());
        assertEquals("[1, 12]", values.toString());
    }
}
