/*
 * Base Swing action for the export menu items. The constructor stores the menu text and
 * accelerator keystroke in the action's value map, and the getters read them back from there.
 * Swing calls actionPerformed, which hands the work to the subclass's execute. Anything execute
 * throws is logged and never reaches the caller.
 */
package com.elranex.common.gui.export;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public abstract class AbstractExportAction extends AbstractAction {
    private static final transient Class CLASS = AbstractExportAction.class;
    private Component parentComp = null;

    /**
     * The name and keystroke go into the action's value map right away. The parent component is
     * only kept for subclasses to read through getParentComponent.
     */
    public AbstractExportAction(Component parentComp, String menuText, char accelerator, int acceleratorMask) {
        setActionName(menuText);
        setAcceleratorKeyAndMask(accelerator, acceleratorMask);
        this.parentComp = parentComp;
    }

    public void setActionName(String menuText) {
        putValue(AbstractAction.NAME, menuText);
    }

    public void setAcceleratorKeyAndMask(char accelerator, int acceleratorMask) {
        // The char widens to int, so the key-code overload is used: 'C' becomes key code 67, which
        // is VK_C.
        putValue(AbstractAction.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(accelerator, acceleratorMask));
    }

    public final String getActionName() {
        return (String) getValue(AbstractAction.NAME);
    }

    /**
     * The stored key code is cast back to char, e.g. 67 returns 'C'. An accelerator must have been
     * stored first.
     */
    public final char getActionAccelerator() {
        return (char) ((KeyStroke) getValue(AbstractAction.ACCELERATOR_KEY)).getKeyCode();
    }

    public final int getActionMask() {
        return ((KeyStroke) getValue(AbstractAction.ACCELERATOR_KEY)).getModifiers();
    }

    /**
     * Users should implement the execute method; actionPerformed is final and only
     * delegates to execute, logging anything it throws.
     * @param evt An event object that contains all the relative information (action command ID, etc.).
     */
    public final void actionPerformed(ActionEvent evt)
    {
        // Catching Throwable means checked export errors and runtime errors alike are logged here
        // and not rethrown.
        try {
            execute();
        } catch (Throwable t) {
            SysLog.log(3, t,
                    new IString(CLASS, 65683, "AbstractExportAction ctor (ActionEvent) " +
                            "threw error while calling execute method."));
        }
    }

    protected Component getParentComponent() {
        return parentComp;
    }

    public abstract void execute() throws ExportException;
}
