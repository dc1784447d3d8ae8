// Stand-in for the model library's ACL editor (com.elranex.library.gui); the library is not to be had.
// A modal dialog listing principal=RIGHTS entries, one a line, editable when allowed.
package com.elranex.library.gui;

import com.elranex.sdk.library.ACLObject;
import com.elranex.sdk.library.ACLObjectException;
import com.elranex.sdk.library.LibraryACLUtils;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AccessControlListEditor extends JDialog {
    private final JTextArea text = new JTextArea(10, 30);
    private List<ACLObject> acl;

    public AccessControlListEditor(Frame parent, String title, List<ACLObject> acl, boolean editable, boolean mayUseAttributes) {
        super(parent, title, true);
        init(acl, editable);
    }

    public AccessControlListEditor(Dialog parent, String title, List<ACLObject> acl, boolean editable, boolean mayUseAttributes) {
        super(parent, title, true);
        init(acl, editable);
    }

    private void init(List<ACLObject> acl, boolean editable) {
        this.acl = acl;
        StringBuilder sb = new StringBuilder();
        if (acl != null) {
            for (ACLObject o : acl) {
                sb.append(o).append('\n');
            }
        }
        text.setText(sb.toString());
        text.setEditable(editable);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            try {
                this.acl = LibraryACLUtils.aclStringToObjectList(text.getText().trim().replace('\n', ';'));
                setVisible(false);
            } catch (ACLObjectException ex) {
                javax.swing.JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    public List<ACLObject> getAccessControlList() {
        return acl;
    }
}
