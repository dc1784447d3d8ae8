package com.elranex.common.model.component;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.exceptions.DtModelException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Collects view-data edits, which are strings keyed by view class and data key, on the clone and
 * copies them to the original on apply. Each unset pair is also remembered, so that applyImpl can
 * first unset those pairs on the original and then copy every pair still present on the clone.
 */
class CloneGeneralMgr extends AbstractCloneMgr {
   /**
    * A set is used so that unsetting the same view class and key twice is recorded only once.
    */
   private Set<NameKeyPair> unsetViewData = new HashSet();

   public CloneGeneralMgr(DtComponent component) throws DtModelException {
      super(component);
   }

   CloneGeneralMgr(DtComponent originalComponent, DtComponent clonedComponent) throws DtModelException {
      super(originalComponent, clonedComponent);
   }

   public String getViewData(String viewClass, String dataKey) throws DtModelException {
      return this.clonedComponent.getViewData(viewClass, dataKey);
   }

   public String[] getViewDataKeys(String viewClass) throws DtModelException {
      return this.clonedComponent.getViewDataKeys(viewClass);
   }

   public String[] getViewDataViewNames() throws DtModelException {
      return this.clonedComponent.getViewDataViewNames();
   }

   public void setViewData(String viewClass, String dataKey, String data) throws DtModelException {
      this.clonedComponent.setViewData(viewClass, dataKey, data);
   }

   public void unsetViewData(String viewClass, String dataKey) throws DtModelException {
      // If the same pair is set again on the clone later, it stays in this set; applyImpl unsets
      // it and then writes it back from the clone, so the later value wins.
      this.clonedComponent.unsetViewData(viewClass, dataKey);
      this.unsetViewData.add(new NameKeyPair(viewClass, dataKey));
   }

   protected void applyImpl() throws DtModelException {
      // Unsets must come before the copy loop, or they would erase pairs that were set again on
      // the clone.
      Iterator removeViewDataItr = this.unsetViewData.iterator();

      NameKeyPair viewData;
      while(removeViewDataItr.hasNext()) {
         viewData = (NameKeyPair)removeViewDataItr.next();
         this.originalComponent.unsetViewData(viewData.name, viewData.key);
      }

      String[] viewNames = this.clonedComponent.getViewDataViewNames();

      for(String viewName : viewNames) {
         String[] keys = this.clonedComponent.getViewDataKeys(viewName);

         for(String key : keys) {
            String data = this.clonedComponent.getViewData(viewName, key);
            this.originalComponent.setViewData(viewName, key, data);
         }
      }

   }

   protected void resetImpl() throws DtModelException {
      this.unsetViewData.clear();
   }

   /**
    * Equality compares the two fields separately, while the hash is computed once from their
    * concatenation. Equal pairs therefore always hash alike, and pairs such as ("ab","c") and
    * ("a","bc") share a hash but are not equal.
    */
   private class NameKeyPair {
      final String name;
      final String key;
      private final int hashCode;

      public NameKeyPair(String methodName, String propertyKey) {
         this.name = methodName;
         this.key = propertyKey;
         this.hashCode = (methodName + propertyKey).hashCode();
      }

      public int hashCode() {
         return this.hashCode;
      }

      public boolean equals(Object o) {
         if (o instanceof CloneGeneralMgr.NameKeyPair) {
            CloneGeneralMgr.NameKeyPair nkp = (CloneGeneralMgr.NameKeyPair)o;
            return this.name.equals(nkp.name) && this.key.equals(nkp.key);
         } else {
            return false;
         }
      }
   }
}
