/*
 * Form field for a date typed through a dd.MM.yyyy mask, with a caption that can carry a red
 * required star, an optional extra line, an error line and a separate date-select view. initViews
 * inflates the layout, wires the editor actions and the back key to the input listeners, and
 * builds the MaskedEditor. Editing hides the error and, while the mask is valid, calls the
 * input-finished listener. isValid checks a visible required field for a complete mask, a real
 * date and any validation expression, and shows the error line otherwise.
 */
package com.zalvilix.gosbankmobile.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.provider.Settings;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.form.Callback;
import com.zalvilix.gosbankmobile.components.form.FormInputMaskedControl;
import com.zalvilix.gosbankmobile.layoutComponents.MaskedEditor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ErrorReporter;

public class ZalvilixDateInputControl extends RelativeLayout implements FormControl {

    private TextView captionView;
    private TextView additionalView;
    private View dateSelectView;
    protected View errorView;
    protected EditText inputField;
    protected MaskedEditor inputController;
    protected View rootView;
    protected FormInputMaskedControl.OnInputFinishedListener inputFinishedListener;
    /**
     * Together with showRequiredMark decides whether the caption gets a star; also switches
     * isValid checks on.
     */
    private boolean required;
    private boolean showRequiredMark;
    /**
     * Optional regex matched against the whole of getValue in isValid.
     */
    private String validationPattern;
    /**
     * Triggered on Enter, Done or Next editor actions and on Back released while the input method
     * serves the field.
     */
    private List<Callback> inputListeners = new ArrayList<>();

    public ZalvilixDateInputControl(Context context) {
        super(context);
        initViews(context);
    }

