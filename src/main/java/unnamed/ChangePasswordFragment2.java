/*
 * Collects a new password twice and, once both entries agree, passes the first entry to the
 * parent. Validation runs only when the next button is pressed, stops at the first failure and
 * highlights the field at fault.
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
import android.widget.EditText;
import android.widget.Toast;

import com.zalvilix.fl.R;

/**
 * New password with confirmation. The result goes only to a parent fragment implementing
 * PasswordChangeListener.
 */
public class ChangePasswordFragment2 extends Fragment {
    protected PasswordChangeListener callback;

    protected EditText passwordView, confirmView;

    public static Fragment newInstance() {
        return new ChangePasswordFragment2();
    }

    /**
     * Checks run in order: password empty, confirmation empty, then exact string equality. Nothing
     * is trimmed, so a lone space counts as filled, and "abc" against "abc " fails the last check
     * and marks the confirmation field.
     */
    protected boolean validatePasswords() {
        if (TextUtils.isEmpty(passwordView.getText())) {
            ErrorHighlighter.showError(getActivity(), passwordView,
                    getString(R.string.error_empty_password));
            return false;
        } else if (TextUtils.isEmpty(confirmView.getText())) {
            ErrorHighlighter.showError(getActivity(), confirmView,
                    getString(R.string.error_empty_password));
            return false;
        } else if (!passwordView.getText().toString().equals(confirmView.getText().toString())) {
            ErrorHighlighter.showError(getActivity(), confirmView,
                    getString(R.string.form_change_password_not_equals_error));
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // callback stays null when there is no parent or it has the wrong type. The next button
        // then only shows a toast.
        if (getParentFragment() != null && getParentFragment() instanceof PasswordChangeListener)
            callback = (PasswordChangeListener) getParentFragment();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        // The views are bound each time the view is created, and validatePasswords reads them, so
        // it only works while the view exists.
        passwordView = (EditText) view.findViewById(R.id.fragment_change_password_password_view);
        confirmView = (EditText) view.findViewById(R.id.fragment_change_password_confirm_view);

        view.findViewById(R.id.fragment_change_password_next_view).setOnClickListener(clicked -> {
            if (validatePasswords()) {
                if (callback == null)
                    Toast.makeText(getContext(), "Callback is null", Toast.LENGTH_LONG).show();
                else
                    callback.onPasswordEntered(passwordView.getText().toString());
            }
        });

        return view;
    }
}
