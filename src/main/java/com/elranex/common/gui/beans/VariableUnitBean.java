/*
 * A Swing panel pairs a combo box of recently chosen units with a button that opens a unit library
 * dialog. The constructor puts a blank entry bound to the unitless unit at index 0, then adds
 * history entries loaded from preferences. Each entry carries a display name and the unit's class
 * name as app data. Choosing a unit, directly or through the dialog, appends it to the box, drops
 * the oldest entry at the size limit and writes the list back as a comma-separated preference
 * string. getHistory parses that same string, so its format must match setHistory.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.EButton;
import com.elranex.common.gui.EComboBox;
import com.elranex.common.gui.EPanel;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.unit.UnitMgr;
import com.elranex.sdk.vars.Unit;
import com.elranex.sdk.vars.UnitException;
import com.elranex.sdk.vars.UnitProper;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * This bean is used to display and select units.
 */
public class VariableUnitBean extends EPanel
{
    private static final transient Class CLASS = VariableUnitBean.class;
    /**
     * Counts history entries only: with the unitless entry the box reaches 10 + 1 = 11 items
     * before setSelectedUnit starts dropping the oldest one.
     */
    public static final int HISTORY_SIZE = 10;

    private EComboBox historyBox = null;
    private EButton chooserBtn = null;

