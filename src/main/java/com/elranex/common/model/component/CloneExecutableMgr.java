package com.elranex.common.model.component;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtPlugin;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tracks changes to a component's child components, plugins and surrogates against the clone, then
 * replays them onto the original on apply. Children read through getComponent are wrapped in a
 * DtClonedComponent built from the original child of the same name, and each wrapper is cached
 * against the clone's child. Children added here are listed separately, and removed children are
 * recorded as their original counterparts. On apply, component changes are replayed first and
 * plugin changes second, and resetImpl then clears every record and flag.
 */
class CloneExecutableMgr extends AbstractCloneMgr {
   /**
    * These flags stay true until the matching list method first builds its list; resetImpl sets
    * them back to true.
    */
   private boolean getComponentListFirstCall = true;
   private boolean getPluginListFirstCall = true;
   private boolean getSurrogateListFirstCall = true;
   /**
    * Keys are children of the clone, and values wrap the original child with the same name, so
    * repeated lookups return the same wrapper.
    */
   private final Map<DtComponent, DtClonedComponent> editedComponents = new HashMap();
   /**
    * Holds components passed to addComponent that were not already wrapped; applyComponents adds
    * them to the original.
    */
   private final List<DtComponent> addedComponents = new ArrayList();
   private final ArrayList<DtClonedComponent> editedSurrogates = new ArrayList();
   private DtClonedComponent editedSurrogateOf = null;
   /**
    * Holds the original's own child objects rather than the clone's, because these are what
    * applyComponents removes from the original.
    */
   private final Set<DtComponent> removedComponents = new HashSet();
   private final Set<DtPlugin> removedPlugins = new HashSet();

   public CloneExecutableMgr(DtComponent component) throws DtModelException {
      super(component);
   }

   CloneExecutableMgr(DtComponent originalComponent, DtComponent clonedComponent) throws DtModelException {
      super(originalComponent, clonedComponent);
   }

   public void addSubFlowParameter(DtVariable var) throws DtModelException {
      this.clonedComponent.addSubFlowParameter(var);
   }

   /**
    * A component that is already a key in editedComponents counts as an existing child, so it is
    * added to the clone but not recorded as new.
    */
   public void addComponent(DtComponent comp) throws DtModelException {
      this.clonedComponent.addComponent(comp);
      if (!this.editedComponents.containsKey(comp)) {
         this.addedComponents.add(comp);
      }

   }

   public void addComponent(DtComponent component, boolean newComponent) throws DtModelException {
      throw new UnsupportedOperationException();
   }

   public void addPlugin(DtPlugin plugin) throws DtModelException {
      this.clonedComponent.addPlugin(plugin);
   }

   /**
    * Checks the wrapper cache first, then the added list, and only then wraps the original child.
    * So a child added during this round is returned as itself, while an untouched child such as
    * "A" gets a new cached wrapper on its first lookup.
    */
   public DtComponent getComponent(String name) throws DtModelException {
      DtComponent clonedChild = this.clonedComponent.getComponent(name);
      if (this.editedComponents.containsKey(clonedChild)) {
         return (DtComponent)this.editedComponents.get(clonedChild);
      } else if (this.addedComponents.contains(clonedChild)) {
         return clonedChild;
      } else {
         DtComponent originalChild = this.originalComponent.getComponent(name);
         DtClonedComponent editedChild = new DtClonedComponent(originalChild);
         this.editedComponents.put(clonedChild, editedChild);
         return editedChild;
      }
   }

   public List<DtComponent> getComponentList() throws DtModelException {
      List list;
      // The first call goes through getComponent for each child name, which registers a wrapper
      // for every existing child. Later calls return the clone's own list.
      if (this.getComponentListFirstCall) {
         list = new ArrayList();
         Iterator itr = this.clonedComponent.getComponentIterator();

         while(itr.hasNext()) {
            DtComponent child = (DtComponent)itr.next();
            list.add(this.getComponent(child.getName()));
         }

         this.getComponentListFirstCall = false;
         return list;
      } else {
         list = this.clonedComponent.getComponentList();
         return list;
      }
   }

   public Iterator<DtComponent> getComponentIterator() throws DtModelException {
      return this.getComponentList().iterator();
   }

   public DtPlugin getPlugin(String name) throws DtModelException {
      return this.clonedComponent.getPlugin(name);
   }

   public List<DtPlugin> getPluginList() throws DtModelException {
      List list;
      // getPlugin returns the clone's plugin itself, so both branches produce the clone's plugin
      // objects.
      if (this.getPluginListFirstCall) {
         list = new ArrayList();
         Iterator itr = this.clonedComponent.getPluginIterator();

         while(itr.hasNext()) {
            DtPlugin child = (DtPlugin)itr.next();
            list.add(this.getPlugin(child.getName()));
         }

         this.getPluginListFirstCall = false;
         return list;
      } else {
         list = this.clonedComponent.getPluginList();
         return list;
      }
   }

   public Iterator<DtPlugin> getPluginIterator() throws DtModelException {
      return this.getPluginList().iterator();
   }

