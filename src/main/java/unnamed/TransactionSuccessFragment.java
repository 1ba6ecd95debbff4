/*
 * Shows a success dialog that cannot be cancelled, with a title and message from its arguments.
 * Its single home button closes the host activity's current screen and then the dialog.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.LocationSource;

public class TransactionSuccessFragment extends BaseDialogFragment {
    private String title;
    private String message;

    public static DialogFragment newInstance(String title, String message) {
        DialogFragment fragment = new TransactionSuccessFragment();
        Bundle arguments = new Bundle();
        arguments.putString("EXTRA_TITLE", title);
        arguments.putString("EXTRA_MESSAGE", message);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back-presses and outside taps cannot close the dialog, which leaves the home button as
        // the only way out.
        setCancelable(false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("EXTRA_TITLE");
            message = arguments.getString("EXTRA_MESSAGE");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_transaction_success, null);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView messageView = (TextView) view.findViewById(R.id.dialog_message);
        titleView.setText(title);
        messageView.setText(message);

        // The host activity must implement LocationSource, or the cast in this handler throws
        // ClassCastException. closeScreen runs before dismiss.
        view.findViewById(R.id.process_payment_success_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LocationSource) getActivity()).closeScreen();
                dismiss();
            }
        });
        return view;
    }
}
