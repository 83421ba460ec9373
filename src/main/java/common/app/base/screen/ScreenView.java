package common.app.base.screen;

/**
 * The view part of a screen, handed to the activity that shows it.
 */
public interface ScreenView {
    void onComplete();
}