    private ActionListener btnListener =
        new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                showLibraryDialog();
            }
        };

    /**
     * initGui must run first because initList fills the historyBox that initGui creates.
     */
    public VariableUnitBean()
    {
        initGui();
        initList();
    }

    /**
     * Unknown units are ignored. The unitless name just selects index 0 and leaves the history
     * alone. Any other unit is appended if absent, selected, and then the stored history is
     * rebuilt from the box.
     */
    public void setSelectedUnit( String unitName )
    {
        if( UnitMgr.instance().isUnitUnknown( unitName ) )
            return;

        if( unitName.equals( "com.elranex.unit.defaults.unitless.Unitless" ))
        {
            historyBox.setSelectedIndex( 0 );
        }
        else
        {
            try
            {
                if( ! historyBox.containsAppData( unitName ) )
                {
                    // index 0 holds the unitless entry; drop the oldest history entry
                    if( historyBox.getItemCount() == HISTORY_SIZE + 1 )
                    {
                        // New units are appended at the end, so index 1 holds the oldest history
                        // entry.
                        historyBox.removeItemAt( 1 );
                    }

                    Unit u = UnitMgr.instance().getUnit( unitName );
                    historyBox.addItem( getUnitDisplayName( u ), unitName );
                }
                historyBox.setSelectedAppData( unitName );
            }
            catch( UnitException e )
            {
                // Returns without rewriting the stored history when the unit cannot be resolved.
                return;
            }

            // Starts at 1 to leave the unitless entry out of the history. The LinkedHashSet keeps
            // box order, oldest first.
            int n = historyBox.getItemCount();
            Set<String> h = new LinkedHashSet<String>();
            for( int i = 1; i < n; i++ )
            {
                h.add( (String)historyBox.getAppDataAt( i ) );
            }
            setHistory( h );
        }
    }

    /**
     * Returns the unit's class name stored as app data, whereas getSelectedItem returns the shown
     * text.
     */
    public String getSelectedValue()
    {
        return (String)historyBox.getSelectedAppData();
    }

    public String getSelectedItem()
    {
        return (String )historyBox.getSelectedItem();
    }

    public void addItemListener( ItemListener l )
    {
        historyBox.addItemListener( l );
    }

    public void removeItemListener( ItemListener l )
    {
        historyBox.removeItemListener( l );
    }

    private void initGui()
    {
        setLayout( new GridBagLayout() );
        historyBox = new EComboBox();

        ImageIcon chooserIcon = IconMgr.getIcon( CLASS, "images/unitChooser.gif" );
        chooserBtn = new EButton();
        chooserBtn.setIcon( chooserIcon );
        chooserBtn.setToolTipText(
            ResMgr.getMessage( CLASS, 36220, "Browse for units" ) );
        chooserBtn.addActionListener( btnListener );

        Dimension d = historyBox.getPreferredSize();
        // Width is the icon width plus 10 pixels of padding, and the height copies the combo box
        // so the two line up.
        chooserBtn.setPreferredSize( new Dimension( chooserIcon.getIconWidth()+10, d.height ) );
        chooserBtn.setMaximumSize( new Dimension( chooserIcon.getIconWidth()+10, d.height ) );

        // Weight 1.0 with horizontal fill lets the combo box take all extra width, while the
        // button stays at its preferred size.
        add(historyBox,     new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        add(chooserBtn,     new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    }

    private void initList()
    {
        Set<String> h = getHistory();

        // The blank label keeps index 0 as an empty-looking choice meaning "no unit".
        historyBox.addItem( " ", "com.elranex.unit.defaults.unitless.Unitless" );

        for( String unitName : h )
        {
            try
            {
                // Unitless and unknown names are skipped so index 0 stays the only unitless entry.
                // A UnitException on one name is swallowed so the rest still load.
                if( ! unitName.equals( "com.elranex.unit.defaults.unitless.Unitless" ) )
                {
                    Unit unit  = UnitMgr.instance().getUnit( unitName );
                    if( ! UnitMgr.instance().isUnitUnknown( unit ) )
                    {
                        historyBox.addItem( getUnitDisplayName( unit ), unitName );
                    }
                }
            }
            catch( UnitException e )
            {
            }
        }
    }

    private void setHistory( Collection<String> v )
    {
        // Joins names with ", ", for example A and B become "A, B", which getHistory splits on the
        // comma and trims back to A and B.
        String h = new String();
        Iterator<String> it  = v.iterator();
        while( it.hasNext() )
        {
            String elem = it.next();
            h += elem;
            if( it.hasNext() )
                h += ", ";
        }
        PreferencesMgr.put( "Units", "selection history", h );
    }

    /**
     * Static so callers can read the history without a panel. An empty stored string splits into
     * one empty token, which is filtered out, so the eight default units are returned.
     */
    public static Set<String> getHistory()
    {
        Set<String> v = new LinkedHashSet<String>();
        String h = PreferencesMgr.get( "Units", "selection history", "" );
        String tokens[] = h.split( "," );
        for( int i = 0; i < tokens.length; i++ )
        {
            String unitName = tokens[i].trim();
            // NotFound entries are dropped so the placeholder unit never reappears in the history.
            if( unitName.length() > 0 && ! unitName.equals( "com.elranex.unit.defaults.not_found.NotFound" ) )
                v.add( unitName );
        }

        if( v.size() == 0 )
        {
            v.add( "com.elranex.unit.mass.metric.kilogram.Kilogram" );
            v.add( "com.elranex.unit.mass.metric.gram.Gram" );
            v.add( "com.elranex.unit.length.metric.kilometer.Kilometer" );
            v.add( "com.elranex.unit.length.metric.meter.Meter" );
            v.add( "com.elranex.unit.thermodynamic_temperature.kelvin.Kelvin" );
            v.add( "com.elranex.unit.thermodynamic_temperature.celsius.Celsius" );
            v.add( "com.elranex.unit.time.sec.Sec" );
            v.add( "com.elranex.unit.time.minute.Minute" );
        }

        return v;
    }

    private void showLibraryDialog()
    {
        String unit = "";

        // The previous cursor is restored in the finally block even if the dialog throws.
        Cursor saveCursor = getCursor();
        try
        {
            setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
            unit = VariableUnitDialog.selectUnit( this, 0 );
            // An empty result means the dialog returned no unit, so the selection is left
            // unchanged.
            if( unit.length() > 0 )
            {
                setSelectedUnit( unit );
            }
        }
        finally
        {
            setCursor( saveCursor );
        }
    }


    /**
     * Table mode strips the borders so the bean fits inside a table cell. The other branch
     * restores the current look-and-feel borders.
     */
    public void setTableCellMode( boolean useTable )
    {
        if( useTable )
        {
            historyBox.setBorder(BorderFactory.createEmptyBorder());
            chooserBtn.setBorder(BorderFactory.createEmptyBorder());
            chooserBtn.setMargin( new Insets( 0, 0, 0, 0 ) );
            chooserBtn.setBorderPainted( false );
        }
        else
        {
            // restore default look
            historyBox.setBorder( UIManager.getBorder("ComboBox.border") );
            chooserBtn.setBorder( UIManager.getBorder("Button.border") );
        }
    }

    /**
     * Proper units get their symbol appended, so display name X with symbol s becomes "X  (s)".
     * Other units show only the name.
     */
    private String getUnitDisplayName( Unit unit ) throws UnitException
    {
        String displayName = unit.getDisplayName();

        if( UnitMgr.instance().isUnitProper( unit ) )
            displayName += "  (" + ((UnitProper)unit).getSymbol() + ")";
        return displayName;
    }
}
