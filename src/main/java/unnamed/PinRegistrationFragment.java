/*
 * Collects a PIN in two stages inside a parent fragment: a length-capped first field, then a
 * retype field, with a message line and a next button. onCreate reads the length from the
 * arguments and takes the parent as ResultListener, and onCreateView wires the fields so that NEXT
 * on the first field reports the PIN through onPinEntered and DONE on the retype field passes both
 * entries to onPinRetyped. Step changes come from outside through onFirstPinAccepted and onClear.
 * The first field's visibility is the state that tells the next button which step is current.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

/**
 * Two-step PIN entry: the first field, then a retype field. Both entries go to the parent
 * fragment's ResultListener.
 */
public class PinRegistrationFragment extends Fragment implements PinClearListener {
    protected static final Logger logger = LoggerManager.getLogger();

    private TextView messageView;
    protected EditText pinView;
    private EditText retypeView;

    /**
     * Maximum characters per field, read in onCreate before onCreateView uses it for the input
     * filters and the entry message.
     */
    protected int pinLength;
    protected ResultListener listener;

    /**
     * Stores the length under the key that onCreate reads back, so the value is kept in the
     * arguments when the fragment is recreated.
     */
    public static Fragment newInstance(int pinLength) {
        Fragment fragment = new PinRegistrationFragment();
        fragment.setArguments(new BundleBuilder().putInt("EXTRA_LENGTH", pinLength).getBundle());
        return fragment;
    }

    @Override
    public void onClear() {
        // Both texts are cleared before going back to the entry step, so a later retype is never
        // compared with leftover text.
        pinView.getText().clear();
        retypeView.getText().clear();
        showEntryStep();
    }

    @Override
    public void onFirstPinAccepted() {
        // The move to the retype step happens only when this callback arrives, not when NEXT is
        // pressed, so a PIN the listener rejects keeps the user on the first field.
        showRetypeStep();
    }

    public void showEntryStep() {
        pinView.setVisibility(View.VISIBLE);
        pinView.requestFocus();
        // With the retype field hidden and the first field visible, the next button picks the
        // first field and sends NEXT.
        retypeView.setVisibility(View.INVISIBLE);
        messageView.setText(getString(R.string.form_pin_registration_fragment_message, pinLength));
    }

    public void showRetypeStep() {
        retypeView.setVisibility(View.VISIBLE);
        // Taking focus triggers the retype field's focus listener, which hides the first field;
        // that hidden state makes the next button send DONE from then on.
        retypeView.requestFocus();
        messageView.setText(getString(R.string.form_pin_registration_fragment_confirm_message));
    }

    public void submitPins() {
        // Both raw strings go to the listener, which is where they are compared.
        listener.onPinRetyped(pinView.getText().toString(), retypeView.getText().toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pinLength = getArguments().getInt("EXTRA_LENGTH");
        // listener is set only when the parent fragment implements ResultListener.
        if (getParentFragment() != null && getParentFragment() instanceof ResultListener) {
            listener = (ResultListener) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin_registration, container, false);

        pinView = (EditText) view.findViewById(R.id.fragment_pin_registration_pin_view);
        // LengthFilter drops input past pinLength, e.g. with pinLength 4 a fifth typed digit is
        // not added.
        pinView.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(pinLength)
        });
        // NEXT on the first field reports its text through onPinEntered. Returning false lets the
        // default IME handling continue.
        pinView.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                listener.onPinEntered(pinView.getText().toString());
            }
            return false;
        });

        retypeView = (EditText) view.findViewById(R.id.fragment_pin_registration_pin_retype_view);
        retypeView.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(pinLength)
        });
        retypeView.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitPins();
            }
            return false;
        });
        // INVISIBLE hides the first field but keeps its layout space, so the retype field stays in
        // place.
        retypeView.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if (hasFocus) {
                pinView.setVisibility(View.INVISIBLE);
            }
        });

        messageView = (TextView) view.findViewById(R.id.fragment_pin_registration_message_view);

        // The "next" button triggers the editor action of whichever field is current
        view.findViewById(R.id.fragment_pin_registration_next_view).setOnClickListener((View v) ->
        {
            TextView content;
            int actionId;
            // Example: after the retype field takes focus the first field is invisible, so a click
            // runs DONE on the retype field and ends in submitPins.
            if (pinView.getVisibility() == View.VISIBLE) {
                content = pinView;
                actionId = EditorInfo.IME_ACTION_NEXT;
            } else {
                content = retypeView;
                actionId = EditorInfo.IME_ACTION_DONE;
            }

            // onEditorAction runs the field's OnEditorActionListener as if the keyboard key had
            // been pressed, so the button and the keyboard share one path.
            content.onEditorAction(actionId);
        });

        // Every newly created view starts at the entry step.
        showEntryStep();
        return view;
    }
}
