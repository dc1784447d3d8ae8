/*
 * A Swing table bean that lists variables with a check box per row, and keeps a shared association
 * list in step with which boxes are checked. The outer class, extending VariableBean, lays out the
 * columns (check box, name, one column per custom attribute, and an optionally placed value
 * column). It turns box clicks, the bottom Check/Uncheck buttons and right-click "apply" commands
 * into add, remove and attribute-copy operations on that list. Each change is reported to
 * registered AssocParmTableEventListeners, and attribute copies are validated by
 * AttributeChangeEventListeners. setDesignParameters must be called before any check box or menu
 * action, because almost every path reads the list it stores.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.Utility;
import com.elranex.common.gui.helpers.SortFilterConfig;
import com.elranex.common.gui.helpers.VariableBeanFilter;
import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.gui.SortableTableColumn;
import com.elranex.desktop.sdk.gui.VariableBean;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.designdriver.exceptions.DesignParameterException;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.library.SysLibrary;
import com.elranex.sdk.model.AssocList;
import com.elranex.sdk.model.AssocParm;
import com.elranex.sdk.model.Attr;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.pse.SysPSE;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.server.ConnectionProfile;
import com.elranex.sdk.validation.ValidationResult;
import com.elranex.sdk.vars.Limit;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VariableReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/** 
 * Simple table of DesignParameters
 */
public class AssocParmTable extends VariableBean implements ActionListener
{
   private static final transient Class<?> CLASS = AssocParmTable.class;
   /**
    * Association list that the check boxes edit; it stays null until setDesignParameters is
    * called, and almost every method dereferences it without a null check.
    */
   protected AssocList parmList = null;
   /**
    * Custom attribute definitions, kept in sorted order by setAttributes; attribute column k
    * (after the check box and name columns) shows attrs[k].
    */
   protected Attr[] attrs = new Attr[0];
   /**
    * Check box column; its comparator sorts rows by whether they already have an association
    * parameter, not by the cell value.
    */
   private SortableTableColumn chkboxColumn = null;

   // right click parameters
   private JPopupMenu rtClickMenu;
   private JMenuItem applyToAllItem;
   private JMenuItem applyToSelectedItem;
   /**
    * Point of the last popup-trigger release; actionPerformed uses it later to find which cell the
    * "Apply" command came from.
    */
   private Point mousePoint = null;
   private EPanel selectAllPanel = new EPanel(new GridBagLayout());
   private boolean showAttributes = true;
   private ArrayList<AssocParmTableEventListener> selectionListeners = new ArrayList<AssocParmTableEventListener>();
   private ArrayList<AttributeChangeEventListener> attrChangeListeners = new ArrayList<AttributeChangeEventListener>();
   /**
    * Cleared while bulk selection changes run (select all, check selected, full reference list) so
    * the selection listener sends no per-row events.
    */
   private boolean fireSelectionEvents = true;
   /**
    * Set after a check box click has been handled, so the list selection change that the same
    * click causes does not also send a selection event; the listener clears it again.
    */
   protected boolean checkBoxSelected = false;
   private boolean showSelectionColumn = true;
   /**
    * Column index where the value column is placed; -1 leaves the value column out of the
    * attribute layout entirely.
    */
   private int showValueColumnAt = -1;

   /**
    * Sort/filter setup rebuilt whenever the column set changes, because its arrays are sized to
    * the current column count.
    */
   private SortFilterConfig defaultConfig = null;

   private JButton selectAllBtn = new JButton(ResMgr.getMessage(CLASS, 65193, "Check"));
   private JButton deselectAllBtn = new JButton(ResMgr.getMessage(CLASS, 1848, "Uncheck"));

   private ImageIcon addIcon = IconMgr.getIcon(CLASS, "sdk/resources/selected.gif");
   private ImageIcon removeIcon = IconMgr.getIcon(CLASS, "sdk/resources/unselected.gif");
   
    
   /**
    * Read by isApplicable: when true, a reference with structure code 2 and no indexes can also
    * get a check box.
    */
   private boolean arrayRootEditable;
   /**
    * When false, addAssocParm removes conflicting entries for the same variable before adding a
    * new one.
    */
   private boolean arrayRootAndElementsEditable;
   
   /**
    * Make right click enabled
    */
   private boolean enableContextMenu = true;
   
   /**
    * Filter handed to the base bean; the allowed type, mode and empty-aggregate setters below only
    * change this object.
    */
   private VariableBeanFilter variableFilter = new VariableBeanFilter();
   
   /**
    * By default, array roots are not editable and no array elements may be selected simultaneously
    */
   public AssocParmTable()
   {
      this(false);
   }

   /**
    * Construct an AssocParmTable where the array root itself may be editable
    * depending on the flag, but no array elements may be selected simultaneously
    */
   public AssocParmTable(boolean arrayRootEditable)
   {
      this(arrayRootEditable, false);
   }

