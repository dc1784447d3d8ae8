/*
 * Provides one Swing component that both renders and edits variable values in JTable and JList
 * cells. Each call turns the cell's object (a VariableTreeNode, a Value, or blank text) into a
 * Value and finds a MetaModel for its type name. It then takes a cached ValueEditor or
 * ValueRenderer for that model and styles the returned UI with selection colours, limit-violation
 * highlighting and borders. The field lastValue is shared state: rendering and editing update it,
 * blank cells use a copy of it as a template, and getCellEditorValue returns it. Whole arrays
 * appear as a button that opens a separate viewer.
 */
package com.elranex.common.gui.helpers;

import com.elranex.common.gui.beans.ArrayVariableViewerBean;
import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.EditorValueChangeListener;
import com.elranex.desktop.sdk.ValueEditor;
import com.elranex.desktop.sdk.ValueRenderer;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.ValueChangeEvent;
import com.elranex.sdk.vars.VarLimitsViolatedException;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.sdk.version.Version;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A facade class for displaying / editing variables on a JTable or a JList.
 */
public class ValueEditorRenderer extends JPanel
		implements TableCellEditor, TableCellRenderer, ListCellEditor,ListCellRenderer,
		           EditorValueChangeListener
{

	/**
	 * Owner class passed to IconMgr, ResMgr and IString when looking up icons and messages.
	 */
	private static final transient Class CLASS = ValueEditorRenderer.class;
	/**
	 * Created on the first addCellEditorListener call; that method skips listeners already
	 * present.
	 */
	private Vector<CellEditorListener> listenerList = null;

	/**
	 * Set only by getTableCellEditorComponent; showArray reads it to know which array to open.
	 */
	private Variable editingVariable = null;
	/**
	 * Fills the panel; when no specific component applies, this panel is returned and the label's
	 * background shows the selection or N/A state.
	 */
	private JLabel defaultLabel = new JLabel("");

	/**
	 * One editor per MetaModel, shared by every cell of that type; each editor registers this
	 * object as its value-change listener once, when created.
	 */
	protected Hashtable<MetaModel, ValueEditor> editorHash = new Hashtable<MetaModel, ValueEditor>();
	protected Hashtable<MetaModel, ValueRenderer> rendererHash = new Hashtable<MetaModel, ValueRenderer>();

	/**
	 * Returned whenever resolving a renderer or editor throws; initPanel gives it a red opaque
	 * background.
	 */
	private JLabel errorRenderer = new JLabel();

	/**
	 * Table from the latest editor request; showArray uses it as the dialog parent and then
	 * removes its editor.
	 */
	private JTable table = null;

	private JButton arrayButton = new JButton(
		IconMgr.getIcon(CLASS, "sdk/resources/arrayView.gif"));

	private Border emptyBorder = new EmptyBorder(0, 3, 0, 3);
	private Border cellFocusBorder = UIManager.getBorder(
		"ESIBorder.tableCellFocusBorder");
	private Border cellEditBorder = UIManager.getBorder(
		"ESIBorder.tableCellEditBorder");

	/**
	 * The outer border comes from the look and feel, and the inner EmptyBorder adds 3 pixels of
	 * padding left and right.
	 */
	private Border focusBorder = new CompoundBorder(cellFocusBorder, emptyBorder);
	private Border editBorder = new CompoundBorder(cellEditBorder, emptyBorder);

	/**
	 * Backgrounds for table cells that have no renderer to show.
	 */
	private Color naBackground = UIManager.getColor("ESIColor.naBackground");
	private Color naSelectionBackground = UIManager.getColor("ESIColor.naSelectionBackground");
	/**
	 * Set to pale yellow in initPanel; while non-null, unselected cells that pass the limit check
	 * are painted opaque in this colour.
	 */
	private Color defaultBackground = null;

	/**
	 * Both flags are pushed into every editor by getEditor, and either one makes showArray's
	 * viewer read-only for non-File types.
	 */
	private boolean viewOnly = false;
	private boolean postProcessMode = false;

	/**
	 * Editor chosen by the latest getEditor call; stopCellEditing applies it.
	 */
	private ValueEditor currentEditor = null;
	/**
	 * Set only when the editor was opened on a blank cell, so stopCellEditing can tell that
	 * nothing was typed.
	 */
	private JTextField currentEditorTextField = null;

	private Value lastValue = null;
	/**
	 * Filled as a side effect of violatesLimits and used as the cell tooltip.
	 */
	private String limitsMsg = null;

	/**
	 * Set by stopCellEditing; it stays false when a blank text-field cell is left blank.
	 */
	public boolean valueChanged = false;

	/**
	 * When set, getType returns this name for values without a variable, and blank cells get a new
	 * value of this type.
	 */
	private String defaultType;

	public ValueEditorRenderer()
	{
		initPanel();
	}


	public void setDefaultBackground(Color color)
	{
		defaultBackground = color;
	}

	/**
	 * Resolves the cell object to a Value: tree nodes through getVariableValue, Values directly,
	 * and null or whitespace-only text as empty. It then asks getRenderer for a component and
	 * colours it by selection, limit violation or default background.
	 */
	public Component getTableCellRendererComponent (final JTable table,
		Object value, boolean isSelected, boolean hasFocus,
		final int row, final int column)
	{
		VariableTreeNode node = null;
		Value valueObj = null;
		boolean valueEmpty = false;
		VariableReference var = null;

		if (value != null)
		{
			if (value instanceof VariableTreeNode)
			{
				node = (VariableTreeNode) value;
				var = node.getVariableReference();

				if (var == null)
				{
					// node without a variable: show only the focus border and background
					if (hasFocus)
						setBorder(focusBorder);
					else
						setBorder(null);

					if (isSelected)
						defaultLabel.setBackground(table.getSelectionBackground());
					else
						defaultLabel.setBackground(UIManager.getColor("ESIColor.groupBackground"));

					// The border was set on the panel itself, and its defaultLabel carries the
					// background.
					return this;
				}
				// May yield null for non-leaf array nodes, slices and composites; getRenderer then
				// decides between the array button and nothing.
				valueObj = getVariableValue(node);
			}
			else
				if (value instanceof Value)
				{
					valueObj = (Value) value;
					// Skipped while the table is editing, so rendering other cells does not
					// replace the value getCellEditorValue will return.
					if (!table.isEditing())
						lastValue = valueObj;
				}
				else
					if (value.toString().trim().length() == 0)
					{
						// Text such as "  " counts as empty.
						valueEmpty = true;
					}
		}
		else
			valueEmpty = true;

		try
		{
			// A blank cell is rendered as a default-valued copy of the last value, so that type's
			// renderer is still picked; if clone or setDefaultValue throws, valueObj may stay
			// null.
			if (valueEmpty && (lastValue != null))
			{
				valueObj = (Value) lastValue.clone();
				valueObj.setDefaultValue();
			}
		}
		catch (Exception ex)
		{

		}


		JComponent comp = getRenderer(node, valueObj);

		// Cleared so a blank cell shows nothing rather than the default value.
		if (comp instanceof JTextField && valueEmpty)
		{
			((JTextField)comp).setText("");
		}

		if (comp == null)
		{
			// no renderer available: show only the focus border and background
			if (hasFocus)
				setBorder(focusBorder);
			else
				setBorder(null);

			if (isSelected)
				defaultLabel.setBackground(naSelectionBackground);
			else
				defaultLabel.setBackground(naBackground);

			return this;
		}


		comp.setToolTipText(null);
		if (isSelected)
		{
			comp.setBackground(table.getSelectionBackground());
			comp.setForeground(table.getSelectionForeground());
			comp.setOpaque(true);
		}
		else
		{
			// Reset so a message from an earlier cell is never used as this cell's tooltip.
			limitsMsg = null;
			// Only unselected cells are checked; in selected cells the selection colours win over
			// the violation highlight.
			if (var != null && violatesLimits(var))
			{
				comp.setBackground(ValueEditor.COLOR_LIMIT_VIOLATION);
				comp.setForeground(table.getForeground());
				comp.setOpaque(true);
				comp.setToolTipText(limitsMsg);
			}
			else if (defaultBackground != null)
			{
				comp.setBackground(defaultBackground);
				comp.setOpaque(true);
				comp.setForeground(table.getForeground());
			}
			else
			{
				comp.setBackground(table.getBackground());
				comp.setForeground(table.getForeground());
				// Left transparent so the table's own background shows through.
				comp.setOpaque(false);
			}
		}

		if (hasFocus)
		{
			comp.setBorder(focusBorder);
		}
		else
		{
			comp.setBorder(null);
		}

		return comp;
	}


	/**
	 * Every Value rendered here is stored in lastValue, so a later blank list cell is edited with
	 * that value's type.
	 */
	public Component getListCellRendererComponent (JList list,
		Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		if (cellHasFocus)
		{
			setBorder(focusBorder);
		}
		else
		{
			setBorder(null);
		}

		JComponent comp = null;

		if (value instanceof Value)
		{
			lastValue = (Value)value;
			comp = getRenderer(null, value);
		}

		if (comp == null)
		{
			if (isSelected)
			{
				defaultLabel.setBackground(list.getSelectionBackground());
			}
			else
			{
				defaultLabel.setBackground(Color.WHITE);
				defaultLabel.setText(" ");
				// Non-Value items that are not selected show as a single blank space in a light
				// grey box.
				setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
			}
			return this;
		}

		if (isSelected)
		{
			comp.setBackground(list.getSelectionBackground());
			comp.setForeground(list.getSelectionForeground());
			comp.setOpaque(true);
		}
		else
		{
			comp.setBackground(list.getBackground());
			comp.setForeground(list.getForeground());
			comp.setOpaque(false);
		}

		return comp;
	}

	/**
	 * Structure 1 (scalar) gives the variable's value; structure 2 (array) gives an element only
	 * for a leaf node with indices that is not a slice. Every other case, including structure 3
	 * (composite), returns null, and exceptions show an error dialog and also return null.
	 */
	private Value getVariableValue(VariableTreeNode node)
	{
		Value value = null;
		Variable var = node.getVariableReference().getVariable();
		try
		{
			if (var != null)
			{
				switch (var.getStructure())
				{
					// scalar
					case 1:
					{
						value = ((ScalarVariable)var).getValueObj();
						break;
					}

					// array
					case 2:
					{
						int[] indeces = node.getIndeces();
						if (!node.isLeaf() || (indeces == null) ||
							node.getVariableReference().isSlice())
						{
							value = null;
						}
						else
						{
							value = ((ArrayVariable)var).getValueObj(indeces);
						}
						break;
					}

					// composite
					case 3:
					{
						value = null;
						break;
					}
				}
			}
		}
		catch (Exception ex)
		{
			ExceptionHandler.showSystemError(this, ex,
				new IString(CLASS, 24977, "Error when obtaining variable value"));
		}

		return value;
	}


	/**
	 * Resolves the value the same way as the renderer. Blank cells start from a copy of lastValue
	 * or a new value of defaultType, falling back to the String type, reset to its default.
	 */
	public Component getTableCellEditorComponent(JTable table,
		Object value, boolean selected, int row, int column)
	{
		this.table = table;
		table.removeEditor();

		editingVariable = null;
		currentEditorTextField = null;
		VariableTreeNode node = null;

		Value valueObj = null;
		boolean valueEmpty = false;

		if (value != null)
		{
			if (value instanceof VariableTreeNode)
			{
				node = (VariableTreeNode) value;
				editingVariable = node.getVariableReference().getVariable();
				valueObj = getVariableValue(node);
			}
			else
				if (value instanceof Value)
				{
					valueObj = (Value)value;
				}
				else
					if (value.toString().trim().length() == 0)
					{
						valueEmpty = true;
					}
		}
		else
			valueEmpty = true;

		if (valueEmpty)
		{
			try
			{
				if (lastValue != null)
				{
					valueObj = (Value) lastValue.clone();
				}
				else
				{
					String valueType = "com.elranex.datatype.String";
					if (defaultType != null)
						valueType = defaultType;

					valueObj = DtUtils.createValueObject(valueType, Version.LATEST);
				}

				// set default value for this variable
				valueObj.setDefaultValue();
			}
			catch (Exception ex)
			{

			}
		}

		// Stored so getCellEditorValue returns this object once editing stops.
		lastValue = valueObj;
		JComponent comp = getEditor(node, valueObj);

		if ((comp instanceof JTextField) && valueEmpty)
		{
			((JTextField) comp).setText("");
			currentEditorTextField = (JTextField) comp;
		}


		// A new focus listener is added on each request. On focus loss after editing ends,
		// selection moves down one row, and from the last row to the top of the next column. From
		// the last cell it wraps to (0,0): in a 3x2 table, row 2 column 0 moves to (0,1). While
		// still editing, the same cell is reselected.
		if (comp instanceof JTextField)
		{
			((JTextField) comp).addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent evt)
				{
					if (!table.isEditing())
					{
						if (row < table.getRowCount()-1)
							table.changeSelection(row + 1, column, false, false);
						else if (column < table.getColumnCount()-1)
							table.changeSelection(0, column + 1, false, false);
						else
							table.changeSelection(0, 0, false, false);

						((JTextField)comp).removeFocusListener(this);
					}
					else
					{
						table.changeSelection(row, column, false, false);
					}
				}
			});
		}


		if (comp != null)
		{
			comp.setBorder(editBorder);
			return comp;
		}
		else
		{
			return this;
		}
	}


	/**
	 * A blank non-Value object is replaced by a default-valued template; the identity comparison
	 * with originalObject later shows whether that substitution happened.
	 */
	public Component getListCellEditorComponent(JList list,
		Object value, boolean selected, int index)
	{
		Value valueObj = null;
		Object originalObject = value;

		if ((value != null) && !(value instanceof Value))
		{
			if (value.toString().trim().length() == 0)
			{
				try
				{
					if (lastValue != null)
					{
						valueObj = (Value) lastValue.clone();
					}
					else
					{
						String valueType = "com.elranex.datatype.String";
						if (defaultType != null)
							valueType = defaultType;

						valueObj = DtUtils.createValueObject(valueType, Version.LATEST);
					}

					// set default value for this variable
					valueObj.setDefaultValue();
					value = valueObj;

				}
				catch (Exception ex)
				{
					ExceptionHandler.showSystemError(this, ex,
						new IString(CLASS, 43756, "Error when creating cell editor"));
				}
			}
		}

		// No tree node here, so the type comes from the value's class or defaultType.
		JComponent comp = getEditor(null, value);

		if (originalObject != value)
		{
			if (comp instanceof JTextField)
				((JTextField)comp).setText("");
		}


		if (comp != null)
		{
			comp.setBorder(editBorder);
			return comp;
		}
		else
		{
			return this;
		}
	}


	/**
	 * Returns the value most recently stored by the render or edit calls, not anything read back
	 * from the editor component.
	 */
	public Object getCellEditorValue()
	{
		return lastValue;
	}

	public boolean isCellEditable(EventObject anEvent)
	{
		return true;
	}

	public boolean shouldSelectCell(EventObject anEvent)
	{
		return true;
	}

	/**
	 * Marks the value changed, applies the current editor and tells each listener through a
	 * ChangeEvent whose source is the value. No event is sent when the value is null, and the
	 * method always returns true.
	 */
	public boolean stopCellEditing()
	{
		valueChanged = true;
		if (currentEditor != null)
		{
			// if the current editor is a text field and the user hasn't actually
			// entered any value, mark the value as unchanged
			if ((currentEditorTextField != null) &&
			    (currentEditorTextField.getText().trim().length() == 0))
			{
				valueChanged = false;
			}

			currentEditor.apply();
		}

		// A copy is iterated so listeners may remove themselves while being notified.
		ArrayList<CellEditorListener> listenerListCopy = new ArrayList<CellEditorListener>(listenerList);
		Object value = getCellEditorValue();
		if (value != null)
		{
			for (CellEditorListener ceListener : listenerListCopy)
			{
				ceListener.editingStopped(
					new ChangeEvent(value));
			}
		}

		return true;
	}


	/**
	 * Nothing is applied and no listener is notified on cancel.
	 */
	public void cancelCellEditing()
	{
	}

	public void addCellEditorListener(CellEditorListener l)
	{
		if (listenerList == null)
			listenerList = new Vector<CellEditorListener>();

		if (!listenerList.contains(l))
			listenerList.add(l);
	}

	public void removeCellEditorListener(CellEditorListener l)
	{
		if (listenerList != null)
			listenerList.remove(l);
	}


	private void initPanel()
	{
		setLayout(new BorderLayout());

		add(defaultLabel, BorderLayout.CENTER);
		defaultLabel.setOpaque(true);

		errorRenderer.setBackground(Color.red);
		errorRenderer.setOpaque(true);

		arrayButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				showArray();
			}
		});

		arrayButton.setToolTipText(ResMgr.getMessage(CLASS, 83491,
			"Display the values of this array in a separate window"));

		// Default pale yellow background for unselected, in-limit table cells.
		setDefaultBackground(new Color(255, 255, 215));
	}


	/**
	 * Editors report changes here because they are registered in getValueEditor; the events are
	 * ignored.
	 */
	public void valueChanged(ValueChangeEvent evt)
	{
	}

	public void valueEditingComplete()
	{
	}

	// get renderer for a value; whole arrays are shown as the array button
	public JComponent getRenderer(
		VariableTreeNode variableNode, Object value)
	{
		Value val = (Value) value;
		Variable var = null;
		JComponent renderer = null;
		Object defaultValue = null;

		ValueRenderer valRenderer;

		try
		{
			if (variableNode != null)
			{
				// The element variable is used, so for an indexed array node the element's type
				// drives the renderer.
				var = variableNode.getVariableReference().getElementVariable();
			}

			// structure 2 is an array
			if ((var != null) && (var.getStructure() == 2) &&
				(!variableNode.isLeaf() || (variableNode.getIndeces() == null)))
			{
				ArrayVariable aVar = (ArrayVariable)var;

				// A whole array with at most two dimensions shows the array button. Larger arrays
				// and non-leaf indexed nodes get null, so the caller shows the N/A panel.
				if ((variableNode.getIndeces() == null) && (aVar.getNumDims() <= 2))
				{
					return arrayButton;
				}
				else
				{
					return null;
				}
			}

			// The type comes from the variable when there is one, else from the value's class or
			// defaultType.
			valRenderer = getValueRenderer(getType(var, val), var);
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			return errorRenderer;
		}

		if (valRenderer != null)
		{
			renderer = valRenderer.getRendererUI(val, var);
		}

		return renderer;
	}

	/**
	 * verifyLimit signals a violation by throwing; the message is captured into limitsMsg for the
	 * tooltip.
	 */
	protected boolean violatesLimits(VariableReference var)
	{
		try
		{
			var.getElementVariable().verifyLimit();
			return false;
		}
		catch (VariableException e)
		{
			if (e instanceof VarLimitsViolatedException)
			{
				// The limits exception exposes a separate original message, which is preferred
				// here.
				limitsMsg = ((VarLimitsViolatedException)e).getOriginalMessage();
			}
			else
			{
				limitsMsg = e.getMessage();
			}

			return true;
		}
	}

	/**
	 * The array check uses the whole variable, while the editor UI receives the element variable.
	 * A whole array gives the button or null, and a slice gives null.
	 */
	public JComponent getEditor(VariableTreeNode variableNode, Object value)
	{
		JComponent editor = null;
		Object defaultValue = null;
		Variable var = null;
		VariableReference aRef = null;

		Variable elementVar = null;
		Value val = null;

		if (value instanceof Value)
		{
			val = (Value)value;
		}

		ValueEditor valEditor;
		// Cleared first so stopCellEditing does not apply a stale editor when none is found below.
		currentEditor = null;

		try
		{
			if (variableNode != null)
			{
				aRef = variableNode.getVariableReference();
				var = aRef.getVariable();
				elementVar = aRef.getElementVariable();
			}

			// structure 2 is an array
			if ((var != null) && (var.getStructure() == 2))
			{
				if (variableNode.getIndeces() == null)
				{
					if (((ArrayVariable)var).getNumDims() <= 2)
					{
						return arrayButton;
					}
					else
					{
						return null;
					}
				}

				if (aRef.isSlice())
				{
					return null;
				}
			}

			valEditor = getValueEditor(getType(var, val), var);
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			return errorRenderer;
		}

		if (valEditor != null)
		{
			currentEditor = valEditor;
			// Set on every call because the cached editor instance is shared by all cells of its
			// type.
			valEditor.setViewOnly(viewOnly);
			valEditor.setPostProcessMode(postProcessMode);
			editor = valEditor.getEditorUI(val, elementVar);
		}

		return editor;
	}

	/**
	 * Looks up the cache by MetaModel and creates the editor on first use. On a creation failure
	 * an error dialog is shown and nothing is cached, so the next call tries again.
	 */
	private ValueEditor getValueEditor(String typeName, Variable var)
	{
		ValueEditor editor = null;

		if (typeName != null && typeName.length() > 0)
		{
			MetaModel metaModel = getMetaModelForType(typeName, var);

			if (metaModel != null)
			{
				editor = editorHash.get(metaModel);
				if (editor == null)
				{
					try
					{
						editor = (ValueEditor)
								metaModel.getEditorClassInstance(ValueEditor.class);

						editorHash.put(metaModel, editor);
						editor.addValueChangeListener(this);
					}
					catch (MetaModelException ex)
					{
						ExceptionHandler.showSystemError(this, ex,
							new IString(CLASS, 64525, "Error when obtaining cell editor"));
					}
				}
			}
		}

		return editor;
	}

	/**
	 * Same caching as getValueEditor, but the renderer is not registered as a change listener.
	 */
	private ValueRenderer getValueRenderer(String typeName, Variable var)
	{
		ValueRenderer renderer= null;

		if (typeName != null && typeName.length() > 0)
		{
			MetaModel metaModel = getMetaModelForType(typeName, var);
			if (metaModel != null)
			{
				renderer = rendererHash.get(metaModel);
				if (renderer == null)
				{
					try
					{
						renderer = (ValueRenderer)
								metaModel.getEditorClassInstance(ValueRenderer.class);

						rendererHash.put(metaModel, renderer);
					}
					catch (MetaModelException ex)
					{
						ExceptionHandler.showSystemError(this, ex,
							new IString(CLASS, 52806, "Error when obtaining cell renderer"));
					}
				}
			}
		}

		return renderer;
	}

	/**
	 * Uses the variable's own model manager when it is a DtVariable, else null, and always asks
	 * for the LATEST version; lookup errors show a dialog and return null.
	 */
	private MetaModel getMetaModelForType(String typeName, Variable var)
	{
		MetaModel metaModel = null;
		try
		{
			DtModelManager modelMgr = null;

			if (var != null && var instanceof DtVariable)
				modelMgr = ((DtVariable) var).getModelManager();

			metaModel = MetaModelManager.instance().lookupMetaModel(typeName,
				Version.LATEST, modelMgr);
		}
		catch (Exception ex)
		{
			ExceptionHandler.showSystemError(this, ex,
				new IString(CLASS, 57593, "Exception locating metamodel"));
		}

		return metaModel;
	}

	/**
	 * A variable's declared type wins, and if reading it throws the result is null. Without a
	 * variable, null values give null and defaultType overrides. Otherwise the value's class name
	 * is matched by substring in order Real, Integer, String, Bool, File, so a name containing
	 * both "Real" and "String" maps to Real.
	 */
	private String getType(Variable var, Value val)
	{
		String type = null;

		if (var != null)
		{
			try
			{
				type = var.getType();
			}
			catch (Exception ex)
			{
				type = null;
			}

			return type;
		}
		else
		{
			if (val == null)
			{
				return null;
			}
		}

		if (defaultType != null)
			return defaultType;

		String clsName = val.getClass().getName();

		if (clsName.indexOf("Real") > 0)
		{
			return "com.elranex.datatype.Real";
		}
		else if (clsName.indexOf("Integer") > 0)
		{
			return "com.elranex.datatype.Integer";
		}
		else if (clsName.indexOf("String") > 0)
		{
			return "com.elranex.datatype.String";
		}
		else if (clsName.indexOf("Bool") > 0)
		{
			return "com.elranex.datatype.Bool";
		}
		else if (clsName.indexOf("File") > 0)
		{
			return "com.elranex.datatype.File";
		}

		return null;
	}

	public void setDefaultValueType(String type)
	{
		defaultType = type;
	}

	public void setViewOnly(boolean viewOnly)
	{
		this.viewOnly = viewOnly;
	}

	public void setPostProcessMode(boolean mode)
	{
		this.postProcessMode = mode;
	}

	/**
	 * Calls getRendererUI and getEditorUI with null value and variable on every cached renderer
	 * and editor.
	 */
	public void cleanup()
	{
		if (rendererHash != null)
		{
			for (ValueRenderer aRenderer : rendererHash.values())
			{
				aRenderer.getRendererUI(null,null);
			}
		}

		if (editorHash != null)
		{
			for (ValueEditor editor : editorHash.values())
			{
				editor.getEditorUI(null,null);
			}
		}
	}

	/**
	 * Opens the viewer for editingVariable, read-only in post-process or view-only mode unless the
	 * type is File, then removes the table's editor once the dialog returns.
	 */
	private void showArray()
	{
		ArrayVariableViewerBean rendererBean =
			new ArrayVariableViewerBean((ArrayVariable)editingVariable);
		try
		{
			if ((postProcessMode || viewOnly) &&
				!editingVariable.getType().equals("com.elranex.datatype.File"))
			{
				rendererBean.setEditable(false);
			}
		}
		catch (VariableException ex)
		{
			ExceptionHandler.showSystemError(this, ex,
				new IString(CLASS, 56404, "Error when obtaining variable data type"));
		}

		rendererBean.showDialog(table);
		table.removeEditor();
	}


	/**
	 * Paints only the left and right edges, each thickness lines wide: with thickness 2, x 0 and
	 * width 10, columns 0, 1, 9 and 8 are drawn.
	 */
	class LeftRightBorder extends LineBorder
	{
		LeftRightBorder(Color c, int thickness)
		{
			super(c, thickness);
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
		{
			Color oldColor = g.getColor();
			g.setColor(lineColor);

			for (int i=0; i<thickness; i++)
			{
				g.drawLine(x+i, y, x+i, y+h);
				g.drawLine(x+w-i-1, y, x+w-i-1, y+h);
			}

			g.setColor(oldColor);
		}
	}
}
