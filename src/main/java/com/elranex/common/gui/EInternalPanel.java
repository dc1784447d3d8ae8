package com.elranex.common.gui;

import com.elranex.common.ECloneable;
import com.elranex.common.gui.event.InternalPanelEvent;
import com.elranex.common.gui.event.InternalPanelListener;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

/**
 * <p>
 * An internal panel that can usually be moved and resized.
 * A panel will have a header panel with some title text and several buttons
 * the user can use to change the interal panel's state. This header
 * panel is usually used a handle to drag the panel around.
 * A client of this class will usually setContentComponent().
 * Adding components to this class that don't go through the
 * setContentComponent() method will probably not work correctly.
 * There are methods to allow for moving selected/grouped panels.
 * <h3>setContentComponent()</h3>
 * The content component is the component that will show up below the header.
 * <b> HEADER PANEL: </b>
 * A panel will have a header panel with some title text and several buttons the user can
 * use to change the interal panel's state. This header panel is usually used
 * as a handle to drag the panel around. The textual title and the header are not
 * always needed so the header can be left out by overriding isHeaderPanelNeeded(). For
 * example a toolbar can be the content, there would not be any sense having a title
 * in that case.<br>
 * <p>
 * <b> MOVE/RESIZE: </b>
 * The panel can be moved/resized.
 * To resize the panel hover the mouse over any of the borders and drag.<br>
 * <p>
 * <b> CONTROL BUTTONS: </b>
 * <table border="1" cellspacing="0" cellpadding="0">
 * <tr valign="top">
 * <td width="60" align="center">
 * <img src="images/EInpint1.gif" width="16" height="16">
 * </td>
 * <td width="246">
 * This button will pop open the internal frame into a separate
 * movable window. This is similar to undocking except it is a "copy" of the visual not the
 * actual visual that went in the internal panel.
 * </td>
 * </tr>
 * <tr valign="top">
 * <td width="60" align="center">
 * <img src="images/EInpint2.gif" width="16" height="16">
 * </td>
 * <td width="246">
 * Minimize the internal panel. The restore
 * button takes its place to restore it.
 * </td>
 * </tr>
 * <tr valign="top">
 * <td width="60" align="center">
 * <img src="images/EInpint3.gif" width="16" height="16">
 * </td>
 * <td width="246">
 * Close the  internal panel.
 * </td>
 * </tr>
 * </table>
 * <p>
 * <b> SELECTION: </b>
 * The panel is selected by pressing the mouse on it. With Ctrl or Shift held
 * the selection is toggled, so several (grouped) panels can be selected.
 * The selected panels colors are set by
 * "ESIColor.selectedCellBorderColor" in UIManager, "Table.selectionBackground"
 * as a frontground color and "Table.selectionForeground" in UIManager
 * for the label stuff in the header panel.
 * <p>
 * <b> CLONE: </b>
 * The panel can be given a ECloneable object. This is used when the user moves
 * the window out of the main GUI as a seprate frame to create a new copy
 * of this panel. Clone returns a JComponent because there are times when it
 * makes sense to have this its own customized class. This new component
 * will then be put in a frame by itself. It is imporant to not leave any listeners
 * scattered around and keep that connected to the constructor in order for the
 * cloned JComponent to be populated with the correct data and be "live".
 * </p>
 */
public class EInternalPanel extends JPanel implements MouseMotionListener, MouseListener{
  private final static transient Class CLASS = EInternalPanel.class;

  //-- Header components
  private JPanel headerPanel = new JPanel(new GridBagLayout());
  private JLabel lblTitle = new JLabel();

  private JComponent contentComponent = null;

  private ECloneable cloneable = null;
  private JComponent headerComponent = null;

  private JPanel toolbarPanel = new JPanel();
  private JButton btnPopWindow = null;
  private JButton btnMinimize = null;
  private JButton btnClose = null;

  private String title = null;

  // Variables used during dragging of panel
  private boolean isDragging = false;
  private boolean isResizing = false;
  private boolean canDrag = true;
  private boolean canResize = true;
  private Point pressPoint = null;
  private int cursorType = Cursor.DEFAULT_CURSOR;

  // colors
  private Color headerBackgroundColor = new Color(149, 175, 163);
  private Color headerForegroundColor = UIManager.getColor("Table.foreground");

  private Color headerSelectedBackgroundColor = UIManager.getColor("Table.selectionBackground");
  private Color headerSelectedForegroundColor = UIManager.getColor("Table.selectionForeground");

  private Border plainBorder = new CompoundBorder(new LineBorder(Color.gray,2),
      new CompoundBorder(new LineBorder(Color.darkGray,2),new LineBorder(Color.black,2)));
  private Color selectedBorderColor   = UIManager.getColor("ESIColor.selectedCellBorderColor");
  private Border selectedBorder = null;

  private boolean selected = false;

  private ArrayList panelListenerList = null;