   /**
    * Construct an AssocParmTable with either or both overall 
    * array roots editable and array elements simultaneously
    */
   public AssocParmTable(boolean arrayRootEditable, boolean arrayRootAndElementsEditable)
   {
      // The constructors differ only in these two flags; the column, listener and button setup
      // below is the same for every instance.
      this.arrayRootEditable = arrayRootEditable;
      this.arrayRootAndElementsEditable = arrayRootAndElementsEditable;
      TableColumn nameCol = super.getNameColumn();
      nameCol.setHeaderValue(ResMgr.getMessage(CLASS, 19562, "Parameter"));

      // Renderer and editor are separate instances because each stores the row it last drew;
      // sharing one would let painting overwrite the row the editor is acting on.
      CheckBoxRendererEditor renderer = new CheckBoxRendererEditor();
      CheckBoxRendererEditor editor = new CheckBoxRendererEditor();
      // Model index 0, fixed at 30 pixels wide; the anonymous subclass swaps in the
      // parameter-presence comparator. That field is initialized before this constructor body
      // runs.
      chkboxColumn = 
         new SortableTableColumn(0, 30, editor, renderer)
      {
         @Override
         public Comparator<?> getComparator()
         {
            return checkboxComparator;
         }
      };
      chkboxColumn.setHeaderValue(" ");
      chkboxColumn.setMinWidth(30);
      chkboxColumn.setMaxWidth(30);
      TableColumn[] columns = new TableColumn[] {chkboxColumn, nameCol};

      // Start with only the check box and name columns; updateAttributes rebuilds the set when
      // attributes or layout options change.
      setColumns(columns);
      setColumnEditable(nameCol, false);
      setColumnHideable(chkboxColumn, false);
      // Builds a config sized to the two columns just set and applies it as the initial sort.
      defaultConfig = rebuildDefaultConfig();
      setSortFilterConfig(defaultConfig);

      // Turns a finished row selection into event id 1 carrying that row's association parameter,
      // or null when the row has none.
      addListSelectionListener(new ListSelectionListener() {
         @Override
         public void valueChanged(ListSelectionEvent e)
         {
            // Skipped while the selection is still moving, during bulk operations, or just after a
            // check box click that has already sent its own event.
            if (!e.getValueIsAdjusting() && fireSelectionEvents && 
                  !checkBoxSelected)
            {
               VariableReference varRef = AssocParmTable.this.getSelectedVariableReference();
               AssocParm assoc = null;
               if(varRef != null)
               {
                  try
                  {
                     assoc = AssocParmTable.this.parmList.getAssocParm(varRef);
                     AssocParmTable.this.fireAssocParmTableEvent(assoc, 1);
                  }
                  catch (IException ex)
                  {
                     ExceptionHandler.showSystemError(AssocParmTable.this, 
                           ex, new IString(CLASS, 49614,
                                 "Could not get design parameter"));
                  }
               }
            }
            // Reset on every callback, including adjusting ones, so the check box suppression
            // covers at most the one selection change that follows the click.
            checkBoxSelected = false;
         }
      });

      selectAllBtn.setIcon(addIcon);
      selectAllBtn.setToolTipText(ResMgr.getMessage(CLASS, 69446, "Check all selected parameters"));
      // Both buttons act only on the selected rows through checkSelected; with no rows selected,
      // Check covers every row and Uncheck empties the list.
      selectAllBtn.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            AssocParmTable.this.checkSelected(true);
         }
      });
      deselectAllBtn.setIcon(removeIcon);
      deselectAllBtn.setToolTipText(ResMgr.getMessage(CLASS, 29989, "Uncheck all selected parameters"));
      deselectAllBtn.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            AssocParmTable.this.checkSelected(false);
         }         
      });
      Utility.sizeButtons(new JButton[] {selectAllBtn, deselectAllBtn});

      // One row of buttons anchored west with 5-pixel insets; the second button reuses the
      // constraints with gridx moved to 1.
      GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 5, 5, 5), 0, 0);
      selectAllPanel.add(selectAllBtn, gbc);

      gbc.gridx = 1;
      selectAllPanel.add(deselectAllBtn, gbc);
      super.add(selectAllPanel, BorderLayout.SOUTH);
      
      super.setVariableFilter(variableFilter);

      // Keep a horizontal scroll bar so many attribute columns stay reachable at the fixed
      // 100-pixel width each gets.
      super.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
      //this code handles right click
      super.getTable().addMouseListener(
            new MouseAdapter(){

               @Override
               public void mouseReleased(MouseEvent e)
               {
                  // Only a popup-trigger release opens the menu; the point is stored so
                  // actionPerformed can find the same cell after the menu closes.
                  if(e.isPopupTrigger())
                  {
                     mousePoint = e.getPoint();
                     int col = getTable().columnAtPoint(mousePoint);
                     int row = getTable().rowAtPoint(mousePoint);
                     // Commit any open cell edit first, so the attribute value shown in the menu
                     // label and later copied is the edited value.
                     invokeAllChanges();
                     JPopupMenu pop = getRightClickMenu(row,col);
                     if(pop == null)
                     {
                        return;
                     }
                     pop.show(AssocParmTable.this, e.getX(), e.getY());
                  }
               }

            });
   }

   /**
    * Does nothing if no table edits are in progress
    */
   public void invokeAllChanges()
   {
      // stop editing if clicked mouse on another data component
      if(getTable().isEditing())
      {
         // Commits the current edit, then removes the editor component and repaints, so the cell
         // shows the committed value instead of the editor.
         getTable().getCellEditor().stopCellEditing();
         getTable().removeEditor();
         getTable().revalidate();
         getTable().repaint();
      }
   }

   /**
    * Sets whether or not the right click menu is enabled
    * 
    * @param enable boolean value 
    */
   public void setRightClickMenuEnabled(boolean enable)
   {
      this.enableContextMenu = enable;
   }

   /**
    * Returns the right click menu based on row and column
    * 
    * @param row int value - row based on a right click event
    * @param col int value - col based on a right click event
    * @return rtClickMenu - The right click menu
    * @see #getNameColumn
    * @see #getValueColumn
    */
   public JPopupMenu getRightClickMenu(int row, int col)
   {
      // Builds a fresh menu on each call, wiring both apply items to this object's
      // actionPerformed, which tells them apart by the commands "All" and "Selected".
      rtClickMenu = null;
      if(enableContextMenu)
      {
         rtClickMenu = new JPopupMenu();
         applyToAllItem = rtClickMenu.add(ResMgr.getMessage(CLASS, 98691, "Apply to all"));
         applyToAllItem.setActionCommand("All");
         applyToAllItem.addActionListener(this);
         applyToSelectedItem = rtClickMenu.add(ResMgr.getMessage(CLASS, 63689, "Apply to selected"));
         applyToSelectedItem.setActionCommand("Selected");
         applyToSelectedItem.addActionListener(this);
         // The inherited helper may add extra items; its result decides whether a menu is still
         // worth showing over a non-attribute column.
         boolean addedCommonItems = appendCommonMenuItems(rtClickMenu, true);

         // Covers columns 0 and 1 when the check box column is shown, otherwise column 0 only; -1
         // (outside the table) also lands here. Both apply items are disabled there.
         if(showSelectionColumn && col <= 1 || col < 1)
         {
            if(!addedCommonItems)
            {
               return null;
            }
            applyToAllItem.setText(ResMgr.getMessage(CLASS, 98691, "Apply to all"));
            applyToSelectedItem.setText(ResMgr.getMessage(CLASS, 63689, "Apply to selected"));
            applyToAllItem.setEnabled(false);
            applyToSelectedItem.setEnabled(false);
            return rtClickMenu;
         }

         AssocParm dp;
         String text = "";
         try
         {
            // A row without an association parameter, or a column that maps to no attribute,
            // yields no menu at all.
            dp = parmList.getAssocParm(super.getVariableReference(row));
            if(dp == null)
            {
               return null;
            }
            Attr attr = getAttribute(dp,col);
            if(attr == null)
            {
               return null;
            }
            // Label shows the quoted display name and current string value, e.g. Apply "width"=4
            // to all.
            String name = "\"" + attr.getDisplayName() + "\"";
            String value = attr.getAsString();
            applyToAllItem.setText(ResMgr.getMessage(CLASS, 13867, "Apply {0}={1} to all", new Object[] {name, value}));
            applyToSelectedItem.setText(ResMgr.getMessage(CLASS, 90495, "Apply {0}={1} to selected", new Object[] {name, value}));
            applyToAllItem.setEnabled(true);
            applyToSelectedItem.setEnabled(true);
         }
         catch(IException e)
         {
            return null;
         }
      }
      return rtClickMenu;
   }

   /**
    * Returns an Attribute from a designParmeter and column
    * based on the table's custom attributes.
    * 
    * 
    * @param dp AssocParm The association parm
    * @param col int value inidcating the column
    * @return result The attribute
    */
   public Attr getAttribute(AssocParm dp, int col)
   {
      Attr result = null;
      try
      {
         // Maps a view column to an attribute slot: with the check box column, column 3 gives
         // attrs[1]; without it, column 3 gives attrs[2]. An index out of range, or an exception
         // from the lookup, gives null.
         int index = col - 2;
         if(!showSelectionColumn)
            index = col - 1;
         result = dp.getAttr(attrs[index].getName());
      }
      catch(Exception e)
      {
         return null;
      }
      return result;
   }

   /**
    * Sets the association parameters list
    *
    * @param dpList - The parameter list
    * @throws IException if an error occurs
    */
   public void setDesignParameters(AssocList dpList)
   throws IException
   {
      // Replaces the list outright; the rows whose names appear in it are shown, then the current
      // sort is applied again so the check box ordering matches the new list.
      parmList = dpList;
      ArrayList<String> names = getDesignParameterNames();
      
      showNames(names);
      setSortFilterConfig(getSortFilterConfig());
   }

   /**
    * Returns a design parameter based on the indicated variable reference
    * @param ref VariableReference
    * @return The design parameter
    * @throws IException if an error occurs
    */
   public AssocParm getDesignParameter(VariableReference ref)
   throws IException
   {
      // Returns whatever the list reports for the reference; callers treat null as an unchecked
      // row.
      return parmList.getAssocParm(ref);
   }

   /**
    * Adds a design parameter to the design parameter list
    * @param parm AssocParm
    * @throws IException if an error occurs
    */
   public void addAssocParm(AssocParm parm)
   throws IException
   {
      // When mixed root and element entries are not allowed, conflicting entries are removed
      // before the new one is added, so the list holds either a root entry or element entries for
      // a variable, not both.
      if (!arrayRootAndElementsEditable)
      {
         if(parm.getParameterRef().getStructure() == 2)
         {
            // remove array roots and elements that might be there -- in particular
            // interested in removing array roots so we don't get two root parms -- the actual root and an element
            // with null indices -- one of which is not going to work particularly well in all code interpreting the
            // assoc list
            ArrayList<AssocParm> itemsToRemove = new ArrayList<AssocParm>();
            // Removals are gathered first and applied after the scan, so the list is not changed
            // while its iterator is in use.
            final Iterator it = parmList.iterator();
            while (it.hasNext())
            {
               AssocParm removeParm = (AssocParm)it.next();
               // Matches by object identity of the referenced variable, so every entry on that
               // same variable instance is removed, whether root or element.
               if (removeParm.getParameterRef().getVariable() == parm.getParameterRef().getVariable())
               {
                  itemsToRemove.add(removeParm);
               }
            }
            for (AssocParm removeParm : itemsToRemove)
            {
               parmList.removeAssocParm(removeParm);
            }
         }
         // second check is to prevent multiple element selection problems by checking if root variable is there...
         // and remove parm if the root variable is found
         else if (parm.getParameterRef().getVariable().getStructure() == 2)
         {
            // The new entry references part of a variable whose structure code is 2, so any entry
            // on that variable's root reference is dropped.
            VariableReference rootRef = new VariableReference(parm.getParameterRef().getVariable());
            final AssocParm removeParm = parmList.getAssocParm(rootRef);
            if (removeParm != null)
            {
               parmList.removeAssocParm(removeParm);
            }
         }
      }
      // Added after the cleanup, then reported as event id 2 with the new parameter.
      parmList.addAssocParm(parm);
      fireAssocParmTableEvent(parm, 2);
   }

   /**
    * Creates a design parameter based on a variableref
    * @param ref VariableReference
    * @return The design parameter
    * @throws IException if an error occurs
    */
   protected AssocParm createAssocParm(VariableReference ref)
   throws IException
   {
      // Overridable factory used by every add path; the demo in main overrides it to attach an
      // extra attribute to each new parameter.
      return DtModelManager.createAssocParm(ref);
   }

   /**
    * Removes a design parameter from the design parameter list
    * @param parm AssocParm
    * @throws IException if an error occurs
    */
   public void removeAssocParm(AssocParm parm)
   throws IException
   {
      // Reports event id 3 with the removed parameter; the bulk paths call the list directly and
      // send one event with null instead.
      parmList.removeAssocParm(parm);
      fireAssocParmTableEvent(parm, 3);
   }

   /**
    * Sets to show or hide an entire bar that essentially has a "select all/none" button.
    * 
    * @param show boolean value
    */
   public void setShowSelectAll(boolean show)
   {
      selectAllPanel.setVisible(show);
   }

   /**
    * Shows or Hides the selection column (the column with the appearance of a radio button)
    * 
    * @param check boolean value
    * @throws IException if an error occurs
    */
   public void showSelectionColumn(boolean check) throws IException
   {
      // Hiding the column also removes the Check/Uncheck bar from the component; showing the
      // column again does not add the bar back.
      showSelectionColumn = check;
      if (!showSelectionColumn)
      {
         // Removes the panel added at SOUTH in the constructor.
         super.remove(selectAllPanel);
      }

      updateAttributes();
   }
   
   /**
    * Allows control of where the "Value" column is displayed among the attributes
    * @param index the 0-based column index to display Value, prior to any attribute columns
    * @throws IException if an error occurs
    */
   public void showValueColumnAt(int index) throws IException
   {
      // The index is only checked when updateAttributes runs, which throws
      // IllegalArgumentException when it lies before the first attribute column or past the last.
      showValueColumnAt = index;
      updateAttributes();
   }

   /**
    * Controls whether association parameter attributes are shown
    * @param showAttributes 
    * @throws IException 
    */
   public void setShowAttributes(boolean showAttributes) throws IException 
   {
      // Setting the same value again returns early, so no columns are rebuilt.
      if ( this.showAttributes == showAttributes )
         return; 
      this.showAttributes = showAttributes;
      updateAttributes();
   }

   /**
    * Sets the list of custom attributes on this this.
    *
    * @param attrs Attributes
    * @throws IException on any errors setting up this component
    */
   public void setAttributes(Collection<Attr> attrs)
   throws IException
   {
      // Sort
      List<Attr> al = new ArrayList<Attr>(attrs);
      // Sorts a copy with the attributes' natural ordering; the caller's collection is left
      // untouched, and column order follows this sorted order.
      Collections.sort(al);

      this.attrs = new Attr[al.size()];
      al.toArray(this.attrs);

      updateAttributes();
   }

   private void updateAttributes() throws IException
   {
      // Rebuilds the whole column set. When attributes are hidden, only the check box and name
      // columns are set, whatever showSelectionColumn holds.
      if(showAttributes)
      {
         int idx = 0;
         // Size is the name column plus one per attribute, plus one for a placed value column and
         // one for the check box column.
         int size = 1 + attrs.length;
         if (this.showValueColumnAt != -1) size++;
         TableColumn[] cols;
         if (showSelectionColumn)
         {
            size++;
            cols = new TableColumn[size];
            cols[idx++] = chkboxColumn;
            setColumnHideable(chkboxColumn, false);
         }
         else
         {
            cols = new TableColumn[size];
         }

         cols[idx++] = super.getNameColumn();
         
         // idx now points at the first attribute slot (2 with the check box column, 1 without);
         // the value column may not sit before that.
         if (this.showValueColumnAt != -1 && this.showValueColumnAt < idx)
         {
            throw new IllegalArgumentException(
                  "Value column cannot be before name column, use a larger index value for Value column");
         }
         
         // The largest allowed index is just after the last attribute, e.g. 2 + 3 = 5 for three
         // attributes with the check box column.
         if (this.showValueColumnAt != -1 && this.showValueColumnAt > idx + attrs.length)
         {
            throw new IllegalArgumentException(
                  "Value column index too large, use a smaller index value for Value column");
         }

         // Example with three attributes, check box column and value at 4: slots 2 and 3 get
         // attrs[0] and attrs[1], slot 4 gets the value column, slot 5 gets attrs[2].
         for(int i=0; i<attrs.length; i++)
         {
            if (idx == this.showValueColumnAt)
            {
               cols[idx++] = super.getValueColumn();
               // Placing the value column consumed a slot but no attribute, so i is stepped back
               // to put the same attribute in the next slot.
               i--;
            }
            else
            {
               AssocParmTableRendererEditor renderer = new AssocParmTableRendererEditor(attrs[i], this);
               AssocParmTableRendererEditor editor = new AssocParmTableRendererEditor(attrs[i], this);
               // The model index equals the view position, and the identifier is the attribute
               // name, which allowAttributeCreation(String) looks up later.
               cols[idx] = new TableColumn(idx, 100, renderer,editor);
               cols[idx].setHeaderValue(attrs[i].getDisplayName());
               cols[idx].setIdentifier(attrs[i].getName());
               idx++;
            }
         }

         // Handles the value column placed just after the last attribute, which the loop never
         // reaches.
         if (idx == this.showValueColumnAt)
         {
            cols[idx++] = super.getValueColumn();
         }

         super.setColumns(cols);
      }
      else
         super.setColumns(new TableColumn[] {chkboxColumn,super.getNameColumn()});

      
      // The column count may have changed, so the sort config is rebuilt to match before being
      // applied.
      defaultConfig = rebuildDefaultConfig();
      setSortFilterConfig(defaultConfig);

      super.invalidate();
      super.revalidate();
      super.repaint();
   }
   
   /**
    * Add an listener for assoc parameter events
    * @param l
    */
   public void addAssocParmTableEventListener(AssocParmTableEventListener l)
   {
      selectionListeners.add(l);
   }

   /**
    * Remove an listener for assoc parameter events
    * @param l
    */
   public void removeAssocParmTableEventListener(AssocParmTableEventListener l)
   {
      selectionListeners.remove(l);
   }

   /**
    * fire an event to all listeners
    * @param dp
    * @param id
    */
   public void fireAssocParmTableEvent(AssocParm dp, int id)
   throws IException
   {
      // Listeners run in order of registration on the calling thread; an IException from one stops
      // delivery to the rest and reaches the caller.
      AssocParmTableEvent ev = new AssocParmTableEvent(this, dp, id);
      for(AssocParmTableEventListener l : selectionListeners)
         l.assocParmTableEvent(ev);
   }

   /**
    * Add an listener for custom attributes
    * @param l
    */
   public void addAttributeChangeEventListener(AttributeChangeEventListener l)
   {
      attrChangeListeners.add(l);
   }

   /**
    * Remove an listener for custom attributes
    * @param l
    */
   public void removeAttributeChangeEventListener(AttributeChangeEventListener l)
   {
      attrChangeListeners.remove(l);
   }

   /**
    * fire an event to all listeners until one of them returns a validation result
    * @param ev
    */
   public ValidationResult fireAttributeChangeEvent(AttributeChangeEvent ev)
   throws IException
   {
      ValidationResult result = null;
      // Stops at the first listener that returns a non-null result; later listeners are not
      // consulted, and null means every listener accepted the change.
      for(Iterator it = attrChangeListeners.iterator(); it.hasNext() && result == null;)
         result = ((AttributeChangeEventListener)it.next()).attributeValueChanged(ev);

      return result;
   }

   /**
    * Cell renderer/editor
    */
   protected class CheckBoxRendererEditor implements TableCellRenderer,
   TableCellEditor
   {  // Editing related instance variables
      /**
       * Created lazily on first registration; duplicates are ignored, and no code in this class
       * notifies the stored listeners.
       */
      protected Vector<CellEditorListener> listeners = null; 

      protected JCheckBox chkbox = new JCheckBox();
      protected EPanel naLabel = new EPanel();

      /**
       * Row and parameter from the last render or edit call, read by checkBoxSelected; a null
       * editingVariable means the cell has no check box.
       */
      protected VariableReference editingVariable = null;
      protected AssocParm designParam = null;

      public CheckBoxRendererEditor()
      {
         chkbox.setBackground(Color.white);
         chkbox.setHorizontalAlignment(SwingConstants.CENTER);

         chkbox.addActionListener(new ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               // Each box click goes straight to the list update; no listener or stopCellEditing
               // step is involved.
               checkBoxSelected();
            }
         });
      }

      @Override
      public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean isFocused, int row,
            int column)
      {
         return getRendererEditor(value, isSelected);
      }

      @Override
      public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column)
      {
         return getRendererEditor(value, isSelected);
      }

      /**
       * Returns a blank panel for non-node values and rows that cannot be checked; otherwise the
       * shared box, ticked when the row already has a parameter.
       */
      private Component getRendererEditor(Object value, boolean isSelected)
      {
         Component comp = naLabel;
         editingVariable = null;

         if(value != null && value instanceof VariableTreeNode)
         {
            editingVariable = ((VariableTreeNode)value).getVariableReference();
            try
            {
               designParam = AssocParmTable.this.getDesignParameter(editingVariable);
               // The parameter is looked up before the applicability test, so designParam is
               // refreshed even for rows that then get the blank panel.
               if(AssocParmTable.this.isApplicable(editingVariable))
               {
                  chkbox.setSelected (designParam != null);
                  comp = chkbox;
               }
               else
                  editingVariable = null;
            }
            catch (IException e)
            {
               ExceptionHandler.showSystemError(AssocParmTable.this, 
                     e, new IString(CLASS, 49614,
                           "Could not get design parameter"));
               editingVariable = null;
            }
         }

         // The same component serves every row, so its background is reset on each call to keep
         // one row's selection colour from showing on the next.
         comp.setBackground(Color.white);
         if(isSelected)
         {
            comp.setBackground(getTable().getSelectionBackground());
         }

         return comp;
      }

      //
      // Cell Editor methods
      //

      @Override
      public Object getCellEditorValue()
      {
         // Reports the box state as a Boolean; the list itself was already changed in
         // checkBoxSelected when the box was clicked.
         return Boolean.valueOf(chkbox.isSelected());
      }

      @Override
      public boolean stopCellEditing()
      {
         // Always reports success without notifying listeners, since the click has already applied
         // its change.
         return true;
      }

      @Override
      public void cancelCellEditing()
      {
      }

      @Override
      public boolean isCellEditable(EventObject e)
      {
         return true;
      }

      @Override
      public boolean shouldSelectCell(EventObject e)
      {
         return true;
      }

      @Override
      public void addCellEditorListener(CellEditorListener l)
      {
         if (listeners == null)
         {
            listeners = new Vector<CellEditorListener>();
         }

         if (!listeners.contains(l))
         {
            listeners.add(l);
         }
      }

      @Override
      public void removeCellEditorListener(CellEditorListener l)
      {
         if (listeners != null)
         {
            listeners.remove(l);
         }
      }

      protected void checkBoxSelected()
      {
         // Ignores clicks on cells that got the blank panel or whose lookup failed.
         if (editingVariable == null)
         {
            return;
         }
         try
         {
            // A ticked box creates and adds a new parameter; an unticked box removes the parameter
            // cached for this row during the last render.
            if(chkbox.isSelected())
            {
               designParam = createAssocParm(editingVariable);
               addAssocParm(designParam);
            }
            else
            {
               removeAssocParm(designParam);
               designParam = null;
            }
            // Sent after the event id 2 or 3 that the add or remove sent, so listeners see the
            // click twice; after a removal it carries null.
            AssocParmTable.this.fireAssocParmTableEvent(designParam, 1);
         }
         catch (Exception e)
         {
            ExceptionHandler.showSystemError(AssocParmTable.this, e, 
                  new IString(CLASS, 76282, 
                        "Error adding new design parameter"));
            return;
         }
         AssocParmTable.this.invalidate();
         AssocParmTable.this.revalidate();
         AssocParmTable.this.repaint();   
         // Set only after a successful change, so the row selection the click triggers does not
         // send a second event id 1; a failed change returns early and leaves it unset.
         AssocParmTable.this.checkBoxSelected = true;
      }
   } // End Inner Class 


   /**
    * A null reference never gets a check box; structure code 1 always does, and structure code 2
    * does only when array roots are editable and the reference has no indexes.
    */
   private boolean isApplicable(VariableReference ref)
   {
      if (ref == null)
      {
         return false;
      }

      if(ref.getStructure() == 1)
      {
         return true;
      }
      else if(arrayRootEditable && ref.getStructure() == 2 &&
            ref.getIndexes() == null)
      {
         return true;
      }
      return false;
   }

   public VariableReference[] getFullVariableReferenceList()
   {
      // Lists every row by selecting all of them with events muted, reading the selection, then
      // clearing it and restoring the original selection mode.
      int currentSelectionMode = 
         super.getTable().getSelectionModel().getSelectionMode();

      if (currentSelectionMode == ListSelectionModel.SINGLE_SELECTION)
      {
         super.getTable().getSelectionModel().setSelectionMode(
               ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      }

      // Muted so that selecting every row does not send event id 1 through the selection listener.
      fireSelectionEvents = false;
      super.selectAll();      
      VariableReference[] refs = getSelectedVariableReferenceList();
      // Clearing afterwards means any selection the user had before this call is lost.
      super.setSelectedVariable(null);
      // set back to original
      getTable().getSelectionModel().setSelectionMode(currentSelectionMode);

      fireSelectionEvents = true;
      return refs;
   }

   public void checkSelected(boolean add)
   {
      // Applies Check or Uncheck to the selected rows while selection events are muted and a wait
      // cursor shows; the finally block restores cursor, mode and event flag on every path.
      fireSelectionEvents = false;
      int currentSelectionMode = 
         super.getTable().getSelectionModel().getSelectionMode();

      if (currentSelectionMode == ListSelectionModel.SINGLE_SELECTION)
      {
         super.getTable().getSelectionModel().setSelectionMode(
               ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      }

      // Remove any editor so that the check box in selected fields update
      super.getTable().removeEditor();
      // Removing the editor first stops an open check box editor from showing a stale tick after
      // the list changes.
      VariableReference[] refs = null;
      Cursor cursor = super.getCursor();
      this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

      try
      {
         if(add)
         {
            refs = getSelectedVariableReferenceList();
            // With nothing selected, Check falls back to selectAll(true), which skips references
            // with structure code 2 even when they are applicable.
            if(refs == null || refs.length == 0)
            {
               selectAll(true);
            }
            else
            {
               if(refs == null || refs.length == 0)
               {
                  return;
               }
               try
               {
                  for(int i=0; i<refs.length; i++)
                  {
                     // Rows that cannot be checked and rows that already have a parameter are
                     // skipped, so running Check twice adds nothing the second time.
                     if (isApplicable(refs[i]) && 
                           getDesignParameter(refs[i]) == null)
                     {
                        addAssocParm(createAssocParm(refs[i]));
                     }
                  }
                  ArrayList<String> names = getDesignParameterNames();
                  showNames(names);

                  // One event id 2 with a null parameter follows the per-item events that
                  // addAssocParm already sent.
                  fireAssocParmTableEvent(null, 2);
               }          
               catch (Exception e)
               {
                  ExceptionHandler.showSystemError(AssocParmTable.this, 
                     e, new IString(CLASS, 15324,
                           "Could not create design parameter"));
               }
            }
         }
         else 
         {
            try
            {
               refs = getSelectedVariableReferenceList();
               // With nothing selected, Uncheck empties the whole list; otherwise only the
               // selected rows that have a parameter are removed.
               if(refs==null || refs.length==0)
                  parmList.removeAll();
               else
                  for(int i=0; i<refs.length; i++)
                  {
                     AssocParm dp = getDesignParameter(refs[i]);
                     if(dp != null)                        
                        parmList.removeAssocParm(dp);
                  }

               // Removals go straight to the list, so this single event id 3 with null is the only
               // notice listeners get.
               fireAssocParmTableEvent(null, 3);
            }
            catch(IException e)
            {
               ExceptionHandler.showSystemError(this, 
                  e, new IString(CLASS, 60998, 
                     "Could not create or remove a design parameter"));
            }            
         }
      }
      finally
      {
         // Clearing the selection after the repaint lets the check box cells redraw without a
         // stale selected state.
         AssocParmTable.this.invalidate();
         AssocParmTable.this.repaint();
         // Selection should be cleared after repaint so 
         // that checkbox clears too
         super.setSelectedVariable(null);
         fireSelectionEvents = true;
         
         // Now set selection mode back to original
         getTable().getSelectionModel().setSelectionMode(
               currentSelectionMode);
         this.setCursor(cursor);
      }
   }

   /**
    * Checks every applicable row or empties the list, with the same muting, cursor and
    * selection-mode restore as checkSelected.
    */
   public void selectAll(boolean add)
   {
      fireSelectionEvents = false;
      int currentSelectionMode = 
         super.getTable().getSelectionModel().getSelectionMode();
      if (currentSelectionMode == ListSelectionModel.SINGLE_SELECTION)
      {
         super.getTable().getSelectionModel().setSelectionMode(
               ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      }

      // Remove any editor so that the check box in selected fields update
      super.getTable().removeEditor();
      VariableReference[] refs = null;
      Cursor cursor = super.getCursor();
      this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      try
      {
         if(add)
         {
            // Selects every row just to collect their references; the finally block clears that
            // selection again.
            super.selectAll();
            refs = getSelectedVariableReferenceList();
            if(refs==null || refs.length == 0)
               return;

            try
            {
               // Unlike checkSelected, references with structure code 2 are left out here, so
               // select-all never adds root entries even when roots are editable.
               for(int i=0; i<refs.length; i++)
                  if (refs[i].getStructure() != 2 && 
                        isApplicable(refs[i]) && 
                           getDesignParameter(refs[i]) == null)
                  {
                     addAssocParm(createAssocParm(refs[i]));
                  }
               ArrayList<String> names = getDesignParameterNames();
               showNames(names);

               fireAssocParmTableEvent(null, 2);
            }
            catch (Exception e)
            {
               ExceptionHandler.showSystemError(AssocParmTable.this, 
                     e, new IString(CLASS, 15324,
                           "Could not create design parameter"));
            }      
         }
         else 
         {
            try
            {
               // Clearing needs no row references; one event id 3 with null reports it.
               parmList.removeAll();
               fireAssocParmTableEvent(null, 3);
            }
            catch (IException e)
            {
               ExceptionHandler.showSystemError(AssocParmTable.this, 
                     e, new IString(CLASS, 15324,
                           "Could not create design parameter"));
               return;
            }            
         }
      }
      finally
      {
         AssocParmTable.this.invalidate();
         AssocParmTable.this.repaint();
         // Selection should be cleared after repaint so that checkbox clears too
         super.setSelectedVariable(null);
         fireSelectionEvents = true;
         
         // Now set selection mode back to original
         getTable().getSelectionModel().setSelectionMode(
               currentSelectionMode);
         this.setCursor(cursor);
      }
   }

   private ArrayList<String> getDesignParameterNames() throws IException
   {
      ArrayList<String> result = new ArrayList<String>();
      // The list is read through a raw-type cast, so a non-AssocParm element would throw
      // ClassCastException here.
      for(AssocParm dp : (List<AssocParm>) (List) parmList.getAssocParmList())
      {
         result.add(dp.getParameterRef().getName());
      }
      return result;
   }

   /**
    * Sets the allowed variable types(by UDT)
    * @param variableTypes
    */
   public void setAllowedVariableTypes(String[] variableTypes)
   {
      // Only updates the filter object; how the base bean applies it is decided by VariableBean.
      variableFilter.setAllowedTypes(variableTypes);
   }

   public void setAllowedVariableModes(int[] modes)
   {
      variableFilter.setAllowedModes(modes);
   }


   /**
    * Enables/disables aggregate variables with no members.
    * @param showEmptyAggregates
    */
   public void setShowEmptyAggregates(boolean showEmptyAggregates)
   {
      variableFilter.setShowEmptyAggregates(showEmptyAggregates);
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Without a stored popup point there is no source cell, so the command is ignored.
      if(mousePoint == null)
         return;

      String evt = e.getActionCommand();
      int col = getTable().columnAtPoint(mousePoint);
      int row = getTable().rowAtPoint(mousePoint);

      try
      {
         // The row and column come from the stored popup point, not the current selection, so the
         // source is the cell that was right-clicked.
         VariableReference myRef= getVariableReference(row);
         AssocParm myDp = getDesignParameter(myRef);

         if(myDp == null)
            return;   

         Attr myAttr = getAttribute(myDp,col);
         if(myAttr == null)
            return;

         String name = myAttr.getName();
         // Saved so the user's own selection can be put back after "All" temporarily selects every
         // row.
         int[] selectedRows = getTable().getSelectedRows();

         // "All" targets every row by selecting them; "Selected" targets the rows already
         // selected.
         if(evt.equals("All"))
            getTable().selectAll();

         VariableReference[] refs = getSelectedVariableReferenceList();

         if(refs==null || refs.length == 0)
            return;

         for(int i=0;i<refs.length;i++)
         {
            AssocParm dp = getDesignParameter(refs[i]);

            // Apply the desired attribute to the field
            try
            {
               if (dp != null)
               {
                  // The source parameter is skipped, since its value already holds what is being
                  // copied.
                  if(dp == myDp)
                     continue;

                  Attr attr = dp.getAttr(name);
                  Value oldValue = attr.getValue();

                  // The old value is cloned before being overwritten in place, so it can be
                  // written back if a listener rejects the change.
                  Value clonedValue = (Value)oldValue.clone();
                  oldValue.assignFrom(myAttr.getValue());
                  AttributeChangeEvent ev = new AttributeChangeEvent(dp,
                        attr, clonedValue);
                  ValidationResult result = fireAttributeChangeEvent(ev);
                  // The first rejection shows its message, rolls back only that row, and stops;
                  // rows changed earlier keep their new values, and the selection is not restored.
                  if(result != null)
                  {
                     Object msg = result.getMessage();

                     if(msg == null)
                        msg = result.getStringMsg();

                     JOptionPane.showMessageDialog(this, msg,
                           ResMgr.getMessage(CLASS, 24003, 
                              "Invalid entry."), JOptionPane.ERROR_MESSAGE); 
                     // Rollback writes the clone back into the same Value object the attribute
                     // holds.
                     oldValue.assignFrom(clonedValue);
                     return;
                  }
               }
            }
            catch(DesignParameterException dpe)
            {}
         }

         // Puts back the rows selected before "All" by clearing and re-adding each saved row as a
         // one-row interval.
         if(evt.equals("All"))
         {
            ListSelectionModel selModel = getTable().getSelectionModel();
            clearSelection();
            for(int i=0;i<selectedRows.length; i++)
               selModel.addSelectionInterval(selectedRows[i],selectedRows[i]);      
         }
      }
      catch (Exception ex)
      {
         ExceptionHandler.showSystemError(this, ex, new IString(CLASS, 15749, "Could not apply changes to design parameters"));
         return;
      }
      invalidate();
      revalidate();
      repaint();
   }

   /**
    * Enable or disable modification of attribute values at the specified column.
    * This attribute is read-only by default and includes a context menu option
    * to allow for creation when enabled.
    * @param index the column index in which to apply the change
    * @param allowCreate true for creatable, false for read-only
    */
   public void allowAttributeCreation(int index, boolean allowCreate)
   {
      // Turns an attribute index into a column index: attribute 0 is column 2 with the check box
      // column, column 1 without.
      if (showSelectionColumn)
         index += 2;
      else
         index += 1;

      // The column's editor and renderer are cast to AssocParmTableRendererEditor, so the index
      // must land on an attribute column or a ClassCastException follows.
      TableColumn aColumn = super.getColumns()[index];
      AssocParmTableRendererEditor attributeTableRenderEditor = (AssocParmTableRendererEditor)
      aColumn.getCellEditor();
      attributeTableRenderEditor.setAllowAttributeCreation(allowCreate);
      attributeTableRenderEditor = (AssocParmTableRendererEditor)
      aColumn.getCellRenderer();
      attributeTableRenderEditor.setAllowAttributeCreation(allowCreate);
   }

   /**
    * Enable or disable modification of attribute values within the column with the specified name.
    * This attribute is read-only by default and includes a context menu option
    * to allow for creation when enabled.
    * @param columnName the name for a column within which to apply the change
    * (the name should match the attribute's <i>name<i> property not the <i>displayName</i>) 
    * @param allowCreate true for creatable, false for read-only
    */
   public void allowAttributeCreation(String columnName, boolean allowCreate)
   {
      // Looks the column up by identifier, which updateAttributes sets to the attribute name; an
      // unknown name makes JTable throw IllegalArgumentException.
      TableColumn aColumn = super.getTable().getColumn(columnName);

      AssocParmTableRendererEditor attributeTableRenderEditor = (AssocParmTableRendererEditor)
      aColumn.getCellEditor();
      attributeTableRenderEditor.setAllowAttributeCreation(allowCreate);
      attributeTableRenderEditor = (AssocParmTableRendererEditor)
      aColumn.getCellRenderer();
      attributeTableRenderEditor.setAllowAttributeCreation(allowCreate);
   }

   /**
    * Enable or disable modification of attribute values.
    * This attribute is read-only by default and includes a context menu option
    * to allow for creation when enabled.
    * @param allowCreate true for creatable, false for read-only
    */
   public void allowAttributeCreation(boolean allowCreate)
   {
      // Applies the setting to each attribute by position through the index-based overload.
      for(int i=0; i<attrs.length; i++)
         allowAttributeCreation(i, allowCreate);
   }

   /**
    * Demo that loads a connection profile, builds a few sample variables and shows a table with
    * three attributes, a validation listener and the value column at index 4.
    */
   public static void main(String[] args)
   {
      final JFrame frm = new JFrame();

      File file = new File("C:\\fiperinstall\\standalone.cpr");

      ConnectionProfile prof = null; 
      try
      {
         // If the profile cannot be read, prof stays null and the demo exits below.
         prof = new ConnectionProfile(file);
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
      }

      // The environment and library are set up from the profile before any model objects are
      // created; a failure shows an error and exits.
      if (prof != null)
      {
         try
         {
            SysPSE.setPSE(prof);
            SysLibrary.setLibrary(prof);
            SysPSE.getPSE().setNotificationMode (0x0001, frm);
            SysLibrary.getLibrary().setNotificationMode (0x0001, frm);
         }
         catch (Exception e)
         {
            ExceptionHandler.showSystemError(frm, e, new IString(CLASS, 31911, "{0} configuration failed", "SIMULIA Execution Engine"));
            System.exit(0);
         }
      }
      else
         System.exit(0);
      // end PSE test code 

      DtScalarVariable myVar = null;
      DtScalarVariable myVar2 = null;
      DtAggregateVariable myAggr1 = null;
      DtArrayVariable myVarArray = null;
      DtAggregateVariable myAggr2 = null;
      try
      {
         myVar = DtModelManager.createScalarVariable("Test Scalar",
               "com.elranex.datatype.Integer", 1,
               2, null, null);
         myVar2 = DtModelManager.createScalarVariable("Test Scalar2", 
               "com.elranex.datatype.Real", 1,
               2, null, null);
         myVarArray = DtModelManager.createArrayVariable("Test Array1",
               "com.elranex.datatype.Real",
               1, 2,"com.elranex.unit.defaults.unitless.Unitless" , new int[] {2,4});
         myAggr2 = 
            DtModelManager.createAggregateVariable("Test Aggr", 1, 2);
         DtScalarVariable myVar3 = (DtScalarVariable)myVar.clone();
         myVar3.setName("Scalar in Aggr 1");
         myAggr2.addMember(myVar3);
      }
      catch (Exception ex)
      {
         System.out.println(ex);
      }
      Vector vars = new Vector();
      vars.add(myVar);
      vars.add(myVar2);
      vars.add(myVarArray);
      vars.add(myAggr2);

      // The anonymous subclass gives every new parameter an extra integer attribute set to 5, and
      // wraps any failure in a DesignParameterException.
      AssocParmTable myTable = new AssocParmTable()
      {
         @Override
         protected AssocParm createAssocParm(VariableReference ref)
         throws DesignParameterException
         {
            try
            {
               AssocParm result = DtModelManager.createAssocParm(ref);
               result.addAttr (DtModelManager.createAttr("attribute#3",
                     "com.elranex.datatype.Integer", null, 3));
               result.getAttr("attribute#3").setValue(5);
               return result;
            }
            catch (Exception ex)
            {
               throw new DesignParameterException(ex);
            }
         }                 
      };
      myTable.setVariableList(vars);
      try
      {
         myTable.setDesignParameters(DtModelManager.createAssocList("My list"));
         Attr attr1 = DtModelManager.createAttr("attribute#1", "com.elranex.datatype.Real", null, 1);
         Attr attr2 = DtModelManager.createAttr("attribute#2", "com.elranex.datatype.Integer", null, 1);
         Attr attr3 = DtModelManager.createAttr("attribute#3", "com.elranex.datatype.Integer", null, 1);

         Limit limit = DtModelManager.createLimit("com.elranex.limit.Discrete");
         limit.setAllowedValues(new int[] {1,2,3,4,5});
         attr2.setLimit(limit);

         ArrayList<Attr> attrs = new ArrayList<Attr>();
         attrs.add(attr1);
         attrs.add(attr2);
         attrs.add(attr3);
         myTable.setAttributes(attrs);
         myTable.allowAttributeCreation(true);
         // With three attributes and the check box column, index 4 puts the value column between
         // the second and third attribute columns.
         myTable.showValueColumnAt(4);
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      // Rejects any change that leaves attribute#1 below attribute#3; for example, copying 2 into
      // attribute#1 while attribute#3 is 5 is refused and rolled back.
      myTable.addAttributeChangeEventListener(new AttributeChangeEventListener()
      {           
         @Override
         public ValidationResult attributeValueChanged(AttributeChangeEvent ev)
         throws IException
         {
            String attrName = ev.getAttr().getName();

            if (attrName.equals("attribute#1") && ev.getAssocParm().getAttr
                  ("attribute#3") != null)
            {
               double temp = ev.getAttr().getAsReal();
               if (temp < ev.getAssocParm().getAttr("attribute#3").getAsReal())
               {
                  return new ValidationResult(0, null, 
                     new IString(CLASS, 15381, "attribute#1 must be >= attribute#3"));
               }
            }
            else if (attrName.equals("attribute#3"))
            {
               if (ev.getAssocParm().getAttr("attribute#1") != null)
               {
                  double temp = ev.getAttr().getAsReal();
                  if (ev.getAssocParm().getAttr("attribute#1").getAsReal()
                        < temp)
                  {
                     return new ValidationResult(0, null, 
                        new IString(CLASS, 15381, "attribute#1 must be >= attribute#3"));
                  }
               }
            }
            return null;
         }
      });

      frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frm.setSize(600, 400);
      frm.getContentPane().add(myTable);
      frm.setVisible(true);
      myTable.revalidate();
      myTable.repaint();
   }

   /**
    * Creates a config sized to the current column count and also stores it in defaultConfig;
    * callers assign the returned value there as well.
    */
   private SortFilterConfig rebuildDefaultConfig()
   {
      int size = getColumns().length;

      defaultConfig = new SortFilterConfig(size);

      int[] sortOrder = defaultConfig.getSortOrder();
      int[] sortInfo = defaultConfig.getSortInfo();
      // With the check box column, the sort order uses column 0 first and then column 1, with sort
      // info -1 and 1; without it, only column 0 gets sort info 1.
      if (showSelectionColumn)
      {
         sortInfo[0] = -1;
         sortInfo[1] = 1;
         sortOrder[0] = 0;
         sortOrder[1] = 1;
      }
      else
      {
         sortInfo[0] = 1;
         sortOrder[0] = 0;
      }
      
      return defaultConfig;
   }

   public boolean isArrayRootEditable()
   {
      return arrayRootEditable;
   }

   public void setArrayRootEditable(boolean arrayRootEditable)
   {
      this.arrayRootEditable = arrayRootEditable;
   }
   
   /**
    * simple checkbox comparator
    */
   private class CheckboxComparator implements Comparator<VariableTreeNode>
   {
      @Override
      public int compare(VariableTreeNode o1, VariableTreeNode o2)
      {
         int result = 0;
         AssocParm assoc1 = null;
         AssocParm assoc2 = null;
         // A null node, or a failed lookup, counts as a row without a parameter, so the comparison
         // never throws.
         if (o1 != null && o2 != null)
         {
            VariableReference ref1 = o1.getVariableReference(); 
            VariableReference ref2 = o2.getVariableReference();
            try
            {
               assoc1 = getDesignParameter(ref1);
               assoc2 = getDesignParameter(ref2);
            }
            catch (IException e)
            {
               // fallthrough
            }
         }  
         
         // rows without a design parameter sort before rows with one
         if (assoc1 == null)
         {
            // Only presence is compared, so all checked rows compare equal to one another, as do
            // all unchecked rows.
            if (assoc2 != null) result = -1; 
         }
         else if (assoc2 == null)
         {
            result = 1;
         }
         return result;
      }
   }
   
   /**
    * Declared last but initialized with the other instance fields, before the constructor body
    * uses it through the check box column.
    */
   private Comparator<VariableTreeNode> checkboxComparator = new CheckboxComparator();
}
