package com.elranex.common.gui;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.Border;

/**
 * Abstract BaseAction class the other actions are built from. It is built on
 * standard Swing actions implemented via inheriting and overriding template
 * methods.
 */

public abstract class ApplicationAction extends AbstractAction {
	private final static transient Class CLASS = ApplicationAction.class;

	private static Border raisedBorder = BorderFactory
			.createRaisedBevelBorder();
	private static Border emptyBorder = BorderFactory.createEmptyBorder(
			2, 2, 2, 2);

	/**
	 * Abstract performAction method that all subclasses must solve.
	 * 
	 * @param comp
	 *            the component that generated the message
	 * @param e
	 *            the original event (null if invoke(component) was used in
	 *            place of this ActionEvent)
	 */
	protected abstract void performAction(JComponent comp, ActionEvent e);

	/** Reference to the applications public interface */
	private ApplicationInstance appInstance = null;

	/**
	 * Constructor for use by publically available actions.
	 * 
	 * @param ai
	 *            the application instance
	 */
	public ApplicationAction(ApplicationInstance ai) {
		this.appInstance = ai;
	}

	/**
	 * Constructor for use by publically available actions.
	 * 
	 * @param name
	 *            the action name text
	 */
	public ApplicationAction(ApplicationInstance ai, String name) {
		super(name);
		this.appInstance = ai;
	}

	/**
	 * Constructor for use by publically available actions.
	 * 
	 * @param name
	 *            the action name text
	 * @param icon
	 *            the action icon
	 */
	public ApplicationAction(ApplicationInstance ai, String name, Icon icon) {
		super(name, icon);
		this.appInstance = ai;
	}

	/**
	 * Returns the ApplicationInstance object relative to this action.
	 * 
	 * @return The application instance
	 */
	protected ApplicationInstance getAppInstance() {
		return this.appInstance;
	}

	/**
	 * Allow ourselves to be invoked programmatically by a program that knows a
	 * component instance (e.g. a menu item).
	 * 
	 * @param comp
	 *            the ActionEvent generator
	 */
	public void invoke(JComponent comp) {
		// Passes a null event, so performAction must not rely on its event argument here.
		performAction(comp, null);
	}

	/**
	 * Called when the action fires. This wraps {@link #performAction} so that
	 * any failure is reported to the user.
	 * 
	 * @param e
	 *            the action event
	 */
	final public void actionPerformed(ActionEvent e) {
		// Assumes the event source is a JComponent; any other source throws ClassCastException
		// before performAction runs.
		final JComponent comp = (JComponent) e.getSource();
		try {
			// Catching Throwable keeps failures from reaching the event thread; they are shown in
			// a dialog on the component's window instead.
			performAction(comp, e);
		} catch (Throwable t) {
			ExceptionHandler.showSystemError(comp.getTopLevelAncestor(), t,
					new IString(CLASS, 16329,
							"Action {0} performAction() method, failed to handle exception",
							getName()));
		}
	}

	/**
	 * Associate ourselves with an existing Swing component (e.g.
	 * JMenuItem).
	 * 
	 * @param component
	 *            component that generated the ActionEvent
	 */
	public void addToComponent(JComponent component) {
		addToComponent(component, false);
	}

	/**
	 * Associate ourselves with an existing Swing component (e.g.
	 * JMenuItem).
	 * 
	 * @param component
	 *            the component to associate with this ApplicationAction
	 * @param preserveProperties
	 *            save off certain properties and restore them
	 */
	public void addToComponent(JComponent component,
			boolean preserveProperties) {
		// JMenuItem is a subclass of AbstractButton, so menu items take this first branch and also
		// get the toolbar border handling.
		if (component instanceof AbstractButton) {
			final AbstractButton button = (AbstractButton) component;
			addToButtonComponent(button, preserveProperties);
		} else if (component instanceof JMenuItem) {
			final JMenuItem menuItem = (JMenuItem) component;
			addToMenuItemComponent(menuItem, preserveProperties);
		} else if (component instanceof JComboBox) {
			final JComboBox comboBox = (JComboBox) component;
			addToComboBoxComponent(comboBox, preserveProperties);
		} else if (component instanceof JTextField) {
			final JTextField textField = (JTextField) component;
			addToTextFieldComponent(textField, preserveProperties);
		} else {
			// Components of any other type are rejected rather than silently left unbound.
			throw new IllegalArgumentException(
					"ApplicationAction: does not currently handle component type "
							+ component.getClass().getName());
		}
	}

	/**
	 * Sets the accelerator key of the action.
	 * 
	 */
	public void setAcceleratorKey(Object KeyStroke) {
		super.putValue(Action.ACCELERATOR_KEY, KeyStroke);
	}

	/**
	 * Sets the command key name of the action.
	 * 
	 */
	public void setCommandKey(String key) {
		super.putValue(Action.ACTION_COMMAND_KEY, key);
	}

	/**
	 * Gets the command key name of the action.
	 * 
	 */
	public String getCommandKey() {
		return (String) super.getValue(Action.ACTION_COMMAND_KEY);
	}

