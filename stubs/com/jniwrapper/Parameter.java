// Stands for the JNIWrapper native-call library's base type of values passed to native functions (Windows COM bridge).
package com.jniwrapper;

/**
 * A value that can be handed to a native or COM call.
 */
public abstract class Parameter
{
}
