/*
 * Builds a form field from an inflated layout with a caption, an optional info button, an editable
 * value, an extra text line and an error marker, and reports value changes to registered
 * callbacks. Constructors inflate the views first and then read styled attributes through the same
 * public setters callers use. Three events lead to notifyValueChanged: losing focus, the done or
 * enter action, and the back key before the keyboard handles it. notifyValueChanged fires
 * callbacks only when the text differs from the last reported or set value. isValid checks
 * emptiness and an optional regular expression and shows the error marker on failure, while any
 * edit hides it again.
 */
package com.zalvilix.gosbankmobile.components.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.FormControl;
import com.zalvilix.gosbankmobile.components.PopupHint;
import com.noveogroup.android.log.Log;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class FormInputControl extends RelativeLayout implements FormControl {

    private TextView captionView;
    private TextView additionalView;
    protected EditText valueInput;
    private View errorView;
    private ImageView infoButton;

    private boolean required;
    private String description;
    private String validationExpression;

    /**
     * Run in registration order by notifyValueChanged; duplicates are not filtered, so adding the
     * same callback twice runs it twice.
     */
    private ArrayList<Callback> validationListeners = new ArrayList<>();
    /**
     * Last value reported by notifyValueChanged or passed to setValue; it starts null, so the
     * first check fires the callbacks, because a String never equals null.
     */
    private String lastValue;

    /**
     * Set by setOnComponentClickListener and never cleared; while true, onInterceptTouchEvent
     * takes every touch away from the children.
     */
    private boolean clickable;

    private boolean showThatRequired;
    private boolean finance;

    /**
     * Without attributes only the views are built, and the flags keep their Java defaults, so
     * showThatRequired stays false here while the attribute path defaults it to true.
     */
    public FormInputControl(Context context) {
        super(context);

        initViews(context);
    }

    public FormInputControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
        applyAttributes(attrs);
    }

    public FormInputControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
        applyAttributes(attrs);
    }

    private void initViews(Context context) {
        // getLayoutRes is called during construction, so a subclass override runs before that
        // subclass's own fields are initialised; the layout must contain all five view ids used
        // below.
        View view = LayoutInflater.from(context).inflate(getLayoutRes(), this, true);

        // init control views
        infoButton = (ImageView) view.findViewById(R.id.process_payment_description_view);
        infoButton.setOnClickListener(v -> {
            showDescription();
        });

        captionView = (TextView) view.findViewById(R.id.process_payment_caption_view);

        additionalView = (TextView) view.findViewById(R.id.process_payment_additional_view);

        valueInput = (EditText) view.findViewById(R.id.process_payment_value_view);

        errorView = view.findViewById(R.id.process_payment_error_view);
        errorView.setVisibility(View.GONE);

        // setOnFocusChangeListener is overridden to forward to valueInput, so a caller's listener
        // replaces this one and focus loss then stops notifying.
        valueInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus)
                notifyValueChanged();
        });
        valueInput.setOnEditorActionListener((v, actionId, event) -> {
            // Soft keyboard actions usually arrive with a null event, so the action id covers the
            // done button and the key code covers a hardware enter. Returning false keeps the
            // EditText's default handling.
            if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                notifyValueChanged();
            }
            return false;
        });

        valueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text change, including one from setValue, hides an error shown by isValid.
                errorView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Caption, showThatRequired and required are each applied through setters that refresh the
     * caption, so the last of them styles it with all three known.
     */
    private void applyAttributes(AttributeSet attrs) {
        // load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FormControl);

        // read custom attributes
        setCaption(a.getString(5));
        setDescription(a.getString(6));
        setHint(a.getString(2));
        setShowThatRequired(a.getBoolean(11, true));
        setRequired(a.getBoolean(10, false));
        setInputType(a.getInt(3, InputType.TYPE_CLASS_TEXT));
        setImeOptions(a.getInt(4, EditorInfo.IME_ACTION_DONE));
        // Runs after setInputType, so a finance field ends with the decimal number type whatever
        // input type the attribute asked for.
        setFinance(a.getBoolean(7, false));
        // A value of -1 means no limit; 0 is accepted and gives a field that takes no characters
        // at all.
        final int maxLength = a.getInt(8, -1);
        if (maxLength >= 0) {
            addInputFilters(new InputFilter.LengthFilter(maxLength));
        }
        // A size of 0 leaves the layout's text size, since setValueTextSizeInPx ignores values
        // that are not above zero.
        setValueTextSizeInPx(a.getDimensionPixelSize(0, 0));
        valueInput.setGravity(a.getInt(1, Gravity.LEFT));

        // clean up
        a.recycle();
    }

    private void showDescription() {
        PopupHint.show(valueInput, this.description);
    }

    /**
     * Example: caption "Amount" with required and showThatRequired becomes "Amount*", and only the
     * last character, index 6 to 7, gets the red color and the required-mark size. The text is
     * read back from the view, so an asterisk from an earlier call is not doubled; in the other
     * branch replace drops every '*' in the caption, not only the trailing one.
     */
    private void updateCaptionStyle() {
        String caption = captionView.getText().toString();

        if (TextUtils.isEmpty(caption))
            return;

        if (required && showThatRequired) {
            if (!caption.endsWith("*")) {
                caption += "*";
            }

            Spannable spannable = new SpannableString(caption);

            spannable.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.red, null)),
                    caption.length() - 1, caption.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.form_control_required_font_size)),
                    caption.length() - 1, caption.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            captionView.setText(spannable);
        } else {
            captionView.setText(caption.endsWith("*") ? caption.replace("*", "") : caption);
        }

    }

    public void addValidationListener(Callback callback) {
        validationListeners.add(callback);
    }

    /**
     * Appends to the current filters instead of replacing them as setInputFilters does, so a
     * length filter and an amount filter can both stay in force; an empty argument list changes
     * nothing.
     */
    public void addInputFilters(InputFilter... filters) {

        if (filters.length > 0) {
            try {
                InputFilter[] oldFilters = valueInput.getFilters();
                InputFilter[] newFilters = new InputFilter[oldFilters.length + filters.length];
                System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
                System.arraycopy(filters, 0, newFilters, oldFilters.length, filters.length);
                valueInput.setFilters(newFilters);

            } catch (Exception e){
                // On any failure the old filters stay as they were and only a log entry remains.
                Log.e("Exception: %s", e.getMessage());
            }
        }

    }

    /**
     * An optional empty field passes first. A hidden or gone control passes even when required and
     * filled with bad text. Otherwise the text must be non-empty and, if an expression is set,
     * match it as a whole: with \d{3}, "123" passes and "1234" fails. Success does not hide the
     * error marker; only an edit does.
     */
    @Override
    public boolean isValid() {

        if (!isRequired()) {
            if (TextUtils.isEmpty(getValue())) {
                return true;
            }
        }

        if (getVisibility() == View.INVISIBLE) {
            return true;
        }

        if (getVisibility() == View.GONE) {
            return true;
        }

        boolean isValid = !TextUtils.isEmpty(getValue());

        if (isValid && !TextUtils.isEmpty(validationExpression)) {
            isValid = Pattern.compile(validationExpression).matcher(getValue()).matches();
        }

        if (!isValid) {
            showError();
        }

        return isValid;
    }

    /**
     * Focus loss right after a done action would trigger twice; comparing with lastValue makes
     * each distinct value fire the callbacks once. setValue writes lastValue too, so values set in
     * code raise no callbacks.
     */
    protected void notifyValueChanged() {
        if (getValue().equals(lastValue)) return;

        lastValue = getValue();
        for (Callback listener : validationListeners) {
            listener.onTriggered();
        }
    }

    public void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Pre-IME dispatch sees back before the keyboard consumes it, so closing the keyboard with
     * back also counts as finished input. Only the key-up reports, so a down and up pair notifies
     * once, and the event always continues to super.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() ==  KeyEvent.KEYCODE_BACK){
            InputMethodManager imm =(InputMethodManager)getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if(imm.isActive(valueInput)){
                if (event.getKeyCode() ==  KeyEvent.KEYCODE_BACK && event.getAction() ==  KeyEvent.ACTION_UP) {
                    notifyValueChanged();
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public String getCaption() {
        return captionView.getText().toString();
    }

    public String getDescription() {
        return description;
    }

    public String getHint() {
        CharSequence hint = valueInput.getHint();
        return hint != null ? hint.toString() : null;
    }

    protected int getLayoutRes() {
        return R.layout.process_payment_input_item;
    }

    /**
     * The cast throws ClassCastException if a non-String tag was stored through
     * View.setTag(Object).
     */
    @Override
    public String getTag() {
        return (String) super.getTag();
    }

    @Override
    public String getValue() {
        return valueInput.getText().toString();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        PopupHint.dismiss();
    }

    /**
     * Returning true routes every touch to this layout's own onTouchEvent, so taps reach the
     * component click listener and never the EditText.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // intercept touches once a component click listener is set
        return clickable;
    }

    /**
     * Any re-measure, such as one after a layout change, closes an open description popup.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        PopupHint.dismiss();
    }

    /**
     * Null is shown as empty text, and null or empty hides the extra line.
     */
    public void setAdditional(String value) {
        if (value != null) {
            additionalView.setText(value);
        } else {
            additionalView.setText("");
        }
        additionalView.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
    }

    public void setCaption(String value) {
        captionView.setText(value);
        updateCaptionStyle();
    }

    /**
     * The info button shows only for non-empty text; null or empty hides it.
     */
    public void setDescription(String value) {
        description = value;
        infoButton.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
    }

    /**
     * Only the input is disabled; the layout itself and the info button keep their state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        valueInput.setEnabled(enabled);
    }

    /**
     * Each call with true adds another AmountInputFilter; false only clears the flag and leaves
     * filters and input type as they were.
     */
    public void setFinance(boolean finance) {
        this.finance = finance;
        if (finance) {
            addInputFilters(new AmountInputFilter());
            setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | InputType.TYPE_CLASS_NUMBER);
        }
    }

    public void setHint(String value) {
        valueInput.setHint(value);
    }

    public void setHintTextColor(@Nullable Integer hintColor) {
        if (hintColor == null) return;

        valueInput.setHintTextColor(hintColor);
    }

    public void setImeOptions(int actionType) {
        valueInput.setImeOptions(actionType);
    }

    public void setInfoButtonColor(int color) {
        infoButton.setColorFilter(color);
    }

    /**
     * Replaces every filter, including any max-length or amount filter added earlier.
     */
    public void setInputFilters(InputFilter... filters) {
        valueInput.setFilters(filters);
    }

    public void setInputType(int inputType) {
        valueInput.setInputType(inputType);
    }

    public void setKeyListener(KeyListener keyListener) {
        valueInput.setKeyListener(keyListener);
    }

    public void setOnComponentClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);

        clickable = true;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        valueInput.setOnFocusChangeListener(listener);
    }

    public void setRequired(boolean value) {
        required = value;
        updateCaptionStyle();
    }

    public void setShowThatRequired(boolean showThatRequired) {
        this.showThatRequired = showThatRequired;
        updateCaptionStyle();
    }

    public void setTag(String value) {
        super.setTag(value);
    }

    public void setValidationExpression(String value) {
        validationExpression = value;
    }

    /**
     * Null is ignored and keeps the current text. lastValue is stored before setText so this value
     * raises no callbacks, while the text watcher still hides the error.
     */
    public void setValue(String value) {
        if(value!=null) {
            lastValue = value;
            valueInput.setText(value);
        }
    }

    public void setValueTextBg(@Nullable Integer backgroundColor) {
        if (backgroundColor == null) return;

        valueInput.setBackgroundColor(backgroundColor);
    }

    public void setValueTextColor(@Nullable Integer textColor) {
        if (textColor == null) return;

        valueInput.setTextColor(textColor);
    }

    public void setValueTextSizeInPx(float px) {
        if(px > 0)
            valueInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setValueTextSizeInSp(float sp) {
        valueInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Builds the text the edit would produce and keeps the change only if that text is digits, an
     * optional dot and at most two more digits. Example: "12.3" plus "4" gives "12.34" and passes;
     * a further "5" gives "12.345" and returns "", so nothing is inserted. A leading "." fails
     * because at least one digit must come first.
     */
    public static final class AmountInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            StringBuilder builder = new StringBuilder(dest);
            // An end of 0 means the source is empty, as in a deletion, so the affected range is
            // just cut out.
            if (end != 0) {
                builder.replace(dstart, dend, source.subSequence(start, end).toString());
            } else {
                builder.replace(dstart, dend, "");
            }
            String checkStr = builder.toString();
            String pattern = "^\\d+\\.?\\d{0,2}?$";
            if (Pattern.matches(pattern, checkStr)) {
                return source;
            }
            // For a deletion the source is already empty, so returning "" still applies it;
            // deletions go through even when the rest, such as ".5", would not match.
            return "";
        }
    }
}
