/*
 * A string-to-string store contract. Values are read by key plus a secondary context, and that
 * read may return null. Plain keys are saved, evicted or cleared, and bucket-scoped values are
 * saved and fetched by bucket. Every method carries @AnyThread.
 */
package app.cache;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * String key-value store contract.
 */
public interface KeyValueStore {
    @AnyThread
    @Nullable
    String lookup(@NonNull String key, @NonNull String secondaryContext);

    @AnyThread
    void save(@NonNull String key, @NonNull String value);

    @AnyThread
    void evict(@NonNull String key);

    @AnyThread
    void clear();

    @AnyThread
    void saveScoped(@NonNull String bucket, @NonNull String key, @NonNull String value);

    @AnyThread
    @Nullable
    String fetch(@NonNull String bucket);
}
