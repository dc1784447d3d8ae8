package com.elranex.common.gui.beans;

import com.elranex.common.gui.EComboBox;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * This bean is used to let the user choose between variable modes (in, out,
 * inOut, Local). Note that the images used to decorate the list entries various
 * depending on the isEnabled() state of the list.
 */
public class VariableModeBean extends EComboBox {

    /**
     * Used as the resource owner when loading the icons and localized mode names below.
     */
    private static final transient Class CLASS = VariableModeBean.class;

    /**
     * The renderer maps an item back to its text and disabled image by comparing references, so
     * each mode must have exactly one shared icon instance.
     */
    private static final Icon MODE_IN_ICON =
            IconMgr.getIcon(CLASS, "sdk/resources/modeIn.gif");

    private static final Icon MODE_OUT_ICON =
            IconMgr.getIcon(CLASS, "sdk/resources/modeOut.gif");

    private static final Icon MODE_INOUT_ICON =
            IconMgr.getIcon(CLASS, "sdk/resources/modeInOut.gif");

    private static final Icon MODE_LOCAL_ICON =
            IconMgr.getIcon(CLASS, "sdk/resources/modeLocal.gif");

    private static final Icon MODE_IN_ICON_DISABLED =
            IconMgr.getIcon(CLASS, "images/modeIn_disabled.gif");

    private static final Icon MODE_OUT_ICON_DISABLED =
            IconMgr.getIcon(CLASS, "images/modeOut_disabled.gif");

    private static final Icon MODE_INOUT_ICON_DISABLED =
            IconMgr.getIcon(CLASS, "images/modeInOut_disabled.gif");

    private static final Icon MODE_LOCAL_ICON_DISABLED =
            IconMgr.getIcon(CLASS, "images/modeLocal_disabled.gif");

    /**
     * Holds the mode codes that were offered; after setAllowedModes it is never null or empty.
     */
    private int[] allowedModes = null;

    private static final String MODE_IN =
            ResMgr.getMessage(CLASS, 30289, "Input");

    private static final String MODE_OUT =
            ResMgr.getMessage(CLASS, 12063, "Output");

    private static final String MODE_INOUT =
            ResMgr.getMessage(CLASS, 19942, "In/Out");

    private static final String MODE_LOCAL =
            ResMgr.getMessage(CLASS, 48693, "Local");

    /**
     * Display text for each mode icon.
     */
    public static final int TEXT_ALWAYS = 0;

    /**
     * Display text for each mode icon in drop down list. Does not display
     * text in chooser if icon is viewable.
     */
    public static final int TEXT_DROP_ONLY = 1;

    /**
     * Do not display text next to icon. Could possibly be used for creating a
     * tool bar with buttons that have the variable mode on them, use the
     * tooltip to define what mode you are looking at.  If only here for
     * completeness sake, choice of <code>TEXT_ALWAYS</code> recommended.
     */
    public static final int TEXT_NEVER = 2;

    /**
     * Determines how text will be displayed. Set to <code>TEXT_ALWAYS</code> by
     * default.
     */
    private int textOption = 0;

    /**
     * Creates a variable mode bean. Will display all available modes and will
     * default to displaying text.
     */
    public VariableModeBean() {

        // Zero is TEXT_ALWAYS.
        this(0);
    }

    /**
     * Creates a variable mode bean. Will display all available modes.
     * @param textOption which style of text to use.
     */
    public VariableModeBean(int textOption) {

        this(null, textOption);
    }

    /**
     * Creates a variable mode bean. Will display only those modes that are
     * allowed and will default to displaying text.
     * @param allowedModes which modes to allow the user to choose from.
     */
    public VariableModeBean(int[] allowedModes) {

        // Zero is TEXT_ALWAYS.
        this(allowedModes, 0);
    }

    /**
     * Creates a variable mode bean.
     * @param allowedModes which modes to allow the user to choose from.
     * @param textOption which style of text to use.
     */
    public VariableModeBean(int[] allowedModes, int textOption) {

        this.textOption = textOption;
        this.allowedModes = allowedModes;
        // Fills the list as well, so the combo box is populated as soon as it is constructed.
        setAllowedModes(allowedModes);
        // The renderer must be installed because the items are icons, and only the renderer adds
        // the text and picks the disabled image.
        setRenderer(new ModeRenderer());
    }

    /**
     * Not all variables will support all modes. This lets the caller designate
     * which of these modes should be available as choices to the user.
     * @param allowedModes an int array indicating which modes are allowed.
     */
    public void setAllowedModes(int[] allowedModes) {

        // If no allowed modes given assume all is okay.
        // Mode codes: 1 = In, 2 = Out, 3 = In/Out, 4 = Local.
        if (allowedModes == null || allowedModes.length == 0) {
            // A null or empty array falls back to all four modes, so the list is never empty
            // because of the caller.
            allowedModes = 
                new int[] {1, 2, 3, 4};
        }

        // Must be assigned before initialize, which reads this field.
        this.allowedModes = allowedModes;
        // Clears the old entries so repeated calls replace the choices instead of appending to
        // them.
        removeAllItems();
        initialize();
    }
    
    /**
     * Returns the stored array itself, which may be the default array built in setAllowedModes.
     */
    public int[] getAllowedModes() {
        return allowedModes;
    }

