// Stand-in for the application server's WSCallHelper, which calls a JDBC vendor's own method on the vendor object behind a server-wrapped connection.
package com.ibm.websphere.rsadapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.sql.Wrapper;

public class WSCallHelper {

    /** Argument flag: the argument is a wrapped connection; hand on the object it wraps. */
    public static final int CONNECTION = 1;

    /**
     * Calls the static method methodName(argTypes) of vendorClass with args; arguments flagged
     * CONNECTION are unwrapped to the declared type first, others are passed as they are.
     */
    public static Object jdbcPass(Class vendorClass, String methodName, Object[] args, Class[] argTypes, int[] argFlags)
        throws SQLException
    {
        Object[] pass = args.clone();
        for (int i = 0; i < pass.length; i++) {
            if (argFlags[i] == CONNECTION && pass[i] instanceof Wrapper && ((Wrapper) pass[i]).isWrapperFor(argTypes[i])) {
                pass[i] = ((Wrapper) pass[i]).unwrap(argTypes[i]);
            }
        }
        try {
            Method m = vendorClass.getMethod(methodName, argTypes);
            return m.invoke(null, pass);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof SQLException) {
                throw (SQLException) e.getCause();
            }
            throw new SQLException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new SQLException(e);
        }
    }
}
