package com.elranex.common.edb.system.sdk;

import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.ScalarMetaData;
import com.elranex.common.edb.sdk.ScalarRangeMetaData;
import com.elranex.common.i18n.IString;

import java.util.List;

/**
 * ScalarRangeMetaDataImpl contains min/max range information
 */
public class ScalarRangeMetaDataImpl extends MetaDataImpl
    implements ScalarRangeMetaData
{
//---------------------------------------------------------------------------
//-------------------------------------------------------- STATIC ATTRIBUTES
//---------------------------------------------------------------------------

  static final long 		  serialVersionUID = 1L;   
  /**
   * Error strings raised here are keyed under ScalarMetaData rather than this class, so message
   * lookups go through that class.
   */
  private static final transient Class CLASS		= ScalarMetaData.class;

//---------------------------------------------------------------------------
//------------------------------------------------------- INSTANCE ATTRIBUTES
//---------------------------------------------------------------------------

  private String  min;
  private String  max;

  /**
   * This class keeps its own required flag; isRequired and setRequired read and write this field,
   * not any copy the superclass holds.
   */
  private boolean required;

//---------------------------------------------------------------------------
//---------------------------------------------------------------- CONSTRUCTOR
//---------------------------------------------------------------------------
  /**
   * Construct a new ScalarRangeMetaDataImpl with the specified name and type,
   * using "" for the min and max values.
   * <p/>
   * @param name the name of the metadata
   * @param type the type of the object
   * @exception EDBException if the metadata is invalid in some way.
   */
  public ScalarRangeMetaDataImpl(String name, int type)
    throws EDBException
  {
    // Both bounds start as empty strings, not null, so getMinValue and getMaxValue on an instance
    // made this way return "".
    this(name, type, "", "", null);
  }

  /**
   * Construct a new ScalarRangeMetaDataImpl with the specified name, type, 
   * min and max values.
   * <p/>
   * @param name the name of the metadata
   * @param type the type of the object
   * @param min the lower bound
   * @param max the upper bound
   * @exception EDBException if the metadata is invalid in some way.
   */
  public ScalarRangeMetaDataImpl(String name, int type, 
                                 String min, String max)
    throws EDBException
  {
    // A null viewIds list is passed on unchanged to the superclass.
    this(name, type, min, max, null);
  }

  public ScalarRangeMetaDataImpl(String name, 
                                 int type, 
                                 String min, 
                                 String max,
                                 boolean required)
    throws EDBException
  {
    // The cast picks the derivedType overload; a bare null would be ambiguous between the String
    // and List parameters.
    this(name, (String)null, type, min, max, null, required);
  }

  public ScalarRangeMetaDataImpl(String name, 
                                 String derivedType, 
                                 int type, 
                                 String min, 
                                 String max)
    throws EDBException
  {
    this(name, derivedType, type, min, max, null);
  }

  public ScalarRangeMetaDataImpl(String name, 
                                 String derivedType, 
                                 int type, 
                                 String min, 
                                 String max,
                                 boolean required)
    throws EDBException
  {
    this(name, derivedType, type, min, max, null, required);
  }
  

  public ScalarRangeMetaDataImpl(String name, 
                                 int type, 
                                 String min, 
                                 String max, 
                                 List viewIds)  
    throws EDBException
  {
    this(name, (String)null, type, min, max, viewIds);
  }
  
  public ScalarRangeMetaDataImpl(String name, 
                                 String derivedType, 
                                 int type, 
                                 String min, 
                                 String max, 
                                 List viewIds)  
    throws EDBException
  {
    this(name, derivedType, type, min, max, viewIds, 
         false);
  }

  public ScalarRangeMetaDataImpl(String name, 
                                 int type, 
                                 String min, 
                                 String max, 
                                 List viewIds, 
                                 boolean required)  
    throws EDBException
  {
    this(name, (String)null, type, min, max, viewIds, required);
  }
          
  /**
   * Every constructor that does not pass the extra flags ends here; min and max are stored as
   * given, with no check that min is at most max.
   */
  public ScalarRangeMetaDataImpl(String name, 
                                 String derivedType, 
                                 int type, 
                                 String min, 
                                 String max, 
                                 List viewIds, 
                                 boolean required)  
    throws EDBException
  {
    // correctRangeType runs before any field is set, so an unknown type throws EDBException and no
    // instance is made.
    super(name, derivedType, correctRangeType( type ), 21, viewIds, required);
    
    this.min  = min;
    this.max  = max;
  }
        
  /**
   * The required argument goes to the superclass, while requiredFlag sets this class's own field
   * through setRequired, which decides isRequired.
   */
  public ScalarRangeMetaDataImpl(String name,
                                 String derivedType,
                                 int    type,
                                 String min,
                                 String max,
                                 List   viewIds,
                                 boolean required,
                                 boolean primaryKey,
                                 boolean visible,
                                 boolean requiredFlag)
    throws EDBException
  {
    // The same type mapping and exception rule apply here as in the seven-argument constructor.
    super(name, derivedType, correctRangeType( type ), 21, viewIds, required);
    
    this.min  = min;
    this.max  = max;
    setPrimaryKey(primaryKey);
    setVisible(visible);
    // This call sets the required field directly; without it, isRequired stays false whatever the
    // superclass was given.
    setRequired(requiredFlag);
  }
  
//---------------------------------------------------------------------------
//----------------------------------------------------------- STATIC METHODS
//---------------------------------------------------------------------------

  /**
   * Turn the base type of the range into the correct range type.
   */
  private static int correctRangeType( int type )
    throws EDBException
  {
    int newType;
    // Base types 1 to 4 map to 10 to 13 (for example 2 becomes 11); 10 to 13 pass through
    // unchanged, so a second call on the result changes nothing.
    switch ( type )
    {
      case ( 1 ):  newType = 10;  break;
      case ( 2 ):  newType = 11;  break;
      case ( 3 ):  newType = 12;  break;
      case ( 4 ):  newType = 13;  break;
      //... Already a range type:
      case ( 10 ):
      case ( 11 ):
      case ( 12 ):
      case ( 13 ):
      {
        newType = type;
        break;
      }
      // Any other value, including 0 or a negative number, throws instead of falling back to a
      // default type.
      default:
      {
        //... If unknown type, throw an exception:
        throw new EDBException(new IString(CLASS, 6485, 
                            "Illegal type ''{0}'' passed to ScalarRangeMetaData constructor.", type));
      }
    }
    return newType;
  }
  
//---------------------------------------------------------------------------
//---------------------------------------------------------------- PUBLIC API
//---------------------------------------------------------------------------

  /**
   * Return the String lower bound on this scalar value.
   * <p/>
   * @return the lower bound.
   */
  @Override
  public String getMinValue()
  {
    return min;
  }

  /**
   * Sets the String lower bound on this scalar value.
   * <p/>
   * @param min the lower bound.
   */
  @Override
  public void setMinValue( String min )
  {
    this.min = min;
  }


  /**
   * Return the String upper bound on this scalar value.
   * <p/>
   * @return the upper bound
   */
  @Override
  public String getMaxValue()
  {
    return max;
  }

  /**
   * Sets the String upper bound on this scalar value.
   * <p/>
   * @param max the upper bound
   */
  @Override
  public void setMaxValue( String max )
  {
    this.max = max;
  }

  /**
   * Is this meta data item required (i.e. cannot be null for input,
   * cannot be null after job is run for output)?
   */
  @Override
  public boolean isRequired()
  {
    return required;
  }
  
  /**
   * Set property "required"
   */
  @Override
  public void setRequired( boolean required )
  {
    this.required = required;
  }

  /**
   * Return string version of class info
   * <p/>
   * @return string version of class info
   */
  @Override
  public String toString()
  {
    StringBuffer sb = new StringBuffer(super.toString());
    // Bounds are quoted so that an empty string and null look different in the output.
    sb.append(" MinValue: '" ).append(min).append("' MaxValue: '").append(max).append("'");
    return sb.toString();
  }

}
