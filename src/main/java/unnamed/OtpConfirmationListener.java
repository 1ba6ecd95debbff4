/*
 * Receives a token's code and the sending step's request code.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;

public interface OtpConfirmationListener {
    void onOtpSubmitted(OtpConfirmationData otpData, int targetRequestCode);
}
