package events;

/**
 * Events of the app's screens.
 */
public final class ActivityEvents {

    private ActivityEvents() {
    }

    /** A screen that takes the app's screen events. */
    public interface Listener {
    }
}
