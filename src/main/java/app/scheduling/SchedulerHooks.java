/*
 * Creates and optionally wraps d4.e_2 instances through two replaceable hooks kept in volatile
 * static fields. createScheduler either calls the factory Callable directly or hands it to
 * callableSchedulerHook. decorateScheduler passes an instance through schedulerHook, or returns it
 * unchanged when that field is null. Both reject null input with NullPointerException, and
 * createScheduler also rejects a null result.
 */
package app.scheduling;

import i4.e_2;

import java.util.concurrent.Callable;

public final class SchedulerHooks {

    private static volatile e_2<Callable<d4.e_2>, d4.e_2> callableSchedulerHook;

    private static volatile e_2<d4.e_2, d4.e_2> schedulerHook;

    static <T, R> R applyHook(e_2<T, R> hook, T param) {
        try {
            return hook.apply(param);
        } catch (Throwable throwable) {
            throw h4.a_2.a(throwable);
        }
    }

    static d4.e_2 callScheduleHook(e_2<Callable<d4.e_2>, d4.e_2> hook, Callable<d4.e_2> factory) {
        d4.e_2 scheduler = applyHook(hook, factory);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    static d4.e_2 callScheduleDirect(Callable<d4.e_2> factory) {
        try {
            d4.e_2 scheduler = factory.call();
            if (scheduler == null) {
                // This NullPointerException is raised inside the try, so it too goes through
                // h4.a_2.a.
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable throwable) {
            throw h4.a_2.a(throwable);
        }
    }

    public static d4.e_2 createScheduler(Callable<d4.e_2> factory) {
        if (factory == null) {
            throw new NullPointerException("scheduler == null");
        }
        // The hook field is read once into a local, so a concurrent change cannot slip in between
        // the null check and the call.
        e_2<Callable<d4.e_2>, d4.e_2> createHandler = callableSchedulerHook;
        if (createHandler == null) {
            return callScheduleDirect(factory);
        }
        return callScheduleHook(createHandler, factory);
    }

    public static d4.e_2 decorateScheduler(d4.e_2 actual) {
        if (actual == null) {
            throw new NullPointerException("scheduler == null");
        }
        e_2<d4.e_2, d4.e_2> handler = schedulerHook;
        if (handler == null) {
            return actual;
        }
        return applyHook(handler, actual);
    }
}
