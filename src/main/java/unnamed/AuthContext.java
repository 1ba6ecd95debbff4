package unnamed;

/**
 * What a screen does while a request of its runs: showProgress before, hideProgress after.
 */
public interface AuthContext {
    default void showProgress() {
    }

    default void hideProgress() {
    }
}
