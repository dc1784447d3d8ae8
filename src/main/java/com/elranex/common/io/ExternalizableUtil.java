package com.elranex.common.io;

import com.elranex.common.utils.IntegerHashMap;
import com.elranex.common.utils.StringMgr;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.Limit;
import com.elranex.sdk.vars.Unit;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.version.Version;
import com.elranex.sdk.version.VersionException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utility class for writing and reading Variable and other objects
 * from an ExternalizableObject I/O stream of some kind.
 */
public final class ExternalizableUtil {
  private static final transient Class CLASS = ExternalizableUtil.class;
  
  //////////////////////////////////////////////////
  // SUB CLASSES
  //////////////////////////////////////////////////

  /**
   * A Variable restoration specific interface for restoring variables.
   */
  public static interface VariableRestorationObjectInput extends ObjectInput {
    
    /**
     * Inserts a Variable into this input streams cache so that it
     * may be found by id.
     * @param id The id of the variable.
     * @param var The variable to add to the cache.
     */
    public void addRestoredVariable(String id, Variable var);

    /**
     * Returns a previously restored variable by its id, or null
     * if the id is not found.
     * @param id The id of the variable to find.  May be null.  
     * If id is null, then null is returned.
     */
    public Variable getRestoredVariable(String id);

    /**
     * Returns a map or cache object that can be used to cache
     * the result of Class.forName() by class name, so that 
     * {@link Class#forName(String)} does not need to be
     * called as often when restoring variables.
     */
    public Map getForNameCache();

    /**
     * Returns a cache of version objects assigned to major number keys.
     */
    public IntegerHashMap getVersionCache();
  }

  /**
   * Wraps the orignal {@link java.io.ObjectInput} in a proxy that also has
   * variable restoration specific functionality.
   */
  private static final class VariableRestorationObjectInputImpl
    implements ObjectInput, VariableRestorationObjectInput 
  {
    private ObjectInput in;
    private HashMap varMap = new HashMap();
    private HashMap forNameMap = new HashMap();
    private IntegerHashMap versionMap = new IntegerHashMap();

    public VariableRestorationObjectInputImpl(ObjectInput in) {
      this.in = in;
    }

    public IntegerHashMap getVersionCache() {
      return versionMap;
    }
    
    public Map getForNameCache() {
      return forNameMap;
    }

    public void addRestoredVariable(String id, Variable var) {
      varMap.put(id, var);
    }
    public Variable getRestoredVariable(String id) {
      if (id == null) {
        return null;
      }
      return (Variable)varMap.get(id);
    }

    // ObjectInput Methods passed to delegate.
    public int available() throws IOException {
      return in.available();
    }
    public void close() throws IOException {
      in.close();
    }
    public boolean equals(Object arg0) {
      return in.equals(arg0);
    }
    public int hashCode() {
      return in.hashCode();
    }
    public int read() throws IOException {
      return in.read();
    }
    public int read(byte[] buf) throws IOException {
      return in.read(buf);
    }
    public int read(byte[] buf, int off, int len) throws IOException {
      return in.read(buf, off, len);
    }
    public boolean readBoolean() throws IOException {
      return in.readBoolean();
    }
    public byte readByte() throws IOException {
      return in.readByte();
    }
    public char readChar() throws IOException {
      return in.readChar();
    }
    public double readDouble() throws IOException {
      return in.readDouble();
    }
    public float readFloat() throws IOException {
      return in.readFloat();
    }
    public void readFully(byte[] buf) throws IOException {
      in.readFully(buf);
    }
    public void readFully(byte[] buf, int off, int len) throws IOException {
      in.readFully(buf, off, len);
    }
    public int readInt() throws IOException {
      return in.readInt();
    }
    public String readLine() throws IOException {
      return in.readLine();
    }
    public long readLong() throws IOException {
      return in.readLong();
    }
    public Object readObject() throws ClassNotFoundException, IOException {
      return in.readObject();
    }
    public short readShort() throws IOException {
      return in.readShort();
    }
    public int readUnsignedByte() throws IOException {
      return in.readUnsignedByte();
    }
    public int readUnsignedShort() throws IOException {
      return in.readUnsignedShort();
    }
    public String readUTF() throws IOException {
      return in.readUTF();
    }
    public long skip(long n) throws IOException {
      return in.skip(n);
    }
    public int skipBytes(int n) throws IOException {
      return in.skipBytes(n);
    }
    public String toString() {
      return in.toString();
    }
  }

