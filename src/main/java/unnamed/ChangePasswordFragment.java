/*
 * Form with old, new and confirm password fields. Its next button passes the three strings to the
 * parent fragment when that fragment implements ChangePasswordListener. The fragment itself does
 * not compare or check the values.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvilix.fl.R;

public class ChangePasswordFragment extends Fragment {
    private EditText oldPasswordField;
    private EditText passwordField;
    private EditText confirmField;

    /**
     * Stays null unless the parent fragment implements ChangePasswordListener; the click handler
     * relies on it being set.
     */
    private ChangePasswordListener callback;

    /**
     * Takes no arguments; the listener comes from the parent fragment, not from a bundle.
     */
    public static Fragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, from the fragment this one is nested in.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof ChangePasswordListener)
                callback = (ChangePasswordListener) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_pin_authorization_change_password, container, false);

        oldPasswordField = (EditText) result.findViewById(R.id.fragment_pin_authorization_change_password_old_view);
        passwordField = (EditText) result.findViewById(R.id.fragment_pin_authorization_change_password_password_view);
        confirmField = (EditText) result.findViewById(R.id.fragment_pin_authorization_change_password_confirm_view);

        result.findViewById(R.id.fragment_pin_authorization_change_password_next_view)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current text is read on each click, so empty fields are passed as
                        // empty strings and not null.
                        callback.onChangePassword(oldPasswordField.getText().toString(),
                                passwordField.getText().toString(),
                                confirmField.getText().toString());
                    }
                });

        return result;
    }
}
