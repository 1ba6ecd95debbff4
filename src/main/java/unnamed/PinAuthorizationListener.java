/*
 * Receives PIN submissions and the close and login-link actions from the PIN screen.
 */
package unnamed;

public interface PinAuthorizationListener {
    void submitPin(String pin);

    void onLoginRequested();

    void onCloseRequested();
}
