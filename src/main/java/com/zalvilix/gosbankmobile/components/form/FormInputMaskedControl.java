/*
 * Builds a form field whose text is handled by a MaskedEditor once a mask is set, with a caption,
 * an info button, an extra text line and an error marker. The mask controller owns the value:
 * getValue, setValue, resetMask, isValid on a required field and the outer focus listener all go
 * through it, so setMask must run before any of them. Its text callback hides the error, reports
 * finished input while the mask is valid and forwards the text. Focus loss, done, next or enter,
 * and the back key before the keyboard all run the validation callbacks. The keyboard type comes
 * from the input type attribute and the default keyboard, and after setMask from the mask's token
 * patterns.
 */
package com.zalvilix.gosbankmobile.components.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.FormControl;
import com.zalvilix.gosbankmobile.components.PopupHint;
import com.zalvilix.gosbankmobile.layoutComponents.MaskedEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.MaskUtils;

public class FormInputMaskedControl extends RelativeLayout implements FormControl {

    protected View container;
    private TextView captionView;
    private TextView additionalView;
    protected EditText valueInput;
    private View descriptionView;

    protected View errorView;

    /**
     * Null until the first setMask; later calls reuse it, so the text callback built there is
     * attached only once.
     */
    protected MaskedEditor maskController;

    private boolean required;
    private String  description;
    private String  validationExpression;
    /**
     * Set by setMask and never cleared; updateInputTypeFromMask does nothing until it is true.
     */
    private boolean maskEnabled;
    private boolean showThatRequired;

    private List<Callback> validationListeners = new ArrayList<>();

    /**
     * Called from the mask text callback each time the controller reports a valid value.
     */
    protected OnInputFinishedListener inputFinishedListener;
    private OnTextChangedListener textChangedListener;

    /**
     * Without attributes initViews leaves the text keyboard, and required and showThatRequired
     * stay false.
     */
    public FormInputMaskedControl(Context context) {
        super(context);

        initViews(context);
    }

