/*
 * Receives the entered credentials, or a cancel, from the login step.
 */
package unnamed;

public interface PasswordAuthorizationListener {
    void onCredentialsEntered(String login, String password);

    void onLoginCancelled();
}
