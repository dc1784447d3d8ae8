/*
 * Holds a deferred reference to a localizable message: the package of a supplied class, a bundle
 * id, a default text and optional arguments, turned into text only when toString or getMessage
 * runs. Construction inspects the class once, recording a metamodel name and its loader when the
 * package contains one of the fixed prefixes. Each lookup goes through ResMgr with the loader
 * picked by getClassLoader, which uses the thread context loader for other packages or rebuilds a
 * missing metamodel loader by reflection.
 */
package com.elranex.common.i18n;

import com.elranex.sdk.resmgr.IStringIfc;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.version.Version;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Locale;

public class IString implements IStringIfc, Serializable
{
   static final long serialVersionUID = 2L;

   private static final transient Class CLASS = IString.class;

   /**
    * Transient, so it is null after deserialization or restore; getClassLoader then derives it
    * again from pkg and caches it here.
    */
   private transient ClassLoader classloader = null;

   private String metamodelName = null;
   private Version version = null;
   private String pkg = null;
   private String className = null;
   private int bundleId = 0;
   private String defaultMsg = null;
   protected Object[] args = null;

   private String[] metaName = new String[0];

   //----------------------------------------------------------------------------
   // Create an single array of transactional metamodel names.
   private static final transient String[] transMetaName = new String[5];
   static {
      // Order matters: constructorImpl keeps the first entry found anywhere in the package name
      // and stops searching.
      transMetaName[0] = "com.elranex.component";
      transMetaName[1] = "com.elranex.plugin";
      transMetaName[2] = "com.elranex.visual";
      transMetaName[3] = "com.elranex.limit";
      transMetaName[4] = "com.elranex.datatype";
   }

   public IString(Class pkgClass, int bundleId, String defaultMsg) {
      constructorImpl(null, null, pkgClass, bundleId, defaultMsg, null);
   }

   /**
    * Chosen by overload resolution for exactly one extra argument; it wraps that argument in a
    * one-element array so lookups take the formatting path.
    */
   public IString(Class pkgClass, int bundleId, String defaultMsg, Object arg1) {
      Object[] args = { arg1 };

      constructorImpl(null, null, pkgClass, bundleId, defaultMsg, args);
   }

   /**
    * Called with no extra arguments, args becomes an empty array, which the message methods treat
    * like null and look up without formatting.
    */
   public IString(Class pkgClass, int bundleId, String defaultMsg, Object... args) {
      constructorImpl(null, null, pkgClass, bundleId, defaultMsg, args);
   }

   private IString(String metamodelName, Version version, String pkg, String className,
         int bundleId, String defaultMsg, Object[] args) {
      constructorImpl(metamodelName, version, pkg, className, bundleId, defaultMsg, args);
   }

   @Override
   public String toString() {
      if (args == null || args.length == 0) {
         return ResMgr.getLoaderMsg(getClassLoader(), pkg, bundleId, defaultMsg, Locale.getDefault());
      }
      return ResMgr.getLoaderMsg(getClassLoader(), pkg, bundleId, defaultMsg, args, Locale.getDefault());
   }
   
   @Override
   public String getMessage() {
      if (args == null || args.length == 0) {
         return ResMgr.getLoaderMsg(getClassLoader(), pkg, bundleId, defaultMsg, Locale.getDefault());
      }
      return ResMgr.getLoaderMsg(getClassLoader(), pkg, bundleId, defaultMsg, args, Locale.getDefault());
   }

   /**
    * Same lookup as getMessage() but with a caller-chosen locale; arguments reach ResMgr only when
    * at least one is present.
    */
   public String getMessage(Locale loc) {
      if (args == null || args.length == 0) {
         return ResMgr.getLoaderMsg(getClassLoader(), pkg, bundleId, defaultMsg, loc);
      }
      return ResMgr.getLoaderMsg(getClassLoader(), pkg, bundleId, defaultMsg, args, loc);
   }

   /**
    * Returns the same value as getMetamodelName, which is null unless the package matched a prefix
    * or a name was passed to restore.
    */
   public String getComponent() {
      return metamodelName;
   }

   public String getMetamodelName() {
     return metamodelName;
   }
  
   public Version getVersion() {
      return version;
   }

   @Override
   public String getPackage() {
      return pkg;
   }
   
