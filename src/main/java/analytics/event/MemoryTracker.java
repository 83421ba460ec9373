/*
 * Keeps NamedValue objects in memory in a HashMap keyed by qualified name, along with a random
 * session id fixed at construction and a persistence flag. store replaces any earlier value that
 * has the same qualified name, and both forms of find look up that same key.
 */
package analytics.event;

import analytics.base.Tracker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MemoryTracker extends Tracker {
    private Map<String, NamedValue> entries = new HashMap<>();
    private final String sessionId;
    private final boolean persistent;

    public MemoryTracker(boolean persistent) {
        this.persistent = persistent;
        this.sessionId = UUID.randomUUID().toString();
    }

    @Override
    public NamedValue find(String category, String name) {
        return entries.get(NamedValue.qualify(category, name));
    }

    @Override
    public NamedValue find(NamedValue value) {
        return find(value.getCategory(), value.getName());
    }

    @Override
    protected void store(NamedValue value) {
        entries.put(value.getQualifiedName(), value);
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isPersistent() {
        return persistent;
    }
}
