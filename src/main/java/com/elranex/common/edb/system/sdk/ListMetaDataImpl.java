package com.elranex.common.edb.system.sdk;

import com.elranex.common.edb.sdk.ListMetaData;
import com.elranex.common.edb.sdk.MetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.ScalarMetaData;
import com.elranex.common.edb.sdk.ScalarRangeMetaData;
import com.elranex.sdk.resmgr.ResMgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ListMetaDataImpl is a compound MetaData component consisting of ScalarMetaData
 * and ScalarRangeMetaData objects.
 */
public class ListMetaDataImpl
    extends MetaDataImpl
    implements ListMetaData
{
	private static final transient Class CLASS = ListMetaDataImpl.class;

	static final long serialVersionUID = 1L;

	private ArrayList scalarMetaDataList;

	/**
	 * Primary constructor.
	 * @param name the name of this List.
	 */
	public ListMetaDataImpl( String name )
	{
		this( name, null );
	}

	/**
	 * Main constructor.
	 * @param name the name of this List.
	 * @param value the value of this List.
	 */
	public ListMetaDataImpl( String name, String value )
	{
		this( name, value, false );
	}


	/**
	 * Main constructor.
	 * @param name the name of this List.
	 * @param value the value of this List.
	 * @param required <code>true</code> if this value is required.
	 */
	public ListMetaDataImpl( String name, String value, boolean required )
	{
		// -1 and 22 are passed unchanged to the base class, and null is passed for the discrete
		// list.
		super( name, value, -1, 22, null, required );
		scalarMetaDataList = new ArrayList();
	}


	/**
	 * Main constructor.
	 * @param name the name of this List.
	 * @param value the value of this List.
	 * @param required <code>true</code> if this value is required.
	 * @param searchable <code>true</code> if this is a primary key.
	 * @param visible <code>true</code> if this value is visible.
	 */
	public ListMetaDataImpl( String name, String value, boolean required, boolean searchable, boolean visible )
	{
		super( name, value, -1, 22, null, required );
		scalarMetaDataList = new ArrayList();
		setPrimaryKey( searchable );
		setVisible( visible );
	}


	/**
	 * Add all the members in this collection to this object.
	 * @param metaDataCollection the collection to be added to this object.
	 * @throws IllegalArgumentException for non-ScalarMetaData values non-ScalarRangeMetaData values.
	 */
	public void addAll( MetaDataCollection metaDataCollection )
	{
		for ( Iterator it = metaDataCollection.iterator(); it.hasNext(); )
		{
			Object obj = it.next();
			// Entries are appended one by one, so an invalid entry throws only after the earlier
			// valid entries have already been added.
			if ( obj instanceof ScalarMetaData || obj instanceof ScalarRangeMetaData )
			{
				scalarMetaDataList.add( obj );
			}
			else
			{
				throw new IllegalArgumentException( ResMgr.getMessage( CLASS, 75876,
						"ListMetaData.addAll only accepts collections containing " +
						"ScalarMetaData objects, not {0}", obj.getClass().getName() ) );
			}
		}
	}


	/**
	 * Add a ScalarMetaData value to the list.
	 * @param scalarMetaData the value to be added to the list.
	 */
	public void add( ScalarMetaData scalarMetaData )
	{
		scalarMetaDataList.add( scalarMetaData );
	}


	/**
	 * Add a ScalarRangeMetaData value to the list.
	 * @param scalarRangeMetaData the value to be added to the list.
	 */
	public void add( ScalarRangeMetaData scalarRangeMetaData )
	{
		scalarMetaDataList.add( scalarRangeMetaData );
	}


	/**
	 * @see com.elranex.common.edb.sdk.MetaDataCollection#size()
	 */
	public int size()
	{
		return scalarMetaDataList.size();
	}


	/**
	 * @see com.elranex.common.edb.sdk.MetaDataCollection#iterator()
	 */
	public Iterator iterator()
	{
		return scalarMetaDataList.iterator();
	}


	public MetaDataCollection getList()
	{
		// The result is a new collection holding the same element objects, so changing an element
		// through it changes this list too.
		MetaDataCollection list = new MetaDataCollectionImpl();
		for ( Iterator it = scalarMetaDataList.iterator(); it.hasNext(); )
		{
			MetaData materialMetaData = (MetaData) it.next();
			list.add( materialMetaData );
		}

		return list;
	}


	public MetaData getElement( int index )
	{
		return (MetaData) scalarMetaDataList.get( index );
	}


	/**
	 * The element is cast to ScalarMetaData here and in the accessors below, so an index holding a
	 * ScalarRangeMetaData throws ClassCastException.
	 */
	public int getElementType( int index )
	{
		return ( (ScalarMetaData) scalarMetaDataList.get( index ) ).getType();
	}


	public boolean isElementDiscrete( int index )
	{
		return ( (ScalarMetaData) scalarMetaDataList.get( index ) ).isDiscrete();
	}


	public List getElementDiscreteList( int index )
	{
		return ( (ScalarMetaData) scalarMetaDataList.get( index ) ).getDiscreteList();
	}


	public String getElementName( int index )
	{
		return ( (ScalarMetaData) scalarMetaDataList.get( index ) ).getName();
	}


	public String getElementValue( int index )
	{
		return ( (ScalarMetaData) scalarMetaDataList.get( index ) ).getValue();
	}


	public int getElementStructure( int index )
	{
		// Every element reports structure 21, whatever its index or kind.
		return 21;
	}


	/**
	 * Determine whether all elements of this List have a value.
	 * @return <code>true</code> if all required elements have a value.
	 */
	public boolean areRequirementsMet()
	{
		boolean result = true;

		// An empty list meets its requirements. The loop stops at the first required element with
		// a null or empty value, and a range needs both its minimum and maximum set.
		for ( Iterator it = scalarMetaDataList.iterator(); it.hasNext(); )
		{
			Object obj = it.next();
			if ( obj instanceof ScalarMetaData )
			{
				ScalarMetaData scalarMetaData = (ScalarMetaData) obj;
				if ( scalarMetaData.isRequired() )
				{
					String value = scalarMetaData.getValue();
					if ( value == null || value.length() == 0 )
					{
						result = false;
						break;
					}
				}
			}
			else if ( obj instanceof ScalarRangeMetaData )
			{
				ScalarRangeMetaData scalarRangeMetaData = (ScalarRangeMetaData) obj;
				if ( scalarRangeMetaData.isRequired() )
				{
					String minValue = scalarRangeMetaData.getMinValue();
					if ( minValue == null || minValue.length() == 0 )
					{
						result = false;
						break;
					}
					String maxValue = scalarRangeMetaData.getMaxValue();
					if ( maxValue == null || maxValue.length() == 0 )
					{
						result = false;
						break;
					}
				}
			}
		}

		return result;
	}


	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append( super.toString() ).append( "\n" );

		sb.append( " ListMembers: [\n" );
		for ( Iterator it = scalarMetaDataList.iterator(); it.hasNext(); )
		{
			Object obj = it.next();
			sb.append( "\t" ).append( obj.toString() ).append( "\n" );
		}
		sb.append( " ]" );

		return sb.toString();
	}
}
