package com.elranex.common.unit.scaffolding;

import java.util.Map;

/**
 * A unit category of a unit definition file (name, base unit, ...); it is its own package
 * segment, so a category Length is com.elranex.unit.defaults.length.Length.
 */
public class CategoryJarScaffolding extends AbstractJarScaffolding
{
    public CategoryJarScaffolding(Map<String, String> xmlAttributes)
    {
        super(xmlAttributes);
    }

    protected String getType()
    {
        return "UnitCategory";
    }

    protected String getCategoryName()
    {
        // Null for a definition without a name; getJar rejects such a definition before building
        // any name.
        return getName();
    }
}
