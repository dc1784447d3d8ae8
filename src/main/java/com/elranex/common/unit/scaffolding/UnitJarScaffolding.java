package com.elranex.common.unit.scaffolding;

import java.util.Map;

/**
 * A unit of a unit definition file: the attributes name, category (the category it measures)
 * and its conversion (symbol, factor, offset, ...) become the properties of its metamodel.
 */
public class UnitJarScaffolding extends AbstractJarScaffolding
{
    public UnitJarScaffolding(Map<String, String> xmlAttributes)
    {
        super(xmlAttributes);
    }

    protected String getType()
    {
        return "Unit";
    }

    protected String getCategoryName()
    {
        // Only read when the definition names no package; an explicit package is used without a
        // category segment.
        return attributes.get("category");
    }
}
