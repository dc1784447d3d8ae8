/*
 * Lays out a progress dialog that its close button cannot dismiss: two message lines stacked above
 * an optional caller panel, an optional image on the left, and a progress-only StatusIndicator
 * along the bottom. The progress methods pass their arguments unchanged to that indicator, so
 * intervals, subranges and the reported percent all come from it.
 */
package com.elranex.common.gui;

import com.elranex.sdk.gui.ProgressRange;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The dialog DelayedStatus shows: two message lines, an optional image and panel, and a
 * StatusIndicator for the progress.
 */
public class DelayedStatusUI extends JDialog implements ProgressRange
{
  private JLabel lblImage = new JLabel();
  private JLabel lblMsg1 = new JLabel();
  private JLabel lblMsg2 = new JLabel();
  private StatusIndicator status = new StatusIndicator(StatusIndicator.LAYOUT_PROGRESS_ONLY);
  private JPanel center = new JPanel(new BorderLayout());

  public DelayedStatusUI()
  {
    super();
    // With DO_NOTHING_ON_CLOSE the window's close button has no effect; the dialog goes away only
    // when code hides or disposes it.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    JPanel msgs = new JPanel(new GridLayout(2, 1));
    msgs.add(lblMsg1);
    msgs.add(lblMsg2);
    // The messages take the NORTH slot of center, leaving its CENTER slot free for the panel
    // addPanel adds.
    center.add(msgs, BorderLayout.NORTH);
    JPanel content = new JPanel(new BorderLayout(8, 8));
    content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    content.add(lblImage, BorderLayout.WEST);
    content.add(center, BorderLayout.CENTER);
    content.add(status, BorderLayout.SOUTH);
    setContentPane(content);
  }

  public void setMsg1(String msg)
  {
    lblMsg1.setText(msg);
  }

  public void setMsg2(String msg)
  {
    lblMsg2.setText(msg);
  }

  public void setImage(Icon icon)
  {
    lblImage.setIcon(icon);
    // Hiding the label when there is no icon makes BorderLayout skip it, so the WEST slot takes no
    // width.
    lblImage.setVisible(icon != null);
  }

  /** A caller's panel goes between the messages and the progress bar; null adds nothing. */
  public void addPanel(JPanel panel)
  {
    if (panel != null)
      center.add(panel, BorderLayout.CENTER);
  }

  public void beginSubrange(int start, int end)
  {
    status.beginSubrange(start, end);
  }

  public void endSubrange()
  {
    status.endSubrange();
  }

  public int getActualProgressPercent()
  {
    return status.getActualProgressPercent();
  }

  public void setIntervals(int intervals)
  {
    status.setIntervals(intervals);
  }

  public void setProgress(int interval)
  {
    status.setProgress(interval);
  }

  public void setProgress(String msg)
  {
    status.setProgress(msg);
  }

  public void setProgress(String msg, int interval)
  {
    status.setProgress(msg, interval);
  }
}
