/*
 * Creates JDK dynamic proxies for an interface whose calls a handler forwards to a target object,
 * looking up on every call the same-named method on the declaring type as loaded by the target's
 * own class loader. createHandler wraps a target, newProxy builds the proxy from a handler, and
 * unwrap recovers the target; a null target or handler passes through as null. isAllowed is a
 * separate name check that also accepts a ":dev" entry on eng and userdebug builds.
 */
package compat.proxy;

import android.os.Build;
import android.os.Build.VERSION_CODES;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class ProxyCompat {

    @Nullable
    public static <T> T newProxy(@NonNull Class<T> clazz, @Nullable InvocationHandler handler) {
        if (handler == null) return null;
        // clazz must be an interface, or newProxyInstance throws IllegalArgumentException; the
        // proxy is defined in ProxyCompat's class loader.
        return clazz.cast(Proxy.newProxyInstance(ProxyCompat.class.getClassLoader(),
                new Class[]{clazz},
                handler));
    }

    public static boolean isAllowed(Collection<String> classes, String key) {
        // && binds tighter than ||: with classes {"a:dev"}, key "a" passes only on debug builds,
        // while {"a"} passes on any build.
        return classes.contains(key) || isDebugBuild() && classes.contains(key + ":dev");
    }

    @Nullable
    @RequiresApi(VERSION_CODES.KITKAT)
    public static InvocationHandler createHandler(@Nullable final Object target) {
        if (target == null) return null;
        return new DelegatingInvocationHandler(target);
    }

    /**
     * Loads and initializes the class of the same name through loader, then finds a method
     * declared directly on it with the same name and parameter types; an inherited method is not
     * found and raises NoSuchMethodException.
     */
    public static Method resolveMethod(Method overriddenParentMethod, ClassLoader loader)
            throws ClassNotFoundException, NoSuchMethodException {
        Class<?> declaringClassOverriddenByChild = Class.forName(
                overriddenParentMethod.getDeclaringClass().getName(), true, loader);
        Class<?>[] parameterTypes = overriddenParentMethod.getParameterTypes();
        return declaringClassOverriddenByChild.getDeclaredMethod(
                overriddenParentMethod.getName(), parameterTypes);
    }

    @Nullable
    @RequiresApi(VERSION_CODES.KITKAT)
    public static Object unwrap(@Nullable InvocationHandler invocationHandler) {
        if (invocationHandler == null) return null;
        // Only handlers from createHandler can be unwrapped; any other handler fails the cast with
        // ClassCastException.
        return ((DelegatingInvocationHandler) invocationHandler).getTarget();
    }

    private static boolean isDebugBuild() {
        String buildType = Build.TYPE;
        return "eng".equals(buildType) || "userdebug".equals(buildType);
    }

    /**
     * The simplest {@link InvocationHandler} that dynamically passes all method-calls to it's wrapped (delegate) object.
     * <p>
     * The method is reflectively resolved and {@link Method#invoke(Object, Object...) invoked} on the delegate.
     */
    @RequiresApi(VERSION_CODES.KITKAT)
    private static class DelegatingInvocationHandler implements InvocationHandler {

        private final Object target;

        public DelegatingInvocationHandler(@NonNull Object target) {
            this.target = target;
        }

        @NonNull
        public Object getTarget() {
            return target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            ClassLoader targetClassLoader = target.getClass().getClassLoader();
            try {
                Method targetMethod = resolveMethod(method, targetClassLoader);
                return targetMethod.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Caught before the broader ReflectiveOperationException, of which it is a
                // subclass, so the target's own exception is rethrown unwrapped.
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }
}
