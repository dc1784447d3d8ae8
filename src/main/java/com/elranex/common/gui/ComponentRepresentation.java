package com.elranex.common.gui;

import javax.swing.Icon;

/**
 * What a list shows for a component type: its name, type id, description and icon. Lists sort
 * these by display name.
 */
public class ComponentRepresentation implements Comparable
{
  private String displayName;
  private String type;
  private String description;
  private Icon icon;

  public ComponentRepresentation(String displayName, String type, String description, Icon icon)
  {
    this.displayName = displayName;
    this.type = type;
    this.description = description;
    this.icon = icon;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  public String getType()
  {
    return type;
  }

  public String getDescription()
  {
    return description;
  }

  public Icon getIcon()
  {
    return icon;
  }

  /**
   * Swing's default list and combo renderers show toString, so the display name is what appears.
   */
  public String toString()
  {
    return displayName;
  }

  /**
   * String.valueOf turns a null name into "null", so sorting does not throw. An argument of
   * another class throws ClassCastException.
   */
  public int compareTo(Object o)
  {
    return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(displayName),
        String.valueOf(((ComponentRepresentation) o).displayName));
  }
}
