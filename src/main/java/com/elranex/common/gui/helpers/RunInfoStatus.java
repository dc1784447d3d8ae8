package com.elranex.common.gui.helpers;

import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.text.NumberFormat;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
*A component showing completed and running runs.<p>
*<br>
*Show the number of running and finished runs as a colored 'progress' bar type display.
*
*Not a real progress bar; show number of finished runs and running runs as a colored 
*background.
*
*If eststimated total is greater than 0 then plots of the ratio are made, otherwise
*the plots are of number of runs (i.e. 3/5). Four external values are needed,
*runningCount, finishedCount, estimatedTotal and done.
*
*During paint, if estimatedTotal is greater than zero, then a ratio is calculated, otherwise
*the sum of runningCount and finishedCount is used.
*
*when done, the icon associated with the error level passed to <code>setDone(..)</code> is
*shown with an accompanying number for the completed runs.
*/
public class RunInfoStatus extends JComponent
{

  private final static transient Class CLASS = RunInfoStatus.class;
  private static final Color COLOR_RUNNING = new Color(198, 220, 198);
  private static final Color COLOR_FINISHED = UIManager.getColor("ESIColor.gold");
  private static ImageIcon finishIcon = null;
  private static final ImageIcon notRunIcon =
    IconMgr.getIcon( CLASS,  "sdk/resources/notRun.gif" );
  private static final ImageIcon okIcon =
    IconMgr.getIcon( CLASS,  "sdk/resources/checkeredFlag_16.gif" );
  private static final ImageIcon cancelledIcon =
    IconMgr.getIcon( CLASS,  "sdk/resources/cancelled.gif" );
  private static final ImageIcon abandonedIcon =
    IconMgr.getIcon( CLASS,  "sdk/resources/abandoned.gif" );
  private static final ImageIcon timeoutIcon =
    IconMgr.getIcon( CLASS,  "sdk/resources/timeout.gif" );
  private static final ImageIcon failedIcon =
    IconMgr.getIcon( CLASS,  "sdk/resources/error.gif" );
  private static final ImageIcon sysFailedIcon =
    IconMgr.getIcon( CLASS,  "sdk/resources/sysError.gif" );
  private static final ImageIcon limitViolatedIcon =
  IconMgr.getIcon( CLASS,  "sdk/resources/paramLimitViolated.gif" );
  private static NumberFormat formatter = NumberFormat.getIntegerInstance();
  private static final String TEXT_FINISHED = ResMgr.getMessage(CLASS, 58960, "Finished");
  private static final String TEXT_DISPATCHED = ResMgr.getMessage(CLASS, 74409, "Dispatched");
  private static final String TEXT_TOTAL = ResMgr.getMessage(CLASS, 22842, "Total Runs");
  private ImageIcon errLevIcon = notRunIcon;
  int runningCount = 0;
  int finishedCount = 0;
  int estimatedTotal = 0;
  boolean done = false;
  int originalHt = -1;
  Border originalBrdr = null;
  private Border myBorder = new LineBorder(Color.black, 1);
  private Border noBorder = new LineBorder(UIManager.getColor("Panel.background"), 1);
  private String progressDivider = ResMgr.getMessage(CLASS, 47855, "/");
  private Font progressFont = UIManager.getFont("ESIFont.small");
  private boolean textPainted = true;

  /**
  *Initialize internal stuff
  */
  public RunInfoStatus()
  {
    // The border starts drawn; paintComponent replaces it on every paint according to
    // estimatedTotal and done.
    setBorder(myBorder);
    // finishIcon is static, so only the first instance loads it; a failed load is ignored and
    // leaves it null.
    if (finishIcon == null)
    try
    {
      finishIcon = IconMgr.getIcon( CLASS,  "sdk/resources/checkeredFlag_20.gif" );
    }
    catch (Exception ee)
    {
    }
  }

  /**
  *Routine can be called to force paint to occur
  */
  public void forcePaint(Graphics graphs)
  {
    // Paints straight into the given Graphics, skipping Swing's usual paint chain, so the caller
    // owns the graphics state.
    paintComponent(graphs);
  }