  private Dimension restoreSize = null;
  private boolean minimized = false;

  // icon button stuff
  private static Icon MINIMIZE_ICON = null;
  private static Icon RESTORE_ICON = null;
  private static Icon CLOSE_ICON = null;
  private static IString MINIMIZE_TOOLTIP =new IString(CLASS,97581,"Minimize");  private static IString RESTORE_TOOLTIP =new IString(CLASS,85830,"Restore");  private static IString CLOSE_TOOLTIP =new IString(CLASS,81408,"Close");

  // allow for the attachment of any stuff with this individual EInternalPanel.
  private Object clientData = null;

/**
 * Constructs an EInternalPanel with no title.  The caller needs
 * to set the title and ECloneable later.
 */
public EInternalPanel() {
  jbinit();
}

/**
 * Constructs an EInternalPanel with the given title.
 * @param title see setTitle().
 * @see #setTitle(String)
 */
public EInternalPanel(String title) {
  setTitle(title);
  jbinit();
}

/**
 * Attaches arbitrary client data to this panel.
 * @param anyObj The data to attach; may be null.
 * @see #getClientData()
 */
public void setClientData(Object anyObj) {
  clientData=anyObj;
}

/**
 * Returns the client data set by setClientData(), or null if none was set.
 * @return The attached client data.
 */
 public Object getClientData(){
    return     clientData;

  }

/**
 * Shows/hides the minimize button in the header panel.
 * @param show true to show the minimize button or false to not
 * show it.
 */
public void showMinimizeButton(boolean show){
    btnMinimize.setVisible(show);
}

/**
 * Shows/hides the close button in the header panel.
 * @param show true to show the close button or false to not
 * show it.
 */
public void showCloseButton(boolean show){
    btnClose.setVisible(show);
}

/**
 * Shows/hides the pop window button in the header panel.
 * @param show true to show the pop window button or false to not
 * show it.
 */
public void showPopWindowButton(boolean show){
    btnPopWindow.setVisible(show);
}

/**
 * Turns on/off the enabled state of the pop window button in the header panel.
 * @param enabled true to enable the pop window button.
 */
public void enablePopWindowButton(boolean enabled){
    btnPopWindow.setEnabled(enabled);
}

/**
 * This method will work for dragging or resizing.
 * The cursor will let the user decide if this should
 * be a resize or a drag.
 * @param e The mouse event.
 */
public void mouseDragged(MouseEvent e){
  try {

    //dragging is defined as all of the header panel
    if(headerPanel.getBounds().contains(pressPoint))
    {
      if (canDrag) {
        isDragging = true;
        // The new location is the mouse position minus the press offset: with the press at x=30
        // and the panel at x=10, a drag to x=50 gives x=50-(30-10)=30. Listeners get the bounds;
        // the panel itself only moves on release.
        firePanelEvent(new Rectangle(
          e.getX()-(pressPoint.x-getLocation().x),
          e.getY()-(pressPoint.y-getLocation().y),
          getWidth(), getHeight()
        ));
      }
    }
    else if(getCursor() != Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) && canResize){
      isResizing = true;
      Rectangle newBounds = null;
      switch(cursorType){
        case Cursor.E_RESIZE_CURSOR:
        // For east and south edges the mouse coordinate in panel space is the new width or height
        // directly.
        newBounds = new Rectangle(getX(),getY(), e.getX(), getHeight());
        break;
        case Cursor.N_RESIZE_CURSOR:
        // For north and west edges the event coordinate is an offset from the current origin, so
        // the origin moves by it and the size shrinks by the same amount: e.getY()=-10 on a 100
        // high panel gives y-10 and height 110.
        newBounds = new Rectangle(getX(),getY()+e.getY(), getWidth(), getHeight() - e.getY());
        break;
        case Cursor.S_RESIZE_CURSOR:
        newBounds = new Rectangle(getX(),getY(), getWidth(),e.getY());
        break;
        case Cursor.W_RESIZE_CURSOR:
        newBounds = new Rectangle(getX()+e.getX(),getY(), getWidth() - e.getX(), getHeight());
        break;
        case Cursor.SE_RESIZE_CURSOR:
        newBounds = new Rectangle(getX(),getY(), e.getX(),e.getY());
        break;
        case Cursor.SW_RESIZE_CURSOR:
        newBounds = new Rectangle(getX()+e.getX(),getY(), getWidth() - e.getX(),e.getY());
        break;
        case Cursor.NW_RESIZE_CURSOR:
        newBounds = new Rectangle(getX()+e.getX(),getY()+e.getY(), getWidth() - e.getX(), getHeight() - e.getY());
        break;
        case Cursor.NE_RESIZE_CURSOR:
        newBounds = new Rectangle(getX(),getY()+e.getY(), e.getX(),getHeight() - e.getY());
        break;
        // DEFAULT_CURSOR or any other type leaves newBounds null and no event is fired.
        default:
      }
      if (newBounds != null) {
        firePanelEvent(newBounds);
      }
    }
  }
  catch (Throwable error) {
    ExceptionHandler.showSystemError(this, error, new IString(CLASS, 36944, "Error during mouse dragged callback"), new IString(CLASS, 26183, "EInternalPanel Error"));
  }
}

