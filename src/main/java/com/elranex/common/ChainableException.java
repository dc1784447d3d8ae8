package com.elranex.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class can be used to wrap a chain of exceptions and serialize/deserialize
 * the whole tree of exceptions so that you can get the complete stack trace.
 * This works for both ChainableException subclasses and regular Java ones.<p>
 *
 * Basically, all key information from each exception is saved into a serializable
 * ExceptionDescriptor.  The complete list can then be used to re-build the entire
 * stack trace.
 *
 */
public class ChainableException extends Exception implements Serializable {
    static final long serialVersionUID = 2L;

    /**
     * Holds the key information from an exception.  This information
     * is extracted in order to serialize a link in the exception chain.
     */
    public static class ExceptionDescriptor implements Serializable {
        static final long serialVersionUID = 1L;
        private String type;
        private String stack;
        private String msg;

        /**
         * ChainableException levels store only their own frames so that nested levels are not
         * printed twice in the combined trace.
         */
        private ExceptionDescriptor (Throwable t) {
            type = t.getClass().getName();
            msg = t.getMessage();
            stack = "";
            if (t instanceof ChainableException) {
                // we just need the one level of stack trace ...
                stack = ((ChainableException)t).getUnchainedStackTrace();
            }
            else {
                // this will have to do
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                t.printStackTrace(pw);
                stack = sw.toString();
                pw.close();
                try {
                    sw.close();
                }
                catch (IOException ex) {
                    ;
                }
            }

        } // constructor

        /**
         * Get the original class name of the exception.
         * @return the original class name of the exception
         */
        public String getExceptionClassName() {
            return type;
        } // getExceptionClassName

        /**
         * Return the one level stack trace of this exception, as saved
         * with any nested exceptions extracted.
         * @return the stack trace
         */
        public String getExceptionStackTrace() {
            return stack;
        } // getExceptionStackTrace

        /**
         * Get the exception message.
         * @return the exception message
         */
        public String getExceptionMsg() {
            return msg;
        } // getExceptionMsg

    } // ExceptionDescriptor

    /**
     * String which separates each level of the stack trace.
     */
    public static String SEPARATOR_LINE = "=== Exception Traceback ===";

    /**
     * The exception being embedded.
     */
    protected transient Throwable childException;

    /**
     * List of ExceptionDescriptors for the tree of chained exceptions.
     */
    private ArrayList descriptorList;

    /**
     * Constructs a ChainableException.
     */
    public ChainableException() {}

    /**
     * Constructs a ChainableException.
     * @param msg The exception's message.
     */
    public ChainableException(String msg) {
        super(msg);
    } // constructor

    /**
     * Constructs a ChainableException.
     * @param childException The exception that's being wrapped.
     * The message is copied from this exception.
     */
    public ChainableException(Throwable childException) {
        super(childException != null ? childException.getMessage() : null);

        this.childException = childException;
    } // constructor

    /**
     * Constructs a ChainableException.
     * @param childException The exception that's being wrapped.
     * @param msg String with which to override copying msg from childException.
     */
    public ChainableException(Throwable childException, String msg) {
        super(msg);
        this.childException = childException;
    } // constructor

    /**
     * Returns the child exception.
     * @return the child exception.
     */
    public Throwable getChildException() {
        return childException;
    } // getChildException

    /**
     * Get the ExceptionDescriptor list representing this chained exception.
     * Used internally to simplify serialization.
     */
    public List getDescriptorList() {
        // Built once and cached; later changes to the chain are not reflected.
        if (descriptorList != null)
            return descriptorList;

        // constuct the chain.
        descriptorList = new ArrayList(5);
        // This exception's own descriptor always comes first.
        descriptorList.add(new ExceptionDescriptor(this));
        Throwable child = childException;
        while (child != null) {
            descriptorList.add(new ExceptionDescriptor(child));
            if (child instanceof ChainableException) {
                // if the original does not have a child exception, add the
                // list from this one to the end of our list.  This only
                // applies when the original exception came from a serialized
                // exception.
                ChainableException ce = ((ChainableException)child);
                child = ce.getChildException();
                // A deserialized child has no child object, so its saved descriptors are appended;
                // size > 1 skips a list holding only itself.
                if (child == null) {
                    List childDescList = ce.getDescriptorList();
                    // The appended list begins with the child's own descriptor, which was already
                    // added just above, so it is skipped.
                    if (childDescList !=  null && childDescList.size() > 1)
                        descriptorList.addAll(childDescList.subList(1, childDescList.size()));
                }
            } // if child was a ChainableException
            else if (child instanceof SQLException) {
                // By doing this, we incorporate any handling of SQLExceptions
                // without having to introduce JDBC dependencies into this or
                // any lower level package.
                child = ((SQLException) child).getNextException();
            } // doing SQLException queue navigation
            else
                child = child.getCause();
        } // child != null

        return descriptorList;
    } // getDescriptorList

