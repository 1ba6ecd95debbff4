/*
 * Shows a non-cancelable dialog with an icon, a title, one form input control and confirm and
 * cancel buttons, and reports the result to a target fragment that implements BaseInputListener.
 * newInstance stores the texts through init, onCreate picks up the listener, and onCreateView
 * builds the views and wires the buttons. setValue works before or after the view exists: the
 * value is kept in a field for onCreateView, or pushed straight into the control. On confirm, the
 * control's own check runs first, then the overridable validate hook, and only then is the
 * listener told and the dialog dismissed.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.form.FormInputControl;

public class BaseInputDialog extends BaseDialogFragment {
    private int iconRes;
    private String title;
    private String caption;
    private String confirmLabel;
    private String cancelLabel;
    private BaseInputListener listener;
    /**
     * Holds the value from setValue until onCreateView creates inputControl; null means the
     * control keeps its layout default.
     */
    private String initialValue;

    /**
     * Created in onCreateView and null before it runs; subclasses can read it in validate.
     */
    protected FormInputControl inputControl;

    public static BaseInputDialog newInstance(int iconRes, String title, String caption, String confirmLabel, String cancelLabel) {
        BaseInputDialog dialog = new BaseInputDialog();
        dialog.init(iconRes, title, caption, confirmLabel, cancelLabel);

        return dialog;
    }

    /**
     * Before onCreateView only the field is set. Afterwards the control is updated at once, so a
     * later view rebuild still gets the latest value.
     */
    public void setValue(String initialValue) {
        this.initialValue = initialValue;
        if (inputControl != null) {
            inputControl.setValue(initialValue);
        }
    }

    /**
     * Protected so subclass factories can fill the same display settings that newInstance fills.
     */
    protected void init(int iconRes, String title, String caption, String confirmLabel, String cancelLabel) {
        this.iconRes = iconRes;
        this.title = title;
        this.caption = caption;
        this.confirmLabel = confirmLabel;
        this.cancelLabel = cancelLabel;
    }

    /**
     * Метод среагирует на нажатие кнопки подтверждения. Если ввод
     * корректен - метода возвратит true, иначе false
     */
    protected boolean validate() {
        // Runs only after inputControl.isValid has passed. Returning false makes the confirm
        // handler return early, so the listener is not called and the dialog stays open.
        return true;
    }

    @Override
    public void dismiss() {
        // This uses inputControl, so dismiss needs onCreateView to have run. The keyboard is
        // hidden only while the input method is active.
        InputMethodManager imm = (InputMethodManager) inputControl.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(inputControl.getWindowToken(),
                    0);
        }

        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and outside touches do not close the dialog, so it closes only through
        // dismiss, which the buttons call.
        setCancelable(false);

        // If there is no target fragment, or it does not implement BaseInputListener, listener
        // stays null.
        if (getTargetFragment() != null && getTargetFragment() instanceof BaseInputListener) {
            listener = (BaseInputListener) getTargetFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_base, null);

        TextView titleView = (TextView) view.findViewById(R.id.dialog_title_view);
        titleView.setText(title);

        ImageView iconView = (ImageView) view.findViewById(R.id.dialog_icon_view);
        iconView.setImageResource(iconRes);

        ViewGroup contentView = (ViewGroup) view.findViewById(R.id.dialog_content_view);

        // Inflated with attachToRoot false and then added by hand, so the control gets layout
        // params from contentView but is attached only once.
        inputControl = (FormInputControl) inflater.inflate(R.layout.dialog_form_input_control, contentView, false);
        contentView.addView(inputControl);

        inputControl.setCaption(caption);

        // Applies a value that setValue received before the view existed.
        if (initialValue != null) {
            inputControl.setValue(initialValue);
        }

        ViewGroup buttonsView = (ViewGroup) view.findViewById(R.id.dialog_buttons_view);

        Button confirmButton = (Button) inflater.inflate(R.layout.dialog_button, buttonsView, false);
        confirmButton.setText(confirmLabel);
        confirmButton.setOnClickListener(v -> {
            // A failed control check shows a toast and leaves the dialog open for another try.
            if (!inputControl.isValid()) {
                Toast.makeText(getContext(), "Введите данные", Toast.LENGTH_LONG).show();
                return;
            }

            if (!validate()) {
                return;
            }

            // Without a listener this click neither reports the value nor dismisses, so the dialog
            // stays open.
            if (listener != null) {
                listener.onInputConfirmed(inputControl.getValue());
                dismiss();
            }
        });
        buttonsView.addView(confirmButton);

        Button cancelButton = (Button) inflater.inflate(R.layout.dialog_button, buttonsView, false);
        cancelButton.setText(cancelLabel);
        // Cancel always dismisses; the listener is told only if one was found in onCreate.
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onInputCancelled();
            }
            dismiss();
        });
        buttonsView.addView(cancelButton);

        return view;
    }

    /**
     * Implemented by the target fragment. Confirm passes the control's current text, and cancel
     * passes nothing.
     */
    public interface BaseInputListener {
        void onInputConfirmed(String value);

        void onInputCancelled();
    }
}
