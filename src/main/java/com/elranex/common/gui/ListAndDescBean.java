package com.elranex.common.gui;

import com.elranex.common.Disposable;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

/**
 * The <code>ListAndDescBean</code> is a container associating a
 * <code>JList</code> with a description area. The association is made
 * through a selection model. The user can select an item in the 
 * <code>JList</code> to show a description in the description area. 
 * The class is designed as a container and is composed primarily
 * of other swing components. The description area does not support
 * HTML markup and uses a <code>JTextArea</code>.
 *
 */
public class ListAndDescBean extends JPanel implements Disposable
{
	/**
	 * Key class for the localized strings and log messages.
	 */
	private static final transient Class CLASS = ListAndDescBean.class;

	private ActionListener actionListener = null;
	/**
	 * Stays null until setExceptionHandler is called. The listener callbacks report through it, so
	 * it must be set before their code can throw.
	 */
	private ExceptionHandler exceptionHandler = null;
	/**
	 * The add methods reject duplicates, so each listener is notified at most once per event.
	 */
	private Vector changeListeners = new Vector();
	private Vector actionListeners = new Vector();
	
	private BorderLayout borderLayout1 = new BorderLayout();
	private JSplitPane jSplitPane1 = new JSplitPane();
	private JScrollPane descScrollPane = new JScrollPane();
	private JScrollPane nameScrollPane = new JScrollPane();
	private JList nameList = new JList();
	private JTextArea descEditorPane = new JTextArea();
	private Border border1;
	private Border border2;
	private TitledBorder descTitledBorder;
	private TitledBorder nameTitledBorder;

	private ListModel listModel = null;
	private ListSelectionModel listSelectionModel = null;
	private ListSelectionListener listListener = null;
	private MouseInputListener mouseListener = null;
	
	/**
	 * Creates an <code>ListAndDescBean</code> object with a complete 
	 * user interface containing both the list area and description 
	 * area. After calling the constructor, the component is ready to be
	 * added to a panel and have the <code>ListModel</code> set for the
	 * component. The user interface may be modified by calling various
	 * setter methods.
	 *
	 * <ul>
	 * <li>Font properties are set to default system values. 
	 * <li>A description area
	 * <li>Color properties are set to default system values.
	 * </ul>
	 */
	public ListAndDescBean()
	{
		// Order matters: the listeners read listSelectionModel, so it is fetched before they are
		// created and attached. Any Throwable is only logged, which can leave a partly built bean.
		try {
			jbInit();
			listSelectionModel = nameList.getSelectionModel();
			// just improve the default behavior with this
			listSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			createListeners();
			addListeners();
		} catch (Throwable e) {
			SysLog.log(3, e,
					   new IString(CLASS, 91077, "ListAndDescBean constructor - threw exception"));
		}
	}

	/**
	 * Set <code>true</code> if the list should be shown. 
	 * @param yesno whether or not to show the list. When set to
	 * <code>false</code> only the description area is shown. 
	 */
	public void setShowList(boolean yesno)
	{
		// descScrollPane moves between the split pane and this panel. A component has only one
		// parent, so each switch moves it.
		if (yesno) {
			packInSplitPane();
		} else {
			packWithoutSplitPane();
		}
	}

	/**
	 * Set whether the title of the list border is shown.
	 * @param yesno set <code>true</code> if the title should be shown. 
	 */
	public void setShowListTitle(boolean yesno)
	{
		if (yesno) {
			nameScrollPane.setBorder(nameTitledBorder);
		} else {
			nameScrollPane.setBorder(null);
		}
	}

	/**
	 * Set whether the title of the description border is shown.
	 * @param yesno set <code>true</code> if the title should be shown. 
	 */
	public void setShowDescTitle(boolean yesno)
	{
		if (yesno) {
			descScrollPane.setBorder(descTitledBorder);
		} else {
			descScrollPane.setBorder(null);
		}
	}

	/**
	 * Set the <code>ListModel</code> on the list. The <code>ListModel</code> 
	 * can also be obtained from this class using the <code>getListModel</code>
	 * method.
	 * @param listModel the model to be set on the <code>JList</code>.
	 * @see #getListModel
	 */
	public void setModel(ListModel listModel)
	{
		// The selection listener sits on the list's selection model, not on the list model, so it
		// stays attached when the model changes.
		this.nameList.setModel(listModel);
	}
	
	/**
	 * Clears the description.
	 */
	private void clearDesc()
	{
		descEditorPane.setText("");
	}
	
	/**
	 * Sets the text to be displayed. If the text is already set then
	 * it is cleared before displaying the new text.
	 * @param text the text to be displayed.
	 */
	public void setText(String text)
	{
		clearDesc();
		descEditorPane.setText(text);
	}
	