/**
 * Change the cursor if mouse is just moved.
 * If the cursor is at an edge of a panel
 * the will be a resize cursor, else the default cursor.
 *
 * @param e The mouse event.
 */
public void mouseMoved(MouseEvent e){
  try {
    cursorType = getCursorForPoint(e.getPoint());
    setCursor(Cursor.getPredefinedCursor(cursorType));
  }
  catch (Throwable error) {
    ExceptionHandler.showSystemError(this, error, new IString(CLASS, 80690, "Error during mouse moved callback"), new IString(CLASS, 26183, "EInternalPanel Error"));
  }
}

/**
 * Does nothing.
 */
public void mouseClicked(MouseEvent e){
}

/**
 * This method will change the state of the panel
 * to selected depending on its current state.
 * With Ctrl or Shift held the selection is toggled.
 */
private void selectMe(MouseEvent e){
    int modifier = e.getModifiers();
    // The modifiers must match exactly: left button with only Ctrl or only Shift toggles; any
    // other combination falls to the plain branch.
    if ((modifier == (MouseEvent.BUTTON1_MASK | MouseEvent.CTRL_MASK)) || (modifier == (MouseEvent.BUTTON1_MASK | MouseEvent.SHIFT_MASK))) {
      if(!selected)
      {
        setSelected(true);
        firePanelSelectedEvent(true);
      }
      else
      {
        setSelected(false);
        firePanelSelectedEvent(false);
      }
    }
    else {
      // A plain press on a panel that is already selected does nothing and fires no event.
      if(!selected)
      {
        setSelected(true);
        // false marks this as a single selection, so listeners can clear other selections; the
        // toggle branches pass true to add to a group.
        firePanelSelectedEvent(false);
      }
    }
}

/**
 * Handles changing of this panels state to selected and
 * remembers the point where the mouse was pressed.
 *
 * @param e The mouse event.
 */
public void mousePressed(MouseEvent e){
  // Selection runs before pressPoint is stored and outside the try, so an exception from a
  // listener here is not reported through the handler below.
  selectMe(e);
  try {
    pressPoint = e.getPoint();
  }
  catch (Throwable error) {
    ExceptionHandler.showSystemError(this, error, new IString(CLASS, 3330, "Error during mouse pressed callback"),
    new IString(CLASS, 26183, "EInternalPanel Error"));
  }
}

/**
 * Will process the drop request if it is being dragged,
 * or finish the resize if it is being resized.
 *
 * @param e The mouse event.
 * @see #firePanelEvent(Rectangle)
 */
public void mouseReleased(MouseEvent e){
  try {
    if(isDragging && canDrag){
      // The drop uses the same offset calculation as mouseDragged so the panel lands where the
      // last dragged bounds pointed.
      setLocation(e.getX()-(pressPoint.x-getLocation().x), e.getY()-(pressPoint.y-getLocation().y));
      isDragging = false;
      // After a move the panel is always selected and reported as a single selection.
      setSelected(true);
      firePanelSelectedEvent(false);
    }
    else if(isResizing && canResize){
      // handleResize reads cursorType, which still holds the edge picked by mouseMoved because no
      // move events arrive during a drag.
      handleResize(e.getPoint());
      isResizing = false;
    }
  }
  catch (Throwable error) {
    ExceptionHandler.showSystemError(this, error, new IString(CLASS, 12066, "Error during mouse released callback"),
    new IString(CLASS, 26183, "EInternalPanel Error"));
  }
}

/**
 * Empty for now.
 * @param e The mouse event.
 */
public void mouseEntered(MouseEvent e){/*Do nothing*/}

/**
 * Will reset the cursor if necessary.
 * @param e The mouse event.
 */
public void mouseExited(MouseEvent e){
  try {
    // The cursor is kept during a drag or resize, since the mouse can leave the panel while the
    // button is still held.
    if(!isDragging && !isResizing){
      cursorType = Cursor.DEFAULT_CURSOR;
      setCursor(Cursor.getPredefinedCursor(cursorType));
    }
  }
  catch (Throwable error) {
    ExceptionHandler.showSystemError(this, error, new IString(CLASS, 73827, "Error during mouse exited callback"),
    new IString(CLASS, 26183, "EInternalPanel Error"));
  }
}

/**
 * This method will return the correct resize cursor
 * for this point. If it is not on an edge the default
 * cursor is returned. The style of the cursor shows the
 * user what to do.
 * @param p - The point at which the user is hovering over.
 * @return The proper Cursor type for this point.
 *
 * @see java.awt.Cursor
 */