    public FormInputMaskedControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
        applyAttributes(attrs);
    }

    public FormInputMaskedControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FormControl);

        // read custom attributes
        setCaption(a.getString(5));
        setDescription(a.getString(6));
        setShowThatRequired(a.getBoolean(11, true));
        setRequired(a.getBoolean(10, false));
        setHint(a.getString(2));

        final int inputTypeAttrValue = a.getInt(3, InputType.TYPE_CLASS_TEXT);

        // Only the exact value TYPE_CLASS_NUMBER picks the numeric keyboard; combined flags such
        // as number with decimal are not equal to it and get the text keyboard. A later setMask
        // may change this again.
        if (inputTypeAttrValue == InputType.TYPE_CLASS_NUMBER) {
            setNumericInputType();
        } else {
            applyKeyboardForIme();
        }

        setImeOptions(a.getInt(4, EditorInfo.IME_ACTION_DONE));

        setValueTextSizeInPx(a.getDimensionPixelSize(0, 0));

        valueInput.setGravity(a.getInt(1, Gravity.LEFT));

        // clean up
        a.recycle();
    }

    /**
     * Mask characters with no token entry are literals and are skipped. The numeric keyboard is
     * chosen only when at least one token that MaskUtils classifies as digits appears and no
     * letter or alphanumeric token does. Example: with only a digit token "#", mask "##-##" gives
     * numeric; add a letter token to the mask and it becomes text. A mask of literals only gets
     * the text keyboard.
     */
    private void updateInputTypeFromMask() {
        if (maskEnabled && maskController != null && maskController.getMask() != null && maskController.getTokenPatterns() != null) {

            String mask = maskController.getMask();
            Map<String, String> tokens = maskController.getTokenPatterns();

            boolean isDigitOnlyMask = false;
            boolean isTextPresentAlongsideTheDigits = false;

            for (int i = 0; i < mask.length(); i++) {
                // определяем какое регекс выражение обсуждает символ на конкретной позиции маски

                String tokenRegex = tokens.get("" + mask.charAt(i));

                if (tokenRegex != null) {
                    if (MaskUtils.isDigitPattern(tokenRegex)) {
                        // маска является только цифровой
                        isDigitOnlyMask = true;
                    }

                    if (MaskUtils.isLetterPattern(tokenRegex) || MaskUtils.isAlphanumericPattern(tokenRegex)) {
                        // вместе с цифрами допускается ввод текста
                        isTextPresentAlongsideTheDigits = true;
                    }
                }
            }
            if (isDigitOnlyMask && !isTextPresentAlongsideTheDigits) {
                setNumericInputType();
            } else {
                applyKeyboardForIme();
            }

        }
    }

    private void showDescription() {
        PopupHint.show(valueInput, this.description);
    }

    /**
     * Same asterisk styling as the plain input control: the last character gets the red color and
     * the required-mark size, and otherwise every '*' is removed from the caption.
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
            if (caption.endsWith("*")) caption = caption.replace("*", "");
            captionView.setText(caption);
        }
    }

    /**
     * The first call builds the MaskedEditor around valueInput with the callback below; later
     * calls only pass the new mask to it. Every call installs a fresh outer focus listener that
     * runs the validation callbacks on focus loss, replacing any set through
     * setOuterFocusChangeListener. The keyboard is then derived again from the mask.
     */
    public void setMask(char maskLiteral, String mask,
                        Map<String, String> tokenPatterns, Boolean unmasked) {
        if (maskController != null) {
            this.maskController.setMask(maskLiteral, mask, tokenPatterns, unmasked);
        } else {
            this.maskController = new MaskedEditor(maskLiteral, mask, tokenPatterns, this.valueInput, unmasked,
                    text -> {
                        if (this.errorView.getVisibility() == View.VISIBLE) {
                            this.errorView.setVisibility(View.GONE);
                        }

                        // Fires on every callback while the mask reports valid, not just on the
                        // first complete value.
                        if (this.maskController.isValid() && this.inputFinishedListener != null) {
                            this.inputFinishedListener.onInputFinished();
                        }

                        if (textChangedListener != null) textChangedListener.onTextChanged(text);
                    });
        }

        setOuterFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                for (Callback validationListener : this.validationListeners) {
                    validationListener.onTriggered();
                }
            }
        });

        maskEnabled = true;
        updateInputTypeFromMask();
    }

    /**
     * Protected and called from the constructor; an inflateLayout override must return a view
     * holding all the ids looked up here.
     */
    protected void initViews(Context context) {
        container = inflateLayout(context);

        initDescription(container);

        this.captionView = (TextView) container.findViewById(R.id.process_payment_caption_view);
        this.additionalView = (TextView) container.findViewById(R.id.process_payment_additional_view);
        this.valueInput = (EditText) container.findViewById(R.id.process_payment_value_view);
        // Unlike the plain input control there is no last-value check, so every trigger runs every
        // callback.
        this.valueInput.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                    (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
                for (Callback validationListener : this.validationListeners) {
                    validationListener.onTriggered();
                }
            }
            return false;
        });

        this.errorView = container.findViewById(R.id.process_payment_error_view);
        errorView.setVisibility(View.GONE);

        applyKeyboardForIme();
    }

    protected void initDescription(View view) {
        this.descriptionView = view.findViewById(R.id.process_payment_description_view);
        this.descriptionView.setOnClickListener(v -> showDescription());
    }

    public void addValidationListener(Callback callback) {
        this.validationListeners.add(callback);
    }

    public void setMask(String mask, Map<String, String> tokenPatterns, Boolean unmasked) {
        // The mask literal is the first character of the mask_literal string resource.
        setMask(getContext().getString(R.string.mask_literal).charAt(0), mask, tokenPatterns, unmasked);
    }

    /**
     * An optional, invisible or gone control passes without any check, even with a half-filled
     * mask. Otherwise the mask controller decides first, and then the validation expression must
     * match the whole getValue result. Failure shows the error marker; success leaves it as it
     * was.
     */
    @Override
    public boolean isValid() {
        if (!required ||
                getVisibility() == View.INVISIBLE ||
                getVisibility() == View.GONE) {
            return true;
        }

        boolean isValid = this.maskController.isValid();

        if (isValid && !TextUtils.isEmpty(this.validationExpression)) {
            isValid = Pattern.compile(this.validationExpression).matcher(getValue()).matches();
        }

        if (!isValid) {
            this.errorView.setVisibility(View.VISIBLE);
        }

        return isValid;
    }

    protected View inflateLayout(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.process_payment_input_item, this, true);
    }

    public void resetMask() {
        this.maskController.refresh();
    }

    /**
     * List.remove(Object) drops only the first equal entry, so a callback added twice stays once.
     */
    public void removeValidationListener(Callback callback) {
        this.validationListeners.remove(callback);
    }

    /**
     * The default keyboard id comes from secure settings. "swiftkey" is matched against the raw
     * id, so its case counts, while "samsung" and "fleksy" are matched after lower-casing.
     * setRawInputType changes only the content type and leaves the key listener and other text
     * state alone.
     */
    public void applyKeyboardForIme() {

        final String currentInputMethodId = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);

        // these keyboards get the visible-password variation instead of the no-suggestions flag
        if ((!TextUtils.isEmpty(currentInputMethodId) && currentInputMethodId.contains("swiftkey"))
           || (!TextUtils.isEmpty(currentInputMethodId) && currentInputMethodId.toLowerCase().contains("samsung"))
         || (!TextUtils.isEmpty(currentInputMethodId) && currentInputMethodId.toLowerCase().contains("fleksy"))) {
            valueInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            valueInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
    }

    /**
     * Raw type as well, so only the keyboard changes and the input handling stays as it was.
     */
    public void setNumericInputType() {
        valueInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * Back key-up while the keyboard serves this field runs every validation callback, without
     * de-duplication; the event still goes on to super.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm.isActive(valueInput)) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    for (Callback listener : this.validationListeners) {
                        listener.onTriggered();
                    }
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public String getCaption() {
        return this.captionView.getText().toString();
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getTag() {
        return (String) super.getTag();
    }

    /**
     * Delegates to the mask controller, so setMask must have run first.
     */
    @Override
    public String getValue() {
        return this.maskController.getValue();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        PopupHint.dismiss();
    }

    /**
     * Null or empty text hides the extra line.
     */
    public void setAdditional(String value) {
        this.additionalView.setText(value);
        this.additionalView.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
    }

    public void setCaption(String value) {
        this.captionView.setText(value);
        updateCaptionStyle();
    }

    /**
     * Null or empty values are ignored, so the previous description and the button's visibility
     * remain; this method cannot hide the button.
     */
    public void setDescription(String value) {
        if (value != null && !value.isEmpty()) {
            this.descriptionView.setVisibility(View.VISIBLE);
            this.description = value;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.valueInput.setEnabled(enabled);
    }

    public void setHint(String hint) {
        this.valueInput.setHint(hint);
    }

    public void setHintTextColor(@Nullable Integer hintColor) {
        if (hintColor == null) return;
        this.valueInput.setHintTextColor(hintColor);
    }

    public void setImeOptions(int value) {
        this.valueInput.setImeOptions(value);
    }

    public void setOnInputFinishedListener(OnInputFinishedListener listener) {
        this.inputFinishedListener = listener;
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.textChangedListener = listener;
    }

    /**
     * Requires an existing mask controller; the next setMask replaces this listener with its own.
     */
    public void setOuterFocusChangeListener(View.OnFocusChangeListener listener) {
        this.maskController.setFocusListener(listener);
    }

    public void setRequired(boolean value) {
        this.required = value;
        updateCaptionStyle();
    }

    /**
     * Focuses the field, moves the cursor and asks for the soft keyboard; a position beyond the
     * text length makes setSelection throw IndexOutOfBoundsException.
     */
    public void setSelection(int position) {
        valueInput.requestFocus();
        valueInput.setSelection(position);

        InputMethodManager im = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(valueInput, InputMethodManager.SHOW_IMPLICIT);
    }

    public void setShowThatRequired(boolean showThatRequired) {
        this.showThatRequired = showThatRequired;
        updateCaptionStyle();
    }

    public void setTag(String value) {
        super.setTag(value);
    }

    public void setValidationExpression(String value) {
        this.validationExpression = value;
    }

    /**
     * Null or empty is ignored, so this cannot clear the field; other values go through the mask
     * controller.
     */
    public void setValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            this.maskController.setValue(value);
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
            this.valueInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setValueTextSizeInSp(float sp) {
        this.valueInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public interface OnInputFinishedListener {
        void onInputFinished();
    }

    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }
}