   public int getBundleId() {
      return bundleId;
   }

   public String getDefaultMsg() {
      return defaultMsg;
   }

   public Object[] getArgs() {
      return args;
   }

   private void constructorImpl(String metamodelName, Version version, Class myClass,
                  int bundleId, String defaultMsg, Object[] args) {

      String pkg = null;
      String className = null;
      
      if (myClass != null) {
         if (myClass.getPackage() != null) {
            pkg = myClass.getPackage().getName();
         }
         className = myClass.getName();
         
         // If the package, or any of its parent pkgs, include one of the
         // transactional metamodel names, then we remember that name and
         // the class's loader for use in our methods.
         for (int i=0;i<transMetaName.length;i++) {
            // Matching uses indexOf, so the prefix may occur anywhere in the package name; for
            // example com.elranex.plugin.ui matches com.elranex.plugin.
            if (pkg != null && pkg.indexOf(transMetaName[i]) > -1) {
               metamodelName = transMetaName[i];
               classloader = myClass.getClassLoader();
               break;
            }
         }

      }
      // Passes the derived package and class name, not the Class, to the string-based overload
      // that assigns the fields.
      constructorImpl(metamodelName, version, pkg, className, bundleId, defaultMsg, args);
   }

      private void constructorImpl(String metamodelName, Version version, String pkg, String className,
                    int bundleId, String defaultMsg, Object[] args) {

      this.metamodelName = metamodelName;
      this.className = className;
      this.version = version;
      // Without a package the bundle id is dropped and stays 0.
      if (pkg != null) {
         this.pkg = pkg;
         this.bundleId = bundleId;
      }
      // Arguments are kept only when a default message is given; with a null default message they
      // are discarded and a placeholder text looked up through ResMgr for this class is stored
      // instead.
      if (defaultMsg != null) {
         this.defaultMsg = defaultMsg;
         if (args != null) {
            this.args = args;
         }
      }
      else {
         this.defaultMsg = ResMgr.getMessage(CLASS, 47228, "-- no default message value supplied --");
      }
   }

   private ClassLoader getClassLoader() {
      
      if (metamodelName != null) {
         if (classloader != null) {
            return classloader;
         }

         try {
            // Take the package name after ".component." and capitalize its
            // first letter to build the full name, then ask the
            // MetaModelManager for its classloader.
            int idx = pkg.indexOf(".component.");
            // 11 is the length of ".component.", so cp1 ends with the dot. For example,
            // "com.elranex.component.foo" becomes "com.elranex.component.Foo". When the
            // package has nothing after the marker, substring throws and the catch returns null.
            if (idx > 0) {
               String cp1 = pkg.substring(0, idx+11);
               String cp2 = pkg.substring(idx+11);
               String s1 = cp2.substring(0,1);
               String s2 = cp2.substring(1);
               String finalPkg = cp1 + s1.toUpperCase() + s2;

               Class c11 = Class.forName("com.elranex.sdk.metamodel.MetaModelManager");
               Class[] cargs = { String.class };
               Object[] oargs = { finalPkg };
               // The static instance(String) method is invoked with a null target; its result is
               // cached in classloader, so later calls skip the reflection.
               Method mm = c11.getDeclaredMethod("instance", cargs);
               classloader = (ClassLoader)mm.invoke(null, oargs);
            }
         }
         catch (Exception e) {
            // Oh well, couldn't get the class loader for some reason.
            return null;
         }
         // When the marker is absent or at index 0 nothing is assigned, so null is returned and
         // the next call tries again.
         return classloader;
      }
      else if (pkg != null) {
         // Non-metamodel packages resolve messages with the calling thread's context loader, read
         // anew on every call.
         return  Thread.currentThread().getContextClassLoader();
      } else {
         return null;
      }
   }

   /**
    * Rebuilds an instance from stored field values without a Class, so classloader starts unset
    * and getClassLoader derives it on first use; the same null handling for pkg and defaultMsg
    * applies.
    */
   public static IString restore(String metamodelName, Version version, String pkg, String className,
          int bundleId, String defaultMsg, Object[] args) { 
      return new IString(metamodelName, version, pkg, className, bundleId, defaultMsg, args);
   }
   
   public String getClassName() {
      return className;
   }
}
