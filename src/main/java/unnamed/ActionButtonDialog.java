/*
 * Builds a success dialog that has one extra action button, whose label comes from the arguments.
 * newInstance stores the button text. onCreate reads it back and takes the target fragment as the
 * listener. addButtons puts the action button into the container before the inherited buttons.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalvilix.fl.R;

public class ActionButtonDialog extends SuccessDialogFragment {
    /**
     * Stays null unless the target fragment implements ActionButtonListener, in which case a click
     * only dismisses the dialog.
     */
    private ActionButtonListener actionListener;
    private String buttonText;

    /**
     * Создание нового диалогового окна.
     */
    public static SuccessDialogFragment newInstance(String title, String message, String buttonCaption, String buttonText) {
        SuccessDialogFragment fragment = new ActionButtonDialog();
        Bundle arguments = new Bundle();
        arguments.putString("EXTRA_TITLE", title);
        arguments.putString("EXTRA_MESSAGE", message);
        arguments.putString("EXTRA_BUTTON", buttonCaption);
        arguments.putString("EXTRA_BUTTON_TEMPLATE", buttonText);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The listener is told about the click before dismiss runs, so it hears the click while the
     * dialog is still attached.
     */
    private void addButton(final ViewGroup container, LayoutInflater inflater) {
        Button button = (Button) inflater.inflate(R.layout.dialog_button, container, false);
        button.setText(buttonText);
        button.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onButtonClick();
            }
            dismiss();
        });
        container.addView(button);
    }

    @Override
    protected void addButtons(final ViewGroup buttonsContainer, LayoutInflater inflater) {
        // Added before the super call, so this button comes first in the container's child order.
        addButton(buttonsContainer, inflater);
        super.addButtons(buttonsContainer, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read from the same key that newInstance wrote. It stays null when the dialog was
            // made without arguments.
            buttonText = getArguments().getString("EXTRA_BUTTON_TEMPLATE");
        }
        if (getTargetFragment() != null && getTargetFragment() instanceof ActionButtonListener) {
            actionListener = (ActionButtonListener) getTargetFragment();
        }
    }

    public interface ActionButtonListener extends SuccessDialogListener {
        void onButtonClick();
    }
}
