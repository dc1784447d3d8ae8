package com.elranex.common.gui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * A toolbar button that is a toggle button for the selected state.
 * It has border highlight when the mouse is over the button
 * and the border is just blank when the mouse is not over the button.
 */
public class ToolbarToggleButton extends JToggleButton
  implements MouseListener, ActionListener
{
  /**
   * Instance variables
   */
  Insets noInsets = new Insets(0,0,0,0);
  /**
   * UIManager lookup; if the key is not defined this is null and the button shows no rollover
   * border.
   */
  Border buttonBorder = (Border) UIManager.get("ToolbarButton.border");
  Border pressedBorder = new BevelBorder(BevelBorder.LOWERED);

  /*
   * Constructor
   */
  public ToolbarToggleButton() {
    super();
    init();
  }

  /**
   * Initialize the buttons.
   */
  private void init() {
    addMouseListener (this);
    addActionListener(this);
    this.setRolloverEnabled (true);
    // Border stays hidden until the mouse enters or the button is selected.
    this.setBorderPainted (false);
    this.setFocusPainted (false);
    this.setMargin (noInsets);
    this.setBorder (buttonBorder);
  }

  //
  // The following are required methods to implement the MouseListener interface.
  //
  public void mouseClicked(MouseEvent e) { }
  public void mousePressed(MouseEvent e) {  }
  public void mouseReleased(MouseEvent e) {  }

  /**
   * A selected button keeps its lowered bevel on hover; an unselected one shows the rollover
   * border.
   */
  public void mouseEntered(MouseEvent e) {
    if (!isSelected()) {
      setBorder (buttonBorder);
      this.setBorderPainted (true);
    } else {
      setBorder (pressedBorder);
      this.setBorderPainted (true);
    }
  }
  public void mouseExited(MouseEvent e) {
    // A selected button keeps its border painted after the mouse leaves so its pressed state stays
    // visible.
    if (!isSelected()) {
      this.setBorderPainted (false);
    }
  }

  public boolean isFocusTraversable() {
    return false;
  }

  /**
   * Programmatic selection gets the same border as a click, since actionPerformed only runs for
   * user actions.
   */
  public void setSelected(boolean state) {
    super.setSelected(state);
    if (state) {
      setBorder(pressedBorder);
      setBorderPainted(true);
    } else {
      setBorder (buttonBorder);
      setBorderPainted(false);
    }
  }

  /**
   * Runs after a click toggles the state; border painting stays on because the mouse is still over
   * the button.
   */
  public void actionPerformed(ActionEvent e) {
    if (isSelected()) {
      setBorder(pressedBorder);
    } else {
      setBorder(buttonBorder);
    }
  }

}
