package com.elranex.common.gui;

import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.sdk.resmgr.IconMgr;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * EMenuButton is a button component which allows a popup menu.
 * 
 * <P>
 * 
 * The EMenuButton look and feel looks different depending on how it is
 * initialized. It can either look like an Elranex button (default), or a
 * toolbar button with a triggered popup.
 * 
 * 
 */
public class EMenuButton extends EButton
{    
	/**
	 * This class literal is the resource anchor IconMgr uses to find the trigger images.
	 */
	private static final transient Class<EMenuButton> CLASS = 
            EMenuButton.class;
    
    protected AbstractButton button;
    protected JPopupMenu popupMenu;
    protected EToggleButton popupTrigger;
    protected EToolBar internalToolBar;
    
    protected boolean hideShowPopup = true;
    protected boolean clickedPopupTrigger = false;
    
    // If true, when the component is rolled over, there will be a border
    protected boolean usingRolloverButton = false;
    protected Border buttonRolloverBorder = null;
    protected Border buttonEmptyBorder = null;
    protected Border popupTriggerRolloverBorder = null;
    protected Border popupTriggerEmptyBorder = null;
    protected boolean mouseOnComponent = false;
            
    public static final int LAYOUT_VERTICAL = 1;
    public static final int LAYOUT_HORIZONTAL = 0;
    
    protected boolean toolbarMode;
    protected boolean useToggle;
    
    protected int layoutOrientation;

    // Makes a click on the main button open the popup as well
    private ActionListener buttonTriggerListener = new ActionListener()
    {
        public void actionPerformed (ActionEvent e)
        {
            popupTrigger().doClick();
        }
    };
        
    /**
     * Creates a EMenuButton with a horizontal trigger button, and default 
     * button. The action listener and icon for the button are null, and the 
     * popup menu will contain zero entries.
     */
    public EMenuButton()
    {
    	this (LAYOUT_HORIZONTAL);
    }
    
    /**
     * Creates a EMenuButton with a default button. The action listener and
     * icon for the button are null, and the popup menu will contain zero
     * entries. The trigger button is aligned according to the specified
     * orientation.
     * @param layoutOrientation the orientation of the trigger button
     */
    public EMenuButton (int layoutOrientation)
    {
    	this (false, layoutOrientation);
    }    
    
    /**
     * Creates an EMenuButton with a horizontal trigger button, and default 
     * button. The action listener and icon for the button are null, and the 
     * popup menu will contain zero entries.
     * 
     * @param toolbarMode Switched to true to enable toolbar mode, false
     * disables toolbar mode.
     */
    public EMenuButton(boolean toolbarMode)
    {
    	this (toolbarMode, LAYOUT_HORIZONTAL);
    }
    
    /**
     * Creates an EMenuButton with a default button. The action listener and
     * icon for the button are null, and the popup menu will contain zero
     * entries.
     * 
     * @param toolbarMode Switched to true to enable toolbar mode, false
     * disables toolbar mode.
     * @param layoutOrientation the orientation of the trigger button
     */
    public EMenuButton (boolean toolbarMode, int layoutOrientation)
    {
    	this (toolbarMode, false, layoutOrientation);
    }    