	/**
	 * Set the list item renderer for the list. This allows for special
	 * formating of the items in the list. 
	 * @param renderer an implementation of the <code>ListCellRenderer</code>. 
	 */
	public void setListCellRenderer(ListCellRenderer renderer)
	{
		nameList.setCellRenderer(renderer);
	}
	
	/**
	 * Returns the list item renderer used with the list.
	 * @see #setListCellRenderer
	 * @return the renderer associated with the list.
	 */
	public ListCellRenderer getListCellRenderer()
	{
		return nameList.getCellRenderer();
	}
	
	/**
	 * Currently not supported - Throws an <code>UnsupportedOperationException</code>.
	 * The ListAndDescBean does not use HTML markup.
	 * @param url N/A
	 */
	public void setDescURL(URL url)
	{
		throw new UnsupportedOperationException(ResMgr.getMessage(CLASS, 14395, "set URL not supported"));
	}

	/**
	 * Returns the selected item in the list. 
	 * @return the selected item
	 */
	public Object getSelectedItem()
	{
		if (nameList == null) {
			return null;
		}
		return nameList.getSelectedValue();
	}

	/**
	 * Returns the <code>ListSelectionModel</code>. The model should be
	 * used if the Object of interest is not a String.
	 * @return the selection model
	 */
	public ListSelectionModel getSelectionModel()
	{
		return nameList.getSelectionModel(); 
	}
	
	/**
	 * Returns the <code>ListModel</code> set on this component. 
	 * @return the model
	 */
	public ListModel getListModel() 
	{
		return nameList.getModel();
	}
	
	/**
	 * Returns <code>true</code> if the selection is empty.
	 * @return <code>true</code> if the selection is empty.
	 */
	public boolean isSelectionEmpty()
	{
		// Returns false, not true, when the selection model was never fetched, as after a
		// constructor failure before that step.
		return (listSelectionModel == null) ? false : listSelectionModel.isSelectionEmpty();
	}
	
	/**
	 * Sets the label of the lists <code>TitledBorder</code>. 
	 * @param text the text to use as the label.
	 */
	public void setNameBorderLabel(String text)
	{
		nameTitledBorder.setTitle(text);
	}
	
	/**
	 * Sets the label of the description areas <code>TitledBorder</code>. 
	 * @param text the text to use as the label.
	 */	
	public void setDescBorderLabel(String text)
	{
		descTitledBorder.setTitle(text);
	}
	
	/**
	 * Returns a reference to the instance of the exception handler.
	 * @return the exception handler associated with this object. 
	 */
	public ExceptionHandler getExceptionHandler()
	{
		return exceptionHandler;
	}

	/**
	 * Sets the exception handler, replacing any previously set one.
	 * @param theHandler the exception handler to be used to report
	 * exceptions.*/
	public void setExceptionHandler(ExceptionHandler theHandler)
	{
		exceptionHandler = theHandler;
	}

	/**
	 * Removes listeners, breaking any possible references
	 * that inhibit garbage collection.
	 */
	public void disposeNow()
	{
		// The null checks let this run more than once. Registered change and action listeners are
		// kept.
		if (listListener != null) {
			listSelectionModel.removeListSelectionListener(listListener);
			listListener = null;
		}
		if (mouseListener != null) {
			nameList.removeMouseListener(mouseListener);
			mouseListener = null;
		}
	} 
	
