package marker;

/**
 * Marks a screen drawn over another app's screen.
 */
public interface TransparentScreen {
}
