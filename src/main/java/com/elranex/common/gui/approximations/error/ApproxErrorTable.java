/*
 * Shows a read-only two-column table of response names and their errors as reported by the shared
 * ApproxError, fetching each value on demand. The inner model copies the response names when it is
 * constructed. The renderer reads that list and the ApproxError again to give rows whose error is
 * not acceptable a pink background. As an ErrorTypeChangeListener the table only repaints when the
 * acceptance level changes, and otherwise replaces its model so the names are read again.
 */
package com.elranex.common.gui.approximations.error;

import com.elranex.common.i18n.IString;
import com.elranex.common.math.NumberRounder;
import com.elranex.sdk.approximation.ApproxError;
import com.elranex.sdk.approximation.ApproxErrorAnalysis;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/** Handles the table for the Approximation Error Tool 
 *  <p>
 *
 *  Accepts an Approximation Error object.
 *  Listens for error type changes and refreshes its model or repaints
 *  when the acceptance level changes.
 * 
 */
public class ApproxErrorTable extends JTable implements ErrorTypeChangeListener {
        private static final transient Class CLASS = ApproxErrorTable.class;
		private ApproxError approxError;
		private JComboBox<String> errorTypes = new JComboBox<String>();
		private ApproxErrorAnalysis errorSelected;
		private ApproxErrorTableModel tableModel;
		
		/**
		 * SetApproxError must run before initialize, because the model constructor reads
		 * approxError.
		 */
		public ApproxErrorTable(ApproxError error)
		{
			SetApproxError(error);
			initialize();
		}
		
		public void SetSelectedErrorType(ApproxErrorAnalysis selected)
		{
			errorSelected=selected;
		}
		
		public void SetApproxError(ApproxError error)
		{
			approxError=error;
		}
		
		public void initialize()
		{
			tableModel=new ApproxErrorTableModel();
			this.setModel(tableModel);
			
			ApproxErrorRenderer renderer = new ApproxErrorRenderer();
			this.setDefaultRenderer(Object.class, renderer);
		}
		
		
	
		public class ApproxErrorTableModel extends AbstractTableModel
		{
			/**
			 * Filled once when the model is created; an empty list or a null ApproxError switches
			 * the table to a single placeholder row.
			 */
			ArrayList<?> responseNames = new ArrayList<Object>();
			
	        public ApproxErrorTableModel()
	        {
	        	if (approxError!=null)
	        		responseNames = new ArrayList<Object>(approxError.getParameterNames());
	        }
			
			public String getColumnName(int c)
			{
				// With no responses every column header shows the same placeholder text.
				if (responseNames.size()==0||approxError==null)
					return ResMgr.getMessage(CLASS, 61861, "No responses selected");
				else if (c==0)
					return ResMgr.getMessage(CLASS, 46531, "Responses");
				else if (c==1)
					return ResMgr.getMessage(CLASS, 89220, "Total Error");
				else
					return null;
			}
			
			public Class<?> getColumnClass(int column)
			{
				if (column == 0)
					return Object.class;
				else
					return Object.class;
			}
			
			public boolean isCellEditable(int row, int col) {
				return false;
			}
			
			public int getColumnCount()
			{
				return 2;
			}
			
			public int getRowCount()
			{		
				// The placeholder state reports one row so the header message still shows;
				// getValueAt returns null for it.
				if(responseNames.size()==0||approxError==null)
					return 1;
				else
					return responseNames.size();
			}
			
			
			public Object getValueAt(int row, int column)
			{
				// With an empty list size-1 is -1, so row 0 of the placeholder yields null.
				if (row>responseNames.size()-1)
					return null;
				if (column == 0)
				{
					try{
						return responseNames.get(row);
					}catch(Exception e){return null;}
				}
				else if (column==1)
				{
					String name = (String) responseNames.get(row);
					String str="";
					try {
						double error = approxError.getError(name);
						str = Double.toString (error);
						// Infinity and NaN are shown as Double.toString gives them; other values
						// are rounded to 5 digits, in exponential form when toString already used
						// an exponent, as with 0.00012 becoming "1.2E-4".
						if (Double.isInfinite (error) || Double.isNaN (error)) // could be the Double representation of infinity or NaN
							return str;
						boolean exponential = false;
						if (str.toLowerCase().indexOf("e") != -1) // if we automatically converted it to exponential notation in the toString()
							exponential = true;
						NumberRounder numberRounder = new NumberRounder(exponential);
						numberRounder.setPrecision(5);
						return numberRounder.format(error);
					} catch (SDKException e) {
						// After the dialog the cell shows an empty string, because str is set only
						// once getError succeeds.
						ExceptionHandler.showSystemError (ApproxErrorTable.this, e,
							new IString (CLASS, 62811, "Unable to get approximation error for response {0}", name));
					}
					return str;
				}
				return null;
			}
			
		}
		

		//Renderer subclasses DefaultTableCellRenderer
		public class ApproxErrorRenderer extends DefaultTableCellRenderer
		{
			public ApproxErrorRenderer()
			{
				super();
				setOpaque(true);
				setBorder(noFocusBorder);
			}
			
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
														   boolean hasFocus, int row, int column)
			{
				// This label is what gets returned if getError throws.
				JLabel c=new JLabel("blank");
				// The placeholder row has no response name, so it is drawn empty.
				if (row>tableModel.responseNames.size()-1 || approxError==null)
					return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				String errorName=(String) tableModel.responseNames.get(row);
				try {
					double error = approxError.getError(errorName);
					if(column==0) 
						try {
							c=new JLabel(errorName);
						} catch (Exception e1) { // this should never happen	
							return null;
						}
					else
					{
						// The cell shows the model's rounded text while the tooltip carries the
						// full Double value.
						String str=(tableModel.getValueAt(row,column)).toString();
						c=new JLabel(str+"");
						c.setToolTipText((java.lang.Double.toString(error)));
					}	
					// Each call builds a new JLabel; both columns of a row whose error is not
					// acceptable get an opaque pink background.
					if (!approxError.isErrorAcceptable(errorName)) // then highlight
					{
						c.setOpaque(true);
						c.setBackground(Color.pink);
						return c;
					}
					else
						c.setBackground(Color.white);
					return c;
				} catch (SDKException e) {
					ExceptionHandler.showSystemError (ApproxErrorTable.this, e,
						new IString (CLASS, 62811, "Unable to get approximation error for response {0}", errorName));
					return c;
				}
			}
			
		}

		/**
		 * A changed acceptance level only alters the highlighting, so a repaint re-running the
		 * renderer is enough; a new type gets a fresh model, which reads the response names again.
		 */
		public void errorTypeChanged (ErrorTypeChangeEvent e) {
			if (e.maxErrorChanged()) {
				this.invalidate();
				this.revalidate();
				this.repaint();			
			}
			else {
				tableModel=new ApproxErrorTableModel();
				this.setModel(tableModel);
			}
		}
}