  //////////////////////////////////////////////////
  // PUBLIC METHODS
  //////////////////////////////////////////////////
  
  /** 
   * Returns a {@link VariableRestorationObjectInput} that can be used
   * to assist in restoring variables if the passed in input stream is not
   * already a {@link VariableRestorationObjectInput}.
   * 
   * @param in The stream to be wrapped if necessary.
   * @return The wrapped stream.
   */
  public static final ObjectInput getObjectInputVariableHelper(ObjectInput in) {
    if (in instanceof VariableRestorationObjectInput) {
      return (VariableRestorationObjectInput)in;
    } else {
      return new VariableRestorationObjectInputImpl(in);
    }
   }  
  
  /**
   * Writes an instance of a Variable out to an object output stream.
   * @param output The output stream to write the variable to.
   * @param var The variable to be written.
   * @exception IOException 
   * The IOException will contain an instance of an <code>
   * Exception</code> of a different type as the cause.  The 
   * possible exception types are:
   * <ul><li>java.io.IOException</li></ul>
   */
  public static final void writeVariable(ObjectOutput output, Variable var)
    throws IOException 
  {
    if (var == null) {
      throw new IOException(
        ResMgr.getMessage(CLASS, 82660, 
          "ExternalizableUtil.writeVariable() variable may not be null."));
    }
    boolean isExt = var instanceof Externalizable;
    output.writeBoolean(isExt);
    if (isExt) {
      output.writeUTF(var.getClass().getName());
      ((Externalizable)var).writeExternal(output);
    } else {
      output.writeObject(var);
    }
  }
  
  /** 
   * Reads in an instance of a Variable from an object input stream
   * that was written by a call to the related <code>writeVariable()</code> 
   * method.
   * @param input The input stream from which to read the variable.
   * @exception IOException 
   * The IOException will contain an instance of an <code>
   * Exception</code> of a different type as the cause.  The 
   * possible exception types are:
   * <ul>
   * <li>java.io.IOException</li>
   * <li>java.lang.ClassNotFoundException</li>
   * </ul>
   */    
  public static final Variable readVariable(ObjectInput input) 
    throws IOException, ClassNotFoundException 
  {
    try { 
      Variable var;
      
      Map forNameCache = null;
      if (input instanceof VariableRestorationObjectInput) {
        forNameCache = ((VariableRestorationObjectInput)input).getForNameCache();
      }
      
      boolean isExt = input.readBoolean();
      if (isExt) {
        String className = input.readUTF();
        Class cls = null;
        if (forNameCache != null) {
          cls = (Class)forNameCache.get(className);
        } 
        if (cls == null) {
          cls = Class.forName(className);
          if (forNameCache != null) {
            forNameCache.put(className, cls);
          }
        }
        var = (Variable)cls.newInstance();
        ((Externalizable)var).readExternal(input);
      } else {
        var = (Variable)input.readObject();
      }
      return var;
    } catch (InstantiationException e) {
      IOException ie2 = new IOException(
        ResMgr.getMessage(CLASS, 96367, 
          "ExternalizableUtil.readVariable() instantiation error."));
      ie2.initCause(e);
      throw ie2;
    } catch (IllegalAccessException e) {
      IOException ie2 = new IOException(
        ResMgr.getMessage(CLASS, 29031,
          "ExternalizableUtil.readVariable() illegal access error."));
      ie2.initCause(e);
      throw ie2;
    }
  }