private int getCursorForPoint(Point p){
  int cursorType = Cursor.DEFAULT_CURSOR;
  if(!canResize)
    return cursorType;
  boolean nKey = false, wKey = false, eKey = false, sKey = false;

  // The edge zone is the border thickness; plainBorder is 6 pixels and selectedBorder also 6, so
  // the grab area is about 6 pixels on each side.
  Insets indents = getBorder().getBorderInsets(this);
  if(p.x <= indents.left){
    wKey=true;
  }
  else if(p.x >= (getWidth()- indents.right-1)){
    eKey=true;
  }

  if(p.y <= indents.top){
    nKey=true;
  }
  else if(p.y >= (getHeight()-indents.bottom-1)){
    sKey=true;
  }

  // West and east are checked before north and south so a corner takes the diagonal cursor.
  if(wKey){
    if(sKey)
      cursorType = Cursor.SW_RESIZE_CURSOR;
    else if(nKey)
      cursorType = Cursor.NW_RESIZE_CURSOR;
    else
      cursorType = Cursor.W_RESIZE_CURSOR;
  }
  else if(eKey){
    if(sKey)
      cursorType = Cursor.SE_RESIZE_CURSOR;
    else if(nKey)
      cursorType = Cursor.NE_RESIZE_CURSOR;
    else
      cursorType = Cursor.E_RESIZE_CURSOR;
  }else if(nKey){
    cursorType = Cursor.N_RESIZE_CURSOR;
  }else if(sKey){
    cursorType = Cursor.S_RESIZE_CURSOR;
  }

  return cursorType;
}

/**
 * This method will resize this panel according to its location
 * and its new location. The variable cursor type holds the
 * value of the direction of resize. If the direction is
 * northwestly then the size of the x and y axis'es change
 * by p.x and p.y respectfully.
 */
private void handleResize(Point p){
  if(!canResize)
    return;
  // The point is the release position relative to the panel, so as in mouseDragged it is the new
  // far edge for east and south and an origin offset for north and west.
  switch(cursorType){
    case Cursor.NW_RESIZE_CURSOR:
      setSize(getWidth() - p.x, getHeight() - p.y);
      setLocation(getX()+p.x, getY()+p.y);
    break;
    case Cursor.NE_RESIZE_CURSOR:
      setSize(p.x, getHeight() - p.y);
      setLocation(getX(), getY()+p.y);
    break;
    case Cursor.SW_RESIZE_CURSOR:
      setSize(getWidth() - p.x, p.y);
      setLocation(getX()+p.x, getY());
    break;
    case Cursor.SE_RESIZE_CURSOR:
      setSize(p.x, p.y);
      // This location call sets the position the panel already has.
      setLocation(getX(), getY());
    break;
    case Cursor.N_RESIZE_CURSOR:
      setSize(getWidth(), getHeight() - p.y);
      setLocation(getX(), getY()+p.y);
    break;
    case Cursor.S_RESIZE_CURSOR:
      setSize(getWidth(), p.y);
    break;
    case Cursor.W_RESIZE_CURSOR:
      setSize(getWidth() - p.x, getHeight());
      setLocation(getX()+p.x, getY());
    break;
    case Cursor.E_RESIZE_CURSOR:
      setSize(p.x, getHeight());
    break;
  }
}

/**
 * Sets the size of this panel. if the width
 * is less then 50 pixels then it will be forced to that
 * minimum size. A height smaller than the header
 * minimizes the panel.
 */
public void setSize(int width, int height){
  // Any explicit resize first clears the minimized flag, so minimizePanel() below always takes its
  // minimize branch and saves the current size as the restore size.
  if(isMinimized()){
    setMinimized(false);
  }
  // Width is clamped to at least 50 pixels; this applies to every setSize call, including the
  // layout of a new panel.
  if(width < 50){
    width = 50;
  }

  // The threshold is the header height plus 8, the same height minimizePanel() shrinks to; asking
  // for less minimizes instead of shrinking, and the current height is kept for the final
  // super.setSize call.
  if(height<(headerPanel.getHeight()+8)){
    minimizePanel();
    height = getHeight();
  }

  super.setSize(width,height);
  revalidate();
  repaint();
}

/**
 * Calls setSize(int,int) with the dimensions width and height.
 * @param dim A dimension containing a width and height
 *        to pass to setSize(int ,int).
 */
public void setSize(Dimension dim){
  setSize(dim.width, dim.height);
}

/**
 * Returns the current title for this panel.
 * @return The title of this panel.
 */
public String getTitle() {
  return title;
}

/**
 * Sets the title label content of the header panel.
 * @param newTitle The string to set the title label to.  This
 *        string could be empty.
 */
public void setTitle(String newTitle) {
  title = newTitle;
  lblTitle.setText(newTitle);
}

