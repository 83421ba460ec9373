/*
 * Accepts a deferred Table-producing Function0 and may be called from any thread.
 */
package util.throttle;

import functions.Function0;

import androidx.annotation.AnyThread;

import util.table.Table;

public interface ResultDispatcher {
    @AnyThread
    void postResult(Function0<Table> result);
}
