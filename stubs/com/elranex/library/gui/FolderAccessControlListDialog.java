// Stand-in for the model library's folder ACL dialog (com.elranex.library.gui); the library is not to be had.
// Shows the rights on a folder; this library keeps no access control lists, so there is nothing to edit.
package com.elranex.library.gui;

import com.elranex.library.exception.LibraryException;
import com.elranex.sdk.library.SysLibrary;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FolderAccessControlListDialog extends JDialog {
    public FolderAccessControlListDialog(Frame parent, String folder) {
        super(parent, folder, true);
        init(folder);
    }

    public FolderAccessControlListDialog(Dialog parent, String folder) {
        super(parent, folder, true);
        init(folder);
    }

    private void init(String folder) {
        String rights;
        try {
            rights = SysLibrary.getLibrary().checkFolderAccessRights(folder);
        } catch (LibraryException e) {
            rights = e.getMessage();
        }
        getContentPane().add(new JLabel("Your rights on \"" + folder + "\": " + rights), BorderLayout.CENTER);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> setVisible(false));
        JPanel p = new JPanel();
        p.add(ok);
        getContentPane().add(p, BorderLayout.SOUTH);
        pack();
    }
}