/**
 * Returns the ECloneable object for this panel.
 * @return The object that was set by setCloneable(ECloneable).
 */
public ECloneable getCloneable() {
  return cloneable;
}

/**
 * Sets the ECloneable object.  The ECloneable object is used when
 * the panel is undocked and everything is in a separate window.
 * The ECloneable object should only be attaching listeners to
 * the same underlying model for the clone object to work when being
 * built.
 * @param newCloneable The ECloneable object that will be used
 *        to call getCloneOfComponent() and returns the cloned JComponent.
 * @see #getCloneOfComponent().
 */
public void setCloneable(ECloneable newCloneable) {
  cloneable = newCloneable;
}
/**
 * Returns a clone of the content for this panel.
 * @return A clone of the object that was set by setCloneable(ECloneable).
 * @throws CloneNotSupportedException If the ECloneable object cannot be cloned.
 * @see #setCloneable(ECloneable)
 */
public JComponent getCloneOfComponent() throws CloneNotSupportedException{
  // cloneable must have been set first; with none set this throws instead of the
  // CloneNotSupportedException handled in packThisComponent.
  return (JComponent)cloneable.clone();
}

/**
 * Returns the content component for this panel.
 * @return The component that was sent to setContentComponent(JComponent).
 * @see #setContentComponent(JComponent).
 */
public JComponent getContentComponent() {
  return contentComponent;
}

/**
 * This method sets the content that this panel holds.  If the
 * component is null, all other components will still show up (basically
 * empty content except for the eInternalPanels decorations).  The
 * subclasses can over-ride this method if they want to treat the
 * content component in a different way.
 * @param content The JComponent to set this panel's center panel to.  This
 *        can be null.
 * @see #getContentComponentConstraints()
 * @see #getContentComponent()
 */
public void setContentComponent(JComponent content) {
  // The old content is removed before the new one is added so only one component ever sits in the
  // content cell.
  if (contentComponent != null) {
    remove(contentComponent);
  }

  contentComponent = content;

  if(contentComponent != null){
    add(contentComponent, getContentComponentConstraints());
  }
}

/**
 * This method returns the contraints that are to be sent for
 * the content component.  This method is used in setContentComponent().
 * @return A GridBagConstraints to be used when the content component is
 *         added to this panel.
 * @see #setContentComponent(JComponent)
 */
protected Object getContentComponentConstraints(){
  // Row 1 with both weights at 1.0 places the content below the header at row 0 and gives it all
  // extra space.
  return new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
}

/**
 * Returns the header content component for this panel.
 * @return The component that was sent to setHeaderComponent(JComponent).
 * @see #setHeaderComponent(JComponent).
 */
public JComponent getHeaderComponent() {
  return headerComponent;
}

/**
 * Sets the content that this header panel holds.  If the
 * component is null, the position in the header panel is left
 * empty (placement of header components is varied so it is possible
 * that the label could take up the rest of the space).
 * @param header The JComponent to set this panel's header to.  This
 *        can be null.
 * @see #getHeaderComponent()
 */
public void setHeaderComponent(JComponent header) {
  if (headerComponent != null) {
    headerPanel.remove(headerComponent);
  }

  headerComponent = header;

  if(headerComponent != null){
    // Column 1 puts the header component between the title at column 0 and the toolbar at column
    // 2.
    headerPanel.add(headerComponent, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 5), 0, 0));
  }
}

/**
 * This method will tell this class if the header panel is
 * needed or not.  If this returns true the header panel is
 * added to this panel.  Sub-classes who
 * don't need a header panel should over ride this method.
 * @return True if the header of this panel should be created.
 * @see #setHeaderComponent(JComponent)
 */
protected boolean isHeaderPanelNeeded(){
  return true;
}

/**
 * Sets the selected state and updates the border and header colors.
 */
public void setSelected(boolean select){
  // Nothing is repainted or re-set when the state does not change.
  if(selected != select){

    selected=select;

    if(selected){
      // selectedBorder is built in jbinit, so it exists before any selection.
      setBorder(selectedBorder);
      headerPanel.setBackground(headerSelectedBackgroundColor);
      lblTitle.setForeground(headerSelectedForegroundColor);
    }
    else{
      setBorder(plainBorder);
      headerPanel.setBackground(headerBackgroundColor);
      lblTitle.setForeground(headerForegroundColor);
    }
  }
}

/**
 * Returns selected instance
 */
public boolean isSelected(){
  return selected;
}

/**
 * This method will return a JButton for the header toolbar.
 * @return A JButton suitable for the EInternalPanel to use.  This button
 *        will have the default cursor, a margin of 0 and a size
 *        of 24x20.
 */
private JButton getHeaderButton(){
  JButton button = new JButton();

  button.setCursor(Cursor.getDefaultCursor());
  button.setMargin(new Insets(0,0,0,0));
  button.setMaximumSize(new Dimension(24,20));
  button.setMinimumSize(new Dimension(24,20));
  button.setPreferredSize(new Dimension(24,20));
  return button;
}

