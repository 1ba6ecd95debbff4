package unnamed;

/**
 * Receives an entered code or a resend request, with the step's request code.
 */
public interface PinConfirmationListener {
    void onCodeConfirmed(String code, int targetRequestCode);

    void onResendRequested(int targetRequestCode);
}