    /**
     * Creates an EMenuButton with a default button. The action listener and
     * icon for the button are null, and the popup menu will contain zero
     * entries. The trigger button is aligned according to the specified
     * orientation.
     * @param toolbarMode Switched to true to enable toolbar mode, false
     * disables toolbar mode.
     * @param useToggle set to true to have the button be a toggle button
     * @param layoutOrientation the orientation of the trigger button
     */
    public EMenuButton (boolean toolbarMode, boolean useToggle, 
                        int layoutOrientation)
    {
        this.layoutOrientation = layoutOrientation;
        this.toolbarMode = toolbarMode;
    	this.useToggle = useToggle;
        
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The parts are created lazily by their accessors. Calling them first ensures the fields below
     * are non-null before they are used directly.
     */
    private void jbInit() throws Exception
    {
        // Create the parts before laying them out
        this.button();
        this.popupTrigger();
        this.popupMenu();        
        this.internalToolBar();
        
        if (this.toolbarMode )
        {            	
            internalToolBar.add (this.button);
            internalToolBar.add (this.popupTrigger);
            this.add(this.internalToolBar());
            
            // This step runs after the toolbar is added, so the toolbar's own border does not
            // frame the pair.
            internalToolBar.setBorder(null);
        }
        else
        {
            // Lay out the button and the trigger button side by side
            this.setLayout(new GridBagLayout());
            this.setMargin(new Insets(0, 0, 0, 0));
            
            // The weights 0.999 and 0.001 give nearly all extra width to the main button, and the
            // trigger stays close to its preferred width.
            this.add(this.button, 
            		 new GridBagConstraints(0, 0, 1, 1, 0.999, 0.0
    	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
    	            new Insets(0, 0, 0, 0), 0, 0));
            this.add(this.popupTrigger, 
            		 new GridBagConstraints(1, 0, 1, 1, 0.001, 0.0
    	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
    	            new Insets(0, 0, 0, 0), 0, 0));
            
            this.setUI(new BasicButtonUI());
            this.setBackground (UIManager.getColor("Panel.background"));
            // The foreground is set to the panel background colour, not a text colour.
            this.setForeground (UIManager.getColor("Panel.background"));
        }
        this.setOpaque(false);
    }

    /**
     * Adds a PopupMenuListener to the popup menu.
     *
     * @param l The listener to add
     * @see javax.swing.event.PopupMenuEvent
     * @see javax.swing.event.PopupMenuListener
     */
    public void addPopupMenuListener (PopupMenuListener l) 
    {
        popupMenu().addPopupMenuListener(l);
    }

    /**
     * Removes a PopupMenuListener from the popup menu.
     *
     * @param l The PopupMenuListener to remove
     * @see javax.swing.event.PopupMenuEvent
     * @see javax.swing.event.PopupMenuListener
     */
    public void removePopupMenuListener (PopupMenuListener l) 
    {
        popupMenu().removePopupMenuListener(l);
    }
    
    /**
     * If true, the EMenuButton will change appearance when the 
     * component is being rolled over. 
     * 
     * @return true is using a rollover effect, false otherwise.
     */
    public boolean isUsingRolloverButton()
    {
        return usingRolloverButton;
    }
    
    /**
     * Set to true to enable a rollover effect. If set to true, if the
     * component is being rolled over a border will be displayed.
     * Default value is false.
     * 
     * @param usingRolloverButton set to true to enable a rollover effect, 
     * false to disable it.
     */
    public void setUsingRolloverButton(boolean usingRolloverButton)
    {
        this.usingRolloverButton = usingRolloverButton;
        if (this.usingRolloverButton)
        {
            // The button's current border becomes the rollover border. The resting border is an
            // empty border with the same insets, so the layout does not shift when the border is
            // swapped.
            setButtonBorder(this.button().getBorder());
        }
    }
    
    /**
     * When set to true, clicking the button also opens the popup menu,
     * just like clicking the trigger button.
     * 
     * @param triggerOnly true to let the button open the popup, false otherwise
     */
    public void setTriggerOnly (boolean triggerOnly)
    {
        if (triggerOnly)
        {         
            button().addActionListener(buttonTriggerListener);
        }
        else
        {
            button().removeActionListener(buttonTriggerListener);
        }
    }
    
    /**
     * Replaced by {@link #setTriggerOnly}
     * 
     * @param showTriggerOnly true to let the button open the popup, false otherwise
     */
    @Deprecated
    public void setShowTriggerOnly (boolean showTriggerOnly)
    {
        this.setTriggerOnly(showTriggerOnly);
    }

    /**
     * Returns the popup menu.
     *
     * @return JPopupMenu
     */
    public JPopupMenu getPopupMenu() 
    {
    	return popupMenu;
    }

    /**
     * Adds a new item to the popup menu shown when the button is clicked.
     *
     * @param menuItem The JMenuItem to add
     * @return the added JMenuItem
     */
    public JMenuItem addMenuItem(JMenuItem menuItem)
    {
        return popupMenu().add(menuItem);
    } 
    
    /**
     * Adds a separator to the popup menu.
     */
    public void addSeparator () 
    {
    	popupMenu().addSeparator();
    }

    /**
     * Removes all menu items from the popup menu.
     */
    public void removeAllMenuItems ()
    {
        popupMenu().removeAll();
    }    

    /**
     * Removes an action listener from the button component.
     *
     * @param listener the listener to remove
     */
    public void removeActionListener(ActionListener listener) 
    {
        button().removeActionListener(listener);
    }

    /**
     * Set whether this component is opaque or not. 
     *
     * @param isOpaque 
     */
    public void setOpaqueImpl (boolean isOpaque) 
    {
        super.setOpaque(isOpaque);
        
        button().setOpaque(isOpaque);
        popupTrigger().setOpaque(isOpaque);
        if (this.toolbarMode)
        {
            internalToolBar().setOpaque(isOpaque);
        }
    }

    /**
     * Sets the actionCommand string that gets sent as part of the event when the button is pressed.
     *
     * @param actionCommand Action
     */
    public void setActionCommand (String actionCommand) 
    {
        button().setActionCommand(actionCommand);
    }

    /**
     * Adds an action listener to the button component.
     *
     * @param l The listener to be added.
     */
    public void addActionListener(ActionListener l)
    {
        button().addActionListener(l);
    }    

    /**
     * Returns the preferred size of the EMenuButton component. 
     * The preferred size is a combination of both the button and trigger
     * button preferred sizes and the layout mode (horizontal or vertical).
     *
     * @return A Dimension representing the button preferred width and height.
     */
    public Dimension getPreferredSize()
    {
        return getAdjustedDim(
            button().getPreferredSize(), popupTrigger().getPreferredSize());
    }
    
    /**
     * Returns the minimum size of the EMenuButton component. 
     * The minimum size is a combination of both the button and trigger
     * button minimum sizes and the layout mode (horizontal or vertical).
     *
     * @return A Dimension representing the button minimum width and height.
     */
    public Dimension getMinimumSize() 
    {
        return getAdjustedDim(button().getMinimumSize(), 
                                        popupTrigger().getMinimumSize());
    }
    
    /** 
     * Returns the maximum size of the EMenuButton component. 
     * The maximum size is a combination of both the button and trigger
     * button maximum sizes and the layout mode (horizontal or vertical).
     *
     * @return A Dimension representing the button maximum width and height.
     */
    public Dimension getMaximumSize()
    {
        return getAdjustedDim(button().getMaximumSize(), 
                                        popupTrigger().getMaximumSize());
    }
    
    /**
     * Do not allow developers to add a border on this EMenuButton component.
     * 
     * @param border Ignored. Since EMenuButton is a composite component,
     * the border is always cleared.
     */
    public void setBorder(Border border)
    {
        // Any border passed in is dropped and the outer border is always cleared. Borders are only
        // placed on the inner button and trigger.
        super.setBorder(null);
    }
    
    /**
     * When the main button is hidden, the text goes on the trigger in the button's font. Clearing
     * the trigger margin back to null undoes the 0,2,0,2 margin set at creation.
     */
    public void setText(String text) 
    {
        if (button.isVisible())
        {
            button.setText(text);
        }
        else
        {
            popupTrigger.setFont(button.getFont());
            popupTrigger.setText(text);
            popupTrigger.setMargin(null);            
        }
        
        // An empty or null text removes the button margin so an icon-only button stays tight. Any
        // text brings back the default margin.
        if (text != null && text.length() > 0)
        {
            button.setMargin(null);
        }
        else
        {
            button.setMargin(new Insets(0, 0, 0, 0));
        }
        
        updateSize();
    }

    /**
     * Sets the icon of the button and updates the size.
     *
     * @param defaultIcon Icon to display as the default icon of the button.
     * @see javax.swing.AbstractButton
     */
    public void setIcon(Icon defaultIcon) 
    {
        button().setIcon(defaultIcon);
        updateSize();
    }
    
    /**
     * Sets the tool tip text of both the button and the trigger button.
     */
    public void setToolTipText(String text) 
    {
    	button().setToolTipText(text);
    	popupTrigger().setToolTipText(text);
    }
        
    /**
     * Enables or disables a button. 
     *
     * @param b 
     */
    public void setEnabled (boolean b) 
    {
        super.setEnabled(b);
        
        button().setEnabled(b);
        popupTrigger().setEnabled(b);
    }
    
    /**
     * Get the proper adjusted dimension for the button and the trigger
     * button given their corresponding preferred dimension.
     * 
     * @param buttonDim the button preferred dimension
     * @param popupTriggerDim the trigger button preferred dimension
     * @return a Dimension object representing the preferred dimension of
     * the EMenuButton object
     */
    protected Dimension getAdjustedDim (Dimension buttonDim, 
                                        Dimension popupTriggerDim)
    {
        // Horizontal layout adds the widths and takes the larger height, while vertical adds the
        // heights. For example, button 60x24 and trigger 12x20 give 72x24 horizontal or 60x44
        // vertical. The values are truncated to int.
        int desiredWidth, desiredHeight;
        if (this.layoutOrientation == LAYOUT_HORIZONTAL)
        {
            desiredWidth = 
                (int) (buttonDim.getWidth() + popupTriggerDim.getWidth());
            desiredHeight = 
                (int) Math.max(buttonDim.getHeight(), popupTriggerDim.getHeight());
        }
        else
        {
            desiredWidth = (int) Math.max(buttonDim.getWidth(),
                                          popupTriggerDim.getWidth());
            desiredHeight = 
                (int) (buttonDim.getHeight() + popupTriggerDim.getHeight());
        }
        
        return new Dimension(desiredWidth, desiredHeight);
    }
    
    /**
     * Shows the popupMenu next to the button.
     */
    protected void showPopupMenu()
    {
        // Revalidation comes first so items added since the last show are measured before the
        // popup is positioned.
        popupMenu().revalidate();
        if (layoutOrientation == LAYOUT_HORIZONTAL)
        {                
            if (button().isVisible())
            {
                // Horizontal layout drops the popup below the button's left edge. If the button is
                // hidden, it uses the trigger instead. Vertical layout opens at the button's
                // bottom-right corner.
                popupMenu().show(button(), 0, button().getHeight());
            }
            else
            {
                popupMenu().show(popupTrigger, 0, popupTrigger().getHeight());
            }
        }
        else
        {                
            popupMenu().show(button(), button().getWidth(), button().getHeight());
        }
    }
    
    /**
     * Hides the popupMenu.
     */
    protected void hidePopupMenu()
    {
        popupMenu().setVisible(false);
    }
    
    /**
     * Recalculates the size of the trigger button in toolbar mode.
     */
    protected void updateSize()
    {
        // This only has an effect in toolbar mode. The trigger is pinned in all three size hints
        // so the toolbar layout cannot stretch or squash it. Horizontal layout matches the
        // button's height, and vertical matches its width.
        if (this.toolbarMode)
        {
            Dimension buttonDim      = button().getMaximumSize();        
            Dimension popupTriggerDim = popupTrigger().getMaximumSize();
             
            if (this.layoutOrientation == LAYOUT_HORIZONTAL)
            {
                int desiredHeight = 
                (int) Math.max(buttonDim.getHeight(), popupTriggerDim.getHeight());
    
                popupTrigger.setPreferredSize(
                new Dimension((int) popupTriggerDim.getWidth(), desiredHeight));
                
                popupTrigger.setMinimumSize(
                    new Dimension((int) popupTriggerDim.getWidth(), desiredHeight));
                
                popupTrigger.setMaximumSize(
                    new Dimension((int) popupTriggerDim.getWidth(), desiredHeight));
            }
            else
            {                    
                int desiredWidth = (int) 
                    Math.max(buttonDim.getWidth(), popupTriggerDim.getWidth());
    
                popupTrigger.setPreferredSize(
                    new Dimension(desiredWidth, (int) popupTriggerDim.getHeight()));
                
                popupTrigger.setMinimumSize(
                    new Dimension(desiredWidth, (int) popupTriggerDim.getHeight()));
                
                popupTrigger.setMaximumSize(
                    new Dimension(desiredWidth, (int) popupTriggerDim.getHeight()));
            }
        }
    }
    
    /**
     * This method sets button empty borders with the given border's insets. 
     * It uses the given rolloverBorder for the mouse rollover border. 
     * 
     * @param rolloverBorder a Border assigned to the rollover button borders
     */
    private void setButtonBorder (Border rolloverBorder)
    {
        // This goes through the overridden setBorder, which clears the outer border no matter what
        // is passed.
        setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
        
        buttonRolloverBorder = rolloverBorder;
        popupTriggerRolloverBorder = rolloverBorder;
        
        // Zero insets are the fallback when a part has no border, so the empty border then takes
        // up no space.
        Insets buttonInsets = new Insets(0, 0, 0, 0);
        if (this.button().getBorder() != null)
        {
            buttonInsets = this.button().getBorder().getBorderInsets(this.button);
        }
        buttonEmptyBorder = new EmptyBorder(buttonInsets);
        
        Insets popupTriggerInsets = new Insets(0, 0, 0, 0);
        if (this.popupTrigger().getBorder() != null)
        {
            popupTriggerInsets = this.popupTrigger().getBorder().
                                    getBorderInsets(this.popupTrigger);
        }        
        popupTriggerEmptyBorder = new EmptyBorder(popupTriggerInsets);
        
        // With rollover on, the parts rest with invisible borders of the same size, and the real
        // border appears only on mouse entry.
        if (isUsingRolloverButton())
        {
            button().setBorder(buttonEmptyBorder);
            popupTrigger().setBorder(popupTriggerEmptyBorder);
        }
        else
        {
            button().setBorder(buttonRolloverBorder);
            popupTrigger().setBorder(popupTriggerRolloverBorder);
        }
    }
    
    /**
     * The button is created once on first use. Its kind, toggle or plain, is fixed by useToggle at
     * that moment, so later changes to useToggle do nothing.
     */
    protected AbstractButton button()
    {
        if (this.button == null)
        {
            if (useToggle)
            {
                this.button = new EToggleButton();
            }
            else
            {
                this.button = new EButton();
            }
            this.button.setMargin(new Insets(0, 0, 0, 0));
            this.button.addMouseListener(new MouseAdapter()
            {
                public void mouseEntered (MouseEvent e) 
                {
                    if (!toolbarMode)
                    {
                        mouseOnComponent = true;
                        if (isUsingRolloverButton())
                        {
                            button.setBorder(buttonRolloverBorder);
                            popupTrigger.setBorder(popupTriggerRolloverBorder);
                        }
                    }
                    else
                    {
                        // The rollover border is skipped on Windows with the XP or Vista theme.
                        if (!(ElranexLookAndFeel.isWindows() && 
                             (ElranexLookAndFeel.isWinXP() ||
                             ElranexLookAndFeel.isWinVista()) ))
                        {
                            button.setBorder(buttonRolloverBorder);
                            popupTrigger.setBorder(popupTriggerRolloverBorder);
                        }
                        
                        // In toolbar mode, rolling over either half highlights the other half
                        // through its model, so the pair reads as one control.
                        popupTrigger.getModel().setRollover(true);
                    }
                }
    
                public void mouseExited (MouseEvent e) 
                {        
                    if (!toolbarMode)
                    {
                        mouseOnComponent = false;
                        // While the popup is open, the rollover border is kept even though the
                        // pointer has left.
                        if (isUsingRolloverButton() && !popupMenu.isShowing())
                        {
                            button.setBorder(buttonEmptyBorder);
                            popupTrigger.setBorder(popupTriggerEmptyBorder);
                        }
                    }
                    else
                    {
                        popupTrigger.getModel().setRollover(false);
                    }
                }
            });
         }
        return this.button;
    }

    protected EToolBar internalToolBar()
    {
        if (this.internalToolBar == null)
        {
            this.internalToolBar = new EToolBar(this.layoutOrientation);
        }
        return this.internalToolBar;
    }
    
    /**
     * The popup is created once. Its setEnabled override also enables or disables the button and
     * the trigger.
     */
    protected JPopupMenu popupMenu()
    {
        if (this.popupMenu == null)
        {
            this.popupMenu = new JPopupMenu()
            {            
                public void setEnabled (boolean b)
                {
                    super.setEnabled(b);
                    
                    button().setEnabled(b);
                    popupTrigger().setEnabled(b);
                }
            };        
            this.popupMenu.addPopupMenuListener(new PopupMenuListener()
            {    
                public void popupMenuWillBecomeInvisible (PopupMenuEvent e)
                {
                    // Closing the popup by any route other than a single click on the trigger also
                    // deselects the trigger. hideShowPopup is cleared first so the trigger's item
                    // listener does not call hidePopupMenu again while the popup is already
                    // closing.
                    if (popupTrigger.isSelected())
                    {                
                        hideShowPopup = false;
                        if (!clickedPopupTrigger)
                        {                    
                            popupTrigger.setSelected(false);
                        }
                        hideShowPopup = true;
                    }
                    
                    // Once the popup closes, the rollover border stays only if the pointer is
                    // still over the button or the trigger. mouseExited leaves the border up while
                    // the popup is showing, so this is where it gets cleared.
                    if (usingRolloverButton)
                    {
                        if (!mouseOnComponent)
                        {
                            button.setBorder(buttonEmptyBorder);
                            popupTrigger.setBorder(popupTriggerEmptyBorder);
                        }
                        else
                        {
                            button.setBorder(buttonRolloverBorder);
                            popupTrigger.setBorder(popupTriggerRolloverBorder);
                        }
                    }
                }
            
                public void popupMenuWillBecomeVisible (PopupMenuEvent e)
                {
                    // A popup shown without clicking the trigger, for example by calling show()
                    // directly, still marks the trigger selected. The guard flag keeps the item
                    // listener from calling showPopupMenu a second time.
                    if (!popupTrigger.isSelected())
                    {
                        hideShowPopup = false;
                        popupTrigger.setSelected(true);
                        hideShowPopup = true;
                    }
                }
                public void popupMenuCanceled (PopupMenuEvent e)
                {
                    // Do nothing    
                }
            });
        }
        return this.popupMenu;
    }
    
    /**
     * The trigger is created once, and its icon depends on the orientation at first use.
     */
    protected EToggleButton popupTrigger()
    {
        if (this.popupTrigger == null)
        {
            this.popupTrigger = new EToggleButton()
            {        
                // Single-click presses are flagged while Swing handles the event, so a popup
                // closed by that click leaves the trigger's own toggle to deselect it. The flag is
                // always cleared afterwards, so it is only true during this call.
                public void processMouseEvent(MouseEvent e)
                {
                    if (e.getClickCount() == 1)
                    {
                        clickedPopupTrigger = true;
                    }
                    super.processMouseEvent(e);
                    clickedPopupTrigger = false;
                }
            };
                
            if (this.layoutOrientation == LAYOUT_HORIZONTAL)
            {
                popupTrigger.setIcon(
                    IconMgr.getIcon(CLASS, "images/popupTrigger_horizontal.gif"));
            }
            else
            {
                popupTrigger.setIcon(
                    IconMgr.getIcon(CLASS, "images/popupTrigger_vertical.gif"));
            }
            popupTrigger.setHorizontalAlignment(SwingConstants.CENTER);
            popupTrigger.setVerticalAlignment(SwingConstants.CENTER);
            popupTrigger.setMargin(new Insets(0, 2, 0, 2));
            // Any text set on the trigger appears to the left of the arrow icon.
            popupTrigger.setHorizontalTextPosition(SwingConstants.LEFT);
            
            popupTrigger.addItemListener(new ItemListener()
            {
                public void itemStateChanged (ItemEvent e)
                {
                    boolean isSelected = popupTrigger.isSelected();
                
                    // A false hideShowPopup means the selection was changed by the popup listener
                    // to mirror the popup, not by the user, so the popup is left alone.
                    if (hideShowPopup)
                    {
                        if (isSelected)
                        {
                            showPopupMenu();
                        }
                        else
                        {                    
                            hidePopupMenu();
                        }
                    }
                }
            });
        
            // A simple mouse listener which listens to mouse entries and exits
            // then sets the border accordingly.
            popupTrigger.addMouseListener(new MouseAdapter()
            {
                public void mouseEntered (MouseEvent e) 
                {
                    if (!toolbarMode)
                    {
                        mouseOnComponent = true;
                        if (isUsingRolloverButton())
                        {
                            button.setBorder(buttonRolloverBorder);
                            popupTrigger.setBorder(popupTriggerRolloverBorder);
                        }
                    }
                    else
                    {
                        // The rollover border is only set outside Windows
                        if (!ElranexLookAndFeel.isWindows())
                        {
                            button.setBorder(buttonRolloverBorder);
                        }
                        
                    	button.getModel().setRollover(true);
                    }
                }
    
                public void mouseExited (MouseEvent e) 
                {  
                    if (!toolbarMode)
                    {
                        mouseOnComponent = false;
                        // This has the same rule as the button's mouseExited: the border stays
                        // while the popup is showing.
                        if (isUsingRolloverButton() && !popupMenu.isShowing())
                        {
                            button.setBorder(buttonEmptyBorder);
                            popupTrigger.setBorder(popupTriggerEmptyBorder);
                        }
                    }
                    else
                    {
                    	button.getModel().setRollover(false);
                    }
                }
            });
        }
        return this.popupTrigger;
    }
    
    public static void main (String [] args)
    {
    }
}