/**
 * Adds a InternalPanelListener to this panel.
 * The listener will be notified when the close button is pressed,
 * when the panel is dragged and when it is selected.
 * @param l The listener to add.
 * @see #removeInternalPanelListener(InternalPanelListener)
 * @see InternalPanelListener#panelClosed(InternalPanelEvent)
 * @see InternalPanelListener#panelDragged(InternalPanelEvent)
 * @see InternalPanelListener#panelSelected(InternalPanelEvent)
 */
public void addInternalPanelListener(InternalPanelListener l){
  // The list is created lazily; fire methods do nothing while it is null.
  if(panelListenerList == null)
    panelListenerList = new ArrayList();
  // A listener is added at most once, so duplicate adds do not cause duplicate notifications.
  if(!panelListenerList.contains(l))
    panelListenerList.add(l);
}

/**
 * Removes the listener if it is contained in the list
 * @param l The listener to remove.
 * @see #addInternalPanelListener(InternalPanelListener)
 */
public void removeInternalPanelListener(InternalPanelListener l){
  if(panelListenerList != null && panelListenerList.contains(l))
    panelListenerList.remove(l);
}

/**
 * Will fire a InternalPanelEvent to all listeners.
 * This event will only contain the Bounds changes.
 * @param newBounds The dragged bounds to let listeners resize/move
 *        their selves as this panel is dragged.
 */
private void firePanelEvent(Rectangle newBounds){
  if(newBounds!=null && panelListenerList != null){
    InternalPanelEvent event = new InternalPanelEvent(this, newBounds);
    // The size is read once before the loop, so a listener that adds to the list during the loop
    // is not called this time, and one that removes an entry can make get(i) run past the end.
    int listenerSize = panelListenerList.size();

    for(int i = 0; i < listenerSize; i++){
      InternalPanelListener listener = (InternalPanelListener)panelListenerList.get(i);
      if(listener != null)
        listener.panelDragged(event);
    }
  }
}

/**
 * Fires an event to let other panels know that this panel
 * has been closed.
 * @see InternalPanelListener#panelClosed(InternalPanelEvent)
 */
private void firePanelCloseEvent(){
  if(panelListenerList != null){
    InternalPanelEvent event = new InternalPanelEvent(this);
    int listenerSize = panelListenerList.size();

    for(int i = 0; i < listenerSize; i++){
      InternalPanelListener listener = (InternalPanelListener)panelListenerList.get(i);
      if(listener!=null)
        listener.panelClosed(event);
    }

  }
}

/**
 * Fires an event to let listeners know the selection state of this panel.
 * @param multipleDock true if the panel was added to a multiple selection.
 */
private void firePanelSelectedEvent(boolean multipleDock){

  if(panelListenerList != null){

    InternalPanelEvent event = new InternalPanelEvent(this, isSelected(), multipleDock);
    int listenerSize = panelListenerList.size();

    for(int i = 0; i < listenerSize; i++){
       InternalPanelListener listener = (InternalPanelListener)panelListenerList.get(i);
       if(listener!=null)
         listener.panelSelected(event);
    }

  }
}

/**
 * Returns the color of the header used when the
 * the panel is not selected.
 * @return The color used to paint the background
 * of the header panel when this panel is not selected.
 */
public Color getHeaderBackgroundColor(){
  return headerBackgroundColor;
}

/**
 * Sets the color that will show up when the panel header
 * is not selected.
 * @param headerBackgroundColor The color to change the header to when
 *        this header panel is not selected.
 * @see #getHeaderBackgroundColor()
 */
public void setHeaderBackgroundColor(Color headerBackgroundColor) {
  // The new color is used only on the next selection change; the header in its current state is
  // not repainted with it.
  this.headerBackgroundColor = headerBackgroundColor;
}

/**
 * Returns the color of the header text used when the
 * the panel is not selected.
 * @return The color used to paint the label
 * text when the panel is not selected.
 */
public Color getHeaderForegroundColor(){
  return headerForegroundColor;
}

/**
 * Sets the color that will show up for the label text when the panel header
 * is not selected.
 * @param headerForegroundColor The color to change the label text to when
 *        this header panel is not selected.
 * @see #getHeaderForegroundColor()
 */
public void setHeaderForegroundColor(Color headerForegroundColor) {
  this.headerForegroundColor = headerForegroundColor;
}

/**
 * Will put the content that this panel holds into a new EFrame. The
 * clone of the component is put into a separate frame; if cloning
 * is not supported, a button reporting the failure will appear.
 * @see #getCloneOfComponent()
 */
public void showPanelInFrame(){
  showPanelInGivenFrame(new EFrame());
}

/**
 * show the panel in an externally provided frame. The
 * clone of the component is put into the frame; if cloning
 * is not supported, a button reporting the failure will appear.
 * @param frm The frame to show this panel in.  You may want to
 *        add a listener to the frame.
 * @see #showPanelInFrame()
 */
