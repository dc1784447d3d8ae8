// Stand-in for the data-handler plug-ins' editor (com.elranex.plugin.*); the plug-ins are not to be had.
// Edits where a handler's contents live: a text field for the resource (file path or URL) with a file
// chooser; for the inline handler, the chosen file's contents are read into the model.
package com.elranex.plugin.datahandler;

import com.elranex.sdk.vars.AbstractDataHandlerEditor;
import com.elranex.sdk.vars.DataHandler;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.Variable;
import java.awt.BorderLayout;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ResourceEditor extends AbstractDataHandlerEditor {
    private final JTextField resource = new JTextField(30);
    private final JButton browse = new JButton("Browse...");
    private DataHandler handler;

    public ResourceEditor() {
        super();
        setLayout(new BorderLayout());
        add(resource, BorderLayout.CENTER);
        add(browse, BorderLayout.EAST);
        resource.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                commit();
            }

            public void removeUpdate(DocumentEvent e) {
                commit();
            }

            public void changedUpdate(DocumentEvent e) {
                commit();
            }
        });
        browse.addActionListener(e -> {
            JFileChooser fc = new JFileChooser();
            if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                resource.setText(fc.getSelectedFile().getAbsolutePath());
            }
        });
    }

    public JTextField getResourceField() {
        return resource;
    }

    private void commit() {
        if (handler == null) {
            return;
        }
        String text = resource.getText().trim();
        handler.setResourceName(text);
        if (handler instanceof InlineDataHandler && new File(text).isFile()) {
            try {
                ((InlineDataHandler) handler).setData(Files.readAllBytes(new File(text).toPath()));
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        }
    }

    public void setDataHandler(FileValueType value, DataHandler handler, Variable variable) {
        this.handler = null;
        resource.setText(handler == null || handler.getResourceName() == null ? "" : handler.getResourceName());
        this.handler = handler;
    }

    public void setViewOnly(boolean viewOnly) {
        resource.setEditable(!viewOnly);
        browse.setEnabled(!viewOnly);
    }
}
