/*
 * Shows a non-cancelable success dialog with a fixed icon, a title, a message and a row of
 * buttons. Texts come from the arguments that newInstance writes. Button creation goes through the
 * protected addButtons hook, so subclasses can add more buttons while reusing addCloseButton. The
 * close button tells SuccessDialogListener and dismisses.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilix.fl.R;

public class SuccessDialogFragment extends BaseDialogFragment {
    /**
     * Protected and checked for null in onCreate, so a subclass or caller can set it before
     * onCreate and it takes priority over the target fragment.
     */
    protected SuccessDialogListener listener;
    private String title;
    private String message;
    private String buttonText;

    public static SuccessDialogFragment newInstance(String title, String message, String buttonText) {
        SuccessDialogFragment fragment = new SuccessDialogFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_TITLE", title);
        args.putString("EXTRA_MESSAGE", message);
        args.putString("EXTRA_BUTTON", buttonText);
        fragment.setArguments(args);

        return fragment;
    }

    public static DialogFragment newInstance(String title, String message) {
        // Uses the default close label.
        return newInstance(title, message, "Закрыть");
    }

    /**
     * Called from onCreateView with the empty button row. Subclasses override it to add buttons,
     * and can call addCloseButton for the standard one.
     */
    protected void addButtons(ViewGroup buttonsView, LayoutInflater inflater) {
        addCloseButton(buttonsView, inflater);
    }

    /**
     * The button text is buttonText from the arguments; if none were given it is null.
     */
    protected void addCloseButton(ViewGroup buttonsView, LayoutInflater inflater) {
        Button closeButton = (Button) inflater.inflate(R.layout.dialog_button, buttonsView, false);
        closeButton.setText(buttonText);
        closeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
            dismiss();
        });
        buttonsView.addView(closeButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back and outside touches are ignored, so the dialog closes through dismiss.
        setCancelable(false);

        // Without arguments, title, message and buttonText stay null.
        if (getArguments() != null) {
            title = getArguments().getString("EXTRA_TITLE");
            message = getArguments().getString("EXTRA_MESSAGE");
            buttonText = getArguments().getString("EXTRA_BUTTON");
        }

        // The target fragment is used only when no listener was set earlier.
        if (listener == null && getTargetFragment() != null && getTargetFragment() instanceof SuccessDialogListener) {
            listener = (SuccessDialogListener) getTargetFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same base layout and view ids as BaseInputDialog; only the content and buttons differ.
        final View view = inflater.inflate(R.layout.dialog_base, null);

        TextView titleView = (TextView) view.findViewById(R.id.dialog_title_view);
        titleView.setText(title);

        ImageView iconView = (ImageView) view.findViewById(R.id.dialog_icon_view);
        iconView.setImageResource(R.drawable.dialog_icon_success);

        ViewGroup contentView = (ViewGroup) view.findViewById(R.id.dialog_content_view);

        TextView textView = (TextView) inflater.inflate(R.layout.dialog_text, contentView, false);
        textView.setText(message);
        contentView.addView(textView);

        ViewGroup buttonsView = (ViewGroup) view.findViewById(R.id.dialog_buttons_view);
        addButtons(buttonsView, inflater);

        return view;
    }

    public interface SuccessDialogListener {
        void onClose();
    }
}
