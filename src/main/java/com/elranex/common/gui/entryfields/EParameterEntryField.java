/*
 * Wraps an edit component (a text field, a combo box or another component) in a panel with a small
 * button on its right, so that the value can be mapped to a parameter, a VariableReference,
 * instead of being typed. A right-click on the edit component shows a popup with Map or Unmap,
 * depending on whether a mapping exists. Map opens a modal chooser dialog that is built on first
 * use and refreshed on each opening. It lists the variables passed to setParameterList and has an
 * entry for a name. OK reuses the selected variable, renames the mapped one, or creates a new
 * scalar or array variable from the default type and structure. OK and unmap both notify
 * ParameterMappedListeners, and the text and value accessors pass through to the edit component
 * according to its kind.
 */
package com.elranex.common.gui.entryfields;

import com.elranex.common.gui.EButton;
import com.elranex.common.gui.EDialog;
import com.elranex.common.gui.EFrame;
import com.elranex.common.gui.ETextField;
import com.elranex.common.gui.Utility;
import com.elranex.common.gui.event.EditingFinishedListener;
import com.elranex.common.gui.event.ParameterMappedEvent;
import com.elranex.common.gui.event.ParameterMappedListener;
import com.elranex.common.gui.helpers.SortFilterConfig;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.gui.VariableBean;
import com.elranex.desktop.sdk.gui.VariableContainer;
import com.elranex.desktop.sdk.gui.VariableReferenceSelector;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.gui.MetaModelChooserCombo;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.server.Logon;
import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.sdk.vars.VariableUtil;
import com.elranex.sdk.version.Version;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;

/**
 * Acts as its own ActionListener for the "Map" and "Unmap" popup items, whose action commands are
 * set in jbInit.
 */
public class EParameterEntryField extends JPanel implements ActionListener {

  private final static transient Class CLASS = EParameterEntryField.class;

  BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Set only when the edit component is a JTextField; the text methods test it for null to choose
   * which path to take.
   */
  protected JTextField entry;
  
  protected Component editComponent;
  
  EButton button;
  /**
   * The current mapping, or null when the value is unmapped; it decides which popup item is shown
   * and whether the button stays visible.
   */
  private VariableReference parameter = null;
  JPopupMenu rtClickMenu = new JPopupMenu();
  JMenuItem addMapItem;
  JMenuItem unmapItem;
  boolean mappingEnabled = true;
  boolean showParameterList = true;
  protected boolean showFullPathName = true;
  /**
   * Names taken from setParameterList through getName; each call appends to this list and nothing
   * clears it. Its size decides the chooser layout and which branch ok takes, and key presses in
   * the name entry are matched against it.
   */
  ArrayList parameterNames = new ArrayList();
  JTextArea instructions = new JTextArea();
  JTextArea instructions2 = new JTextArea();
  JPanel chooserPanel;
  EDialog parameterChooser;
  VariableBean variableBean;
  JTextField parameterEntry = new JTextField();
  /**
   * Shown in the chooser's name entry when there is no mapping; setParameter replaces it with the
   * mapped parameter's display name.
   */
  protected String initialParmName = "";
  /**
   * The name to restore on unmap; setParameter copies the previous initialParmName here before
   * replacing it.
   */
  protected String oldinitialParmName = "";
  /**
   * Type used by ok when it has to create a new variable; setDefaultParameterType changes it only
   * if the type can be looked up.
   */
  String defaultParmType = "com.elranex.datatype.Real";
  /**
   * Structure used by ok for new variables: 2 creates an array of arraySize, and any other value
   * creates a scalar.
   */
  protected int defaultParmStructure = 1;
  protected int[] arraySize = new int [0];
  
  /**
   * Created by the first addParameterMappedListener call, so it stays null while there are no
   * listeners.
   */
  protected ArrayList parameterMappedListenerList = null;

  /**
   * Delegates with a new ETextField as the edit component.
   */
  public EParameterEntryField() {
    this(new ETextField());
  }