  /** 
   * Writes a reference to the parent of a Variable object out to an object output stream.
   * The reference is written as the id string of the parent variable.
   * 
   * @param output The output stream to write to.
   * @param parent The parent variable to construct a reference to.
   * @exception IOException 
   * The IOException will contain an instance of an <code>
   * Exception</code> of a different type as the cause.  The 
   * possible exception types are:
   * <ul>
   * <li>java.io.IOException</li>
   * </ul>
   */    
  public static final void writeParentVariable(ObjectOutput output, Variable parent) 
    throws IOException 
  {
    try { 
      // Write the reference to the parent as a string instead of as an object.
      writeString(output, parent.getID(), false);
    } catch (VariableException e) {
      IOException ioe = new IOException(
        ResMgr.getMessage(CLASS, 95962, 
          "Error getting variable ID, to write to output stream."));
      ioe.initCause(e);
      throw ioe;
    }
  }

  /** 
   * Reads in a reference to the parent of a Variable instance  
   * object input stream that was written by a call to the related 
   * <code>writeParentVariable()</code> method.
   * 
   * This method requires cooperation from the input stream to facilitate 
   * looking up the parent variable that has already been read.  The
   * input stream must be a {@link VariableRestorationObjectInput}; the
   * parent is looked up among the variables it has already restored.
   * If the input stream is not a {@link VariableRestorationObjectInput},
   * nothing is read and null is returned.
   * 
   * @param input The input stream to read from.
   * @return The parent Variable object.
   *  
   * @exception IOException 
   * The IOException will contain an instance of an <code>
   * Exception</code> of a different type as the cause.  The 
   * possible exception types are:
   * <ul>
   * <li>java.io.IOException</li>
   * </ul>
   */    
  public static final Variable readParentVariable(ObjectInput input) 
    throws IOException, ClassNotFoundException 
  {
    Variable parent = null;
    if (input instanceof VariableRestorationObjectInput) {
      VariableRestorationObjectInput varInput = (VariableRestorationObjectInput)input;

      // Read the id of the parent, which was written as a string.
      String parentID = readString(input, false, false);
    
      if (parentID != null) {
        // Find the variable from the already read cache.
        parent = varInput.getRestoredVariable(parentID);
      }
    }
    return parent;
  }

  /**
   * Add a variable to the deserializing cache, so that it can later be
   * found by its id.  Only variables of structure 3 are recorded, and only
   * if the input is a {@link VariableRestorationObjectInput}.
   * 
   * @param input the input stream
   * @param var the variable to put in the cache
   * @exception IOException 
   * The IOException will contain an instance of an <code>
   * Exception</code> of a different type as the cause.  The 
   * possible exception types are:
   * <ul>
   * <li>java.io.IOException</li>
   * </ul>
   */    
  public static final void recordVariable(ObjectInput input, Variable var) 
    throws IOException 
  {
    try {
      if ((var.getStructure() == 3) 
      && (input instanceof VariableRestorationObjectInput))
      {
        VariableRestorationObjectInput varInput = (VariableRestorationObjectInput)input;
        varInput.addRestoredVariable(var.getID(), var);
      }
    } catch (VariableException e) {
      IOException ioe = new IOException(
        ResMgr.getMessage(CLASS, 32331, 
          "Error gettting variable id to record the restored "
          +"variable."));
      ioe.initCause(e);
      throw ioe;
    }            
  }

  public static final Version getVersionByMajorNumber(ObjectInput input, int majorNumber) 
    throws IOException 
  {
    Version version = null;
    try {
      if (input instanceof VariableRestorationObjectInput) {
        VariableRestorationObjectInput varInput = (VariableRestorationObjectInput)input;
        IntegerHashMap versionMap = varInput.getVersionCache();
        version = (Version)versionMap.get(majorNumber);
        if (version == null) {
          version = Version.makeLatestMinor(majorNumber);
          versionMap.put(majorNumber, version);
        }
      } else {
        version = Version.makeLatestMinor(majorNumber);
      }
    } catch (VersionException e) {
      IOException ioe = new IOException(
        ResMgr.getMessage(CLASS, 22695,
          "Error creating Version object from majorNumber {0,number}.",
          new Integer(majorNumber)));
      ioe.initCause(e);
      throw ioe;
    }
    return version;
  }

