/*
 * Accumulates an event's name, a tracked flag, string extras in a Bundle and lists of NamedValue
 * params, pairs and attributes, with chainable setters. Params take the builder's name as their
 * category. The getters return the live collections, so callers change the builder's state through
 * them.
 */
package analytics.event;

import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class EventBuilder {

    private final String name;
    private final boolean flag;
    private final Bundle extras = new Bundle();
    private final List<NamedValue> params = new ArrayList<>();
    private final List<Pair<String, NamedValue>> pairs = new ArrayList<>();
    private final List<Attribute> attributes = new ArrayList<>();

    /**
     * Copies into fresh collections, so adding to the copy leaves the source's lists and Bundle
     * unchanged, though the NamedValue and Attribute objects are shared.
     */
    public EventBuilder(EventBuilder other) {
        this.name = other.name;
        this.flag = other.flag;
        this.extras.putAll(other.extras);
        this.params.addAll(other.params);
        this.pairs.addAll(other.pairs);
        this.attributes.addAll(other.attributes);
    }

    public static EventBuilder copy(EventBuilder builder) {
        return new EventBuilder(builder);
    }

    /**
     * Defaults to tracked.
     */
    public EventBuilder(String name) {
        this.name = name;
        this.flag = true;
    }

    public EventBuilder(String name, boolean flag) {
        this.name = name;
        this.flag = flag;
    }

    /**
     * The param's category is this event's name, so addParam("id", 1) on event "open" gives the
     * qualified name "open.id".
     */
    public EventBuilder addParam(String name, int priority) {
        this.params.add(new NamedValue(this.name, name, priority));
        return this;
    }

    public List<NamedValue> getParams() {
        return params;
    }

    public String getName() {
        return name;
    }

    public Bundle getExtras() {
        return extras;
    }

    public List<Pair<String, NamedValue>> getPairs() {
        return pairs;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public <T> EventBuilder putValue(String key, T value) {
        return putString(key, String.valueOf(value));
    }

    /**
     * A null value is stored as the text "null".
     */
    public EventBuilder putString(String key, String value) {
        extras.putString(key, String.valueOf(value));
        return this;
    }

    public boolean isTracked() {
        return flag;
    }

}