	/**
	 * Sets an Object value for the Default Action property.
	 */
	public void setDefault(Object on) {
		super.putValue(Action.DEFAULT, on);
	}

	/**
	 * Sets the mnemonic key of the action.
	 * 
	 */
	public void setMnemonicKey(int key) {
		// The mnemonic is boxed because Action values are stored as objects.
		super.putValue(Action.MNEMONIC_KEY, new Integer(key));
	}

	/**
	 * Sets the display name of the action.
	 * 
	 */
	public void setName(String name) {
		super.putValue(Action.NAME, name);
	}

	/**
	 * Gets the display name of the action.
	 * 
	 */
	public String getName() {
		return (String) super.getValue(Action.NAME);
	}

	/**
	 * Sets the long description of the action.
	 * 
	 */
	public void setLongDescription(String longDesc) {
		super.putValue(Action.LONG_DESCRIPTION, longDesc);
	}

	/**
	 * Sets the short description of the action.
	 * 
	 */
	public void setShortDescription(String shortDesc) {
		super.putValue(Action.SHORT_DESCRIPTION, shortDesc);
	}

	/**
	 * Sets the small icon of the action.
	 * 
	 */
	public void setIcon(Icon icon) {
		super.putValue(Action.SMALL_ICON, icon);
	}

	/**
	 * If the button lies inside a toolbar, its border is removed and a raised
	 * border is shown only while the mouse is over the button.
	 * 
	 * @param button
	 *            the button to adjust
	 */
	public static void suppressButtonEdgesInToolbars(final AbstractButton button) {
		// Walks every ancestor, not just the direct parent, so buttons nested in panels inside a
		// toolbar are handled too; buttons not yet added to a container have no parent and are
		// left unchanged.
		for (Container parent = button.getParent(); parent != null; parent = parent
				.getParent()) {
			if (parent instanceof JToolBar) {
				button.setBorder(emptyBorder);
				button.addMouseListener(new MouseAdapter() {
					public void mouseEntered(MouseEvent e) {
						button.setBorder(raisedBorder);
					}

					public void mouseExited(MouseEvent e) {
						button.setBorder(emptyBorder);
					}
				});
				// Stops at the first toolbar so the mouse listener is added only once per call.
				break;
			}
		}
	}

	/**
	 * Add ourselves to an existing JButton.
	 * 
	 * @param button
	 *            the button to modify
	 * @param preserveProperties
	 *            save off original properties and restore them
	 */
	private void addToButtonComponent(AbstractButton button,
			boolean preserveProperties) {
		String toolTip = null;
		String text = null;
		Icon icon = null;

		if (preserveProperties) {
			toolTip = button.getToolTipText();
			text = button.getText();
			icon = button.getIcon();
		}

		// setAction copies the action's text, tooltip and icon onto the button, so the saved
		// values have to be put back afterwards.
		button.setAction(this);

		if (preserveProperties) {
			button.setText(text);
			button.setToolTipText(toolTip);
			button.setIcon(icon);
		}
		suppressButtonEdgesInToolbars(button);
	}

	/**
	 * Add ourselves to an existing JMenuItem.
	 * 
	 * @param menuItem
	 *            the menu item to modify
	 * @param preserveProperties
	 *            save off original properties and restore them
	 */
	private void addToMenuItemComponent(JMenuItem menuItem,
			boolean preserveProperties) {
		String toolTip = null;
		String text = null;
		Icon icon = null;

		if (preserveProperties) {
			toolTip = menuItem.getToolTipText();
			text = menuItem.getText();
			icon = menuItem.getIcon();
		}

		// As with buttons, setAction overwrites text, tooltip and icon, so they are restored after
		// it.
		menuItem.setAction(this);

		if (preserveProperties) {
			menuItem.setText(text);
			menuItem.setToolTipText(toolTip);
			menuItem.setIcon(icon);
		}
	}

	/**
	 * Add ourselves to an existing JComboBox.
	 * 
	 * @param comboBox
	 *            the combo box to modify
	 * @param preserveProperties
	 *            save off original properties and restore them
	 */
	private void addToComboBoxComponent(JComboBox comboBox,
			boolean preserveProperties) {
		String toolTip = null;
		if (preserveProperties) {
			toolTip = comboBox.getToolTipText();
		}

		// Only the tooltip is saved because the combo box shows no action text or icon.
		comboBox.setAction(this);

		if (preserveProperties) {
			comboBox.setToolTipText(toolTip);
		}
	}

	/**
	 * Add ourselves to an existing JTextField.
	 * 
	 * @param textField
	 *            the text field to modify
	 * @param preserveProperties
	 *            save off original properties and restore them
	 */
	private void addToTextFieldComponent(JTextField textField,
			boolean preserveProperties) {
		String toolTip = null;

		if (preserveProperties) {
			toolTip = textField.getToolTipText();
		}

		textField.setAction(this);

		if (preserveProperties) {
			textField.setToolTipText(toolTip);
		}
	}
}