  /**
   * Writes out a {@link Limit} as an object or writes its external representation
   * depending on whether it is {@link Externalizable}.
   * @param output Output stream.
   * @param limit Limit instance to write out.
   */
  public static final void writeLimit(ObjectOutput output, Limit limit) 
    throws IOException
  {
    boolean isNull = limit == null;
    output.writeBoolean(isNull);
    if (!isNull) {
      boolean extern = false;
      if (limit instanceof Externalizable) {
        extern = true;
      }
      output.writeBoolean(extern);
      if (extern) {
        ((Externalizable)limit).writeExternal(output);
      } else {
        output.writeObject(limit);
      }
    }
  }
  
  /**
   * Reads in a Limit from an input stream.  This method looks for two flags that
   * indicate null/non-null and one more that indicates object/externalizable.  
   * @param input The input stream.
   * @param metaModelID The metamodelID used to create an externalizable limit.
   * @return The limit read from the stream.
   */
  public static final Limit readLimit(ObjectInput input, String metaModelID) 
    throws IOException, ClassNotFoundException
  {
    Limit limit = null;
    try {
      boolean isNull = input.readBoolean();
      if (!isNull) {
        boolean extern = input.readBoolean();
        if (extern) {
          limit = (Limit)DtModelManager.createLimit(metaModelID);
          Externalizable extLimit = (Externalizable)limit;
          if (extLimit != null) {
            extLimit.readExternal(input);
          } else {
            limit = (Limit)input.readObject();
          }
        } else {
          limit = (Limit)input.readObject();
        }
      }
    } catch (DtModelException e) {
      IOException ioe = new IOException(
        ResMgr.getMessage(CLASS, 44580, "Error reading Limit from stream."));
      ioe.initCause(e);
      throw ioe;
    }
    return limit;
  }
  
  /**
   * Writes out a {@link Unit} as an object or writes its external representation
   * depending on whether it is {@link Externalizable}.
   * @param output Output stream.
   * @param unit Unit instance to write out.
   */
  public static final void writeUnit(ObjectOutput output, Unit unit) 
    throws IOException
  {
    boolean isNull = unit == null;
    output.writeBoolean(isNull);
    if (!isNull) {
      boolean extern = false;
      if (unit instanceof Externalizable) {
        extern = true;
      }
      output.writeBoolean(extern);
      if (extern) {
        ((Externalizable)unit).writeExternal(output);
      } else {
        output.writeObject(unit);
      }
    }
  }
  
  /**
   * Reads in a Unit from an input stream.  This method looks for two flags that
   * indicate null/non-null and one more that indicates object/externalizable.  
   * @param input The input stream.
   * @param metaModelID The metamodelID of the unit.
   * @return The unit read from the stream.
   */
  public static final Unit readUnit(ObjectInput input, String metaModelID) 
    throws IOException, ClassNotFoundException
  {
    Unit unit = null;
    boolean isNull = input.readBoolean();
    if (!isNull) {
      boolean extern = input.readBoolean();
      if (extern) {
        try {
          unit = (Unit)MetaModelManager.instance().lookupMetaModel(metaModelID, Version.LATEST)
            .getRuntimeClassInstance(Unit.class);
        } catch (MetaModelException e) {
          IOException ioe = new IOException(
            ResMgr.getMessage(CLASS, 44581, "Error reading Unit from stream."));
          ioe.initCause(e);
          throw ioe;
        }
        Externalizable extUnit = (Externalizable)unit;
        if (extUnit != null) {
          extUnit.readExternal(input);
        } else {
          unit = (Unit)input.readObject();
        }
      } else {
        unit = (Unit)input.readObject();
      }
    }
    return unit;
  }
  
  /** 
   * Writes a {@link Value} to an object output stream.  Attempts to determine
   * whether the object should be serialized as an object or using the 
   * {@link Externalizable} interface.
   * @param output The output stream to write to.  
   * @param value The value to write to the stream.
   */    
  public static final void writeValue(ObjectOutput output, Value value)
    throws IOException
  {
    boolean isNull = value == null;
    output.writeBoolean(isNull);
    if (!isNull) {
      boolean extern = false;
      if (value instanceof Externalizable) {
        extern = true;
      }
      output.writeBoolean(extern);
      if (extern) {
        ((Externalizable)value).writeExternal(output);
      } else {
        output.writeObject(value);
      }
    }
  }
  
