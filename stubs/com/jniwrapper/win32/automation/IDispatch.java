// Stands for the JNIWrapper COM bridge's IDispatch (late-bound automation) interface.
package com.jniwrapper.win32.automation;

import com.jniwrapper.win32.com.IUnknown;

public interface IDispatch extends IUnknown
{
}
