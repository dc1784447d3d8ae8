// Stand-in for the host SDK's iterator over a component tree (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

import com.elranex.sdk.model.exceptions.DtModelException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class ComponentIterator implements Iterator<DtComponent> {
    private final List<DtComponent> components = new ArrayList<DtComponent>();
    private int next;

    /** The component and every component under it, depth first. */
    public ComponentIterator(DtComponent root) throws DtModelException {
        components.add(root);
        for (Iterator<DtComponent> it = root.getComponentDeepIterator(); it.hasNext();) {
            components.add(it.next());
        }
    }

    public boolean hasNext() {
        return next < components.size();
    }

    public DtComponent next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return components.get(next++);
    }
}
