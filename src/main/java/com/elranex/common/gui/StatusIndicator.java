package com.elranex.common.gui;

import com.elranex.sdk.gui.ProgressRange;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Presents an indication of an operation's status. Both a progress bar and a text message
 * are maintained. StatusIndicator can switch between showing progress only
 * (progress bar only), messages only (text box only), and both by changing it's
 * <code>layoutMode</code>.
 *
 * <p><code>StatusIndicator</code> implements the ProgressRange interface. Programs with 
 * several threads running for a single operation can have StatusIndicator display a single
 * coherent progress bar for the whole system.
 *
 */
public class StatusIndicator extends JPanel implements ProgressRange{
    private static final transient Class CLASS = StatusIndicator.class;
   
    // message types
    public static final int TYPE_NONE = 0;
    public static final int TYPE_INFO = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_SYSERROR = 4;


    // progress modes
    public static final int LAYOUT_MESSAGE_ONLY = 10;
    public static final int LAYOUT_PROGRESS_ONLY = 11;
    public static final int LAYOUT_BOTH = 12;


    private static final Color COLOR_ERROR = new Color(255, 0, 0);
    private static final Color COLOR_WARNING =new Color(255, 255, 0);
    private static final Color COLOR_INFO = new Color(255,255,255);

    private static final ImageIcon infoIcon = IconMgr.getIcon(CLASS,"sdk/resources/info.gif");
    private static final ImageIcon errorIcon = IconMgr.getIcon(CLASS,"sdk/resources/error.gif");
    private static final ImageIcon warningIcon = IconMgr.getIcon(CLASS,"sdk/resources/warning.gif");
    private static final ImageIcon sysErrorIcon = IconMgr.getIcon(CLASS,"sdk/resources/sysError.gif");

    private JProgressBar progressBar = new JProgressBar();

	private JLabel lblMessage = new JLabel(){
	    public Point getToolTipLocation(MouseEvent event){
	        return Utility.getToolTipLocationAbove(this, event);
	    }
	};

    /**
     * Each beginSubrange pushes the enclosing range and interval here, and endSubrange pops both,
     * so the two stacks always have the same depth.
     */
    private Stack ranges = new Stack();
    private Stack intervals = new Stack();
    /**
     * Absolute progress-bar span for the current level; x is the start and y the end, both on the
     * bar's 0 to 100 scale.
     */
    private Point currRange = new Point(0, 100);
    /**
     * Number of steps that map onto currRange; a nested subrange always starts with 100.
     */
    private int currInterval = 100;
    private int layoutMode = LAYOUT_BOTH;
    private int messageType = TYPE_NONE;
    
