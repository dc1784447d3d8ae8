/*
 * Lets the user choose how to re-create an approximation: reduce the input ranges by a percentage,
 * raise the number of sample points, or start over with new points in the same range. Three
 * grouped radio buttons enable only the text field that matches the selected choice. The points
 * field is checked against the bounds given to setPointsBounds each time it loses focus
 * permanently. A value out of range brings up a message and takes focus back to the field. Fixed
 * example figures for the effect of range reduction are shown as text above the choices, and main
 * displays the panel in a frame on its own.
 */
package com.elranex.common.gui.approximations.panels;

import com.elranex.common.gui.entryfields.IntegerTextField;
import com.elranex.common.gui.event.EditingFinishedEvent;
import com.elranex.common.gui.event.EditingFinishedListener;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.sdk.approximation.AbstractApproxPanel;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class RecreationPanel extends AbstractApproxPanel
{

	private static final transient Class CLASS =
		RecreationPanel.class;

	protected JPanel topPanel = new JPanel();
	protected JPanel bottomPanel = new JPanel();
	protected JPanel centerPanel = new JPanel();
	private JLabel reduceRange = new JLabel();
	private JLabel increasePoints = new JLabel();
	private JLabel startOver = new JLabel();
	private JLabel mod = new JLabel();
	private JTextArea description = new JTextArea();
	private JTextArea description2 = new JTextArea();
	private JTextArea description3 = new JTextArea();
	private JTextArea description4 = new JTextArea();

	private IntegerTextField reduceRangeTxt = new IntegerTextField();
	private IntegerTextField increasePointsTxt = new IntegerTextField();

	private JRadioButton reduceRangeRadio = new JRadioButton();
	private JRadioButton increasePointsRadio = new JRadioButton();
	private JRadioButton startOverRadio = new JRadioButton();

// min and max bounds of the allowed number of points, and the recommended number
	private Integer minPoints;
	/**
	 * Must be set through setPointsBounds before the points field loses focus; if either bound is
	 * null, intValue throws and the exception is printed, so no range check happens.
	 */
	private Integer maxPoints;
	/**
	 * Shown only in the out-of-range message, as the suggested value.
	 */
	private Integer recNo;


	/**
	 * All components and listeners are built here; the point bounds stay null until
	 * setPointsBounds is called.
	 */
	public RecreationPanel()
	{
		initialize();
	}

	/**
	 * Sets the allowed number of points, min to max, and the recommended number.
	 */
	public void setPointsBounds(int min, int max, int recommended)
	{
		// The ints are boxed into the Integer fields; no check is made that min is at most max.
		minPoints = min;
		maxPoints = max;
		recNo = recommended;
	}


	private void initialize(){
		// Example figures placed in description3 and description4, giving lines like "-5% range
		// reduction = 15% error reduction" and "-10% range reduction = 50% error reduction".
		String rangeA = "5";
		String errorA = "15";
		String rangeB = "10";
		String errorB = "50";

		// The group keeps the three choices mutually exclusive; reduce range starts selected,
		// which is why only the points field is disabled below.
		ButtonGroup group = new ButtonGroup();
		group.add(reduceRangeRadio);
		group.add(increasePointsRadio);
		group.add(startOverRadio);
		reduceRangeRadio.setSelected(true);


		reduceRangeTxt.setPreferredSize(new Dimension(35, 23));
		// The range percentage is limited to 99 and to at most 3 digits.
		reduceRangeTxt.setMaxValue(99L);
		reduceRangeTxt.setMaxDigits(3);


		increasePointsTxt.setEnabled(false);
		increasePointsTxt.setPreferredSize(new Dimension(35, 23));
		// Only the digit count is limited here; the value range is checked in the focus listener.
		increasePointsTxt.setMaxDigits(6);


		increasePointsTxt.addEditingFinishedListener(
			new EditingFinishedListener()
			{
				public void editingFinished(EditingFinishedEvent event)
				{
					try
					{
						// Moving focus away when editing finishes triggers focusLost, so pressing
						// the finishing key runs the same range check.
						increasePointsTxt.transferFocus();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		);


		increasePointsTxt.addFocusListener(
			new FocusListener()
			{
				public void focusLost(FocusEvent e)
				{
					// Temporary focus loss, such as switching to another window, is skipped so the
					// check runs only when focus really moves.
					if(e.isTemporary()){
						return;
					}
					else{
						try{
		    			// Empty or non-numeric text makes parseInt throw; the exception is printed
		    			// and no dialog is shown. With bounds 10 to 500, entering 600 shows the
		    			// message with 10, 500 and the recommended number, then returns focus to
		    			// the field.
		    			int newNoPoints = Integer.parseInt(increasePointsTxt.getText());
		    			int min = minPoints.intValue();
		    			int max = maxPoints.intValue();
		    			if((newNoPoints< min)||
									(newNoPoints > max))
		    			{
		    				JOptionPane pane = new JOptionPane();
		    				pane.showMessageDialog(RecreationPanel.this,
		        				ResMgr.getMessage(CLASS, 59503,
		        						"Please insert the number of points between {0} "
																+"and {1}, The recommended number is {2}.",
		        								new Object[] { minPoints, maxPoints,recNo }));
		    				increasePointsTxt.grabFocus();
		    			}
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						} // end try
					} // end else
				} // end focus lost

				public void focusGained(FocusEvent e){
				}

			}
		);

		reduceRange.setText(ResMgr.getMessage(CLASS, 95972, "Reduce Range by "));
		mod.setText(ResMgr.getMessage(CLASS, 4438, " %"));
		increasePoints.setText(ResMgr.getMessage(CLASS, 93868, "Increase number of points to "));
		startOver.setText(ResMgr.getMessage(CLASS, 35742, " Start over and generate new points in the same range "));

		// Each radio listener enables and makes editable only the field that belongs to its
		// choice, and disables the other one.
		reduceRangeRadio.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ex){

				reduceRangeTxt.setEnabled(true);
				reduceRangeTxt.setEditable(true);
				increasePointsTxt.setEnabled(false);
				increasePointsTxt.setEditable(false);
			}
		});

		increasePointsRadio.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				increasePointsTxt.setEnabled(true);
				increasePointsTxt.setEditable(true);
				reduceRangeTxt.setEnabled(false);
				reduceRangeTxt.setEditable(false);
			}
		});

		startOverRadio.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				increasePointsTxt.setEnabled(false);
				increasePointsTxt.setEditable(false);
				reduceRangeTxt.setEnabled(false);
				reduceRangeTxt.setEditable(false);
			}
		});

		// setTextAreaProperties makes each area read-only, borderless and transparent, with word
		// wrapping, so it reads like a multi-line label.
		setTextAreaProperties(description);
		description.setText(
			ResMgr.getMessage(CLASS, 55649,
				"To re-create the approximation and improve the accuracy, you must either define smaller ranges for your input parameters(recommended) or increase the number of sample points. "));


		setTextAreaProperties(description2);
		description2.setText(
			ResMgr.getMessage(CLASS,86138,
				"Estimated effect of range reduction:"));

		setTextAreaProperties(description3);
		description3.setText(
							ResMgr.getMessage(CLASS,63075,"-{0}% range reduction = {1}% error reduction", new Object[]{rangeA, errorA}));

		setTextAreaProperties(description4);
		// Uses the same message key, 63075, as description3, with the second pair of figures.
		description4.setText(ResMgr.getMessage(CLASS,63075, "-{0}% range reduction = {1}% error reduction", new Object[]{rangeB, errorB}));

		topPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		topPanel.add(reduceRangeRadio);
		topPanel.add(reduceRange);
		topPanel.add(reduceRangeTxt);
		topPanel.add(mod);

		centerPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		centerPanel.add(increasePointsRadio);
		centerPanel.add(increasePoints);
		centerPanel.add(increasePointsTxt);

		bottomPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		bottomPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		bottomPanel.add(startOverRadio);
		bottomPanel.add(startOver);

  	// A single column, rows 0 to 6, each filling the width with weightx 1.0 and a left inset of
  	// 10; the larger bottom insets set apart the intro text, the estimates and the choices.
  	this.setLayout(new GridBagLayout());
		this.add(description,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(15, 10, 20, 0), 0, 0));


		this.add(description2,
			new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 10, 10, 0), 0, 0));

		this.add(description3,
					new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 10, 0, 0), 0, 0));
		this.add(description4,
							new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
							new Insets(0, 10, 20, 0), 0, 0));

		this.add(topPanel,
								new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
								new Insets(0, 10, 0, 0), 0, 0));

		this.add(centerPanel,
							new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
							new Insets(0, 10, 0, 0), 0, 0));

		this.add(bottomPanel,
							new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
							new Insets(0, 10, 0, 0), 0, 0));
			}

	/**
	 * Returns the same area it was given, after changing its properties in place.
	 */
	private JTextArea setTextAreaProperties(JTextArea textField){
		textField.setLineWrap(true);
		textField.setWrapStyleWord(true);
		textField.setOpaque(false);
		textField.setBorder(null);
		textField.setEditable(false);
		return textField;
	}

	public void update() {
	}
	public void reduceRange()
	{
  	// Any exception from reading the percentage field is printed and not passed to the caller.
  	try
  	{
  		int possibleMinRange = reduceRangeTxt.getValue().intValue();


		}catch (Exception e) {
    e.printStackTrace();
    }//end try
  }

	/**
	 * Shows the panel in a fixed-size frame; a look-and-feel failure is printed and the frame
	 * still opens. setPointsBounds is never called here, so leaving the points field prints an
	 * exception instead of checking the range.
	 */
	public static void main(String[] args) {
    try
    {
      ElranexLookAndFeel.initLookAndFeel();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    JFrame frame = new JFrame();
    RecreationPanel panel = new RecreationPanel();
    frame.getContentPane().add(panel);
    frame.setSize(new Dimension(500, 390));
    frame.setResizable(false);
    frame.show();
  }

}
