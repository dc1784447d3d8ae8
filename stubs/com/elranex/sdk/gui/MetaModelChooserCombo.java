// Stand-in for the SDK's metamodel chooser (com.elranex.sdk.gui); the SDK is not to be had.
// A combo box of the metamodels of one plug-in type (preferred ones first, then the others by display
// name), optionally with a "None" entry.
package com.elranex.sdk.gui;

import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import javax.swing.JComboBox;

public class MetaModelChooserCombo extends JComboBox<Object> {
    private static final String NONE = "None";
    private String type;
    private List<String> preferred = new ArrayList<String>();
    private final List<String> removed = new ArrayList<String>();
    private boolean allowNone;

    public void setType(String pluginTypeName) throws com.elranex.sdk.metamodel.exceptions.MetaModelException {
        this.type = pluginTypeName;
        reload();
    }

    public void setPreferredMetaModels(String[] names) {
        preferred = new ArrayList<String>(Arrays.asList(names));
        reload();
    }

    public void setAllowNone(boolean allow) {
        allowNone = allow;
        reload();
    }

    public void removeMetaModel(String name) {
        removed.add(name);
        reload();
    }

    private void reload() {
        Object sel = getSelectedItem();
        removeAllItems();
        if (allowNone) {
            addItem(NONE);
        }
        if (type == null) {
            return;
        }
        List<MetaModel> all;
        try {
            all = new ArrayList<MetaModel>(MetaModelManager.instance().browseMetaModelsByPluginTypeName(type));
        } catch (com.elranex.sdk.metamodel.exceptions.MetaModelException e) {
            return;
        }
        all.removeIf(mm -> removed.contains(mm.getName()));
        all.sort(Comparator.comparingInt((MetaModel mm) -> preferred.contains(mm.getName()) ? preferred.indexOf(mm.getName()) : preferred.size())
                .thenComparing(Comparator.<MetaModel>naturalOrder()));
        for (MetaModel mm : all) {
            addItem(mm);
        }
        if (sel != null) {
            setSelectedItem(sel);
        }
    }

    /** The chosen metamodel; null for "None". */
    public MetaModel getSelectedMetaModel() {
        Object o = getSelectedItem();
        return o instanceof MetaModel ? (MetaModel) o : null;
    }

    /** Selects the metamodel (by name); null selects "None". */
    public void setSelectedMetaModel(MetaModel mm) {
        if (mm == null) {
            if (allowNone) {
                setSelectedItem(NONE);
            }
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            Object o = getItemAt(i);
            if (o instanceof MetaModel && ((MetaModel) o).getName().equals(mm.getName())) {
                setSelectedIndex(i);
                return;
            }
        }
    }
}
