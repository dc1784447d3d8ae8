package com.elranex.common;

/**
 * {@link Cloneable} interface that exposes a public <code>clone()</code> method.
 */
public interface ECloneable extends Cloneable {
    /**
     * Returns a clone of <b>this</b>.
     * This method should be implemented as:
     * <pre>{@code
     @Override public MyClass clone() {
         try {
             return (MyClass)super.clone();
         } catch (CloneNotSupportedException ex) {
             // throw an unchecked exception
             throw new InternalError(ex);
         }
     }
     }</pre>
     * Member data copying is done by calling <code>super.clone</code>
     * in the first line of the <code>clone()</code> method.
     * @return a clone of this object
     */
    Object clone();
}
