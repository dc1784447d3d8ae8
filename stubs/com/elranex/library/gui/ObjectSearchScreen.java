// Stand-in for the model library's search screen (com.elranex.library.gui); the library is not to be had.
// A search text and a type choice over the library; the matches fill the result table.
package com.elranex.library.gui;

import com.elranex.library.common.SearchConstants;
import com.elranex.library.exception.LibraryException;
import com.elranex.sdk.log.SysLog;
import java.awt.BorderLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ObjectSearchScreen extends JPanel {
    public final ResultsPanel resultsPanel = new ResultsPanel();
    private final JTextField searchText = new JTextField(20);
    private final JComboBox<String> type = new JComboBox<String>(new String[] {"All", "Model", "Component", "JAR File",
        "Shared Library", "Program", "General Data"});
    private final JButton searchButton = new JButton("Search");
    private final GUIScreen screen;

    public ObjectSearchScreen(boolean multiSelect, GUIScreen screen) {
        super(new BorderLayout());
        this.screen = screen;
        JPanel top = new JPanel();
        top.add(searchText);
        top.add(type);
        top.add(searchButton);
        add(top, BorderLayout.NORTH);
        add(resultsPanel, BorderLayout.CENTER);
        searchButton.addActionListener(e -> refreshSearchScreen());
        searchText.addActionListener(e -> refreshSearchScreen());
    }

    public JTextField getSearchTextField() {
        return searchText;
    }

    public JComboBox<String> getTypeComboBox() {
        return type;
    }

    /** Runs the search again. */
    public void refreshSearchScreen() {
        int t = type.getSelectedIndex();
        try {
            resultsPanel.setRecords(screen.getLibrary().search(searchText.getText().trim(),
                    t <= 0 ? 0 : SearchConstants.LIB_TYPE_LIST[t - 1]));
        } catch (LibraryException e) {
            SysLog.log(3, e, "Library search failed.");
        }
    }

    public void setFocusOnSearchText() {
        searchText.requestFocusInWindow();
    }
}