  /**
  *Paint routine.
  */
  protected void paintComponent(Graphics graphs)
  {
    Insets insets = null;
    // With no estimated total the border is removed, since the bar then shows counts only and not
    // a ratio.
    if (estimatedTotal > 0)
    {
      setBorder(myBorder);
    }
    else
    {
      setBorder(null);
    }
    // Insets always come from myBorder, never from the border just set, so the layout stays the
    // same whether or not a border is shown.
    if (myBorder != null)
    {
      insets = myBorder.getBorderInsets(this);
    }
    else
    {
      insets = new Insets(0, 0, 0, 0);
    }
    int wdth = getWidth() - insets.left - insets.right;
    int hght = getHeight() - insets.top - insets.bottom;
    // Nothing is drawn when the area inside the insets is empty, so a zero-sized component never
    // reaches the scaling below.
    if (wdth < 1 || hght < 1)
    {
      return;
    }
    /**The number of runs to use*/
    double numRuns = 0.0;
    if (estimatedTotal > 0)
    {
      // numRuns is never below finishedCount when a total is estimated; for example a total of 5
      // with 7 finished gives 7, so the finished part never overruns the width.
      if (estimatedTotal > finishedCount)
      {
        numRuns = (double) estimatedTotal;
      }
      else
      {
        numRuns = (double) finishedCount;
      }
    }
    else
    {
      // With no estimate the bar spans running plus finished; for example 3 running and 2 finished
      // fill the whole width, split 3:2.
      numRuns = (double) (runningCount + finishedCount);
    }

    if (done)
    {
      // The done view swaps in a border in the panel colour, which hides the frame but keeps the
      // same insets.
      setBorder(noBorder);
      wdth = getWidth() - insets.left - insets.right;
      hght = getHeight() - insets.top - insets.bottom;
      graphs.setColor(UIManager.getColor("Panel.background"));
      graphs.fillRect(insets.left, insets.top, wdth + 1, hght + 1);

      // The icon is scaled to the full inner height keeping its aspect ratio; a 16x16 icon in a 20
      // pixel high area is drawn at 20x20.
      double origScaleWidth = (double)(hght) / (double)(errLevIcon.getIconHeight());
      int iconWidth = (int)(errLevIcon.getIconWidth() * origScaleWidth);
      int iconHeight = (int)(errLevIcon.getIconHeight() * origScaleWidth);

      int stringWidth = 0;
      if(isTextPainted())
      {
        stringWidth = paintText(graphs, finishedCount, insets, wdth, hght, false, iconWidth);
      }

      // The icon and the number are centred together, the icon on the left; paintText already
      // moved the text right by iconWidth.
      graphs.drawImage(errLevIcon.getImage(),
                       insets.left + wdth/2 - (iconWidth + stringWidth)/2 - 5,
                       insets.top,
                       iconWidth, iconHeight, getBackground(), this);
    }
    else
    {
      graphs.setColor(Color.black);
      graphs.drawRect(insets.left - 1, insets.top - 1, wdth + 2, hght + 2);
      graphs.setColor(UIManager.getColor("Panel.background"));
      graphs.fillRect(insets.left, insets.top, wdth + 1, hght + 1);

      // With no runs yet, the bar stays empty and the text appears only when a total is known,
      // reading "0/total".
      if (runningCount == 0 && finishedCount == 0)
      {
        if(isTextPainted() && estimatedTotal > 0)
        {
          paintText(graphs, numRuns, insets, wdth, hght, true, 0);
        }
      }
      else
      {
        double currentWdth = (double)runningCount;
        double finishedWdth = (double)finishedCount;
        // numRuns is zero only when both counts are zero, and that case never reaches here; the
        // check still avoids dividing by zero.
        if (numRuns > 0)
        {
          currentWdth /= numRuns;
          finishedWdth /= numRuns;
        }
        // Despite its name, finishedWdth2 is the running width and finishedWdth3 is the finished
        // width; both are truncated to whole pixels.
        int finishedWdth2 = (int)(wdth * currentWdth);
        int finishedWdth3 = (int)(wdth * finishedWdth);
        int i = 0;
        int j = 0;

        Color currColor = graphs.getColor();
        Graphics2D g2 = (Graphics2D)graphs;
        // The finished part is two mirrored gradients, gold to white over the top half and white
        // to gold over the bottom, which gives a raised look.
        GradientPaint gp1 = new GradientPaint(0.0f, 0.0f, COLOR_FINISHED, 0, (hght/2), Color.white);

        g2.setPaint(gp1);

        Rectangle r = new Rectangle(i + insets.left, j + insets.top, finishedWdth3,(hght /2));
        g2.fill(r);

        GradientPaint gp2 = new GradientPaint(0.0f, j + hght/2 + 1, Color.white, 0, hght, COLOR_FINISHED);

        g2.setPaint(gp2);
        r = new Rectangle(i + insets.left, j + insets.top + (hght / 2), finishedWdth3,(hght /2));
        g2.fill(r);
        g2.setColor(COLOR_RUNNING);
        // The running part starts where the finished part ends, so the two segments sit side by
        // side from the left.
        r = new Rectangle(i + insets.left + finishedWdth3, j + insets.top, finishedWdth2 ,(hght /2));
        g2.fill(r);
        g2.setColor(COLOR_RUNNING);
        r = new Rectangle(i + insets.left + finishedWdth3, j + insets.top + (hght /2), finishedWdth2 ,(hght /2));
        g2.fill(r);

        if(isTextPainted())
        {
          paintText(graphs, numRuns, insets, wdth, hght, true, 0);
        }
        // The colour is restored so callers reusing this Graphics do not inherit black.
        graphs.setColor(currColor);
      }
    }
  }
  /**
  *Paints the text on the panel.
  *@param g the Graphics object oo which to paint
  *@param numRuns the number of runs to show
  *@param insets the border insets
  *@param wdth the usable width
  *@param hght the usable height
  *@param centerText if true, place the text centered in the graph, otherwise depoend on icon width
  *@param iconWidth the width of the icon to paint
  *@return int the width in pixels required to paint the string
  */
  private int paintText(Graphics g, double numRuns, Insets insets,
                        int wdth, int hght, boolean centerText, int iconWidth)
  {
    Font origFont = g.getFont();
    g.setFont(progressFont);
    // These format results are thrown away; only the formatting in the next assignment is used.
    formatter.format(finishedCount);
    formatter.format((int)numRuns);

    FontMetrics metrics = g.getFontMetrics(g.getFont());
    g.setColor(Color.black);
    String toPaint = formatter.format(finishedCount) + progressDivider + formatter.format((int)numRuns);
    // When done only the total is shown, with no "finished/" prefix.
    if (isDone())
    {
      toPaint = formatter.format((int)numRuns);
    }
    int stringWidth = metrics.stringWidth(toPaint);
    // If "finished/total" does not fit, a truncated percentage is shown instead; 2 of 3 gives
    // "66%".
    if (stringWidth >= wdth) // string is too large, must do percent
    {
      
      toPaint = ((int)((finishedCount / numRuns) * 100.0)) + "%";
      stringWidth = metrics.stringWidth(toPaint);
    }
    g.setColor(Color.black);
    int startX = insets.left + (wdth/2) - (stringWidth/2);
    if(!centerText)
    {
      // With an icon, the text is placed right of a block of icon plus text centred in the area.
      startX = insets.left + (wdth/2) - ((stringWidth + iconWidth)/2) + iconWidth;
    }
    g.drawString(toPaint,
                 startX,
                 insets.top + (hght /2) + (metrics.getHeight()/2) - metrics.getMaxDescent());
    g.setFont(origFont);
    return stringWidth;
  }
  /**
  *Get the effective number of running runs.
  *@return the count of runs, see class description for semantics
  */
  public int getRunningCount()
  {
    return runningCount;
  }
  /**
  *Set the number of running runs.
  *@param totalRuns the number of runs running, see class description for semantics
  */
  public void setRunningCount(int totalRuns)
  {
    runningCount = totalRuns;
  }
  /**
  *Get the finished count.
  *@return the count of finished runs, see class description fo4 semantics
  */
  public int getFinishedCount()
  {
    return finishedCount;
  }
  /**
  *Set the finished count.
  *@param finishedCount the count of runs finished, see class description fo4 semantics
  */
  public void setFinishedCount(int finishedCount)
  {
    this.finishedCount = finishedCount;
  }
  /**
  *Get the est.total.
  *@return the count of estimated total runs, see class description for semantics
  */
  public int getEstimatedTotal()
  {
    return estimatedTotal;
  }
  /**
  *Set the estimated total count.
  *@param estToTal the estimated total number runs, see class description fo4 semantics
  */
  public void setEstimatedTotal(int estToTal)
  {
    estimatedTotal = estToTal;
  }
  /**
  *Is set to true when execution complete.
  *@return true if done, see class description fo4 semantics
  */
  public boolean isDone()
  {
    return done;
  }
  /**
  *Set execution complete.
  *Sets the internal value of the error level which is showns when execution complete.
  *@param doneFlag the complete flag, see class description fo4 semantics
  *@param errorLevel the error level
  */
  public void setDone(boolean doneFlag, int errorLevel)
  {
    done = doneFlag;
    // Error levels run in steps of 10, from 0 to 70; any other value shows the not-run icon.
    switch (errorLevel)
    {
    case 0:
      errLevIcon = notRunIcon;
      break;
    case 10:
      errLevIcon = okIcon;
      break;
    case 20:
      errLevIcon = cancelledIcon;
      break;
    case 30:
      errLevIcon = abandonedIcon;
      break;
    case 40:
      errLevIcon = failedIcon;
      break;
    case 50:
      errLevIcon = sysFailedIcon;
      break;
    case 60:
      errLevIcon = timeoutIcon;
      break;
    case 70:
      errLevIcon = limitViolatedIcon;
      break;
    default:
      errLevIcon = notRunIcon;
      break;
    }
  }
  /**
  *Resets the counts and done flag.
  */
  public void reset()
  {
    runningCount = 0;
    finishedCount = 0;
    estimatedTotal = 0;
    done = false;
  }

