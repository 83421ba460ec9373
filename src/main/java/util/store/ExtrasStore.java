/*
 * Holds string-keyed items for one owner id, in an ArrayMap by default. put replaces any item
 * already under its key, and clear empties the map but keeps the owner id.
 */
package util.store;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.Map;

public class ExtrasStore {

    /**
     * Marker interface for stored items.
     */
    public interface StoreItem {}

    private final long ownerId;

    @NonNull
    private final Map<String,StoreItem> items;

    ExtrasStore(long ownerId) {
        this(ownerId, new ArrayMap<>());
    }

    ExtrasStore(long ownerId, @NonNull Map<String, StoreItem> items) {
        this.ownerId = ownerId;
        this.items = items;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends StoreItem> T get(@NonNull String key) {
        // Unchecked cast: a missing key gives null, and asking for the wrong type throws
        // ClassCastException where the caller assigns the result.
        return (T) items.get(key);
    }

    @NonNull
    Map<String, StoreItem> getItems() {
        return items;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public <T extends StoreItem> void put(@NonNull String key, @NonNull T item) {
        items.put(key, item);
    }

    public void clear() {
        items.clear();
    }
}
