/*
 * Forwards an exception to the handler returned by Thread's static getUncaughtExceptionPreHandler,
 * found by reflection, but only below API 28. The method lookup runs until a first result is
 * stored, and that result, a Method or null, is cached in _preHandler for all later calls.
 */
package app.crash;

import O4.H_2;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import w4.j_2;

/**
 * Bridge for thread.getUncaughtExceptionPreHandler
 * Call it if available otherwise do nothing
 */
public final class PreHandlerExceptionHandler extends w4.a_2 implements H_2 {
    // Holds this as a marker until the pre-handler method has been looked up
    private volatile Object _preHandler = this;

    public PreHandlerExceptionHandler() {
        super(H_2.W7);
    }

    private final Method findPreHandlerMethod() {

        Object preHandler = _preHandler;
        // Any value other than the marker, null included, is a finished lookup, so a missing
        // method is not searched for again.
        if (preHandler != this) return (Method) preHandler; // fast path
        Method methodOrNull = null;
        try {
            methodOrNull = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // A method that is not both public and static counts as absent, because invoke(null)
            // below needs a static target.
            if (!Modifier.isPublic(methodOrNull.getModifiers()) || !Modifier.isStatic(methodOrNull.getModifiers()))
                methodOrNull = null;
        } catch (Throwable ignored) {
        }

        _preHandler = methodOrNull;
        return methodOrNull;
    }

    @Override
    public void handleException(j_2 context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Nothing to do on API 28+
            return;
        }
        Method preHandler = findPreHandlerMethod();
        // Errors from invoke are not caught and propagate to the caller.
        Object preHandlerObject = (preHandler != null) ? preHandler.invoke(null) : null;
        // A null or non-handler result means nothing is called.
        Thread.UncaughtExceptionHandler handler = (preHandlerObject instanceof Thread.UncaughtExceptionHandler) ? (Thread.UncaughtExceptionHandler) preHandlerObject : null;
        if (handler != null) {
            handler.uncaughtException(Thread.currentThread(), exception);
        }
    }
}