   public DtComponent getSurrogateOf() throws DtModelException {
      // The wrapper is created once, when the original has a surrogate. If it has none, null is
      // returned and the original is asked again on the next call.
      if (this.editedSurrogateOf == null) {
         DtComponent child = this.originalComponent.getSurrogateOf();
         if (child != null) {
            this.editedSurrogateOf = new DtClonedComponent(child);
         }
      }

      return this.editedSurrogateOf;
   }

   /**
    * Surrogates are paired by name: each surrogate of the clone is wrapped around the original
    * surrogate with the same name. The list is cached until reset.
    */
   public ArrayList<? extends DtComponent> getSurrogateList() throws DtModelException {
      if (this.getSurrogateListFirstCall) {
         this.editedSurrogates.clear();
         Map<String, DtComponent> originalSurrogates = new HashMap();
         Iterator itr = this.originalComponent.getSurrogateList().iterator();

         DtComponent originalComponent;
         while(itr.hasNext()) {
            originalComponent = (DtComponent)itr.next();
            originalSurrogates.put(originalComponent.getName(), originalComponent);
         }

         itr = this.clonedComponent.getSurrogateList().iterator();

         while(itr.hasNext()) {
            originalComponent = (DtComponent)itr.next();
            String key = originalComponent.getName();
            DtClonedComponent edited = new DtClonedComponent(originalSurrogates.get(key));
            this.editedSurrogates.add(edited);
         }

         this.getSurrogateListFirstCall = false;
      }

      return this.editedSurrogates;
   }

   public void removeComponent(DtComponent child) throws DtModelException {
      String name = child.getName();
      // A removal is recorded only when the original has a child with this name, so removing a
      // child added in this round just drops it from tracking.
      if (this.originalComponent.hasComponent(name)) {
         DtComponent originalChild = this.originalComponent.getComponent(name);
         this.removedComponents.add(originalChild);
      }

      this.editedComponents.remove(child);
      this.addedComponents.remove(child);
      this.clonedComponent.removeComponent(child);
   }

   public void removePlugin(DtPlugin plugin) throws DtModelException {
      String name = plugin.getName();
      if (this.originalComponent.hasPlugin(name)) {
         DtPlugin original = this.originalComponent.getPlugin(name);
         this.removedPlugins.add(original);
      }

      this.clonedComponent.removePlugin(plugin);
   }

   public void removePlugin(String name) throws DtModelException {
      // The name is resolved through the clone, not the original.
      this.removePlugin(this.clonedComponent.getPlugin(name));
   }

   protected void applyImpl() throws DtModelException {
      this.applyComponents();
      this.applyPlugins();
   }

   protected void resetImpl() throws DtModelException {
      this.getComponentListFirstCall = true;
      this.getPluginListFirstCall = true;
      this.getSurrogateListFirstCall = true;
      this.editedComponents.clear();
      this.addedComponents.clear();
      this.editedSurrogates.clear();
      this.editedSurrogateOf = null;
      this.removedComponents.clear();
      this.removedPlugins.clear();
   }

   /**
    * Removals are replayed before additions, so if a child with some name was removed and another
    * with that name added, the old original child goes first.
    */
   private void applyComponents() throws DtModelException {
      Iterator removeItr = this.removedComponents.iterator();

      while(removeItr.hasNext()) {
         DtComponent child = (DtComponent)removeItr.next();
         this.originalComponent.removeComponent(child);
      }

      Iterator editItr = this.editedComponents.values().iterator();

      while(editItr.hasNext()) {
         DtClonedComponent editedChildClone = (DtClonedComponent)editItr.next();
         editedChildClone.apply();
      }

      editItr = this.addedComponents.iterator();

      while(editItr.hasNext()) {
         DtComponent added = (DtComponent)editItr.next();
         this.originalComponent.addComponent(added);
      }

      if (this.editedSurrogateOf != null) {
         this.editedSurrogateOf.apply();
      }

      editItr = this.editedSurrogates.iterator();

      while(editItr.hasNext()) {
         DtClonedComponent surrogate = (DtClonedComponent)editItr.next();
         surrogate.apply();
      }

   }

   private void applyPlugins() throws DtModelException {
      Iterator removedItr = this.removedPlugins.iterator();

      while(removedItr.hasNext()) {
         DtPlugin plugin = (DtPlugin)removedItr.next();
         this.originalComponent.removePlugin(plugin);
      }

      // Every plugin on the clone is copied across, edited or not, and any same-named plugin on
      // the original is removed first so that each name appears once. Plugins removed earlier are
      // already gone from the clone and are not re-added.
      Iterator itr = this.clonedComponent.getPluginIterator();

      while(itr.hasNext()) {
         DtPlugin clonedPlugin = (DtPlugin)itr.next();
         if (this.originalComponent.hasPlugin(clonedPlugin.getName())) {
            this.originalComponent.removePlugin(clonedPlugin.getName());
         }

         this.originalComponent.addPlugin(clonedPlugin);
      }

   }
}