    /**
     * Basica initilization. Setups up the items and selects In by default, if
     * allowed.
     */
    private void initialize() {

        // set it to all if not set first.
        if (allowedModes == null) {

            // Only reachable if the field is null; setAllowedModes then refills the list, and this
            // method continues with the defaults.
            setAllowedModes(null);
        }

        // default mode selection is always IN. Of course, if IN is not
        // actually allowed the selection gets done in the loop but it won't
        // match here.
        Integer defaultSelectionCode = new Integer(1);

        // build the list.
        for (int i = 0; i < allowedModes.length; i++) {

            // Codes outside 1 to 4 are skipped silently, so an array holding only such codes
            // leaves the list empty.
            if (allowedModes[i] <= 4 &&
                    allowedModes[i] >= 1) {

                // Code 1 keeps this icon; the branches below replace it for codes 2 to 4.
                Icon modeIcon = MODE_IN_ICON;

                if (allowedModes[i] == 2) {

                    modeIcon = MODE_OUT_ICON;
                }
                else if (allowedModes[i] == 3) {

                    modeIcon = MODE_INOUT_ICON;
                }
                else if (allowedModes[i] == 4) {

                    modeIcon = MODE_LOCAL_ICON;
                }

                // Add <ICON>
                addItem(modeIcon, new Integer(allowedModes[i]));
            }
        }

        // Selects In only if it is in the list; otherwise the selection stays on whatever the
        // combo box already chose.
        setSelectedAppData(defaultSelectionCode);
    }

    /**
     * Returns the variable mode that is selected.
     * @return the code of the selected mode.
     */
    public int getSelectedValue() {

        // Throws if nothing is selected, for example when the list is empty.
        return ((Integer)getSelectedAppData()).intValue();
    }

    /**
     * Cell renderer for all the mode text and icons in the drop down list.
     */
    class ModeRenderer extends ELabel implements ListCellRenderer {

        boolean isVista;

        public ModeRenderer() {

            isVista = ElranexLookAndFeel.isWinVista();
        }

         @Override
         public Component getListCellRendererComponent(JList list,
                 Object value,
                 int index,
                 boolean isSelected,
                 boolean cellHasFocus) {

             // Index -1 is the closed combo box display, not a drop-down row; on Vista it is left
             // transparent.
             if ( (index == -1) && (isVista) ) {

                 setOpaque(false);
             }
             else {

                 setOpaque(true);
             }

             // Make sure all the colors are correct for the current state
             // of the cell.
             if (isSelected) {
                 setBackground(list.getSelectionBackground());
                 setForeground(list.getSelectionForeground());
               }
               else {
                 setBackground(list.getBackground());
                 setForeground(list.getForeground());
               }

             // The item values are the mode icons, so the icon alone determines the text.
             Icon currentModeIcon = (Icon)value;

             switch (textOption) {

                 case TEXT_ALWAYS :

                     // Set text first just to get the size info if we are
                     // disabled.
                     setText(getTextForIcon(currentModeIcon));
                     break;

                 case TEXT_DROP_ONLY :

                     // In TEXT_DROP_ONLY, the closed display at index -1 shows only the icon.
                     if (index != -1) {

                         setText(getTextForIcon(currentModeIcon));
                     }
                     else {

                         setText("");
                     }
                     break;

                 case TEXT_NEVER :

                     setText("");
                     break;
             }

             // The bean's enabled state is checked here, not the list's, because the list stays
             // enabled in the drop-down.
             if (VariableModeBean.this.isEnabled()) {

                 setIcon(currentModeIcon);
             }
             else {

                 setIcon(getDisabledIcon(currentModeIcon));
             }

             return this;
         }

         /**
          * Returns the correct mode text for the given icon. This usually done
          * because we have been passed the icon and we have to return the
          * correct text for it. As such, we have to compare the passed in
          * reference with all valid modes to return the correct text.
          * @param icon Reference to a valid mode icon from which to select
          * the correct text.
          * @return String The correct mode text.
          */
         private String getTextForIcon(Icon icon) {

             // Identity comparison, so an icon that is equal but a different instance gets no
             // text.
             if (icon == MODE_IN_ICON) {

                 return MODE_IN;
             }
             else if (icon == MODE_INOUT_ICON) {

                 return MODE_INOUT;
             }
             else if (icon == MODE_OUT_ICON) {

                 return MODE_OUT;
             }
             else if (icon == MODE_LOCAL_ICON) {

                 return MODE_LOCAL;
             }

             // An unknown icon gets empty text instead of an error.
             return "";
         }

         /**
          * Returns the correct disabled icon for a mode icon that is enabled.
          * This usually done because we have been passed the icon and we have
          * to return the correct icon for it. As such, we have to compare the
          * passed in reference with all valid modes to return the correct icon.
          * @param icon Reference to a valid mode icon from which to select
          * the correct icon.
          * @return Icon The correct disabled mode icon.
          */
         private Icon getDisabledIcon(Icon icon) {

             if (icon == MODE_IN_ICON) {

                 return MODE_IN_ICON_DISABLED;
             }
             else if (icon == MODE_INOUT_ICON) {

                 return MODE_INOUT_ICON_DISABLED;
             }
             else if (icon == MODE_OUT_ICON) {

                 return MODE_OUT_ICON_DISABLED;
             }
             else if (icon == MODE_LOCAL_ICON) {

                 return MODE_LOCAL_ICON_DISABLED;
             }

             // An unknown icon gets no disabled image, and the cell is then drawn without an icon.
             return null;
         }
    }
}