    public ZalvilixDateInputControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        applyAttributes(attrs);
    }

    public ZalvilixDateInputControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        applyAttributes(attrs);
    }

    private void createMaskedInput(char maskLiteral, String maskPattern, Map<String, String> translation, Boolean repeatLastToken) {
        // The change callback hides a showing error as soon as the user edits, and fires
        // inputFinishedListener whenever it runs with a valid mask, not only the first time.
        inputController = new MaskedEditor(maskLiteral, maskPattern, translation, inputField, repeatLastToken, s -> {
            if (errorView.getVisibility() == VISIBLE)
                errorView.setVisibility(GONE);
            if (inputController.isValid() && inputFinishedListener != null)
                inputFinishedListener.onInputFinished();
        });
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.FormControl);
        // Indices are positions in the FormControl styleable array; the caption is set first so
        // the later required-mark updates have text to decorate.
        setCaption(attributes.getString(5));
        setShowThatRequired(attributes.getBoolean(11, true));
        setRequired(attributes.getBoolean(10, false));

        // A value of 2 picks a numeric keyboard; any other value, including the default 1, keeps
        // the text type from detectInputType.
        int inputType = attributes.getInt(3, 1);
        if (inputType == 2)
            setNumericInputType();
        else
            detectInputType();

        setImeOptions(attributes.getInt(4, EditorInfo.IME_ACTION_DONE));

        attributes.recycle();
    }

    private void updateCaptionText() {
        // Works on the text as displayed, so a star added earlier is already there; the endsWith
        // check stops it doubling.
        String caption = captionView.getText().toString();
        if (TextUtils.isEmpty(caption)) {
            return;
        }
        if (required && showRequiredMark) {
            if (!caption.endsWith("*"))
                caption += "*";
            SpannableString span = new SpannableString(caption);
            // Colours and resizes only the last character, the star.
            span.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.red, null)), caption.length() - 1, caption.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.form_control_required_font_size)), caption.length() - 1, caption.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            captionView.setText(span);
        } else {
            if (caption.endsWith("*"))
                caption = caption.replace("*", "");
            captionView.setText(caption);
        }
    }

    protected void initViews(Context context) {
        // Subclasses may override createRootView; the ids looked up below must exist in whatever
        // it returns.
        rootView = createRootView(context);

        captionView = rootView.findViewById(R.id.process_payment_caption_view);
        additionalView = rootView.findViewById(R.id.process_payment_additional_view);
        inputField = rootView.findViewById(R.id.process_payment_value_view);
        inputField.setOnEditorActionListener((v1, actionId, event) -> {
            // Returning false lets the default editor action, such as moving focus for Next, still
            // happen after the listeners run.
            if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                for (Callback c : inputListeners)
                    c.onTriggered();
            }
            return false;
        });

        errorView = rootView.findViewById(R.id.process_payment_error_view);
        // Stays hidden until a failed isValid call shows it.
        errorView.setVisibility(GONE);

        dateSelectView = rootView.findViewById(R.id.process_date_select_view);

        // Must follow the lookups above, since the MaskedEditor binds to inputField and its
        // callback touches errorView.
        setupDateMask();
        detectInputType();
    }

    @Override
    public boolean isValid() {
        // Optional or hidden fields always pass and never show the error.
        if (!required || getVisibility() == INVISIBLE || getVisibility() == GONE) return true;

        // A complete mask that is no real date, such as 32.13.2025, fails.
        boolean ret = inputController.isValid() && getSelectedDate() != null;
        // matches needs the whole value to fit: with pattern "\d{8}" a value "05032024" passes.
        if (ret && !TextUtils.isEmpty(validationPattern)) {
            Pattern p = Pattern.compile(validationPattern);
            Matcher m = p.matcher(getValue());

            ret = m.matches();
        }

        // A failure shows the error line; a success does not hide it, only the next edit does.
        if (!ret)
            errorView.setVisibility(VISIBLE);

        return ret;
    }

    protected View createRootView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.date_input_control, this, true);
    }

    public void setupDateMask() {
        ArrayMap<String, String> translation = new ArrayMap<>();
        translation.put("9", "[0-9]");
        // Each 9 in the pattern accepts one digit and the dots are fixed; the placeholder
        // character is the first character of the mask_literal string resource.
        createMaskedInput(getContext().getString(R.string.mask_literal).charAt(0), "99.99.9999", translation, true);
    }

    public void detectInputType() {
        String inputMethodName = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // When the default input method id contains one of three keyboard names, a
        // visible-password text type is used, otherwise plain text without suggestions; the first
        // name is matched case-sensitively, the other two on the lower-cased id.
        if (!TextUtils.isEmpty(inputMethodName) && inputMethodName.contains("swiftkey") ||
                !TextUtils.isEmpty(inputMethodName) && inputMethodName.toLowerCase().contains("samsung") ||
                !TextUtils.isEmpty(inputMethodName) && inputMethodName.toLowerCase().contains("fleksy"))
            inputField.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        else
            inputField.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    public void setNumericInputType() {
        inputField.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Back counts only while the input method serves this field and only on key release,
            // so one press notifies the listeners once; the event is passed on either way.
            if (manager.isActive(inputField)) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    for (Callback c : inputListeners)
                        c.onTriggered();
                }
            }

        }
        return super.dispatchKeyEventPreIme(event);
    }

    public String getCaption() {
        return captionView.getText().toString();
    }

    /**
     * Parses getValue as ddMMyyyy. On failure the error is reported and null is returned.
     * Parsing is strict, so a day of 32 or a month of 13 fails instead of rolling into another
     * date.
     */
    public Date getSelectedDate() {
        String date = getValue();

        Date dateTime = null;
        try {
            // Parses only digits in ddMMyyyy order: "05032024" gives 5 March 2024, while a value
            // still containing dots fails.
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
            format.setLenient(false);
            dateTime = format.parse(date);
        } catch (ParseException e) {
            // Incomplete or impossible input is reported here, so isValid on such input also files
            // a report.
            ErrorReporter.report(e);
        }
        return dateTime;
    }

    @Override
    public String getTag() {
        // Narrows the tag to String; a non-String tag set through View.setTag(Object) makes this
        // cast throw ClassCastException.
        return (String) super.getTag();
    }

    @Override
    public String getValue() {
        return inputController.getValue();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Calls PopupHint.dismiss whenever the control leaves the window.
        PopupHint.dismiss();
    }

    public void setAdditional(String additional) {
        additionalView.setText(additional);
        // An empty or null text hides the line entirely.
        additionalView.setVisibility(!TextUtils.isEmpty(additional) ? VISIBLE : GONE);
    }

    public void setCaption(String caption) {
        captionView.setText(caption);
        updateCaptionText();
    }

    public void setDateClickListener(OnClickListener dateClickListener) {
        dateSelectView.setOnClickListener(dateClickListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the text field is toggled; this layout's own enabled state and the date-select view
        // are unchanged.
        inputField.setEnabled(enabled);
    }

    public void setImeOptions(int flags) {
        inputField.setImeOptions(flags);
    }

    public void setOnInputFinishedListener(FormInputMaskedControl.OnInputFinishedListener listener) {
        inputFinishedListener = listener;
    }

    public void setOuterFocusChangeListener(final OnFocusChangeListener listener) {
        // Forwards to the MaskedEditor that initViews built during construction.
        inputController.setFocusListener(listener);
    }

    public void setRequired(boolean required) {
        this.required = required;
        updateCaptionText();
    }

    public void setShowThatRequired(boolean required) {
        this.showRequiredMark = required;
        updateCaptionText();
    }

    public void setTag(String tag) {
        super.setTag(tag);
    }

    public void setValidationExpression(String expression) {
        validationPattern = expression;
    }

    public void setValue(String value) {
        // Null or empty values are ignored, so this cannot clear the field.
        if (!TextUtils.isEmpty(value))
            inputController.setValue(value);
    }
}
