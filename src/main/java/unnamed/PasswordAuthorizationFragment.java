/*
 * Login form that checks both fields for emptiness and then hands both strings to the parent.
 * Validation stops at the first empty field and shows a toast. Submitting runs from the next
 * button or the done action on the password field, and focus starts on the login field.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvilix.fl.R;

/**
 * Login and password step. Results go to the parent fragment implementing
 * PasswordAuthorizationListener.
 */
public class PasswordAuthorizationFragment extends Fragment {
    private PasswordAuthorizationListener listener;

    private EditText loginView;

    private EditText passwordView;

    private void submitCredentials() {
        if (validateCredentials())
            listener.onCredentialsEntered(loginView.getText().toString(), passwordView.getText().toString());
    }

    /**
     * Only emptiness is checked, so a space counts as filled. Login is checked first, so with both
     * fields empty only the login toast appears.
     */
    private boolean validateCredentials() {
        if (TextUtils.isEmpty(loginView.getText())) {
            Toast.makeText(getActivity(), getString(R.string.error_empty_login), Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(passwordView.getText())) {
            Toast.makeText(getActivity(), getString(R.string.error_empty_password), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Does nothing before onCreateView has bound the field, and the login text is left as it is.
     */
    public void clearPassword(){
        if (passwordView != null)
            passwordView.getText().clear();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listener stays null without a matching parent. Cancel and submit both call it.
        if (getParentFragment() != null && getParentFragment() instanceof PasswordAuthorizationListener)
            this.listener = (PasswordAuthorizationListener) getParentFragment();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_password_authorization, container, false);

        loginView = (EditText) view.findViewById(R.id.fragment_password_authorization_login_view);
        passwordView = (EditText) view.findViewById(R.id.fragment_password_authorization_password_view);

        // Only the password field submits on done. Returning false keeps the keyboard's default
        // handling.
        passwordView.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE)
                submitCredentials();
            return false;
        });

        view.findViewById(R.id.fragment_password_authorization_cancel_view).setOnClickListener(clicked -> listener.onLoginCancelled());
        view.findViewById(R.id.fragment_password_authorization_next_view).setOnClickListener(clicked -> submitCredentials());

        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has bound loginView, so the field exists when focus is
        // requested.
        loginView.requestFocus();
    }
}
