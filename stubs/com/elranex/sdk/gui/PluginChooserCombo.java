// Stands for the SDK's combo box of the plug-in types of one kind ("Approximation Technique", ...), shown by
// display name and chosen as metamodels. A kind includes its more special kinds ("Sampling Approximation
// Technique" is an "Approximation Technique").
package com.elranex.sdk.gui;

import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.system.sdk.metamodel.MetaModelImpl;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

public class PluginChooserCombo extends JComboBox<String>
{
    private final List<MetaModel> metaModels = new ArrayList<MetaModel>();

    /** Lists the plug-ins of the kind that a component of the given type may hold (any, if null). */
    public void setPluginType(String pluginTypeName, MetaModel componentType) throws MetaModelException
    {
        metaModels.clear();
        removeAllItems();
        for (MetaModel mm : MetaModelManager.instance().getMetaModelList())
        {
            String kind = mm instanceof MetaModelImpl ? ((MetaModelImpl)mm).getPluginTypeName() : null;
            if (kind != null && (kind.equals(pluginTypeName) || kind.endsWith(" " + pluginTypeName)))
            {
                metaModels.add(mm);
                addItem(mm.getDisplayName());
            }
        }
    }

    public MetaModel getSelectedMetaModel()
    {
        int i = getSelectedIndex();
        return i < 0 ? null : metaModels.get(i);
    }

    public void setSelectedMetaModel(MetaModel mm)
    {
        for (int i = 0; i < metaModels.size(); i++)
        {
            if (mm != null && metaModels.get(i).getName().equals(mm.getName()))
            {
                setSelectedIndex(i);
                return;
            }
        }
    }

    public void removeMetaModel(String name)
    {
        for (int i = 0; i < metaModels.size(); i++)
        {
            if (metaModels.get(i).getName().equals(name))
            {
                metaModels.remove(i);
                removeItemAt(i);
                return;
            }
        }
    }

    /** Whether a plug-in of that display name is listed. */
    public boolean containsItem(Object displayName)
    {
        for (int i = 0; i < getItemCount(); i++)
        {
            if (getItemAt(i).equals(displayName))
            {
                return true;
            }
        }
        return false;
    }
}
