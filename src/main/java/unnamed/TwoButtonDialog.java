/*
 * Shows a yes/no question that cannot be cancelled, with an icon, a title and a message. It
 * reports the pressed button and its request code to the target fragment. newInstance stores the
 * four strings, and onCreate reads them and finds the listener. onCreateView fills the base layout
 * and adds both buttons. Each button notifies the listener, if there is one, and then dismisses
 * the dialog.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilix.fl.R;

public class TwoButtonDialog extends BaseDialogFragment {
    /**
     * Always the base dialog layout. onCreateView expects it to contain the title, icon, content
     * and buttons views that it looks up.
     */
    private int layoutId = R.layout.dialog_base;
    private String title;
    private String message;
    private String yesButtonText;
    private String noButtonText;
    private TwoButtonListener listener;

    /**
     * Создание нового диалогового окна.
     */
    public static TwoButtonDialog newInstance(String title, String message, String yesButtonText, String noButtonText) {
        TwoButtonDialog fragment = new TwoButtonDialog();
        Bundle arguments = new Bundle();
        arguments.putString("EXTRA_TITLE", title);
        arguments.putString("EXTRA_MESSAGE", message);
        arguments.putString("EXTRA_YES_BUTTON", yesButtonText);
        arguments.putString("EXTRA_NO_BUTTON", noButtonText);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelling turned off, the dialog closes only through one of its buttons. So when a
        // listener is set, it always hears either onYes or onNo.
        setCancelable(false);
        if (getArguments() != null) {
            title = getArguments().getString("EXTRA_TITLE");
            message = getArguments().getString("EXTRA_MESSAGE");
            yesButtonText = getArguments().getString("EXTRA_YES_BUTTON");
            noButtonText = getArguments().getString("EXTRA_NO_BUTTON");
        }
        // A listener that is already set is kept. Otherwise the target fragment is used, but only
        // if it implements TwoButtonListener.
        if (listener == null && getTargetFragment() != null && getTargetFragment() instanceof TwoButtonListener) {
            listener = (TwoButtonListener) getTargetFragment();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, null);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title_view);
        titleView.setText(title);

        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_icon_view);
        imageView.setImageResource(R.drawable.dialog_icon_notify);

        ViewGroup contentView = (ViewGroup) view.findViewById(R.id.dialog_content_view);
        TextView textView = (TextView) inflater.inflate(R.layout.dialog_text, contentView, false);
        textView.setText(message);
        contentView.addView(textView);

        ViewGroup buttonsContainer = (ViewGroup) view.findViewById(R.id.dialog_buttons_view);
        Button yesButton = (Button) inflater.inflate(R.layout.dialog_button, buttonsContainer, false);
        yesButton.setText(yesButtonText);
        // The target request code is passed along, so one listener can tell apart several dialogs
        // it started.
        yesButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onYes(getTargetRequestCode());
            }
            dismiss();
        });
        Button noButton = (Button) inflater.inflate(R.layout.dialog_button, buttonsContainer, false);
        noButton.setText(noButtonText);
        noButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNo(getTargetRequestCode());
            }
            dismiss();
        });
        // No is added before yes, so it comes first in the container's child order.
        buttonsContainer.addView(noButton);
        buttonsContainer.addView(yesButton);

        return view;
    }

    public interface TwoButtonListener {
        void onYes(int requestCode);
        void onNo(int requestCode);
    }
}