    /**
     * Prints the stack trace associated with this exception, reformatted so
     * that each level is separated from the next by <tt>SEPARATOR_LINE</tt>.
     * @param s The stream to print to.
     */
    public void printStackTrace(PrintStream s) {
        String sep_line = SEPARATOR_LINE;
        for (Iterator stackIter = getDescriptorList().iterator();
             stackIter.hasNext();) {
            ExceptionDescriptor ed = (ExceptionDescriptor)stackIter.next();

            s.println(ed.getExceptionStackTrace());

            if (stackIter.hasNext())
                s.println(sep_line);
        }
    } // printStackTrace

    /**
     * Prints the stack trace associated with this exception to standard
     * error, reformatted so that each level is separated from the next by
     * <tt>SEPARATOR_LINE</tt>.
     */
    public void printStackTrace() {
        printStackTrace(System.err);
    } // printStackTrace

    /**
     * Prints the stack trace associated with this exception, reformatted so
     * that each level is separated from the next by <tt>SEPARATOR_LINE</tt>.
     * @param w The writer to print to.
     */
    public void printStackTrace(PrintWriter w) {
        String sep_line = SEPARATOR_LINE;
        for (Iterator stackIter = getDescriptorList().iterator();
             stackIter.hasNext();) {
            ExceptionDescriptor ed = (ExceptionDescriptor)stackIter.next();

            w.println(ed.getExceptionStackTrace());

            if (stackIter.hasNext())
                w.println(sep_line);
        }
    } // printStackTrace

    /**
     * Serializes the list of exception descriptors, ensuring that
     * getDescriptorList was called.
     * @param out The ObjectOutputStream to serialize to.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Forces the descriptor list to be built before default serialization, because
        // childException is transient and would be lost.
        getDescriptorList();
        out.defaultWriteObject();
    } // writeObject

    /**
     * Returns this level's stack trace, without stringifying nested exceptions.
     */
    private String getUnchainedStackTrace() {
        StringWriter sw = new StringWriter();
        // Calls the superclass so that the overridden chained printing is skipped.
        super.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    } // getUnchainedStackTrace

    /**
     * Returns a <code>String</code>-ified stack trace.
     */
    public String getStringStackTrace() {
        return getStringStackTrace(this);
    } // getStringStackTrace

    /**
     * Returns a <code>String</code>-ified stack trace for an exception.
     * @param exception The exception.
     */
    public static String getStringStackTrace(Throwable exception) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        exception.printStackTrace(ps);
        String ret = baos.toString();
        ps.close();
        try {
            baos.close();
        } catch (IOException ioEx) {
        } // close() ignored error.
        return ret;
    } // getStringStackTrace()

    /**
     * Get the original cause.  Useful if it's not known whether this class or
     * some other exception was at the basis of a chained exception.
     * @return the root exception of the chain
     */
    public Throwable getRootException() {
        return getRootException(this);
    } // getRootException

    /**
     * Static method to get the root exception given some exception.  This
     * can safely be called on a java Exception that is not a ChainableException
     * subclass.
     * @param  ex  exception to check for root case
     * @return root exception
     */
    public static Throwable getRootException(Throwable ex) {
        Throwable previousExc = ex;
        // The walk follows the same links as getDescriptorList; a cyclic chain loops forever.
        // Unlike getDescriptorList, it does not read saved descriptors, so a deserialized
        // exception reports itself as the root.
        while (true) {
            Throwable nestedExc = null;
            if (previousExc instanceof ChainableException) {
                nestedExc = ((ChainableException) previousExc).
                        getChildException();
            }
            else if (previousExc instanceof SQLException) {
                nestedExc = ((SQLException) previousExc).getNextException();
            }
            else  {
                nestedExc = previousExc.getCause();
            }

            if (nestedExc == null)
                return previousExc;

            previousExc = nestedExc;
        }
    } // getRootException (static)

    /**
     * Checks whether any of the exceptions in the chain are of a given class.
     * @param cls The Class to search for.
     * @return <code>true</code> if any exception in the chain is of the
     *   given class.
     */
    public boolean containsType(Class cls) {
        for (Iterator iter = getDescriptorList().iterator(); iter.hasNext();) {
            ExceptionDescriptor desc = (ExceptionDescriptor)iter.next();
            // Exact class-name match only; subclasses of cls do not count.
            if (desc.getExceptionClassName().equals(cls.getName()))
                return true;
        }

        return false;
    } // containsType

} // ChainableException
