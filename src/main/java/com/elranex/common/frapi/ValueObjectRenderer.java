package com.elranex.common.frapi;

import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.ETable;
import com.elranex.common.i18n.IString;
import com.elranex.common.i18n.NumberUtils;
import com.elranex.desktop.sdk.ValueEditor;
import com.elranex.desktop.sdk.ValueRenderer;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.frapi.ModelVariableDescriptor;
import com.elranex.sdk.frapi.ResultsDataFilter;
import com.elranex.sdk.frapi.RowDescriptor;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.ProblemInfo;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.Variable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Cell rendering and editing class for the table model supporting
 * Model Explorer
 *
 */

public final class ValueObjectRenderer
        extends EPanel
        implements TableCellRenderer, TableCellEditor
{
    /**
     * Class key used for the localized message and log lookups below.
     */
    private static final transient Class CLASS = ValueObjectRenderer.class;

    private JLabel   defaultRenderer  = new JLabel();
    private Border   emptyBorder      = new EmptyBorder(0,3,0,3);
    private Border   cellFocusBorder  = UIManager.getBorder("ESIBorder.tableCellFocusBorder");
    private Border   cellEditBorder   = UIManager.getBorder("ESIBorder.tableCellEditBorder");
    /**
     * Focus and edit borders wrap the 3-pixel side padding so focused cells keep the same text
     * inset as plain ones.
     */
    private Border   focusBorder      = new CompoundBorder(cellFocusBorder, emptyBorder);
    private Border   editBorder       = new CompoundBorder(cellEditBorder, emptyBorder);

    private Color    naBackground          = UIManager.getColor("ESIColor.naBackground");
    private Color    naSelectionBackground = UIManager.getColor("ESIColor.naSelectionBackground");
    private Color    defaultBackground     = null;

    private boolean         viewOnly         = false;
    private FRAPITableModel model            = null;

    /**
     * Renderers and editors are cached by metamodel type name and shared by every column of that
     * type.
     */
    private Hashtable       rendererHash     = new Hashtable();
    private Hashtable       editorHash       = new Hashtable();

    /**
     * Construct the renderer.
     *
     * @param model The model to be rendered.
     */
    public ValueObjectRenderer(FRAPITableModel model)
    {
        super();

        this.model = model;
        initPanel();
    }

    /**
     * Set the background color used for unselected cells.
     *
     * @param defaultBackground The background color, or null for the default.
     */
    public void setDefaultBackground(Color defaultBackground)
    {
        this.defaultBackground = defaultBackground;
    }

    // TABLE CELL RENDERER ----------------------------------------------------

    /**
     * Return the component for rendering the table cell.
     * @param table the tables that owns the component.
     * @param value the value to be rendered.
     * @param isSelected true if cell is selected.
     * @param hasFocus true if cell has focus.
     * @param row the row index being rendered.
     * @param column the column index being rendered.
     * @return the component.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        // Kept for the bound and target checks below, which read the cell as a real number.
        Value val = null;

    // Setup the default cell renderer

        if(value != null && value instanceof Value) {
            val = (Value)value;

            if(hasFocus) {
                setBorder(focusBorder);
            } else {
                setBorder(null);
            }

            if(isSelected) {
                defaultRenderer.setBackground(naSelectionBackground);
            } else {
                setNormalBackground(defaultRenderer);
            }
        }

    // Try to get the value renderer for the value found

        JComponent renderer = null;
        if(value instanceof Value) {
            int fixedColumnCount = model.getFixedColumnCount();
            // The view column index excludes fixed columns, so the fixed count is added before the
            // type lookup; with 2 fixed columns, view column 0 is model column 2.
            renderer = getRenderer((Value)value, column + fixedColumnCount);
        }

        if (renderer != null ) {
            renderer.setFont( UIManager.getFont("Label.font") );
            // The shared renderer may still carry a bold font or tooltip from a violated cell, so
            // both are reset before this cell is styled.
            renderer.setToolTipText( null );
        }

    // Assign the renderer if one was found

        if(renderer != null) {

            renderer.setForeground(table.getForeground());

            int modelRow = row;
            if (table instanceof ETable ) {
              // Under sorting or filtering the view row differs from the model row, so the row
              // descriptor must be looked up by model row.
              modelRow = ((ETable)table).getModelRow(row);
            }

            RowDescriptor rowDesc = model.getRowDescriptor(modelRow);
            boolean showRunGrading = model.getShowRunGrading();

            // Grading colours take precedence: best run first, then infeasible, then Pareto point,
            // and only then plain selection or default colours.
            if(showRunGrading && rowDesc.isBestRun() ) {
              if(rowDesc.isFeasible()) {
                if (isSelected) {
                  renderer.setBackground( ResultsDataFilter.COLOR_BEST_OBJECTIVE_SELECTED );
                  renderer.setForeground( table.getSelectionForeground() );
                } else {
                  renderer.setBackground(ResultsDataFilter.COLOR_BEST_OBJECTIVE);
                }
              } else {
                if( isSelected) {
                  renderer.setBackground(ResultsDataFilter.COLOR_BEST_INFEASIBLE_OBJECTIVE_SELECTED);
                } else {
                  renderer.setBackground(ResultsDataFilter.COLOR_BEST_INFEASIBLE_OBJECTIVE);
                }
              }
              renderer.setOpaque(true);
            } else if (showRunGrading && !rowDesc.isFeasible() ) {
              renderer.setBackground(ResultsDataFilter.COLOR_INFEASIBLE);
              if( isSelected) {
                renderer.setBackground(ResultsDataFilter.COLOR_INFEASIBLE_SELECTED);
                renderer.setForeground( table.getSelectionForeground() );
              }
              renderer.setOpaque(true);
            } else if (  showRunGrading && rowDesc.isParetoPoint() ) {
              if( isSelected) {
                renderer.setBackground(ResultsDataFilter.COLOR_HISTORY_PARETO_POINT_SELECTED);
                renderer.setForeground( table.getSelectionForeground() );
              } else {
                renderer.setBackground(ResultsDataFilter.COLOR_HISTORY_PARETO_POINT);
              }
              renderer.setOpaque(true);
            } else if(isSelected) {
              renderer.setBackground(table.getSelectionBackground());
              renderer.setForeground(table.getSelectionForeground());
              renderer.setOpaque(true);
            } else {
              if ( defaultBackground != null )
                renderer.setBackground(defaultBackground);
              else
                renderer.setBackground(table.getBackground());
              // Unselected default cells are left non-opaque so the table background shows
              // through.
              renderer.setOpaque(false);
            }


            // check bounds and targets, and raise a flag if violated

            if (showRunGrading && !rowDesc.isFeasible() ) {
                try {
                    Variable v = model.getVariableForColumn(column);
                    ProblemInfo pbi = null;

                    // Structure 2 is handled as an array: the column descriptor's indexes choose
                    // the element whose problem info applies, falling back to the whole variable.
                    if ( v.getStructure() == 2  ) {

                        ModelVariableDescriptor desc =
                                (ModelVariableDescriptor)model.variableDescriptors.get(column);
                        int[] indexes = desc.getIndexes();

                        if (indexes != null) {
                            pbi =
                                    ((DtArrayVariable )v).getProblemInfo(indexes);
                            if ( pbi == null )
                                pbi = v.getProblemInfo();
                        }
                    } else {
                        pbi = v.getProblemInfo();
                    }

                    if ( pbi != null ) {
                        // val is non-null here because a renderer is only obtained when value is a
                        // Value.
                        double realValue = val.getAsReal();
                        double scale = 1.;
                        double weight = 1.;
                        double tolerance = 1.0e-6;
                        boolean violated = false;

                        /*
                          Attributes checked:
                          7 : bound scale factor
                          6 : bound weight
                          0 : lower bound
                          1 : upper bound
                          3 : target value
                          A violation is flagged when error * weight / scale exceeds the tolerance.
                         */

                        if ( pbi.hasAttribute(7)) {
                            scale = pbi.getBoundScaleFactor();
                        }
                        if ( pbi.hasAttribute(6)) {
                            weight = pbi.getBoundWeight();
                        }

                        // Only the first violated check is flagged; lower bound is tested before
                        // upper bound, then target.
                        if (pbi.hasAttribute( 0 ) ) {
                            double lb = pbi.getAttributeValue(0);
                            double error = lb - realValue;
                            // Error is scaled as error times weight over scale; with weight 2,
                            // scale 10 and error 1e-5 the result 2e-6 exceeds the 1e-6 tolerance.
                            if ( error*weight / scale > tolerance )  {
                                violated = true;
                                renderer.setFont( UIManager.getFont("ESIFont.mediumBold") );
                                renderer.setToolTipText(ResMgr.getMessage(CLASS, 35462, "Violates lower bound of {0}", NumberUtils.doubleToString(lb)));
                            }
                        }
                        if (!violated && pbi.hasAttribute( 1 ) ) {
                            double ub = pbi.getAttributeValue(1);
                            double error = realValue - ub;
                            if ( error*weight / scale  > tolerance )  {
                                violated = true;
                                renderer.setFont( UIManager.getFont("ESIFont.mediumBold") );
                                renderer.setToolTipText(ResMgr.getMessage(CLASS, 70151, "Violates upper bound of {0}", NumberUtils.doubleToString(ub)));
                            }
                        }
                        if (!violated && pbi.hasAttribute( 3 ) ) {
                            double tv = pbi.getAttributeValue(3);
                            // Target deviation counts in both directions, so the absolute
                            // difference is used.
                            double error = Math.abs(realValue - tv);
                            if ( error*weight / scale  > tolerance )  {
                                violated = true;
                                renderer.setFont( UIManager.getFont("ESIFont.mediumBold") );
                                renderer.setToolTipText(ResMgr.getMessage(CLASS, 1588, "Violates target value of {0}", NumberUtils.doubleToString(tv)));
                            }
                        }

                    }
                }catch (Exception ex) {
                }
            }

            if(hasFocus) {
                renderer.setBorder(focusBorder);
            } else {
                renderer.setBorder(emptyBorder);
            }

            return renderer;
        }

    // Just use this component for rendering

        if(hasFocus) {
            setBorder(focusBorder);
        } else {
            setBorder(null);
        }

        if(isSelected) {
            defaultRenderer.setBackground(naSelectionBackground);
        } else {
            setNormalBackground(defaultRenderer);
        }

        // Without a type renderer, this panel with its plain label is used as the cell component.
        return this;
    }

    private void setNormalBackground(JComponent renderer)
    {
        // A set default background overrides the not-available colour for unselected cells.
        if ( defaultBackground != null )
            renderer.setBackground(defaultBackground);
        else
            renderer.setBackground(naBackground);
    }

    //--------------------------------------------------------------------------

    private JComponent getRenderer(Value value, int column)
    {
        ValueRenderer renderer = null;

        if(model != null) {

            try {
                // A null type, as an inverted model reports, means no renderer and the panel
                // fallback is used.
                String type = model.getTypeForColumn(column);
                if(type != null) {
                    renderer = (ValueRenderer)rendererHash.get(type);
                    if(renderer == null) {
                        renderer = (ValueRenderer)
                        model.getMetaModelForColumn(column).
                                getEditorClassInstance(ValueRenderer.class);

                        if(renderer != null) {
                            if(renderer != null) {
                                rendererHash.put(type, renderer);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(renderer != null) {
            // The shared renderer is filled with this cell's value on every call, so no per-cell
            // state is kept.
            return renderer.getRendererUI(value, null);
        } else {
            return null;
        }
    }

    //--------------------------------------------------------------------------

    private void initPanel()
    {
        setLayout(new BorderLayout());
        add(defaultRenderer, BorderLayout.CENTER);
        defaultRenderer.setOpaque(true);
    }

    // TABLE CELL EDITOR ------------------------------------------------------

    /**
     * This method must be public because TableCellEditor is an interface.
     *
     * @param table the table using the editor.
     * @param value the value to return.
     * @param isSelected true if cell is selected.
     * @param row the row being edited.
     * @param column the column being edited.
     *
     * @return The editor component.
     */

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row, int column)
    {

        // Remove any current editor from the table before
        // creating the next editor.
        table.removeEditor();

        Value val = null;

        // Setup the default cell renderer

        if(value != null && value instanceof Value) {
            val = (Value)value;

            setBorder(focusBorder);

            if(isSelected) {
                defaultRenderer.setBackground(naSelectionBackground);
            } else {
                defaultRenderer.setBackground(naBackground);
            }
        }

        // Try to get the value editor for the value found

        JComponent editor = null;
        if(value instanceof Value) {
            int fixedColumnCount = model.getFixedColumnCount();
            // Fixed columns are added here and subtracted again in getEditor to find the variable
            // for the same column.
            editor = getEditor((Value)value, column + fixedColumnCount);
        }

        // Assign the editor if one was found

        if(editor != null) {

            int modelRow = row;
            if (table instanceof ETable ) {
              modelRow = ((ETable)table).getModelRow(row);
            }

            RowDescriptor rowDesc = model.getRowDescriptor(modelRow);
            boolean showRunGrading = model.getShowRunGrading();

          // Editor colours always use the selected variants, since the edited cell is the selected
          // one.
          if(showRunGrading && rowDesc.isBestRun() ) {
              if(rowDesc.isFeasible()) {
                  editor.setBackground( ResultsDataFilter.COLOR_BEST_OBJECTIVE_SELECTED );
                  editor.setForeground( table.getSelectionForeground() );
              } else {
                editor.setBackground(ResultsDataFilter.COLOR_BEST_INFEASIBLE_OBJECTIVE_SELECTED);
              }
              editor.setOpaque(true);
          } else if (showRunGrading && !rowDesc.isFeasible() ) {
              editor.setBackground(ResultsDataFilter.COLOR_INFEASIBLE_SELECTED);
              editor.setForeground( table.getSelectionForeground() );
              editor.setOpaque(true);
          } else {
              editor.setOpaque(true);
              editor.setBackground( table.getSelectionBackground() );
              editor.setForeground(table.getSelectionForeground());
          }
            editor.setBorder(focusBorder);
            return editor;
        } else {
            // Just use this component for rendering

            setBorder(focusBorder);

            if(isSelected) {
                defaultRenderer.setBackground(naSelectionBackground);
            } else {
                defaultRenderer.setBackground(naBackground);
            }

            return this;
        }
    }

    //--------------------------------------------------------------------------

    private JComponent getEditor(Value value, int column)
    {
        ValueEditor editor = null;

        if(model != null) {
            if (value instanceof FileValueType) {
            }

            try {
                String type = model.getTypeForColumn(column);
                if(type != null) {
                    editor = (ValueEditor)editorHash.get(type);
                    if(editor == null) {
                        MetaModel meta = model.getMetaModelForColumn(column);
                        if(meta != null) {
                            editor =
                                    (ValueEditor)meta.getEditorClassInstance(ValueEditor.class);
                            if (editor != null) {
                                // Editors are shared per type and used view-only
                                // in post-processing mode.
                                editor.setViewOnly(true);
                                editor.setPostProcessMode(true);
                                editorHash.put(type, editor);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                SysLog.log(3,e,
                        new IString(CLASS,
                                50077,
                                "Failed to get editor for column {0,number}.",
                                new Integer(column)));
                // A lookup failure is logged and shown as an error label in the cell instead of an
                // editor.
                return new JLabel(
                        ResMgr.getMessage(CLASS,
                                95839,
                                "[Error, see log]"));
            }
        }

        if(editor != null) {

            // Find the variable (or array element) associated with the column
            // and pass it to the editor.

            Variable variable = null;
            try{
                variable = model.getVariableForColumn(
                        column - model.getFixedColumnCount());
                // For array variables with indexes, the editor receives the indexed element; if
                // the lookup throws, the editor gets null or the whole variable.
                if ( variable.getStructure() == 2 ) {
                    ModelVariableDescriptor desc =
                            (ModelVariableDescriptor)model.variableDescriptors.
                            get(column - model.getFixedColumnCount());
                    if (desc.getIndexes() != null) {
                        variable = ((ArrayVariable)variable).
                                getElement(desc.getIndexes());
                    }
                }
            } catch(IException ignore) {}

            return editor.getEditorUI(value, variable);

        } else {
            return null;
        }
    }

    //--------------------------------------------------------------------------

    /**
     * Add a listener to the list that's notified when the editor stops,
     * or cancels editing.
     *
     * @param l the CellEditorListener.
     */

    public void addCellEditorListener(CellEditorListener l)
    {
    }

    //--------------------------------------------------------------------------

    /**
     * Tell the editor to cancel editing and not accept any partially
     * edited value.
     */

    public void cancelCellEditing()
    {
    }

    //--------------------------------------------------------------------------

    /**
     * Return the value contained in the editor.
     */

    public Object getCellEditorValue()
    {
        // Editing here never produces a value, so there is nothing to write back to the model.
        return null;
    }

    //--------------------------------------------------------------------------

    /**
  * Ask the editor if it can start editing using anEvent.
  *
     * @param event the event.
     * @return true if editor can start editing.
     */

    public boolean isCellEditable(EventObject event)
    {
        // Any event may start editing; the editors are view-only, so this only displays them.
        return true;
    }

    //--------------------------------------------------------------------------

    /**
     * Remove a listener from the list that's notified.
     *
     * @param l the CellEditorListener.
     */

    public void removeCellEditorListener(CellEditorListener l)
    {
    }

    //--------------------------------------------------------------------------

    /**
     * Ask the editor whether the editing cell should be selected.
     *
     * @param event the event.
     * @return true if the cell should be selected.
     */

    public boolean shouldSelectCell(EventObject event)
    {
        return true;
    }

    //--------------------------------------------------------------------------

    /**
     * Tell the editor to stop editing and accept any partially
     * edited value as the value of the editor.
     *
     * @return true if editor can stop editing.
     */

    public boolean stopCellEditing()
    {
        return true;
    }
}