  /** 
   * Reads in an instance of a {@link Value} object from an object input stream that 
   * must have been written by calling {@link #writeValue(ObjectOutput, Value)} or a similar
   * implementation of {@link Externalizable#writeExternal(ObjectOutput)} that persists
   * a <code>Value</code> object.
   * @param input The input stream from which to read the variable.
   * @param metaModelID The meta model for the object to be restored.
   */    
  public static final Value readValue(ObjectInput input, String metaModelID)
    throws java.io.IOException, java.lang.ClassNotFoundException 
  {
    // The metaModelID must not be null.
    if (metaModelID == null) {
      IOException ex = new IOException(
        ResMgr.getMessage(CLASS, 12635, 
          "Value object deserialization error metamodel valueType may not be null."));
      SysLog.log(3, ex);
      throw ex;
    }

    try {
      Value value = null;
      boolean isNull = input.readBoolean();
      if (!isNull) {
        boolean extern = input.readBoolean();
        if (extern) {
          value = DtUtils.createValueObject(metaModelID, Version.LATEST);
          ((Externalizable)value).readExternal(input);
        } else {
          Object obj = input.readObject();
          value = (Value)obj;
          // Attach the latest version of the metamodel to the deserialized value.
          try {
            value.setMetaModel(
              MetaModelManager.instance().lookupMetaModel(metaModelID, Version.LATEST));
          } catch (MetaModelException e) {
            IOException ioe = new IOException(
              ResMgr.getMessage(
                CLASS, 59144, 
                "Failed to load metamodel {0} while deserializing "
                +"value object.",
                metaModelID));
            ioe.initCause(e);
            throw ioe;
          }
        }
      }
      
      return value;
    } catch (VariableException e) {
      IOException ioe = new IOException(
        ResMgr.getMessage(
          CLASS, 37016, 
          "Error restoring Value object of type \"{0}\".",
          metaModelID));
      ioe.initCause(e);
      throw ioe;
    }
  }
  
  /** 
   * Writes a string to an object output stream.  The string can 
   * be written as an object or as a null flag followed by a UTF
   * string.  A string written by this method must be read by
   * {@link #readString(ObjectInput, boolean, boolean)} with the same
   * <code>asObject</code> value.
   * @param output The output stream to write to.  
   * @param theString The string to write to the stream.  May be null.
   * @param asObject If true, then the string is written as an object,
   * otherwise it is written as a null flag followed by a UTF string
   * if the passed in string is non-null.
   */    
  public static final void writeString(ObjectOutput output, String theString,
    boolean asObject)
    throws IOException 
  {
    if (asObject) {
      output.writeObject(theString);
    } else {
      output.writeBoolean(theString == null);
      if (theString != null) {
        output.writeUTF(theString);
      }
    }
  }

  /**
   * Reads in a string from an object input stream that must have been 
   * written by calling {@link #writeString(ObjectOutput, String, boolean)}.
   * @param input The input stream from which to read the string.
   * @param fromObject If true, then the string was written as an object.
   * @param internValue If true, then the String value is passed through
   * {@link StringMgr#getString(String)} so that an instance equal to a
   * previously loaded String value is returned.  If false, then the
   * instance read from the stream is returned as is.
   * @return The String instance read from the stream.  Will return null
   * as well as "" correctly.
   */    
  public static final String readString(ObjectInput input, 
    boolean fromObject,
    boolean internValue)
    throws java.io.IOException, java.lang.ClassNotFoundException 
  {
    String theString = null;
    if (fromObject) {
      theString = (String)input.readObject();
    } else {
      boolean isNull = input.readBoolean();
      if (!isNull) {
        theString = input.readUTF();
      }
    }
    // Intern the string if requested.
    if (internValue) {
      theString = StringMgr.getString(theString);
    }
    return theString;
  }

