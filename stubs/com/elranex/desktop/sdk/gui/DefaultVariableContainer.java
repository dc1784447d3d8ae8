// Stand-in for the desktop SDK's plain group of variables (com.elranex.desktop.sdk.gui); the desktop program is not to be had.
package com.elranex.desktop.sdk.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class DefaultVariableContainer implements VariableContainer {
    private final String name;
    private final Icon openIcon;
    private final Icon closedIcon;
    private List<?> contained = new ArrayList<Object>();

    public DefaultVariableContainer(String name, Icon openIcon, Icon closedIcon) {
        this.name = name;
        this.openIcon = openIcon;
        this.closedIcon = closedIcon;
    }

    public String getName() {
        return name;
    }

    public Icon getExpandedIcon() {
        return openIcon;
    }

    public Icon getCollapsedIcon() {
        return closedIcon;
    }

    public List<?> getContainedList() {
        return contained;
    }

    /** The variables (or containers) the group holds. */
    public void setContainedList(List<?> list) {
        contained = new ArrayList<Object>(list);
    }

    @Override
    public String toString() {
        return name;
    }
}