  /**
   * Any exception from jbInit is printed and not thrown, so the panel may be only partly built.
   */
  public EParameterEntryField(Component editComponent) {
    if (editComponent instanceof JTextField) {
      entry = (JTextField)editComponent;
    }
    this.editComponent = editComponent;
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Platforms differ in whether the popup trigger comes on press or on release, so both are
   * forwarded and showRightClickMenu checks isPopupTrigger.
   */
  protected MouseAdapter entryMouseAdapter = new MouseAdapter() {
    public void mouseReleased(MouseEvent e) {
      showRightClickMenu(e);
    }
    public void mousePressed(MouseEvent e) {
      showRightClickMenu(e);
    }
  };


  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    this.button = new EButton() {
      public void processKeyEvent(KeyEvent e) {
        // The Enter key is ignored; any other key moves the focus
        // on from the entry field and is then processed normally.
        if (e.getKeyCode() != KeyEvent.VK_ENTER) {
          entry.transferFocus();
          super.processKeyEvent(e);
        }
      }
    };
    
    this.button.setIcon(IconMgr.getIcon(CLASS, "parameters.gif",
        12, 12));
    // Not focusable, so keyboard focus moves between edit components without stopping on the
    // button.
    this.button.setRequestFocusEnabled(false);
    this.button.setFocusable(false);
    this.button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        invokeParameterChooser();
      }
    });

    // Uses the edit component's height at construction time; invokeParameterChooser sizes the
    // button again from the height at that moment.
    Dimension buttonSize = new Dimension(20, editComponent.getHeight()-2);
    this.button.setMinimumSize(buttonSize);
    this.button.setMaximumSize(buttonSize);
    this.button.setPreferredSize(buttonSize);

    final String m = ResMgr.getMessage(CLASS, 34134, "Select a parameter to map this value to");
    this.button.setToolTipText(m);

    this.add(this.button, BorderLayout.EAST);
    this.add(editComponent, BorderLayout.CENTER);
    borderLayout1.setHgap(2);

    // Hidden until a mapping exists; setParameter, ok, cancel, unmap and resetEntry toggle it.
    this.button.setVisible(false);
    this.addMapItem = rtClickMenu.add(ResMgr.getMessage(CLASS, 74381, "Map this value to a parameter"));
    this.addMapItem.setActionCommand("Map");
    this.unmapItem = rtClickMenu.add(ResMgr.getMessage(CLASS, 62368, "Remove the defined parameter mapping"));
    this.unmapItem.setActionCommand("Unmap");

    addMapItem.addActionListener(this);
    unmapItem.addActionListener(this);
    editComponent.addMouseListener(entryMouseAdapter);
    // For text fields the field's border moves onto the panel and is removed from the field, so
    // the field and the button appear inside one border.
    Border b = ((JComponent)editComponent).getBorder();
    if (entry != null) {
        this.setBorder(b);
        ((JComponent)editComponent).setBorder(null);		
    }
    if (b != null) {
      Insets i = b.getBorderInsets(this);
      i.left = 0;
      i.right = 0;
      i.top = 0;
      i.bottom = 0;
    }
    // The override below also passes this colour on to the edit component.
    this.setBackground(editComponent.getBackground());

  }

  /**
   * Creates the bean on first use; the chooser dialog and setParameterList share this one
   * instance.
   */
  private VariableBean getVariableBean() {
    if (variableBean==null) {
      variableBean = new VariableBean();
      variableBean.setViewOptionsEnable(true);
    }

    return variableBean;
  }

  /**
   * Shows only the item that applies: Map when unmapped, Unmap when mapped.
   */
  protected JPopupMenu getRightClickMenu() {
    if (parameter == null) {
      this.addMapItem.setVisible(true);
      this.unmapItem.setVisible(false);
    }
    else {
      this.addMapItem.setVisible(false);
      this.unmapItem.setVisible(true);
    }

    return rtClickMenu;
  }


  /**
   * On the first call the dialog and its listeners are built once. Each later call only recomputes
   * the button size, which parts are visible, the name entry text and the dialog size, and then
   * shows the dialog modally.
   */
  void invokeParameterChooser() {
    VariableBean v = this.getVariableBean();

    if (this.parameterChooser == null) {
      // Modal dialog placed relative to the mapping button.
      this.parameterChooser = ( EDialog ) Utility.createDialog( EDialog.class, this.button, true );
      this.parameterChooser.setTitle(ResMgr.getMessage(CLASS, 26030, "Select a Parameter"));
      this.chooserPanel = new JPanel(new GridBagLayout());

      instructions.setWrapStyleWord(true);
      instructions.setLineWrap(true);
      instructions.setText(ResMgr.getMessage(CLASS, 10356, "Select a parameter from the list or"
      + " provide the name for a new one in the entry"));
      instructions.setBackground(this.parameterChooser.getBackground());
      instructions.setEditable(false);
      instructions.setFont(new Font("Dialog", Font.PLAIN, 12));
      
      instructions2.setWrapStyleWord(true);
      instructions2.setLineWrap(true);
      instructions2.setText(ResMgr.getMessage(CLASS, 18659, "Provide the name for a parameter to map to"));
      instructions2.setBackground(this.chooserPanel.getBackground());
      instructions2.setEditable(false);
      instructions2.setFont(new Font("Dialog", Font.PLAIN, 12));
      
      // The list shows only the name column, and sort settings are given for that first column.
      v.setColumns(new TableColumn[] {v.getNameColumn()});
      SortFilterConfig sfc = new SortFilterConfig(v.getTable().getColumnCount());
      sfc.getSortInfo() [0] = 1;
      sfc.getSortOrder() [0] = 0;
      v.setSortFilterConfig(sfc);
      
      // Variable containers can never be picked; references are judged by the structure of their
      // variable.
      v.setVariableSelector(new VariableReferenceSelector() {
        public boolean isSelectable(VariableContainer vc) {
          return false;
        }
        
        public boolean isSelectable(VariableReference vr, VariableContainer c) {
          boolean isSelectable = true;
          try {
          // Array references are selectable only when every index is
          // set (>= zero); sets are never selectable.
            int structure = vr.getVariable().getStructure();
            switch(structure) {
              
              case 2 :
                // For example, indexes {0, -1} clear the flag at the second entry, and a null
                // index array also blocks selection; an exception is printed and the reference
                // stays selectable.
                int [] dims = vr.getIndexes();
                if (dims == null ) {
                  isSelectable = false;
                }
                else {
                  for(int i = 0; i < dims.length; i++) {
                    if (dims[i] < 0) {
                      isSelectable = false;
                    }
                  }
                }
                break;
              
              case 3:  
              case 4:
                isSelectable = false;
                break;
              default : break;
            }
          } catch(Exception ex) { ex.printStackTrace(); }
          return isSelectable;
        }
      }
      );
      
      // Selecting a row copies its full path name into the name entry; failures, such as having no
      // selection, are ignored.
      v.addListSelectionListener(new ListSelectionListener() {

        public void valueChanged(ListSelectionEvent e) {
          try {
            String varName = variableBean.getSelectedVariableReference().getFullPathName();
            parameterEntry.setText(varName);
          }
          catch (Exception ex) {}
        }
      });

      // Typing a name that matches a listed name exactly selects that variable; any other text
      // clears the selection, so ok will create a new variable.
      parameterEntry.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {

          String s = parameterEntry.getText();
          if (parameterNames.contains(s)) {
            v.setSelectedVariable(v.getVariableByName(s));
          }
          else {
            v.setSelectedVariable(null);
          }
        }
      });

      // Rows 0 to 4 hold, in order, the two instruction texts, the variable list, the name entry
      // and the OK/Cancel buttons.
      chooserPanel.add(this.instructions, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
      chooserPanel.add(this.instructions2, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
      chooserPanel.add(v, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      chooserPanel.add(parameterEntry, new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));

      JPanel buttonPanel = new JPanel(new GridBagLayout());
      chooserPanel.add(buttonPanel, new GridBagConstraints(0, 4, 1, 1, 1, 1, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets (10, 0, 10, 0), 0, 0));

      final String ok = ResMgr.getMessage(CLASS, 10368, "OK");
      final String cancel = ResMgr.getMessage(CLASS, 69645, "Cancel");

      EButton okB = new EButton(ok);
      EButton cancelB = new EButton(cancel);      
      
      Utility.sizeButtons(new JButton[]{okB, cancelB});
      okB.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          ok();
        }
      });
      cancelB.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          cancel();
        }
      });
      buttonPanel.add(okB, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));
      buttonPanel.add(cancelB, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));

      this.parameterChooser.getContentPane().add(chooserPanel);

    }

    // Sized again on every opening because the edit component's height may have changed since
    // construction.
    Dimension buttonSize = new Dimension(this.button.getPreferredSize().width, this.editComponent.getHeight());
    this.button.setMinimumSize(buttonSize);
    this.button.setMaximumSize(buttonSize);
    this.button.setPreferredSize(buttonSize);
    
    // With no parameter names, only the "provide a name" text and the entry are shown; otherwise
    // the list appears when showParameterList is set, together with the first instructions.
    if (parameterNames.size()==0) {
      v.setVisible(false);
      this.instructions.setVisible(false);
      this.instructions2.setVisible(true);
    }
    else {
      if (showParameterList) {
        v.setVisible(true);
      }
      else {
        v.setVisible(false);	
      }
      this.instructions.setVisible(true);
      this.instructions2.setVisible(false);
    }
    // The entry starts with initialParmName. A mapped parameter replaces it with its full path
    // name, or with its short name when showFullPathName is false, and is preselected in the list;
    // each failure keeps the earlier value.
    String name = initialParmName;
    if (parameter != null) {
      try {
        name = parameter.getFullPathName();
        v.setSelectedVariable(parameter);
      }
      catch (Exception e) {}
      try {
        if (!showFullPathName) {
          name = parameter.getName();
        }
      }
      catch (Exception e) {/*do nothing - use default parm name*/}
    }
    this.parameterEntry.setText(name);

    // The dialog is 305 pixels high with the list and 135 without it.
    if (v.isVisible()) {
      this.chooserPanel.setPreferredSize(new Dimension(270, 305));
    }
    else {
      this.chooserPanel.setPreferredSize(new Dimension(270, 135));
    }

    this.parameterChooser.pack();
    this.parameterChooser.setLocationRelativeTo(this); // center the dialog over this field

    // Because the dialog is modal, this call returns only after ok or cancel hides it.
    this.parameterChooser.show();
  }


  /**
   * Gets the name from getValidVariableName applied to the trimmed entry text, and an empty result
   * removes the mapping. With no list and an existing mapping, the mapped variable is renamed;
   * otherwise the list selection is used, and if there is none a new variable is created. An
   * exception in this block is swallowed and leaves parameter as it was, but the dialog still
   * closes and the event still fires.
   */
  private void ok() {
    String name = VariableUtil.getValidVariableName(parameterEntry.getText().trim());

    if (name.length() > 0) {
      try {
        VariableReference vr;
        if (this.parameterNames.size() == 0 &&
            parameter != null) {
          vr = parameter;
          //check if user changed the name of the parameter
          DtVariable var = (DtVariable)vr.getVariable();
          // Renames only when the entered name differs from the current one.
          if (!var.getName().equals(name)) {
            try {
              var.setName(name);
            }
            catch (DtModelException ex) {
              JOptionPane.showMessageDialog(this.parameterChooser,
                                            ResMgr.getMessage(CLASS, 58612, "A parameter with this name already exists.\n"
                                                              + "Please provide a different name."));
              // Returning here skips hiding the dialog and firing the event, so the user can enter
              // another name.
              return;
            }
          }
        }
        else {
          vr = this.getVariableBean().getSelectedVariableReference();
        }

        if (vr != null) {
          parameter = vr;
        }
        else {
          Variable var;
          // Structure 2 creates an array whose size is taken from arraySize and is marked
          // sizeable; any other structure creates a scalar of defaultParmType.
          if (defaultParmStructure == 2) {
            var = DtModelManager.createArrayVariable(name, defaultParmType, 1, 1, arraySize);
            ((DtArrayVariable)var).setSizeable(true);
          }
          else {
            var = DtModelManager.createScalarVariable(name, defaultParmType, 1, 1, null, null);
          }
          parameter = new VariableReference(var);
        }
      }
      catch (Exception ex) {
      }
      this.button.setVisible(true);
      this.parameterChooser.hide();
    }
    else {
      // An empty name clears the mapping, and cancel then hides the button because parameter is
      // null; listeners are still told, with a null parameter.
      parameter = null;
      this.cancel();
    }
    fireParameterMappedEvent();
  }


  /**
   * Closing without a choice keeps any existing mapping and its button.
   */
  private void cancel() {
    this.parameterChooser.hide();

    if (parameter == null) {
      this.button.setVisible(false);
    }
  }

  public void actionPerformed(ActionEvent e) {
    String s = e.getActionCommand();
    if (s.equals("Map")) {
      invokeParameterChooser();
    }
    else
    if (s.equals("Unmap")) {
      unmap();
    }
  }

  /**
   * Restores the name saved before the mapping, so the chooser offers it again, and notifies
   * listeners with a null parameter.
   */
  protected void unmap() {
    this.button.setVisible(false);
    parameter = null;
    initialParmName = oldinitialParmName;
    fireParameterMappedEvent();
  }

  public void setMappingEnabled(boolean mappingEnabled) {
    this.mappingEnabled = mappingEnabled;
  }


  public boolean isMappingEnabled() {
    return mappingEnabled;
  }


  public JTextField getTextField() {
    return entry;
  }


  public Component getEditComponent() {
    return editComponent;
  }
  
  public VariableReference getParameter() {
    return parameter;
  }

  /**
   * Unlike ok and unmap, this fires no ParameterMappedEvent. For a non-null parameter it shows the
   * button with a "mapped to" tooltip, saves the current initial name for unmap and shows the
   * parameter's display name in the chooser.
   */
  public void setParameter(VariableReference parameter) throws VariableException {
    if (parameter!=null) {
      this.button.setVisible(true);
      final String m = ResMgr.getMessage(CLASS, 88411, "Currently mapped to parameter {0}", parameter.getName());
      this.button.setToolTipText(m);
    }
    else {
      this.button.setVisible(false);
      final String m = ResMgr.getMessage(CLASS, 34134, "Select a parameter to map this value to");
      this.button.setToolTipText(m);	
    }
    this.parameter = parameter;
    
    if (parameter!=null) {
      oldinitialParmName = initialParmName;
      initialParmName = parameter.getDisplayName();
    }
  }

  /**
   * Hands the list to the bean and appends each variable's name to parameterNames, so repeated
   * calls add up; an element that is not a Variable stops the loop with a printed stack trace.
   */
  public void setParameterList(List elements) {
    this.getVariableBean().setVariableList(elements);
    try {
      Iterator iter = elements.iterator();
      while (iter.hasNext()) {
        this.parameterNames.add(((Variable)iter.next()).getName());
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The normalized name also becomes the value that unmap restores.
   */
  public void setInitialParameterName(String initialParmName) {
    this.initialParmName = VariableUtil.getValidVariableName(initialParmName);
    oldinitialParmName = this.initialParmName;
  }

  /**
   * False hides the list whatever showParameterList says; the next opening of the chooser sets the
   * list's visibility again from parameterNames and showParameterList.
   */
  public void setParameterNameEditable(boolean editable) {
    this.parameterEntry.setEditable(editable);
    VariableBean v = this.getVariableBean();
    if (!editable) {
      v.setVisible(false);
    }
    else {
      if (showParameterList) {
        v.setVisible(true);
      }
      else {
        v.setVisible(false);
      }
    }
  }

  /**
   * The type is accepted only if MetaModelManager can look it up at its latest version; on failure
   * the previous type is kept and nothing is reported.
   */
  public void setDefaultParameterType(String parameterType) {
    try {
      MetaModelManager.instance().lookupMetaModel(parameterType, Version.LATEST, null);
    }
    catch (Exception e) {
      return;
    }
    this.defaultParmType = parameterType;
  }

  /**
   * arraySize is used only when structure is 2.
   */
  public void setDefaultParameterStructure(int structure, int[] arraySize) {
    this.defaultParmStructure = structure;
    this.arraySize = arraySize;
  }

  /**
   * Copies the structure of the given reference and, for arrays, the dimension sizes of its
   * variable.
   */
  public void setDefaultParameterStructure(VariableReference var) throws VariableException {
    this.defaultParmStructure = var.getStructure();
    if (defaultParmStructure == 2) {
      this.arraySize = ((ArrayVariable)var.getVariable()).getDimSize();
    }
  }
  
  public void setShowParameterList(boolean showParameterList) {
    this.showParameterList = showParameterList;
  }

  /**
   * Calls listeners in the order they were added and skips null entries; the event carries the
   * current parameter, which may be null.
   */
  protected void fireParameterMappedEvent() {
    if (this.parameterMappedListenerList != null) {

      ParameterMappedEvent event = new ParameterMappedEvent(parameter);
      for (int i=0;i<this.parameterMappedListenerList.size();i++) {
        ParameterMappedListener l = (ParameterMappedListener)parameterMappedListenerList.get(i);
        if (l!=null) {
          l.parameterMapped(event);
        }
      }


    }
  }

  /**
   * A listener already present, by equals, is not added twice.
   */
  public void addParameterMappedListener(ParameterMappedListener l) {
    if (this.parameterMappedListenerList==null) {
      this.parameterMappedListenerList = new ArrayList();
    }
    if (!this.parameterMappedListenerList.contains(l)) {
      this.parameterMappedListenerList.add(l);
    }

  }

  public void removeParameterMappedListener(ParameterMappedListener l) {
    if (this.parameterMappedListenerList != null &&
        this.parameterMappedListenerList.contains(l)) {
      this.parameterMappedListenerList.remove(l);
    }
  }

  /**
   * Unlike unmap, this fires no event and leaves the initial name as it is.
   */
  public void resetEntry() {
    button.setVisible(false);
    parameter = null;
  }

  /**
   * Demo that uses a MetaModelChooserCombo as the edit component, so entry stays null, and offers
   * two scalars and one 2 by 2 array as parameters.
   */
  public static void main(String[] args) {
    try {
      ElranexLookAndFeel.initLookAndFeel();
    }
    catch (Exception e) {}

    EFrame e = new EFrame("Test");
    new IntegerTextField();
    JComboBox combo = new JComboBox();
    combo.addItem("100");
    combo.addItem("bbb");
    MetaModelChooserCombo mmcc = new MetaModelChooserCombo();
    try {
      Logon.initStandalone();
      mmcc.setType("Distribution");
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    EParameterEntryField entry = new EParameterEntryField(mmcc);

    e.getContentPane().setLayout(new GridBagLayout());
    e.getContentPane().add(entry, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    e.setSize(200, 100);
    // Passed through getValidVariableName before it is stored.
    entry.setInitialParameterName("Number of Points");
    try {
      DtScalarVariable v = DtModelManager.createScalarVariable(
        "Test Scalar", "com.elranex.datatype.Integer", 1, 2, null, null);
      DtScalarVariable v2 = DtModelManager.createScalarVariable(
        "Test Scalar2", "com.elranex.datatype.Real", 1, 2, null, null);
      DtArrayVariable dv3 = DtModelManager.createArrayVariable("Test Array1",
          "com.elranex.datatype.Real",
          1, 2,
          "com.elranex.unit.defaults.unitless.Unitless",
          new int [] {2, 2});

      List vars = new ArrayList();
      vars.add(v);
      vars.add(v2);
      vars.add(dv3);
      entry.setParameterList(vars);
    }
    catch (Exception exx) {}
    e.show();
  }

  public void setShowFullPathName(boolean showFullPathName) {
    this.showFullPathName = showFullPathName;
  }

  /**
   * Components that are neither a text field, a StringTextField nor a combo box ignore the call.
   */
  public void setText(String txt) {
    if (entry == null) {
      if (editComponent instanceof StringTextField) {
        ((StringTextField)editComponent).setText(txt);
      }
      else if (editComponent instanceof JComboBox) {
        if ("".equals(txt)) {txt = " ";}//select a single space instead of an empty string
        ((JComboBox)editComponent).setSelectedItem(txt);
      }
    } else {
      entry.setText(txt);
    }
  }

  /**
   * Returns the text shown by the edit component.
   * @return The text content of this component, or an empty string
   *         for components that have no text.
   */
  public String getText() {
    if(entry == null) {
      if(editComponent instanceof StringTextField)
        return ((StringTextField)editComponent).getText();
      else if(editComponent instanceof JComboBox)
         return ((JComboBox)editComponent).getSelectedItem().toString();
      else
         return "";
    } else {
      return entry.getText();
    }
  }

  /**
   * Text comes from String.valueOf, for example 3.0 becomes "3.0" and 5L becomes "5".
   */
  public void setValue(double value) {
    this.setText(String.valueOf(value));
  }

  public void setValue(long value) {
    this.setText(String.valueOf(value));
  }

  /**
   * Combo boxes and other components are left unchanged.
   */
  public void setEditable(boolean editable) {
    if (entry != null) {
      entry.setEditable(editable);
    } else if (editComponent instanceof StringTextField) {
      ((StringTextField)editComponent).setEditable(editable);
    }
  }

  /**
   * Also turns the mapping button and mapping itself on or off, so a disabled field shows no popup
   * menu.
   */
  public void setEnabled(boolean value) {
    if (this.entry != null) {
      entry.setEnabled(value);
    }
    else if (editComponent instanceof StringTextField) {
      ((StringTextField)editComponent).setEnabled(value);
    }
    else if (editComponent instanceof JComboBox) {
      editComponent.setEnabled(value);
    }
    this.button.setEnabled(value);
    setMappingEnabled(value);
  }

  /**
   * Works only when the text field is a NumberTextField; any failure is shown through
   * ExceptionHandler instead of being thrown.
   */
  public void addEditingFinishedListener(EditingFinishedListener listener) {
    try {
       ((NumberTextField)entry).addEditingFinishedListener(listener);
    }
    catch (Exception e) {
       ExceptionHandler.showError(entry, e,
                 new IString(CLASS, 40970, "Could not add editing finished listener"),
                 new IString(CLASS, 7526,  "Error"));
    }
  }

  /**
   * Needs a JTextField edit component, since entry is null otherwise.
   */
  public void setDocument(Document doc) {
    entry.setDocument(doc);
  }

  /**
   * Focus goes to the edit component, not to the panel around it.
   */
  public void requestFocus() {
    this.editComponent.requestFocus();
  }

  /**
   * Can run during superclass construction, before editComponent is assigned, which is why it is
   * checked for null.
   */
  public void setForeground(Color fore) {
    if (editComponent != null) {
      editComponent.setForeground(fore);
    }
    super.setForeground(fore);
  }

  /**
   * Can run during superclass construction, before editComponent is assigned, which is why it is
   * checked for null.
   */
  public void setBackground(Color bk) {
    if (editComponent != null) {
      editComponent.setBackground(bk);
    }
    super.setBackground(bk);
  }

  /**
   * The menu opens at the mouse position relative to the edit component.
   */
  protected void showRightClickMenu(MouseEvent e) {
    if (e.isPopupTrigger()) {
      if (! mappingEnabled) {
        // No menu while mapping is disabled
        return;
      }
      getRightClickMenu().show(this.editComponent, e.getX(), e.getY());
    }
  }
  /**
   * Shows whether the mapping button is currently visible.
   */
  public boolean isButtonVisible() {
  	return this.button.isVisible();
  }
}
