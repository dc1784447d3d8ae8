package com.elranex.common.gui.helpers;

/**
 * Definition of a discrete column filter.
 */
public class DiscreteColumnFilterDefinition extends ColumnFilterDefinition {
  public DiscreteColumnFilterDefinition(String filterTitle, String[] mappings) {
    // Always uses a single column, index 0, with the flag passed as true. Each entry in mappings
    // is forwarded unchanged.
    super(filterTitle, true, new Integer[] {new Integer(0)}, mappings);
  }
}
