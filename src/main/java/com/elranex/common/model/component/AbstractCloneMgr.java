/*
 * Keeps an original component and a working clone of it, so that callers can make edits on the
 * clone and later push them onto the original. A subclass records what changed; apply() runs the
 * subclass's applyImpl to copy those edits across, then its resetImpl to clear what it recorded,
 * and returns the original. The clone is made by writing the component out with ModelWriter and
 * parsing it back with ModelReader. Both components must be DtComponentImpl instances.
 */
package com.elranex.common.model.component;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.exceptions.DtIllegalArgumentException;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.model.exceptions.DtModelParseException;
import com.elranex.sdk.vars.VariableException;
import com.elranex.system.sdk.model.DtComponentImpl;
import com.elranex.system.sdk.model.ModelReader;
import com.elranex.system.sdk.model.ModelWriter;

import java.io.StringReader;
import java.io.StringWriter;

abstract class AbstractCloneMgr {
   private static final transient Class<AbstractCloneMgr> CLASS = AbstractCloneMgr.class;
   protected final DtComponent originalComponent;
   protected final DtComponent clonedComponent;

   /**
    * Builds its own clone of the given component, and rejects any component that is not a
    * DtComponentImpl with DtIllegalArgumentException.
    */
   public AbstractCloneMgr(DtComponent component) throws DtModelException {
      if (!(component instanceof DtComponentImpl)) {
         throw new DtIllegalArgumentException(new IString(CLASS, 71499, "Managers depend on the internal workings of the ESI implementation of the DtComponent"));
      } else {
         this.originalComponent = (DtComponentImpl)component;
         this.clonedComponent = createClone(this.originalComponent);
      }
   }

   /**
    * Takes an existing original and clone pair instead of making a clone, and checks each of the
    * two separately so the error says which one is wrong.
    */
   AbstractCloneMgr(DtComponent originalComponent, DtComponent clonedComponent) throws DtModelException {
      if (!(originalComponent instanceof DtComponentImpl)) {
         throw new DtIllegalArgumentException(new IString(CLASS, 79212, "Managers depend on the internal workings of the ESI implementation of the DtComponent for the original component"));
      } else if (!(clonedComponent instanceof DtComponentImpl)) {
         throw new DtIllegalArgumentException(new IString(CLASS, 80827, "Managers depend on the internal workings of the ESI implementation of the DtComponent for the cloned component"));
      } else {
         this.originalComponent = originalComponent;
         this.clonedComponent = clonedComponent;
      }
   }

   /**
    * applyImpl must run before resetImpl, because the reset clears the tracking that the apply
    * step reads. The original is returned, not the clone, and the clone is kept as it is, so the
    * manager can be used again for another round.
    */
   public DtComponent apply() throws DtModelException {
      this.applyImpl();
      this.resetImpl();
      return this.originalComponent;
   }

   protected abstract void applyImpl() throws DtModelException;

   protected abstract void resetImpl() throws DtModelException;

   // Clones the component by writing its model out and reading it back in.
   private static DtComponent createClone(DtComponent component) throws DtModelException {
      try {
         StringWriter writer = new StringWriter();
         ModelWriter modelWriter = new ModelWriter();
         ModelReader modelReader = new ModelReader(null);
         // The root-only option is set before writeModel is called.
         modelWriter.writeRootOnly();
         modelWriter.writeModel(writer, component);
         String xml = writer.toString();
         StringReader stringReader = new StringReader(xml);
         // The component returned is the root of a freshly parsed model, so it is a different
         // object from the component that was passed in.
         return modelReader.readModel(stringReader).getRootComponent();
      } catch (VariableException e) {
         // Only a VariableException is wrapped here; any DtModelException from writing or reading
         // passes up unchanged.
         throw new DtModelParseException(e, new IString(CLASS, 63046, "Failed to create a suitable clone to use internally."));
      }
   }
}
