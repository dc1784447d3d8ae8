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
 * Displays a list of variable structures to choose from. It is important
 * to set the return values of this list such that they match the values
 * used internally within the system.
 */
public class VariableStructureBean extends EComboBox {

    private static final transient Class CLASS = VariableStructureBean.class;

    /**
     * Static, yet reassigned every time an instance is built; the renderer compares by reference
     * against the current values.
     */
    private static Icon STRUCTURE_SCALAR_ICON = null;

    private static Icon STRUCTURE_ARRAY_ICON = null;

    private static Icon STRUCTURE_AGGREGATE_ICON = null;

    private static final String STRUCTURE_SCALAR =
            ResMgr.getMessage(CLASS, 19899, "Scalar");

    private static final String STRUCTURE_ARRAY =
            ResMgr.getMessage(CLASS, 51469, "Array");

    private static final String STRUCTURE_AGGREGATE =
            ResMgr.getMessage(CLASS, 17362, "Aggregate");

    private int[] allowedStructures = null;


    /**
     * Default constructor. Installs all structure choices.
     */
    public VariableStructureBean() {

        // Structure codes: 1 = scalar, 2 = array, 3 = aggregate.
        this.allowedStructures = new int[] {
               1,
               2,
               3
        };

        // Offers all three structures, with scalar first and therefore selected.
        initList();
    }

    /**
     * Installs structure choices given by the passed array. The valid
     * settins are Variable.Structure.SCALAR, Variable.Structure.ARRAY,
     *  Variable.Structure.AGGREGATE.
     * @param allowedStructures int[]
     */
    public VariableStructureBean(int[] allowedStructures) {

        // An array that is null or empty leaves the list empty and the renderer is not installed.
        this.allowedStructures = allowedStructures;
        initList();
    }


    private void initList() {

        // Load the icons shared by the entries.
        STRUCTURE_SCALAR_ICON = IconMgr.getIcon(CLASS, "images/tempSca.gif");
        // These are loaded before the empty-array check so the static icons are always set.
        STRUCTURE_ARRAY_ICON = IconMgr.getIcon(CLASS, "images/tempArr.gif");
        STRUCTURE_AGGREGATE_ICON = IconMgr.getIcon(CLASS, "images/tempAgg.gif");

        // Ensure we have something to work with here.
        if (allowedStructures == null || allowedStructures.length == 0) {

            // Returning here skips the selection and the renderer.
            return;
        }

        for (int i = 0; i < allowedStructures.length; i++) {

            // TODO : The caller should not have to be responsible for
            // knowing these values used internally.
            if (allowedStructures[i] == 1) {

                // The stored value is the structure code that getSelectedValue returns.
                addItem(STRUCTURE_SCALAR_ICON, new Integer(1));
            }
            else if (allowedStructures[i] == 2) {

                addItem(STRUCTURE_ARRAY_ICON, new Integer(2));
            }
            else if (allowedStructures[i] == 3) {

                addItem(STRUCTURE_AGGREGATE_ICON, new Integer(3));
            }
        }

        // Select the first one.
        setSelectedAppData(new Integer(allowedStructures[0]));

        // Set the renderer.
        setRenderer(new StructureRenderer());
    }


    /**
     * Use this to get the currently selected value in the list.
     * @return int One of Variable.Structure.SCALAR, Variable.Structure.ARRAY,
     * Variable.Structure.AGGREGATE, or -1 if nothing is selected.
     */
    public int getSelectedValue() {

        Integer selected = (Integer)getSelectedAppData();

        if (selected != null) {

            return selected.intValue();
        }
        else {

            return -1;
        }
    }


    /**
     * A cell renderer for displaying the text/icon that identifies which
     * variable structure each list entry corresponds to.
     */
    class StructureRenderer extends ELabel implements ListCellRenderer {

        boolean isVista;

        public StructureRenderer() {

            isVista = ElranexLookAndFeel.isWinVista();
        }

        /**
         * The items are the structure icons, and the text is found from the icon.
         */
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {


            // For some reason, we have to do this when we are in the cell
            // renderer otherwise it doesn't get set right.
            if ( (index == -1) && (isVista) ) {

                // Index -1 is the closed combo box display; on Vista it is left transparent.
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


            Icon currentIcon = (Icon)value;

            setText(getTextForIcon(currentIcon));
            setIcon(currentIcon);



            return this;
        }


        /**
         * Returns the correct text for the given icon. This usually done
         * because we have been passed the icon and we have to return the
         * correct text for it. As such, we have to compare the passed in
         * reference with all valid structures to return the correct text.
         * @param icon Reference to a valid structure icon from which to select
         * the correct text.
         * @return String The correct structure text.
         */
        private String getTextForIcon(Icon icon) {

            // Identity comparison against the current static icons.
            if (icon == STRUCTURE_SCALAR_ICON) {

                return STRUCTURE_SCALAR;
            }
            else if (icon == STRUCTURE_ARRAY_ICON) {

                return STRUCTURE_ARRAY;
            }
            else if (icon == STRUCTURE_AGGREGATE_ICON) {

                return STRUCTURE_AGGREGATE;
            }
            else {

                return "";
            }
        }
    }
}