    public StatusIndicator() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public StatusIndicator(int layoutMode){
      try {
            jbInit();
            setLayoutMode(layoutMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Attempts to remove all resources used by this indicator as quickly as possible. This is only
     * useful when there is a chance that an undetectable resource leak is occurring.
     */
    public void disposeNow(){
        // After this, most public methods return early or fall back to defaults because they test
        // lblMessage or progressBar for null.
        lblMessage = null;
        currRange = null;
        progressBar = null;
    }
    
    /**
     * The label takes 0.8 and the bar 0.2 of the extra width, so in LAYOUT_BOTH the message gets
     * most of the row.
     */
    private void jbInit() throws Exception {

        lblMessage.setToolTipText("");
        lblMessage.setOpaque(true);
        
        progressBar.setStringPainted(true);

        this.setLayout(new GridBagLayout());
        this.add(
                lblMessage,
                new GridBagConstraints(0, 0, 1, 1, 0.8, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH
                , new Insets(0, 0, 0, 0), 0, 0));
        this.add(
                progressBar, new GridBagConstraints(1, 0, 1, 1, 0.2, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH
                , new Insets(0, 0, 0, 0) , 0,0));
    }
    
    /**
     * Listeners go to the child label and bar rather than to the panel itself, because those
     * children cover the panel and receive the mouse events.
     */
    public void addMouseListener(MouseListener l){
        if ((lblMessage == null) || (progressBar == null)){
            return;
        }    
        lblMessage.addMouseListener(l);
        progressBar.addMouseListener(l);        
    }

    public int getLayoutMode(){
        return this.layoutMode;
    }
    
    /**
     * Puts the StatusIndicator into a new layout mode.
     * Operations like this on a Swing component must be performed in the main Swing
     * thread.
     *
     * Default is LAYOUT_BOTH.
     *
     * @param   mode LAYOUT_MESSAGE_ONLY, LAYOUT_PROGRESS_ONLY, or LAYOUT_BOTH
     */
    public void setLayoutMode(int mode){
        // After disposeNow the mode is left unchanged, and nothing is shown or hidden.
        if ((lblMessage == null) || (progressBar == null)){
            return;
        }    
        layoutMode = mode;
        
        switch(mode){
            case LAYOUT_MESSAGE_ONLY:
                lblMessage.setVisible(true);
                progressBar.setVisible(false);
                break;
            case LAYOUT_PROGRESS_ONLY:
                lblMessage.setVisible(false);
                progressBar.setVisible(true);
                // The layout is redone immediately only on the event thread; elsewhere the change
                // is picked up at the next layout pass.
                if(SwingUtilities.isEventDispatchThread()) this.doLayout();
                break;
            case LAYOUT_BOTH:
                lblMessage.setVisible(true);
                progressBar.setVisible(true);
                break;
            // An unknown mode is stored as LAYOUT_BOTH, so getLayoutMode never returns an
            // unrecognized value.
            default:
                lblMessage.setVisible(true);
                progressBar.setVisible(true);
                layoutMode = LAYOUT_BOTH;
        }
        updateDisplay();
    }

    /**
     * Sets a message with a specified message type.
     * Operations like this on a Swing component must be performed in the main Swing thread.
     * The given type determines the image and default colors used.
     *
     * @param  msg text of the message to display
     * @param  msgType StatusIndicator message type (TYPE_INFO, TYPE_WARNING, TYPE_ERROR, TYPE_SYSERROR);
     */
    public void setMessage(String msg, int msgType){
        // An empty or null message becomes a single space, which keeps the label's text from being
        // empty.
        if ((msg == null) || (msg.length() <= 0)){
            msg = " ";
        }

        // The type is recorded before the null check, so getMessageType reflects the last call
        // even after disposeNow.
        messageType = msgType;

        if (lblMessage == null){
            return;
        }

        lblMessage.setIcon(getIcon(msgType));
        lblMessage.setText(msg);
        lblMessage.setToolTipText(getMultilineMessage(msg));

        switch (msgType){
            case TYPE_WARNING:
                lblMessage.setForeground(Color.black);
                lblMessage.setBackground(COLOR_WARNING);
                break;
            case TYPE_ERROR:
                lblMessage.setForeground(Color.white);
                lblMessage.setBackground(COLOR_ERROR);
                break;
            case TYPE_SYSERROR:
                lblMessage.setForeground(Color.white);
                lblMessage.setBackground(COLOR_ERROR);
                break;
            case TYPE_INFO:
                lblMessage.setForeground(Color.black);
                lblMessage.setBackground(COLOR_INFO);
                break;
            case TYPE_NONE:
            default:
                lblMessage.setForeground(UIManager.getColor("label.foreground"));
                lblMessage.setBackground(UIManager.getColor("label.background"));
                 break;
        }
        updateDisplay();
    }

    /**
     * Sets a message with specific foreground and background colors.
	* Type is set to TYPE_NONE, and the icon is set to null.
    * This method allows the programmer to override the defaults.
     *
     * @param  msg text of the message to display
     * @param  bg background color of the message field
     * @param  fg forground color of the message field
     * @see #setMessage(String, int)
     */
    public void setMessage(String msg, Color bg, Color fg){
        if ((msg == null) || (msg.length() <= 0)){
            msg = " ";
        }

        messageType = TYPE_NONE;

        if (lblMessage == null){
            return;
        }

        lblMessage.setIcon(getIcon(messageType));
        // msg is never null or empty here because of the substitution above; the whitespace test
        // is what clears the text, including the substituted single space.
        if((msg == null) || (msg.length() ==  0) || (msg.trim().length() == 0)){
            lblMessage.setText(null);
            lblMessage.setToolTipText(null);
        }
        else{
            lblMessage.setText(msg);
            lblMessage.setToolTipText(getMultilineMessage(msg));
        }
        lblMessage.setBackground(bg);
        lblMessage.setForeground(fg);
        lblMessage.setOpaque(true);
        
        updateDisplay();
    }

    /**
     * Sets message with type TYPE_NONE.
     */
    public void setMessage(String msg){
        setMessage(msg, TYPE_NONE);
    }

    public String getMessage(){
        if (lblMessage == null){
            return "";
        }    
        return lblMessage.getText();
    }

    public int getMessageType(){
        return messageType;
    }

    public void clearMessage(){
        setMessage(" ");
    }

    private ImageIcon getIcon(int type){
        switch (type){
            case TYPE_INFO:
                return infoIcon;
            case TYPE_ERROR:
                return errorIcon;
            case TYPE_WARNING:
                return warningIcon;
            case TYPE_SYSERROR:
                return sysErrorIcon;
            case TYPE_NONE:
            default:
                return null;
        }
    }

    /**
     * Designates a new progress range that is part of the current progress range. Progress tracking
     * will continue to be made against the current interval until <code>endSubrange</code> is called.
     *
     * @param start percent of current range at which the new range starts
     * @param end percent of current range at which the new range ends
     */
    public void beginSubrange(int start, int end){
        if (progressBar == null){
            return;
        }
        
        // Maps start and end from the current interval onto the absolute span. For example, with
        // range 0 to 100 and interval 100, beginSubrange(41, 60) gives 41 to 60; inside that
        // range, progress 50 maps to 41 + 0.19 * 50 = 50.
        int rangeSize = currRange.y - currRange.x;
        int newStart = (int)(currRange.x + ((double)rangeSize / currInterval) * (double)start);
        int newEnd = (int)(currRange.x + ((double)rangeSize / currInterval) * (double)end);

        ranges.push(currRange);
        intervals.push(Integer.valueOf(currInterval));
        currRange = new Point(newStart, newEnd);
        currInterval = 100;
    }

    /**
     * Pops the last subrange off the stack.
     */
    public void endSubrange(){
        // Calling endSubrange without a matching beginSubrange fails rather than leaving the
        // stacks unbalanced.
        if (ranges.size() < 1){
            throw new IllegalArgumentException("No subrange to end.");
        }

        currRange = (Point)ranges.pop();
        currInterval = ((Integer)intervals.pop()).intValue();
    }

    /*
     * Returns the absolute progress value that corresponds to the current % complete.
     * @return percent value of the progress bar. Return 100 if the progres bar is null.
     * @see #setProgress(String) 
     */
    public int getActualProgressPercent(){
        if (progressBar == null){
            return 100;
        }
        
        return progressBar.getValue();
    }

    /**
     * Sets the length of the current progress interval. The interval will be scaled
     * from 0 to <code>itervals</code> and only the ends of the interval are specified, not
     * the exact progress within the interval.
     *
     * @param intervals number of intervals that will be reported
     */
    public void setIntervals(int intervals){
        // No check is made here; a value of 0 would make the scaling in setProgress and
        // beginSubrange divide by zero in double arithmetic.
        currInterval = intervals;
    }

    /**
     * Sets percent complete of the current job.
     * Does not modify the displayed text.
     *
     * @param  percent current progress
     */
    public void setProgress(int percent){
        setProgress(null, percent);
    }

    /**
     * Sets the message only. Does not change the percent complete.
     * @param s message
     */
    public void setProgress(String s){
        if (progressBar == null){
            return;
        }

        // In LAYOUT_MESSAGE_ONLY the string is dropped, and a null string leaves the current text
        // alone.
        if(s != null) {
            if (this.layoutMode == LAYOUT_PROGRESS_ONLY) progressBar.setString(s);
            else if (this.layoutMode == LAYOUT_BOTH) setMessage(s);
        }
        updateDisplay();
    }

    /**
     * Sets both the message string and the progress value of the status indicator.
     *
     * @param  s new message to associate with the progress bar
     * @param  percent current progress as a percent complete
     * @see #setIntervals(int intervals)
     */
    public void setProgress(String s, int percent){
        // Negative values are ignored, and no value is reported while only the message is shown.
        if ((percent < 0) || (progressBar == null)){
            return;
        }
        
        if (this.layoutMode == LAYOUT_MESSAGE_ONLY){
            return;
        }

        if(s != null) {
            if (this.layoutMode == LAYOUT_PROGRESS_ONLY) progressBar.setString(s);
            else if (this.layoutMode == LAYOUT_BOTH) setMessage(s);
        }
        else{
            // A null string resets the bar to painting its own percentage text.
            progressBar.setString(null);
        }
        
        int rangeSize = currRange.y - currRange.x;
        // The value is truncated toward zero. With range 41 to 60 and interval 100, percent 33
        // gives 41 + 0.19 * 33 = 47.27, which becomes 47.
        int value = (int)(currRange.x + ((double)rangeSize / currInterval) * (double)percent);
        progressBar.setValue(value);
        
        updateDisplay();
    }

    /**
     * Puts a border around the progress bar and the message label.
     *
     * @param   b lowered etched border
     */
    public void setBorder(Border b){
        if (progressBar != null){
            progressBar.setBorder(b);
            progressBar.setBorderPainted(true);
        }
        
        if (lblMessage != null){
            lblMessage.setBorder(b);
        }
    }

    private void updateDisplay(){
        if (progressBar == null){
            return;
        }

        // On the event thread the panel is painted synchronously so progress shows during long
        // work on that thread. Elsewhere a repaint is only requested, and the thread yields so the
        // painting can happen.
        if(SwingUtilities.isEventDispatchThread()){
            this.paintImmediately(0,0,this.getWidth(),this.getHeight());
        }
        else{
            progressBar.repaint();
            lblMessage.repaint();
            Thread.yield();
        }
    }
    
    /**
     * Inserts a newline after the first token that pushes the running length past 100 characters.
     * Spaces are kept as tokens, so the text is otherwise unchanged and a line can run past 100
     * characters.
     */
    private String getMultilineMessage(String message){
        if (message == null){
            return message;
        }
        
        final int lineLength = 100;
        StringBuffer buffer = new StringBuffer();
        StringTokenizer tokenizer = new StringTokenizer(message, " ", true);
        String tok = null;
        int currCount = 0;

        while (tokenizer.hasMoreTokens()){
            tok = tokenizer.nextToken();
            if (tok == null){
                continue;
            }
            
            buffer.append(tok);
            currCount += tok.length();
            if (currCount > lineLength){
                buffer.append("\n");
                currCount = 0;
            }
        }

        return buffer.toString();
    }

    /*
     * Returns the tool-tip text. Can be overrided to return other values.
     */
    public String getToolTipText(){
        // The tooltip is built from the percent and the label's own tooltip, and each part is
        // included only if its component is visible.
        if (progressBar == null){
            return "";
        }
        
        String tTip = "";
        if (progressBar.isVisible()){
            tTip += getActualProgressPercent() + "%";
            if (layoutMode == LAYOUT_BOTH){
                tTip += "\n";
            }
        }
        if (lblMessage.isVisible()){
            tTip += lblMessage.getToolTipText();
        }

        return tTip;
    }

    /**
     * Returns true if 'type' is a valid StatusIndicator type; otherwise false.
     *
     * @param   type .
     */
    public boolean isTypeValid(int type){
        switch(type){
            case TYPE_INFO:
            case TYPE_ERROR:
            case TYPE_WARNING:
            case TYPE_SYSERROR:
            case TYPE_NONE:
                return true;
            default:
                return false;
        }
    }

    /**
     * This does not check for disposal; it fails after disposeNow.
     */
    public void setToolTipText(String tTip){
        lblMessage.setToolTipText(tTip);
        progressBar.setToolTipText(tTip);
    }

    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final StatusIndicator statusIndicator1 = new StatusIndicator();
        statusIndicator1.setMessage("Testing", TYPE_ERROR);

        final JButton button = new JButton("Go");

        final JLabel top = new JLabel("Top");
        final JLabel bottom = new JLabel("Bottom");

        JPanel content = new JPanel(new GridBagLayout());
        content.add(top, new GridBagConstraints(0,0,2,1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));

        content.add(statusIndicator1, new GridBagConstraints(0,1,1,1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
        content.add(button, new GridBagConstraints(1,1,1,1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));

        content.add(bottom, new GridBagConstraints(0,2,2,1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));

        JFrame frame = new JFrame();
        frame.setSize(300,100);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(content);
        frame.setVisible(true);

        button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // Runs on the event thread, so the repaints in this loop are synchronous even
                // though the thread sleeps between steps.
                SwingUtilities.invokeLater(new Thread(){
                    public void run(){
                        statusIndicator1.setLayoutMode(LAYOUT_PROGRESS_ONLY);
                        statusIndicator1.updateDisplay();
                        ProgressRange currRange = statusIndicator1;
                        currRange.setIntervals(100);

                        for (int i = 1; i <= 40; i++){
                            try{
                                Thread.sleep(25);
                            }
                            catch(Exception em){}
                            currRange.setProgress(i);
                        }
                        currRange.setProgress("Hi There");
                        // Progress values inside the nested range are on a 0 to 100 scale and are
                        // mapped onto 41 to 60 of the whole bar.
                        currRange.beginSubrange(41, 60);
                        for (int j = 1; j <= 100; j++){
                            try{
                                Thread.sleep(50);
                            }
                            catch(Exception rm){}
                            currRange.setProgress(j);
                        }
                        currRange.endSubrange();
                        for(int k = 61; k <= 100; k++){
                            try{
                                Thread.sleep(25);
                            }
                            catch(Exception gp){}
                            currRange.setProgress(k);
                        }
                        statusIndicator1.setLayoutMode(LAYOUT_MESSAGE_ONLY);
                        statusIndicator1.setMessage(ResMgr.getMessage(CLASS, 89533, "Done"), TYPE_INFO);

                    }
                });
            }
        });

    }


}
