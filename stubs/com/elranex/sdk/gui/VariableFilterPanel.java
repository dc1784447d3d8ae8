// Stand-in for the host SDK's quick-filter panel for variable tables (com.elranex.sdk.gui); the SDK is not to be had.
package com.elranex.sdk.gui;

import javax.swing.JPanel;

/** A panel of filter controls shown in a table header's tool bar. */
public class VariableFilterPanel extends JPanel {
}