public void showPanelInGivenFrame(EFrame frm){
final JComponent comp = packThisComponent();

  // The frame monitor only calls back into a cloned component that is itself an EInternalPanel;
  // other clones get no close notice.
  class BasicWindowMonitor extends WindowAdapter {
    private JComponent m_comp;

    BasicWindowMonitor(JComponent aComp) {
      m_comp = aComp;
    }

    public void windowClosing(WindowEvent e) {
      if (m_comp instanceof EInternalPanel) {
        ((EInternalPanel) m_comp).windowClosing();
      }
  }
  }

  frm.addWindowListener(new BasicWindowMonitor(comp));

  // The frame gets the clone or the failure button, never this panel, so this panel stays where it
  // is.
  frm.getContentPane().add(comp);
  frm.setTitle(getTitle());
  frm.setSize(400,400);
  // This needs the panel to be inside a top level window; otherwise container is null here.
  Container container = getTopLevelAncestor();
  // The frame is centred on the window that holds the panel: a 1000 wide window at x=0 and a 400
  // wide frame give x=500-200=300.
  frm.setLocation((container.getX()+container.getWidth()/2)-frm.getWidth()/2,(container.getY()+container.getHeight()/2)-frm.getHeight()/2);
  frm.show();
}

protected void windowClosing() {
  // no-op
}

/* This method will return a clone of this component
 * that can be shown as an individual component.
 *
 * @return A component 'packaged' (so to speak) and ready for viewing.
 * @see #showPanelInFrame()
 * @see #showPanelInGivenFrame()
 */
protected JComponent packThisComponent(){
  JComponent pack = null;
  try{
    // A failed clone is logged and replaced by a button carrying the message, so the pop out still
    // opens a frame.
    pack = getCloneOfComponent();
  }catch(CloneNotSupportedException cloneException){
    SysLog.log(3, cloneException, new IString(CLASS, 92767, "Clone of Component failed"));
    pack = new JButton(ResMgr.getMessage(CLASS, 98597, "Get Clone of component failed"));
  }
  return pack;
}

/**
 * This method will minimize or restore the size of the panel
 * depending on the minimized flag.
 */
private void minimizePanel(){
  if(isMinimized()){
    // This nested setSize call clears the minimized flag itself; setMinimized(false) after it only
    // restates that.
    setSize(restoreSize);
    setMinimized(false);

    btnMinimize.setIcon(MINIMIZE_ICON);
    btnMinimize.setToolTipText(MINIMIZE_TOOLTIP.getMessage());
  }else{
    // The size is saved before shrinking so restore can bring back the full height; a later
    // minimize overwrites it.
    restoreSize = getSize();
    // setSize(int,int) is overridden here, so this call runs the minimize check again; with the
    // height exactly at the threshold it does not recurse.
    setSize(getWidth(),headerPanel.getHeight()+8);
    // The flag is set after the resize because setSize clears it on entry.
    setMinimized(true);

    btnMinimize.setIcon(RESTORE_ICON);
    btnMinimize.setToolTipText(RESTORE_TOOLTIP.getMessage());
  }
}

/**
 * This method will fire a close event and
 * let listeners know that this panel should be closed.
 */
private void closePanel(){
  firePanelCloseEvent();
}

/**
 * This method will return true if
 * the panel is minimized, false otherwise.
 * @return True if the panel is minimized, false otherwise.
 */
public boolean isMinimized(){
  return minimized;
}

/**
 * This method will set the minimized variable to
 * the given condition. This does not change the size,
 * it's just for restore/minimize button stuff.
 * @param min - The minimized condition.
 * @see #minimizePanel().
 */
public void setMinimized(boolean min){
  minimized = min;
}

/**
 * Forwards an event to the content components without
 * resizing/moving
 */
private void forwardEvent(MouseEvent event){

  if(contentComponent != null){
    Point originalPoint = event.getPoint();

    // The event point is used as is in content coordinates and the deepest child there gets it,
    // with the content itself as fallback.
    Component forwardTo = SwingUtilities.getDeepestComponentAt(contentComponent, originalPoint.x,originalPoint.y);
    if(forwardTo == null){
      forwardTo = contentComponent;
    }

    Point changedPoint = SwingUtilities.convertPoint(contentComponent, originalPoint, forwardTo);
    forwardTo.dispatchEvent(new MouseEvent(forwardTo, event.getID(), event.getWhen(), event.getModifiers(), changedPoint.x, changedPoint.y, event.getClickCount(), event.isPopupTrigger()));
  }
}

/**
 * sets the dragability
 * @param dr - turn dragging on/off
 */
public void setCanDrag(boolean dr){
  canDrag = dr;
}

/**
 * returns the dragability
 * @return true if this window can be dragged
 */
