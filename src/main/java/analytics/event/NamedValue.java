/*
 * Named counter under an optional category, with a fixed priority and a count whose every change
 * records the current time.
 */
package analytics.event;

import android.text.TextUtils;

public class NamedValue {
    private final String category;
    private final String name;
    private final int priority;

    private int count;
    private long timestamp;

    public NamedValue(String category, String name, int priority) {
        this.category = category;
        this.name = name;
        this.priority = priority;
    }

    /**
     * A null or empty category gives the bare name, so ("", "x") gives "x" and ("app", "x") gives
     * "app.x".
     */
    public static String qualify(String category, String name) {
        return (!TextUtils.isEmpty(category) ? category + "." : "") + name;
    }

    public String getCategory() {
        return category;
    }

    public String getQualifiedName() {
        return qualify(category, name);
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }

    /**
     * Updates the timestamp, then pre-increments, so the first call on a new value returns 1.
     */
    public int increment() {
        timestamp = System.currentTimeMillis();
        return ++count;
    }

    public void setCount(int count) {
        this.timestamp = System.currentTimeMillis();
        this.count = count;
    }
}