  public boolean isTextPainted()
  {
    return textPainted;
  }
  /**
  *Turns on or off ability to paint text in the graph.
  */
  public void setTextPainted(boolean value)
  {
    textPainted = value;
  }
  /**
  *Allows the type of text painted to be set to <code>Bold</code> or if <code>false</code>
  *it uses the smaller normal font.
  */
  public void setTextBold(boolean which)
  {
    if (which)
    {
      progressFont = UIManager.getFont("ESIFont.medium");
    }
    else
    {
      progressFont = UIManager.getFont("ESIFont.small");
    }
  }
  
  /**
  *Tooltip override.
  */
  public String getToolTipText()
  {
    int realEstTotal = estimatedTotal;
    // Once done, the finished count is reported as the total, matching the number painted with the
    // icon.
    if(done)
    {
      realEstTotal = finishedCount;
    }
    return TEXT_FINISHED + " - " + finishedCount + "\n"
       + TEXT_DISPATCHED + " - " + runningCount  + "\n"
       + TEXT_TOTAL  + " - " + realEstTotal;
  }
  /**
  *Make a copy of this instance
  */
  public RunInfoStatus clone()
  {
    // A new instance, so the border starts as the black line until the next paint; the static
    // icons and the border objects are not copied.
    RunInfoStatus retVal = new RunInfoStatus();
    retVal.setSize(getSize());
    retVal.done = done;
    retVal.errLevIcon = errLevIcon;
    retVal.estimatedTotal = estimatedTotal;
    retVal.finishedCount = finishedCount;
    retVal.progressFont = progressFont;
    retVal.runningCount = runningCount;
    retVal.textPainted = textPainted;
    return retVal;
  }
}
