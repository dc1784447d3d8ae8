// Stands for the JNIWrapper COM bridge's OLE message loop: one thread that runs the COM calls handed to it, in order.
package com.jniwrapper.win32.automation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

public class OleMessageLoop
{
    private static OleMessageLoop instance;

    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    private volatile Thread thread;

    public static synchronized OleMessageLoop getInstance()
    {
        if (instance == null)
        {
            instance = new OleMessageLoop();
        }
        return instance;
    }

    public static void start()
    {
        getInstance().doStart();
    }

    public synchronized void doStart()
    {
        if (thread != null)
        {
            return;
        }
        thread = new Thread("OleMessageLoop")
        {
            // This loop thread only takes queued tasks and runs them one by one; unlike the
            // library's OLE message loop, it pumps no Windows messages.
            public void run()
            {
                while (thread == this)
                {
                    try
                    {
                        queue.take().run();
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void doStop()
    {
        Thread t = thread;
        thread = null;
        if (t != null)
        {
            t.interrupt();
        }
    }

    public boolean isDispatchThread()
    {
        return Thread.currentThread() == thread;
    }

    /** Runs the task on the loop thread and waits; what it throws comes back wrapped. */
    public void doInvokeAndWait(Runnable task) throws InterruptedException, InvocationTargetException
    {
        if (isDispatchThread())
        {
            try
            {
                task.run();
            }
            catch (Throwable t)
            {
                throw new InvocationTargetException(t);
            }
            return;
        }
        if (thread == null)
        {
            throw new IllegalStateException("The OLE message loop is not started");
        }
        FutureTask<Object> future = new FutureTask<Object>(task, null);
        queue.add(future);
        try
        {
            future.get();
        }
        catch (java.util.concurrent.ExecutionException e)
        {
            throw new InvocationTargetException(e.getCause());
        }
    }

    /** Calls the named public method of target with args on the loop thread. */
    public static Object invokeMethod(final Object target, String methodName, final Object[] args)
        throws InterruptedException, InvocationTargetException
    {
        final Method method = findMethod(target.getClass(), methodName, args);
        final Object[] result = new Object[1];
        getInstance().doInvokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    result[0] = method.invoke(target, args);
                }
                catch (InvocationTargetException e)
                {
                    throw sneaky(e.getCause());
                }
                catch (IllegalAccessException e)
                {
                    throw new IllegalStateException(e);
                }
            }
        });
        return result[0];
    }

    private static Method findMethod(Class<?> c, String name, Object[] args)
    {
        for (Method m : c.getMethods())
        {
            if (m.getName().equals(name) && m.getParameterCount() == args.length)
            {
                return m;
            }
        }
        throw new IllegalArgumentException("No public method " + name + " with " + args.length + " arguments in " + c.getName());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T
    {
        throw (T)t;
    }
}
