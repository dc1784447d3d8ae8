/*
 * Builds a compact search bar that looks like a combo box joined to a text field. A label with an
 * arrow icon on the left opens a popup menu of group names, and a text field on the right holds
 * the search string. setSearchGroupList fills both the label and the popup. Choosing a popup entry
 * updates the label, re-lays it out and notifies group listeners. Every edit to the text field and
 * every Enter press notifies search-string listeners; these receive only the bean as event source
 * and read the current values through the getters.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.Utility;
import com.elranex.sdk.resmgr.IconMgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SearchComboBean extends JPanel {
    private final static transient Class CLASS = SearchComboBean.class;

    /**
     * Arrow image shown right of the group label; its width is also added to the popup item width
     * so the menu lines up with the label plus arrow.
     */
    private ImageIcon       icon              = IconMgr.getIcon( CLASS,
                                                                 "images/comboboxArrow.gif",
                                                                 12, 16 );

    /**
     * All three parts of the combo area, and the text field, return the tooltip position from
     * Utility.getToolTipLocationAbove instead of the default placement.
     */
    private JPanel          searchGroupPanel = new JPanel() {
                                                public Point getToolTipLocation( MouseEvent event ) {
                                                    super.getToolTipLocation( event );
                                                    return Utility.getToolTipLocationAbove( this, event );
                                                } };
    private JLabel          searchGroupLabel = new JLabel() {
                                                public Point getToolTipLocation( MouseEvent event ) {
                                                    super.getToolTipLocation( event );
                                                    return Utility.getToolTipLocationAbove( this, event );
                                                } };
    private JLabel          iconLabel        = new JLabel() {
                                                public Point getToolTipLocation( MouseEvent event ) {
                                                    super.getToolTipLocation( event );
                                                    return Utility.getToolTipLocationAbove( this, event );
                                                } };
    private JTextField      searchStringTextField = new JTextField() {
                                                public Point getToolTipLocation( MouseEvent event ) {
                                                    super.getToolTipLocation( event );
                                                    return Utility.getToolTipLocationAbove( this, event );
                                                } };
    private JPanel          innerPanel       = new JPanel();
    private GridBagLayout   gridBagLayout    = new GridBagLayout();
    private BorderLayout    borderLayout     = new BorderLayout();
    private BorderLayout    searchGroupBorderLayout = new BorderLayout();
    /**
     * Raw Vectors of ChangeListener, appended to by the add methods and copied before each
     * dispatch; nothing in this class removes entries.
     */
    private Vector          groupChangeListener = new Vector();
    private Vector          searchStringChangeListener = new Vector();

    private JPopupMenu      menu = new JPopupMenu();

    /**
     * One popup entry per group name; selecting it makes that name the shown group.
     */
    class MenuAction extends AbstractAction {
        private String  name;

        public MenuAction( String name ) {
            super( name );
            this.name = name;
        }

        public void actionPerformed( ActionEvent e ) {
            searchGroupLabel.setText( name );
            // re-layout after the label text changed
            resizeSearchGroup();
            // Fired after the relayout, so a listener calling getSearchGroup already sees the new
            // name.
            fireGroupChangeEvent( name );
        }
    }

    /**
     * Every document change, whether typed or from setSearchString, notifies the search-string
     * listeners. A replacing setText can raise a removal and an insertion, and so two events.
     */
    private DocumentListener docListener = new DocumentListener() {
        public void changedUpdate( DocumentEvent e ) {
            common( e );
        }
        public void insertUpdate( DocumentEvent e ) {
            common( e );
        }
        public void removeUpdate( DocumentEvent e ) {
            common( e );
        }
        private void common( DocumentEvent e ) {
            fireSearchStringChangeEvent( searchStringTextField.getText() );
        }
    };
    /**
     * Pressing Enter also notifies the search-string change listeners, in addition to any listener
     * added with addSearchStringActionListener.
     */
    private ActionListener searchStringActionListener = new ActionListener() {
        public void actionPerformed( ActionEvent e ) {
            fireSearchStringChangeEvent( searchStringTextField.getText() );
        }
    };
    /**
     * Registered on the group panel, label and icon, so a press anywhere in the combo area opens
     * the popup.
     */
    private MouseListener menuMouseListener = new MouseAdapter() {
        public void mousePressed( MouseEvent e ) {
            JComponent   component = (JComponent) searchGroupLabel.getParent();
            Point       location = searchGroupLabel.getLocation();

            // correct for the insets of the inner panel
            Insets      insets   = innerPanel.getInsets();

            // The label's location is relative to its parent, where the popup is shown. For
            // example, a label at (0,0) with height 18 and inner insets of 2 on each side gives a
            // popup at (-2, 14).
            int         popupX   = location.x - insets.left;
            int         height   = searchGroupLabel.getHeight();
            int         popupY   = location.y + height - insets.top - insets.bottom;
            int         iconWidth = icon.getIconWidth();
            int         count;
            Dimension   currentSize = new Dimension();

            // Each menu item gets the label size widened by the icon, e.g. an 80x18 label and a
            // 12-pixel icon give 92x18 items. It also takes the label background and the text
            // field font, reapplied on every press.
            searchGroupLabel.getSize( currentSize );
            currentSize.width += iconWidth;
            for(count = 0; count < menu.getComponentCount(); ++count) {
                JComponent temp  = (JComponent) menu.getComponent( count );

                temp.setPreferredSize( currentSize );
                temp.setBackground( searchGroupLabel.getBackground() );
                temp.setFont( searchStringTextField.getFont() );
            }
            menu.setBackground( searchGroupLabel.getBackground() );
            menu.show( component, popupX, popupY );
        }
    };

    /**
     * Any exception from building the layout is printed and swallowed, so the bean is still
     * constructed, possibly only partly laid out.
     */
    public SearchComboBean() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        searchGroupLabel.setText("Search Group");
        // Set before the document listener is attached, so this initial text raises no change
        // event.
        searchStringTextField.setText("Search String");
        setLayout(gridBagLayout);
        innerPanel.setLayout(borderLayout);
        searchGroupPanel.setLayout( searchGroupBorderLayout );
        searchStringTextField.setMinimumSize(new Dimension(50, 10));
        searchStringTextField.setPreferredSize(new Dimension(100, 10));
        searchStringTextField.setMargin(new Insets(1,1,1,1));
        searchStringTextField.addActionListener( searchStringActionListener );
        searchStringTextField.getDocument()
            .addDocumentListener( docListener );
        searchGroupPanel.addMouseListener( menuMouseListener );
        searchGroupLabel.addMouseListener( menuMouseListener );
        iconLabel.addMouseListener( menuMouseListener );
        searchGroupLabel.setHorizontalTextPosition( SwingConstants.LEADING );
        iconLabel.setHorizontalAlignment( SwingConstants.LEADING );
        iconLabel.setHorizontalTextPosition( SwingConstants.CENTER );
        iconLabel.setIcon( icon );
        iconLabel.setVerticalAlignment( SwingConstants.CENTER );
        // The group label uses the text field's font and colours below so the two halves read as
        // one control.
        iconLabel.setVerticalTextPosition( SwingConstants.BOTTOM );
        // select the whole search string when the field gains the focus
        searchStringTextField.addFocusListener( new FocusAdapter() {
            public void focusGained( FocusEvent e ) {
                searchStringTextField.selectAll();
            }
        } );
        //
        // The search group panel lays out the label and icon in the same
        // position as a combo box.
        //
        searchGroupPanel.add( searchGroupLabel, BorderLayout.CENTER );
        searchGroupPanel.add( iconLabel, BorderLayout.EAST );

        innerPanel.add( searchGroupPanel, BorderLayout.WEST );
        innerPanel.add( searchStringTextField, BorderLayout.CENTER );

        //
        // make the inner components have the same borders and backgrounds
        // as the text field.
        //
        Color               background  = searchStringTextField.getBackground();
        Border              border      = searchStringTextField.getBorder();

        searchGroupPanel.setBackground( background );
        searchGroupLabel.setBackground( background );

        innerPanel.setBackground( background );
        // The text field's border moves to the surrounding inner panel and is removed from the
        // field. The whole group then draws one shared border, the way a combo box does.
        innerPanel.setBorder( border );
        searchStringTextField.setBorder( null );
        searchGroupLabel.setFont( searchStringTextField.getFont() );

        //
        // lay out the widget.
        //
        this.add(innerPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                 new Insets(2, 0, 2, 2), 0, 0));
    }

    private void fireGroupChangeEvent( String name ) {
        // Dispatches over a copy, so a listener added while the loop runs does not change the loop
        // count.
        Vector      local = (Vector) groupChangeListener.clone();
        ChangeEvent event = new ChangeEvent( this );
        int         count = local.size();

        for(int index = 0; index < count; ++index) {
            ChangeListener  listener = (ChangeListener) local.get( index );

            listener.stateChanged( event );
        }
    }

    /**
     * Every listener gets a new ChangeEvent whose source is this bean; the argument is not passed
     * on, so listeners call getSearchString.
     */
    private void fireSearchStringChangeEvent( String searchString ) {
        Vector      local = (Vector) searchStringChangeListener.clone();
        ChangeEvent event = new ChangeEvent( this );
        int         count = local.size();

        for(int index = 0; index < count; ++index) {
            ChangeListener  listener = (ChangeListener) local.get( index );

            listener.stateChanged( event );
        }
    }

    /**
     * Invalidating, revalidating and then validating both the label and its panel makes a new
     * preferred size or text take effect immediately rather than on the next layout pass.
     */
    private void resizeSearchGroup() {
        searchGroupLabel.invalidate();
        innerPanel.invalidate();

        searchGroupLabel.revalidate();
        innerPanel.revalidate();

        searchGroupLabel.validate();
        innerPanel.validate();
    }

    /**
     * Passed straight to the text field, so these listeners fire only on Enter, not on each edit.
     */
    public void addSearchStringActionListener( ActionListener al ) {
        searchStringTextField.addActionListener( al );
    }

    public void addSearchStringChangeListener( ChangeListener cl ) {
        searchStringChangeListener.add( cl );
    }

    public void setSearchStringToolTip( String toolTipString ) {
        searchStringTextField.setToolTipText( toolTipString );
    }

    public void addSearchGroupChangeListener( ChangeListener cl ) {
        groupChangeListener.add( cl );
    }

    /**
     * Set on all three parts so the same tip appears wherever the pointer rests in the combo area.
     */
    public void setSearchGroupToolTip( String toolTipString ) {
        searchGroupPanel.setToolTipText( toolTipString );
        searchGroupLabel.setToolTipText( toolTipString );
        iconLabel.setToolTipText( toolTipString );
    }

    /**
     * Sizes the label to the widest item so switching groups does not change the control's width.
     * Entries are appended to the popup, keeping any already present.
     */
    public void setSearchGroupList( String[] items ) {
        int                 width = 0;
        // Fixed label height in pixels, independent of the font.
        int                 height = 15;
        Font                labelFont = searchGroupLabel.getFont();
        FontMetrics         metrics = searchGroupLabel.getFontMetrics( labelFont );
        int                 count;

        // fix null arg
        if(items == null) {
            // A null list is handled as an empty one: the label text becomes "" and no menu
            // entries are added.
            items = new String[0];
        }
        //
        // find widest string
        //
        width = Utility.getMaxStringWidth( items, metrics );
        // The first item becomes the shown group without firing a group change event.
        if(items.length > 0) {
            searchGroupLabel.setText( items[ 0 ] );
            //
            // create menu
            //
            for(count = 0; count < items.length; ++count) {
                menu.add( new MenuAction( items[ count ] ) );
            }
        } else {
            searchGroupLabel.setText( "" );
        }
        //
        // resize the label, since they all should have the same size
        //
        searchGroupLabel.setPreferredSize( new Dimension( width, height ) );
        // Applies the preferred size computed from the widest item and fixed height.
        resizeSearchGroup();
    }

    public String getSearchGroup() {
        return searchGroupLabel.getText();
    }

    /**
     * Unlike choosing from the popup, this neither re-lays out the label nor notifies group
     * listeners; a name longer than the widest list item may be clipped.
     */
    public void setSearchGroup( String groupName ) {
        searchGroupLabel.setText( groupName );
    }

    public String getSearchString() {
        return searchStringTextField.getText();
    }

    /**
     * Replacing the text triggers the document listener, so search-string listeners are notified.
     */
    public void setSearchString( String searchString ) {
        searchStringTextField.setText( searchString );
    }

    /**
     * Stand-alone demo that shows the bean in a window and prints each action, search-string and
     * group event to standard output.
     */
    public static void main( String[] args ) {

        //
        // search query item lists
        //
         final String[] groupNames = {
         "A", "B", "C", "D", "LONG NAME"
         };
        // components
        final SearchComboBean x       = new SearchComboBean();
        ActionListener        searchActionListener = new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                System.out.println( "Main: searchStringActionEvent "
                                        + x.getSearchString() );
            }
        };
        ChangeListener        searchChangeListener = new ChangeListener() {
            public void stateChanged( ChangeEvent e ) {
                System.out.println( "Main: searchStringChangeEvent "
                                        + x.getSearchString() );
            }
        };
        ChangeListener        groupChangeHandler = new ChangeListener() {
            public void stateChanged( ChangeEvent e ) {
                System.out.println( "Main: group change Event "
                                        + x.getSearchGroup() );
            }
        };
        // The list is set before the listeners are added, so its first entry appearing in the
        // label produces no output.
        x.setSearchGroupList( groupNames );
        x.setSearchStringToolTip( "Search string tooltip" );
        x.setSearchGroupToolTip( "Search Group tooltip" );
        x.addSearchStringActionListener( searchActionListener );
        x.addSearchStringChangeListener( searchChangeListener );
        x.addSearchGroupChangeListener( groupChangeHandler );
        //
        // frame to show things
        //
        JFrame frame = new JFrame();

        frame.setDefaultCloseOperation( WindowConstants.EXIT_ON_CLOSE );
        frame.getContentPane().add( x );
        frame.pack();
        frame.setLocation( 400, 400 );
        frame.show();
    }
}