  /** 
   * Writes an array of Strings to an object output stream.  
   * The strings can be written as UTF strings or as objects.
   * The array can also be null.
   * This method calls {@link #writeString(ObjectOutput, String, boolean)}
   * to write the String object out.  
   * @param output The output stream to write to.  
   * @param theStrings The array to write to the stream.
   * @param asObject If true, then the string is written as an object,
   * otherwise it is written in UTF format.
   */    
  public static final void writeStringArray(ObjectOutput output, 
    String[] theStrings,
    boolean asObject)
    throws IOException
  {
    int len = -1;
    if (theStrings != null) {
      len = theStrings.length;
    } else {
      len = -1;
    }
    // Write out the length.
    output.writeInt(len);
    // Now write out any strings.
    for (int i = 0; i < len; ++i) {
      writeString(output, theStrings[i], asObject);
    }
  }

  /** 
   * Reads an array of Strings from an object input stream that 
   * must have been written by calling 
   * {@link #writeStringArray(ObjectOutput, String[], boolean)}.  
   * This implementation of read and write can handle null 
   * <code>String</code> arrays.  Each element is read by calling
   * {@link #readString(ObjectInput, boolean, boolean)}.
   * @param input The input stream to read from.
   * @param asObject If true, then the string was written as an object.
   * @param internValues If true, then the Strings read will be interned.
   */    
  public static final String[] readStringArray(ObjectInput input, 
    boolean asObject,
    boolean internValues)
    throws java.io.IOException, java.lang.ClassNotFoundException 
  {
    String[] theStrings = null;
    int len = input.readInt();
    if (len >= 0) {
      theStrings = new String[len];
      for (int i = 0; i < len; ++i) {
        theStrings[i] = readString(input, asObject, false);
      }
    }
    // Intern the string array if requested.
    if (internValues) {
      theStrings = StringMgr.getStringArray(theStrings);
    }
    return theStrings;
  }

  /** 
   * Writes a {@link List} object of Strings to an object output stream.  
   * The individual Strings can be written as UTF strings or as objects.
   * The list can also be null.
   * This method calls {@link #writeString(ObjectOutput, String, boolean)}
   * to write the String object out.  
   * @param output The output stream to write to.  
   * @param theStrings A list of Strings to write to the stream.
   * @param asObject If true, then the string is written as an object,
   * otherwise it is written in UTF format.
   */    
  public static final void writeStringList(ObjectOutput output, 
    List theStrings,
    boolean asObject)
    throws IOException
  {
    int len = -1;
    if (theStrings != null) {
      len = theStrings.size();
    } else {
      len = -1;
    }
    // Write out the length.
    output.writeInt(len);
    if (theStrings != null) {
      // Now write out any strings.
      for (Iterator iter = theStrings.iterator(); iter.hasNext();) {
        String ele = (String)iter.next();
        writeString(output, ele, asObject);
      }
    }
  }

  /**
   * Reads a {@link List} object of Strings from an object input stream that 
   * must have been written by calling 
   * {@link #writeStringList(ObjectOutput, List, boolean)}.  
   * This implementation of read and write can handle null 
   * <code>String</code> lists.  Each element is read by calling
   * {@link #readString(ObjectInput, boolean, boolean)}.
   * @param input The input stream to read from.
   * @param asObject If true, then the string was written as an object.
   * @param internValues If true, then the Strings read will be interned.
   * @return A List of strings.
   */    
  public static final List readStringList(ObjectInput input, 
    boolean asObject,
    boolean internValues)
    throws java.io.IOException, java.lang.ClassNotFoundException 
  {
    List theList = null;
    int len = input.readInt();
    if (len >= 0) {
      theList = new ArrayList();
      for (int i = 0; i < len; ++i) {
        theList.add(readString(input, asObject, internValues));
      }
    }
    return theList;
  }

