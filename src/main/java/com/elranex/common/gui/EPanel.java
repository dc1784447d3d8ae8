/*
 * Extends JPanel so that enabling or disabling the panel also sets the same flag on each of its
 * direct children. Descendants nested deeper are left to their own containers. main is a demo that
 * toggles a panel holding a text field and the toggle button itself.
 */
package com.elranex.common.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel whose setEnabled also enables or disables its direct children.
 */

@Deprecated
public class EPanel extends JPanel
{

  public EPanel ()
  {
    super ();
  }

  public EPanel (LayoutManager layout, boolean isDoubleBuffered)
  {
    super (layout, isDoubleBuffered);
  }

  public EPanel (LayoutManager layout)
  {
    super (layout);
  }

  public EPanel (boolean isDoubleBuffered)
  {
    super (isDoubleBuffered);
  }
  public void setEnabled(boolean pEnabled)
  {
    super.setEnabled(pEnabled);
    // Only direct children are visited. A field inside a child panel changes only if that child
    // panel passes the flag on itself.
    int children = getComponentCount();
    for (int c = 0; c < children; c++)
    {
      getComponent(c).setEnabled(pEnabled);
    }
  }
  public boolean isEnabled()
  {
    return super.isEnabled();
  }
  
  public static void main(String args[])
  {
    final EPanel epnl = new EPanel();
    JFrame frame = new JFrame();
    frame.setSize(400, 300);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    
    Container contentPane = frame.getContentPane();
    epnl.setLayout(new BorderLayout());
    epnl.add(new JTextField("TEST"), BorderLayout.EAST);
    final JButton button = new JButton("Enabled");
    button.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (button.getText().equals("Enabled"))
        {
          epnl.setEnabled(false);
          button.setText("Disabled");
          // The toggle button is inside the panel, so disabling the panel also disabled it.
          // Re-enabling it here keeps the toggle usable.
          button.setEnabled(true);
        }
        else
        {
          epnl.setEnabled(true);
          button.setText("Enabled");
          button.setEnabled(true);
        }
      }
    });
    epnl.add(button, BorderLayout.WEST);
    contentPane.add(epnl);
    frame.show();
  }
}