public boolean getCanDrag(){
  return canDrag;
}

/**
 * sets the resizeable feature
 * @param resize true to enable resizing
 */
public void setCanResize(boolean resize){
  canResize = resize;
}

/**
 * gets the resizeable feature
 * @return resize condition
 */
public boolean getCanResize(){
  return canResize;
}

/**
 * Initialize class.
 */
private void jbinit() {

  //-- Use default look and feel color if not specified.
  if (selectedBorderColor == null) {
    // When the look and feel has no selected border color, the selected header background color is
    // used instead.
    selectedBorderColor = headerSelectedBackgroundColor;
  }
  selectedBorder = new CompoundBorder(new LineBorder(selectedBorderColor,3),new LineBorder(Color.black,3));
  //-- end

  // load some icons
  MINIMIZE_ICON = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/minimize.gif");
  RESTORE_ICON = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/restore.gif");
  CLOSE_ICON = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/exit.gif");

  // The panel listens to its own mouse events for moving, resizing and selection.
  addMouseMotionListener(this);
  addMouseListener(this);

  setBorder(plainBorder);

  plainBorder.getBorderInsets(this);

  setLayout(new GridBagLayout());

  //-- Header panel
  if (isHeaderPanelNeeded()) {
    add(headerPanel, new GridBagConstraints(0, 0, 1, 1, 1.0,
                                            0.0
                                            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 2, 2));
  }
  headerPanel.setBackground(headerBackgroundColor);
  lblTitle.setForeground(headerForegroundColor);
  Font fnt=lblTitle.getFont();
  // The title font is the label default made bold and 2 points larger.
  lblTitle.setFont(new Font(fnt.getName(),Font.BOLD,fnt.getSize()+2));
  //-- end

  //-- Toolbar
  toolbarPanel.setLayout(new GridBagLayout());
  btnMinimize = getHeaderButton();
  btnMinimize.setIcon(MINIMIZE_ICON);
  btnMinimize.setToolTipText(MINIMIZE_TOOLTIP.getMessage());

  btnClose = getHeaderButton();
  btnClose.setIcon(CLOSE_ICON);
  btnClose.setToolTipText(CLOSE_TOOLTIP.getMessage());

  btnPopWindow=getHeaderButton();
  btnPopWindow.setIcon(IconMgr.getIcon(CLASS,"images/popToWindow.gif"));
  btnPopWindow.setToolTipText(ResMgr.getMessage(CLASS,78048,"Pop out frame into its own window"));

  // Button order in the toolbar is pop out, minimize, close from left to right.
  toolbarPanel.add(btnPopWindow,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
       toolbarPanel.add(btnMinimize, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                           ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    toolbarPanel.add(btnClose, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  //-- end

  //-- Events
  btnPopWindow.addActionListener(new ActionListener(){
    public void actionPerformed(ActionEvent e){
      try {
        showPanelInFrame();
      }
      catch (Throwable error) {
        ExceptionHandler.showSystemError(EInternalPanel.this, error,  new IString(CLASS, 64340, "Error in open visual in separate window"), new IString(CLASS, 26183, "EInternalPanel Error"));
      }
    }
  });

  btnMinimize.addActionListener(new ActionListener(){
    public void actionPerformed(ActionEvent e){
      try {
        minimizePanel();
      }
      catch (Throwable error) {
        ExceptionHandler.showSystemError(EInternalPanel.this, error, new IString(CLASS, 79219, "Error in minimize window"),
                                         new IString(CLASS, 26183, "EInternalPanel Error"));
      }
    }
  });

  btnClose.addActionListener(new ActionListener(){
    public void actionPerformed(ActionEvent e){
      try {
        closePanel();
      }
      catch (Throwable error) {
        ExceptionHandler.showSystemError(EInternalPanel.this, error,
                                         new IString(CLASS, 49617, "Error in close window"), new
                                         IString(CLASS, 26183, "EInternalPanel Error"));
      }
    }
  });
  //-- end

  headerPanel.add(lblTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 3), 2, 2));
  headerPanel.add(toolbarPanel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
    ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 2, 2));
}

/**
 * Shows a sample panel in a frame.
 */
public static void main(String[] args){

  try{
    ElranexLookAndFeel.initLookAndFeel();
  }catch(Exception e){
    e.printStackTrace();
  }

  EInternalPanel panel = new EInternalPanel("EInternalPanel");
  JFrame frame = new JFrame();
  frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
  frame.setSize(600,600);

  // A null layout lets the sample panel keep the bounds that setSize and setLocation give it.
  JPanel panel2 = new JPanel(null);
  frame.getContentPane().add(panel2);

  panel.setSize(new Dimension(200,200));
  panel.setLocation(50,70);
  panel.setContentComponent(new JButton("I am the content"));
  panel.setHeaderComponent(new JButton("Hi"));
  panel2.add(panel);
  frame.show();
}
}
