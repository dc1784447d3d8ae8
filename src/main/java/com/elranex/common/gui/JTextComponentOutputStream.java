/*
 * Adapts an OutputStream onto a Swing text component: each write decodes its bytes with the
 * platform default charset and queues an append to the component's document on the event dispatch
 * thread.
 */
package com.elranex.common.gui;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 *
 * Output stream that writes to a text component
 * 
 * 
 */
 
public class JTextComponentOutputStream extends OutputStream {

    private JTextComponent textComponent;

    public JTextComponentOutputStream(JTextComponent textComp) {
        textComponent = textComp;
    }

    public void write(int b) throws IOException {
        byte[] bytes = new byte[1];
        bytes[0] = (byte) b;
        // Each byte is decoded on its own, so a multi-byte character written one byte at a time
        // does not decode as one character.
        write(bytes, 0, 1);

    }

    public void write(byte[] bytes, int offset, int length) throws IOException {
        // Decoded before queuing so the task holds its own String, not the caller's array.
        final String text = new String(bytes, offset, length);

        SwingUtilities.invokeLater(new Runnable() {
           public void run() {
            try {
              Document doc = textComponent.getDocument();
              // The length is read when the task runs, so queued appends land at the end in call
              // order.
              doc.insertString(doc.getLength(), text, null);
            } catch (BadLocationException e) {
            }
           }
        });
    }
}