  /** 
   * Writes a {@link HashMap} of String keys to String values to an object
   * output stream.  The individual Strings can be written as UTF strings
   * or as objects.  The map can also be null.
   * This method calls {@link #writeString(ObjectOutput, String, boolean)}
   * to write each key and value out.  
   * @param output The output stream to write to.  
   * @param theStrings A map of Strings to write to the stream.
   * @param asObject If true, then the string is written as an object,
   * otherwise it is written in UTF format.
   */    
  public static final void writeStringHashMap(ObjectOutput output, 
    HashMap theStrings,
    boolean asObject)
    throws IOException
  {
    int len = -1;
    if (theStrings != null) {
      len = theStrings.size();
    } else {
      len = -1;
    }
    // Write out the length.
    output.writeInt(len);
    // Now write out any strings.
    if (theStrings != null) {
      for (Iterator iter = theStrings.keySet().iterator(); iter.hasNext();) {
        String key = (String)iter.next();
        String value = (String)theStrings.get(key);
        writeString(output, key, asObject);
        writeString(output, value, asObject);
      }
    }
  }

  /**
   * Reads a {@link java.util.HashMap} with a map of <code>String</code> keys to 
   * <code>String</code> values from an object input stream that must have been 
   * written by calling 
   * {@link #writeStringHashMap(ObjectOutput, HashMap, boolean)}.  
   * This implementation of read and write can handle null 
   * <code>HashMap</code>.  Each key and value is read by calling
   * {@link #readString(ObjectInput, boolean, boolean)}.
   * @param input The input stream to read from.
   * @param asObject If true, then the string was written as an object.
   * @param internKeys If true, then the Strings used as keys and read
   * will be interned.
   * @param internValues If true, then the Strings used as values and read
   * will be interned.
   * @return A HashMap of strings to strings.
   */    
  public static final HashMap readStringHashMap(ObjectInput input, 
    boolean asObject,
    boolean internKeys,
    boolean internValues)
    throws java.io.IOException, java.lang.ClassNotFoundException 
  {
    HashMap theMap = null;
    int len = input.readInt();
    if (len >= 0) {
      theMap = new HashMap(len);
      for (int i = 0; i < len; ++i) {
        String key = readString(input, asObject, internKeys);
        String value = readString(input, asObject, internValues);
        theMap.put(key, value);
      }
    }
    return theMap;
  }

  /** 
   * Writes an integer array to the stream.  If the passed in value
   * is null, -1 is written to indicate negative length, otherwise
   * the array length is written out,followed by the values of each element.
   */
  public static final void writeIntArray(ObjectOutput output, int[] theInts)
    throws IOException
  {
    int len = -1;
    if (theInts != null) {
      len = theInts.length;
    } else {
      len = -1;
    }
    // Write out the length.
    output.writeInt(len);

    // Write out the elements.
    for (int i = 0; i < len; ++i) {
      output.writeInt(theInts[i]);
    }
  }

  /**
   * Reads an integer array from the stream.  If the input captured
   * is -1, then null is returned.
   */
  public static final int[] readIntArray(ObjectInput input)
    throws java.io.IOException
  {
    int[] theInts = null;
    int len = input.readInt();
    if (len >= 0) {
      theInts = new int[len];

      for (int i = 0; i < len; ++i) {
        theInts[i] = input.readInt();
      }
    }

    return theInts;
  }

  /** 
   * Writes a long array to the stream.  If the passed in value
   * is null, -1 is written to indicate negative length, otherwise
   * the array length is written out,followed by the values of each element.
   */
  public static final void writeLongArray(ObjectOutput output, long[] theLongs)
    throws IOException
  {
    int len = -1;
    if (theLongs != null) {
      len = theLongs.length;
    } else {
      len = -1;
    }
    // Write out the length.
    output.writeInt(len);

    // Write out the elements.
    for (int i = 0; i < len; ++i) {
      output.writeLong(theLongs[i]);
    }
  }

  /**
   * Reads an long array from the stream.  If the input captured
   * is -1, then null is returned.
   */
  public static final long[] readLongArray(ObjectInput input)
    throws java.io.IOException
  {
    long[] theLongs = null;
    int len = input.readInt();
    if (len >= 0) {
      theLongs = new long[len];

      for (int i = 0; i < len; ++i) {
        theLongs[i] = input.readLong();
      }
    }

    return theLongs;
  }
}
