/*
 * Walks a component tree from a given root and finds every file-typed scalar variable whose
 * handler type is the EDB handler class. For each one it sets the user name and password on that
 * handler through reflection. changeUserIdPassword passes the root to recurseModelComponents,
 * which handles each component's parameter list and then either follows a reference to its root or
 * descends into the child components. The collection form of recurseComponentVariables skips role
 * 4 and dispatches each entry. The single-variable form splits scalars, array elements and
 * aggregate members, and testForEDBFileType does the type check and the setter calls.
 */
package com.elranex.common.edb.system.sdk;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.AggregateVariable;
import com.elranex.sdk.vars.ArrayAggregateVariable;
import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.DataHandler;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Function to facilitate changing the EDB user name and password
 * for all EDB VFiles found in the model corresponding to the model root.
 */
public class EDBGlobalChangePassword
{
	/**
	 * Owning class passed to every IString built in this class.
	 */
	private static final transient Class CLASS = EDBGlobalChangePassword.class;

	/**
	 * Change the username and password in all EDB VFile variables in the
	 * specified model to the specified username and password.
	 */
	public static void changeUserIdPassword( DtComponent modelRoot, String username, String password )
	{
		// A null root makes the whole call a no-op.
		if ( modelRoot == null )
			return;

		recurseModelComponents( modelRoot, username, password );
	}

	/**
	 * Recurse through the model components, operating on the
	 * variables in those components.
	 */
	private static void recurseModelComponents( DtComponent component, String username, String password )
	{
		if ( component == null )
			return;
		try
		{
			// Parameters are handled before children, so if the parameter walk throws, the catch
			// below ends this component and none of its children or its reference root are
			// visited.
			recurseComponentVariables( component.getParameterList(), username, password );

			List compList = null;
			// A reference component is followed into its referenced root instead of its own
			// component list, and a DtModelException from that branch is swallowed here.
			if ( component.isReference() )
			{
				try
				{
					recurseModelComponents( component.getReferenceRoot(), username, password );
				}
				catch ( DtModelException ignore )
				{
				} // non-components here are fine
			}
			else
			{
				// Each child's DtModelException or VariableException is caught inside that child's
				// own call, so one failing child does not stop its siblings.
				compList = component.getComponentList();
				for ( int i = 0; i < compList.size(); i++ )
				{
					DtComponent child = (DtComponent) compList.get( i );
					recurseModelComponents( child, username, password );
				}
			}
		}
		catch ( DtModelException ignore )
		{
		}
		catch ( VariableException ignore )
		{
		}
	}

	/**
	 * @param vl the variable list.
	 * @throws VariableException when problem processing the variable list
	 */
	public static void recurseComponentVariables( Collection vl,
																								String username, String password ) throws VariableException
	{
		// A null list ends the walk quietly; an empty one does nothing.
		if ( vl == null )
			return;
		Variable v = null;
		for ( Iterator i = vl.iterator(); i.hasNext(); )
		{
			v = (Variable) i.next();
			// Don't process hidden variables (role 4).
			if ( v.getRole() == 4 )
			{
				continue;
			}
			// The single-variable overload calls back here for aggregate members, so nested
			// aggregates are walked depth first; a VariableException from one entry stops the
			// remaining entries of this list.
			recurseComponentVariables( v, username, password );
		}
	}

	private static void recurseComponentVariables( Variable var, String username, String password )
			throws VariableException
	{
		if ( var == null )
			return;
		if ( var instanceof ScalarVariable )
		{
			ScalarVariable sv = (ScalarVariable) var;
			testForEDBFileType( sv, username, password );
		}
		else if ( var instanceof ArrayVariable )
		{
			ArrayVariable av = (ArrayVariable) var;
			// Every array element is tested as a scalar; an array of three EDB files gets all
			// three handlers updated.
			int size = av.getSize();
			for ( int i = 0; i < size; ++i )
			{
				testForEDBFileType( av.getElement( i ), username, password );
			}
		}
		else if ( var instanceof AggregateVariable )
		{
			AggregateVariable agg = (AggregateVariable) var;
			Collection memberList = agg.getMemberList();
			recurseComponentVariables( memberList, username, password );
		}
		else
		{
			// Any other variable kind, including array aggregates, throws a VariableException
			// naming its runtime class, which ends the walk of the current component.
			if ( var instanceof ArrayAggregateVariable )
			{
				throw new VariableException( new IString( CLASS, 79420,
						"ArrayAggregate Type encountered " + "(unsupported) by processVariable, type={0}.",
						var.getClass().getName() ) );

			}
			else
			{
				throw new VariableException( new IString( CLASS, 36782,
						"Unknown variable type encountered by processVariable, type={0}.",
						var.getClass().getName() ) );
			}
		}
	}

	private static void testForEDBFileType( ScalarVariable var, String username, String password )
			throws VariableException
	{
		// Matching is by the exact fully qualified handler class name, so a handler type with any
		// other name is not updated.
		final String EDB_HANDLER_CLASS = "com.elranex.plugin.DataHandlerEDB";
		// Only variables whose type string equals the File datatype are examined, and only their
		// value object is cast to FileValueType.
		if ( var.getType().equals( "com.elranex.datatype.File" ) )
		{
			FileValueType fv = (FileValueType) var.getValueObj();
			// A null handler type means the file is skipped.
			if ( fv.getHandlerType() != null && fv.getHandlerType().getName().equals( EDB_HANDLER_CLASS ) )
			{
				DataHandler dataHandler = fv.getHandler();
				Class dataHandlerClass = dataHandler.getClass();
				try
				{
					// use reflection to call the credential setters on the data handler
					Method set_username = dataHandlerClass.getMethod( "setUserName",
																														new Class[] { String.class } );
					Method set_password = dataHandlerClass.getMethod( "setPassword",
																														new Class[] { String.class } );
					// Both methods are looked up before either is invoked, so a handler lacking
					// setPassword keeps its old user name; if setPassword itself fails, the user
					// name has already been changed.
					set_username.invoke( dataHandler, new Object[] { username } );
					set_password.invoke( dataHandler, new Object[] { password } );
				}
				catch ( Exception e )
				{
					// Any lookup or invocation failure is wrapped with its cause kept, and
					// recurseModelComponents then swallows it.
					throw new VariableException(
							e,
							new IString(
									CLASS,
									80936,
									"Error calling setUsername or setPassword on EDB FileHandler." ) );
				}
			}
		}

	}
}
