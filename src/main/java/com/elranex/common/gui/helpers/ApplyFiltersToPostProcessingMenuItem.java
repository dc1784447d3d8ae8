package com.elranex.common.gui.helpers;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.frapi.ResultsDataFilter;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.visual.VisualContainer;
import com.elranex.sdk.visual.VisualException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

public class ApplyFiltersToPostProcessingMenuItem
extends JCheckBoxMenuItem
implements ActionListener {
    /**
     * Used as the resource-lookup key for the localized messages and log strings of this menu
     * item.
     */
    private static final transient Class CLASS =
        ApplyFiltersToPostProcessingMenuItem.class;

/** The string for the menu item. */
    private String name;

/** The visual container that this menu is associated with. */
    private VisualContainer visCont;

/** The data filter that this menu is associated with. */
    private ResultsDataFilter filter;

    /**
     * Constructor.
     *
     * @param _visCont the Visual container that this menu is associated with
     */
    public ApplyFiltersToPostProcessingMenuItem(
        final VisualContainer _visCont) {
        super(ResMgr.getMessage(CLASS, 9947, "Apply filters to all postprocessing"));

        visCont = _visCont;

        // Only the component's name is captured here, not the label text.
        this.name = super.getName();
        this.addActionListener(this);

        //if there are no preferences set, the following returns the default value of "false"
        this.setSelected(new Boolean(PreferencesMgr.get("FIPER_DEFAULT",
                                           "APPLY_FILTERS_TO_POST_PROCESSORS",
                                           "false")).booleanValue());
    }

    /**
     * This method handles the actual event. It stores the preference and
     * passes the setting to the visual container, or else to the filter.
     *
     * @param event ActionEvent not used
     */
    public void actionPerformed(final ActionEvent event) {
        boolean selected = this.isSelected();

        // The preference is saved before it is applied, so it is kept even if the apply step
        // fails.
        PreferencesMgr.put("FIPER_DEFAULT", "APPLY_FILTERS_TO_POST_PROCESSORS", Boolean.toString(selected));

        // The visual container takes precedence. The filter field is never assigned in this class,
        // so this branch only runs if it is set elsewhere.
        if (visCont != null) {
            try {
                visCont.setApplyFiltersToPostProcessing(selected);
            } catch (VisualException ex) {
                SysLog.log(3, ex,
                   new IString(CLASS, 35150,
                   "Unable to change setting of apply " +
                   "filters to postprocessing via the visual container " +
                   "object."));
            }
        } else if (filter != null) {
            try {
                filter.setApplyFiltersToPostProcessing(selected);
            } catch(ResultException ex) {
                SysLog.log(3, ex,
                   new IString(CLASS, 2759,
                   "Unable to change setting of apply " +
                   "filters to postprocessing via the filter " +
                   "object."));
            }
        } else {
            SysLog.log(3,
                new IString(CLASS, 66594,
                "Unable to change setting of apply " +
                "filters to postprocessing, both visual " +
                "container and results data filter object " +
                "are null."));
        }
    }
}
