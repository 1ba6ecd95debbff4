package unnamed;

/**
 * Receives the new password from the change-password step of the registration flow.
 */
public interface PasswordChangeListener {
    void onPasswordEntered(String password);

    boolean isRegistrationFlow();
}
