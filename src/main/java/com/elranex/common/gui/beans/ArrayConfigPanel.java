/*
 * Swing panel for choosing an array's number of dimensions and the size of each. A combo box lists
 * the allowed dimension counts. Selecting a count of 1 to 4 shows that many integer fields
 * separated by "x" labels, and any other count shows one comma-separated field instead. getDimList
 * reads the visible fields back into an int array, and setDimList fills the fields and then
 * selects the matching count. The comma field's document accepts typed input only as non-negative
 * integers; commas enter only through setText, and the field checks for empty entries when it
 * loses focus.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.EComboBox;
import com.elranex.common.gui.entryfields.IntegerTextField;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class ArrayConfigPanel extends JPanel
{
	private static final transient Class<ArrayConfigPanel> CLASS = ArrayConfigPanel.class;
	
	/**
	 * Each insert is accepted only when the whole inserted string parses as a Long from 0 to
	 * Integer.MAX_VALUE. A typed "," fails the parse and beeps, so commas can enter only through
	 * setText with validation off, and remove refuses to delete them. The number of entries
	 * therefore stays as setText left it.
	 */
	public static class CommaSeparatedDimensionsDocument extends PlainDocument
	{
	    private boolean shouldValidate = true;
		
		public void insertString(int offset, String str, AttributeSet attr) 
			throws BadLocationException
	    {
	        // setText turns validation off around its own insert so that comma-separated text can
	        // be stored.
	        if (!shouldValidate)
	        {
	            super.insertString(offset, str, attr);
	            return;
	        }
	        
	        //Empty or null strings are silently ignored.
	        if (str == null || str.equals("")) 
	        {
	        	return;
	        }
	        
	        //Length of pasted string is too large
	        if (str.length() > 10000)
	        {
	        	// Very long inserts are refused before parsing.
	        	Toolkit.getDefaultToolkit().beep();
	        	return;
	        }
	        
	        //Parse to see if it's a valid integer.
	        Long ivalue = null;
	        boolean valid = false;
	        try
	        {
	            // Example: typing "7" inserts; pasting "3,4" or typing "a" fails here and beeps.
	            ivalue = Long.valueOf(str);
	            valid = true;
	        }
	        catch (NumberFormatException e) {}

	        //If string contains non-numbers, regular characters like a, b, _ , nonregular characters like "enter" or "F8"
	        if (valid == false || ivalue == null)
	        {
	        	Toolkit.getDefaultToolkit().beep();
	        	return;
	        }
	        
	        // a lone minus sign is rejected
	        if (str.equals("-"))
	        {
	        	Toolkit.getDefaultToolkit().beep();
	        	return;
	        }
	        
	        // Within range
	        if (ivalue >= 0L && ivalue <= Integer.MAX_VALUE)
	        {
	            super.insertString(offset, str, attr);
	        }
	        else
	            Toolkit.getDefaultToolkit().beep();
	    }
		
		public void remove(int offset, int length) throws BadLocationException
		{
			// Any removal whose range includes a comma is dropped whole. For example, selecting
			// "3,4" and pressing Delete leaves the text unchanged.
			if (shouldValidate && getText(offset, length).contains(","))
				return;
			
			super.remove(offset, length);
		}
		
	    public void setShouldValidate(boolean val)
	    {
	        shouldValidate = val;
	    }	
	}
	
	public static class CommaSeparatedDimensionsField extends JTextField
	{
		/**
		 * Snapshot taken on focus gain, restored when a changed entry fails validation.
		 */
		private String origValue = null;
		/**
		 * Placeholder until setVarEditDlgCnclBtn supplies the real component. Focus moving to that
		 * component skips validation on focus loss.
		 */
		private Component varEditDlgCnclBtn = new JButton();
		private CommaSeparatedDimensionsDocument doc = new CommaSeparatedDimensionsDocument();

        public CommaSeparatedDimensionsField()
        {
        		super();
            setDocument(doc);
            addFocusListener(new FocusAdapter()
            {
            		public void focusLost(FocusEvent e)
            		{
            			// Restores and refocuses only on a permanent focus loss that is not to the
            			// cancel component, with changed text that fails validateEntry.
            			// validateEntry has already shown the error dialog by then.
            			if (!e.isTemporary()
            				&& e.getOppositeComponent() != varEditDlgCnclBtn
            				&& !getText().equals(origValue)
            				&& !validateEntry())
            					{
            						setText(origValue);
            						requestFocus();
            						selectAll();
            					}
            		}

            		public void focusGained(FocusEvent e)
            		{
            			origValue = getText();
            			selectAll();
            		}
            });
            
            addKeyListener(new KeyAdapter()
            {
            		public void keyPressed(KeyEvent e)
            		{
               		// Enter moves focus away, which runs the focusLost check above.
               		if (e.getKeyCode() == KeyEvent.VK_ENTER)
            				transferFocus();
            		}
            });
            
            setHorizontalAlignment(JTextField.RIGHT); 
            setMargin(new Insets(0, 0, 0, 3));
        }
        
        public void setText(String value)
        {
            // Validation is off only around the superclass insert, so text with commas is stored
            // unchanged. validateEntry then runs and may show an error dialog, for example for
            // setText("") or "3,,4".
            doc.setShouldValidate(false);
            super.setText(value);
            doc.setShouldValidate(true);
            validateEntry();
        }
        
		protected boolean validateEntry()
		{
			// The -1 limit keeps trailing empty strings, so "3,4," yields ["3","4",""] and is
			// rejected for its empty last entry.
			String[] values = getText().split(",", -1);
			for (String value : values)
			{
				if ( value == null)
				{
					showErrorDialog(ResMgr.getMessage(CLASS, 85606, "The field is null"));
					return false;
				}
				if ( value.trim().equals(""))
				{
					showErrorDialog(ResMgr.getMessage(CLASS, 84808, "Must enter a value for this field"));
					return false;
				}				
			}
			
			return true;
		}

		private void showErrorDialog(String msg)
		{
			JOptionPane.showMessageDialog(this, msg,
    				ResMgr.getMessage(CLASS, 94987, "Invalid Value"),
    				JOptionPane.ERROR_MESSAGE);
		}
		
		public void setVarEditDlgCnclBtn(Component comp){
			varEditDlgCnclBtn = comp;
		}
	}
	
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel lblDimensions = new JLabel();
	private EComboBox cmbDimensions = new EComboBox();
	private JPanel pnlDimensions = new JPanel();
	private TitledBorder titledBorder1;

	private IntegerTextField txtDim1 = new IntegerTextField();
	private IntegerTextField txtDim2 = new IntegerTextField();
	private IntegerTextField txtDim3 = new IntegerTextField();
	private IntegerTextField txtDim4 = new IntegerTextField();
	private CommaSeparatedDimensionsField txtDim5Plus = new CommaSeparatedDimensionsField();

	private JLabel x1Label = new JLabel("x");
	private JLabel x2Label = new JLabel("x");
	private JLabel x3Label = new JLabel("x");

	private JCheckBox chkResizable = new JCheckBox();
	/**
	 * The currently selected dimension count. It is updated from the combo box listener and sizes
	 * the array returned by getDimList.
	 */
	private int dims = 0;

	private JPanel jPanel1 = new JPanel();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();

	/**
	 * Original border title colour, restored by setEnabled(true) after being greyed.
	 */
	private Color titledBorderTitleColor = null;
	
	/**
	 * Any failure while building the layout is printed, and the partly built panel is still
	 * returned.
	 */
	public ArrayConfigPanel()
	{
			try
			{
					jbInit();
			}
			catch (Exception e)
			{
					e.printStackTrace();
			}
	}

	private void jbInit() throws Exception
	{
			JLabel lblSize = new JLabel(ResMgr.getMessage(CLASS, 41698, "Size"));

			txtDim1.setValidValue(2);
			txtDim2.setValidValue(2);
			txtDim3.setValidValue(2);
			txtDim4.setValidValue(2);

			txtDim1.setMaxDigits(8);
			txtDim2.setMaxDigits(8);
			txtDim3.setMaxDigits(8);
			txtDim4.setMaxDigits(8);
			txtDim1.setPreferredSize(new Dimension(40, 20));
			txtDim2.setPreferredSize(new Dimension(40, 20));
			txtDim3.setPreferredSize(new Dimension(40, 20));
			txtDim4.setPreferredSize(new Dimension(40, 20));
			txtDim5Plus.setPreferredSize(new Dimension(40, 20));
			txtDim1.setMinimumSize(new Dimension(25, 20));
			txtDim2.setMinimumSize(new Dimension(25, 20));
			txtDim3.setMinimumSize(new Dimension(25, 20));
			txtDim4.setMinimumSize(new Dimension(25, 20));
			txtDim5Plus.setMinimumSize(new Dimension(25, 20));
			txtDim1.setMaximumSize(new Dimension(50, 0));
			txtDim2.setMaximumSize(new Dimension(50, 0));
			txtDim3.setMaximumSize(new Dimension(50, 0));
			txtDim4.setMaximumSize(new Dimension(50, 0));
			txtDim5Plus.setMaximumSize(new Dimension(50, 0));

			chkResizable.setText(ResMgr.getMessage(CLASS, 51180, "Dimensions are resizable"));

			titledBorder1 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142)),
					ResMgr.getMessage(CLASS, 61155, "Array Dimensions"));

			// Captured before any setEnabled call so the original colour can be restored.
			titledBorderTitleColor = titledBorder1.getTitleColor();

			lblDimensions.setText(ResMgr.getMessage(CLASS, 5360, "# of Dimensions"));
			this.setLayout(gridBagLayout1);
			this.setBorder(titledBorder1);
			pnlDimensions.setLayout(new GridBagLayout());
			jPanel1.setLayout(gridBagLayout2);
			// Grid layout: the "Size" heading spans row 0. Row 1 holds txtDim1..txtDim4 in even
			// columns 0 to 6 with the x labels between them, and the comma field in column 7.
			pnlDimensions.add(lblSize, new GridBagConstraints(0, 0, 7, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 2, 5), 0, 0));
			pnlDimensions.add(txtDim1, new GridBagConstraints(0, 1, 1, 1, .25, .0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
			pnlDimensions.add(x1Label, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 5, 2), 0, 0));
			pnlDimensions.add(txtDim2, new GridBagConstraints(2, 1, 1, 1, .25, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
			pnlDimensions.add(x2Label, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 5, 2), 0, 0));
			pnlDimensions.add(txtDim3, new GridBagConstraints(4, 1, 1, 1, .25, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
			pnlDimensions.add(x3Label, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 5, 2), 0, 0));
			pnlDimensions.add(txtDim4, new GridBagConstraints(6, 1, 1, 1, .25, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
			pnlDimensions.add(txtDim5Plus, new GridBagConstraints(7, 1, 1, 1, .3, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

			this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
			jPanel1.add(lblDimensions, new GridBagConstraints(0, 0, 1, 1, .10, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			jPanel1.add(cmbDimensions, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
			// The listener is registered before setAllowedDims below, so the first count added
			// already sets dims and the field visibility.
			cmbDimensions.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					cmbDimensions_itemStateChanged(e);
				}
			});

			this.add(pnlDimensions, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			this.add(chkResizable, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			// Default allowed counts are 1 to 4.
			int[] allowedDims = new int[4];
			allowedDims[0] = 1;
			allowedDims[1] = 2;
			allowedDims[2] = 3;
			allowedDims[3] = 4;
			setAllowedDims(allowedDims);
	}

	private void cmbDimensions_itemStateChanged(ItemEvent e)
	{
		// The combo box holds only Integers added by setAllowedDims or setDimList. The selection
		// is null when the combo box has been emptied, and then nothing changes.
		Integer itemVal = (Integer) cmbDimensions.getSelectedItem();

		if (itemVal != null)
		{
			dims = itemVal.intValue();
			txtDim1.setVisible(false);
			txtDim2.setVisible(false);
			txtDim3.setVisible(false);
			txtDim4.setVisible(false);
			txtDim5Plus.setVisible(false);
			x1Label.setVisible(false);
			x2Label.setVisible(false);
			x3Label.setVisible(false);
			// The cases fall through. For example, 3 shows txtDim3, txtDim2 and txtDim1 with two x
			// labels, and any count other than 1 to 4 (including 0) shows only the comma field.
			switch (dims)
			{
					case 4:
							txtDim4.setVisible(true);
							x3Label.setVisible(true);
					case 3:
							txtDim3.setVisible(true);
							x2Label.setVisible(true);
					case 2:
							txtDim2.setVisible(true);
							x1Label.setVisible(true);
					case 1:
							txtDim1.setVisible(true);
							break;
					default:
							txtDim5Plus.setVisible(true);
							break;
			} // switch
			// The old value is always 0, so listeners learn only the new count. With an int pair,
			// no event is sent when dims is 0.
			firePropertyChange("dimCount", 0, dims);
		}
	}

	public int[] getDimList()
	{
		// Every entry starts at -1 and keeps it if its field fails to parse. Fields are read from
		// highest index down, so the first parse failure leaves that entry and all lower ones at
		// -1. For example, txtDim3="5", txtDim2="", txtDim1="3" gives [-1,-1,5].
		int[] dimVals = new int[dims];

		for (int i = 0; i < dims; ++i)
			dimVals[i] = -1;

		try
		{
			switch (dims)
			{
				case 1:
					dimVals[0] = Integer.parseInt(txtDim1.getText());
					break;
				case 2:
					dimVals[1] = Integer.parseInt(txtDim2.getText());
					dimVals[0] = Integer.parseInt(txtDim1.getText());
					break;
				case 3:
					dimVals[2] = Integer.parseInt(txtDim3.getText());
					dimVals[1] = Integer.parseInt(txtDim2.getText());
					dimVals[0] = Integer.parseInt(txtDim1.getText());
					break;
				case 4:
					dimVals[3] = Integer.parseInt(txtDim4.getText());
					dimVals[2] = Integer.parseInt(txtDim3.getText());
					dimVals[1] = Integer.parseInt(txtDim2.getText());
					dimVals[0] = Integer.parseInt(txtDim1.getText());
					break;
				default:
					// The comma field is split on commas. When it has fewer entries than dims,
					// the entries without a matching value stay -1.
					String[] dimStrings = txtDim5Plus.getText().split(",", -1);
					// Example: with dims 6 and text "2,3,4" the result is [2,3,4,-1,-1,-1]. An
					// empty entry fails to parse and stops the loop, leaving it and the later
					// entries at -1.
					for (int i=0; i<dims && i<dimStrings.length; ++i)
						dimVals[i] = Integer.parseInt(dimStrings[i]);
					break;
			}
		}
		catch (NumberFormatException nfe)
		{
		}

		return dimVals;
	}

	public void setDimList(int[] dims)
	{
		// The parameter shadows the dims field and must not be null. For lengths 1 to 4 the cases
		// fall through to fill txtDim fields from the highest index down. Any other length is
		// joined with commas, for example {2,3,4,5,6} becomes "2,3,4,5,6", and the length is added
		// to the combo box.
		switch (dims.length)
		{
			case 4:
				txtDim4.setText(String.valueOf(dims[3]));
			case 3:
				txtDim3.setText(String.valueOf(dims[2]));
			case 2:
				txtDim2.setText(String.valueOf(dims[1]));
			case 1:
				txtDim1.setText(String.valueOf(dims[0]));
				break;
			default:
				String dimsVal = "";
				for (int i=0; i<dims.length; ++i)
				{
					dimsVal += dims[i];
					if (i < dims.length - 1)
					{
						dimsVal += ",";
					}
				}
				txtDim5Plus.setText(dimsVal);
				cmbDimensions.addItem(Integer.valueOf(dims.length));
				break;
		}

		// Selecting the count runs the listener, which updates dims and shows the matching fields.
		cmbDimensions.setSelectedItem(Integer.valueOf(dims.length));
	}

	/**
	 * Cascades the enabled state to every child control and greys the border title while disabled.
	 */
	public void setEnabled(boolean enable)
	{
			super.setEnabled(enable);
			lblDimensions.setEnabled(enable);
			cmbDimensions.setEnabled(enable);
			txtDim1.setEnabled(enable);
			txtDim2.setEnabled(enable);
			txtDim3.setEnabled(enable);
			txtDim4.setEnabled(enable);
			txtDim5Plus.setEnabled(enable);
			chkResizable.setEnabled(enable);

			if (enable)
			{
					titledBorder1.setTitleColor(titledBorderTitleColor);
			}
			else
			{
					titledBorder1.setTitleColor(Color.gray);
			}
	}

	/**
	 * The same listener is added to all five documents, hidden ones included.
	 */
	public void setDocumentListener(DocumentListener dl)
	{
			txtDim1.getDocument().addDocumentListener(dl);
			txtDim2.getDocument().addDocumentListener(dl);
			txtDim3.getDocument().addDocumentListener(dl);
			txtDim4.getDocument().addDocumentListener(dl);
			txtDim5Plus.getDocument().addDocumentListener(dl);
	}

	public boolean getResizable()
	{
			return chkResizable.isSelected();
	}

	public void setResizable(boolean enable)
	{
			chkResizable.setSelected(enable);
	}

	public void enableArrayResize(boolean enable)
	{
			// Unlike setEnabled, this touches only the resizable check box.
			chkResizable.setEnabled(enable);
	}

	/**
	 * Sets the list of array dimensions allowed. By default this component allows
	 * up to 4 dimensional arrays, but if only 1-dimensional arrays are allowed,
	 * for example, put {1} as the list of allowed dims.
	 *
	 * @param dims the allowed dimension counts
	 */
	public void setAllowedDims(int[] dims)
	{
			// A null array leaves the current choices unchanged. An empty array would make
			// setSelectedIndex(0) throw, so at least one count is needed.
			if (dims == null) return;
			cmbDimensions.removeAllItems();
			for (int i = 0; i < dims.length; i++)
			{
					cmbDimensions.addItem(Integer.valueOf(dims[i]));
			}
			cmbDimensions.setSelectedIndex(0);
			// The count selector is enabled only when there is more than one count to choose from.
			enableNumDims(dims.length > 1);
	}

	public void enableNumDims(boolean enable)
	{
			lblDimensions.setEnabled(enable);
			cmbDimensions.setEnabled(enable);
	}

	public CommaSeparatedDimensionsField get5PlusDimsField()
	{
			// Exposes the comma field so that callers can, for example, register their cancel
			// button with it.
			return txtDim5Plus;
	}

}
