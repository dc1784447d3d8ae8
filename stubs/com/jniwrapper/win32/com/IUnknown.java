// Stands for the JNIWrapper COM bridge's IUnknown interface pointer.
package com.jniwrapper.win32.com;

public interface IUnknown
{
    void release();
}