    // create the list and selection listeners 
	private void createListeners()
	{ 
		// a mouse listener for catching double clicks
		mouseListener = new MouseInputAdapter() {
			public void mouseClicked(MouseEvent e) {
				try {
					// user double clicked on list 
					if (e.getClickCount() == 2 && !listSelectionModel.isSelectionEmpty()) {
						 // fire an action performed -- the default let the user do what they want.
						 fireActionEvent(new ActionEvent(this, 0, "double click"));
					}
				} catch (Exception ex) {
					getExceptionHandler().showSystemError(ListAndDescBean.this, ex,
						new IString(CLASS, 79363, "Double click short cut action - threw an exception"));
				}    
			}
		};
		// a listener for selections in the list
		listListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				try {
					// Adjusting events are skipped, so a drag across items fires once at the end.
					// Both branches notify, so clearing the selection is reported too.
					if (!e.getValueIsAdjusting()) {            
						if (listSelectionModel.isSelectionEmpty()) {
							beanChanged();
						} else {
							beanChanged();
						}    
					}
				}  catch (Exception ex)   {
					getExceptionHandler().showSystemError(ListAndDescBean.this, ex,
						new IString(CLASS, 16160, "List selection model valueChanged callback - threw an exception"));
				}
			}
		};              
	}

    // notify the change listeners that the selection changed
	private void beanChanged()
	{
		// The source here is the bean itself.
		fireChangeEvent(new ChangeEvent(this));
	}

	// add the appropriate listeners to the model and view
	private void addListeners()
	{
		listSelectionModel.addListSelectionListener(listListener);
		nameList.addMouseListener(mouseListener);         
	}

	private void jbInit() throws Exception {
		border1 = BorderFactory.createEmptyBorder();
		descTitledBorder = new TitledBorder(border1, "Description");
		border2 = BorderFactory.createEmptyBorder();
		nameTitledBorder = new TitledBorder(BorderFactory.createEmptyBorder(), "List");
		this.setLayout(borderLayout1);
		nameScrollPane.setBorder(nameTitledBorder);
		descScrollPane.setBorder(descTitledBorder);
		// Lines wrap (set below), so the description never needs a horizontal scroll bar.
		descScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		descScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jSplitPane1.setLastDividerLocation(150);
		descScrollPane.setPreferredSize(new Dimension(22, 22));
		nameScrollPane.setPreferredSize(new Dimension(22, 22));
		// TOP and BOTTOM act as left and right in the default horizontal split, so the list is on
		// the left and the description on the right.
		jSplitPane1.add(descScrollPane, JSplitPane.BOTTOM);
		jSplitPane1.add(nameScrollPane, JSplitPane.TOP);
		nameScrollPane.getViewport().add(nameList, null);
		descScrollPane.getViewport().add(descEditorPane, null);
		jSplitPane1.setDividerLocation(150);
		this.add(jSplitPane1,  BorderLayout.CENTER);
        
		descEditorPane.setEditable(false);
		descEditorPane.setWrapStyleWord(true);
		descEditorPane.setLineWrap(true);
	}

    // use a split pane for the list and description portions
	private void packInSplitPane()
	{
		// Remove it from this panel first in case packWithoutSplitPane put it there. Adding at
		// BOTTOM replaces any current right-hand component.
		this.remove(descScrollPane);
		jSplitPane1.add(descScrollPane, JSplitPane.BOTTOM);
		this.add(jSplitPane1,  BorderLayout.CENTER);
	}

    // suppress the enclosing split pane
	private void packWithoutSplitPane()
	{
		// BorderLayout keeps one component per region, so the split pane leaves CENTER before the
		// description pane takes it.
		this.remove(jSplitPane1);
		this.add(descScrollPane,  BorderLayout.CENTER);
	}

	// convenience method for firing an action event to all registered
	// action listeners
	private void fireActionEvent(ActionEvent evt) 
	{
		// notify a copy so listeners may add or remove themselves
		Vector listeners = (Vector) actionListeners.clone();
		for (int I = 0; I < listeners.size(); I++) {
			ActionListener l = (ActionListener)listeners.elementAt(I);
			// A listener's exception is swallowed so the remaining listeners are still notified.
			try {
				l.actionPerformed(evt);
			}
			catch (Exception e2) {};
		}
	}

	/**
	 * Adds the listener to the list of action listeners. The
	 * action event is fired off when the user double clicks
	 * on a selected item in the list. This is an informational
	 * action.
	 * @param listener the action listener.
	 */
	public void addActionListener(ActionListener listener) 
	{
		if (!actionListeners.contains(listener)) {
			actionListeners.add(listener);
		}
	}

	/**
	 * Removes the listener from the list of listeners. If 
	 * the listener was never added, nothing happens and the
	 * listener is not removed.
	 * @see #addActionListener
	 * @param listener the action listener.
	 */
	public void removeActionListener(ActionListener listener) 
	{
		if (actionListeners.contains(listener)) {
			actionListeners.remove(listener);
		}
	}

	// convenience method for firing a change event to all registered
	// change listeners
	private void fireChangeEvent(ChangeEvent evt) 
	{
		// notify a copy so listeners may add or remove themselves
		Vector listeners = (Vector) changeListeners.clone();
		for (int I = 0; I < listeners.size(); I++) {
			ChangeListener l = (ChangeListener)listeners.elementAt(I);
			// As in fireActionEvent, a failing listener does not stop the rest.
			try {
				l.stateChanged(evt);
			}
			catch (Exception e2) {};
		}
	}

	/**
	 * Adds the listener to a list of listeners. The state change 
	 * event is fired when the selected item in the list changes
	 * including the selected item is set to none. 
	 * @param listener the change listener to add.
	 */
	public void addChangeListener(ChangeListener listener) 
	{
		if (!changeListeners.contains(listener)) {
			changeListeners.add(listener);
		}
	}

    /**
	 * Removes the listener from the list of listeners. If 
	 * the listener was never added, nothing happens and the
	 * listener is not removed.
	 * @see #addChangeListener
	 * @param listener the change listener to remove.
	 */
	public void removeChangeListener(ChangeListener listener) 
	{
		if (changeListeners.contains(listener)) {
			changeListeners.remove(listener);
		}
	}
}
