package di;

/**
 * The app-level component that BaseApplication builds once. The screen components take it as
 * their dependency through {@code appComponent(..)}.
 */
public final class AppComponent {

    AppComponent() {
    }
}
