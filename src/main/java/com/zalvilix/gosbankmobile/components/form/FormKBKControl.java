/*
 * Builds an autocomplete form field whose suggestions come from an adapter, with a caption, a
 * progress view handed to the input as its loading indicator, a separate required marker and an
 * error marker. Constructors inflate the views and hide every marker, then apply styled attributes
 * through the public setters. The required state toggles a marker view instead of adding an
 * asterisk to the caption. isValid only checks for text, with no expression and no callbacks.
 */
package com.zalvilix.gosbankmobile.components.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.CustomAutoCompleteTextView;
import com.zalvilix.gosbankmobile.components.FormControl;

public class FormKBKControl extends RelativeLayout implements FormControl {

    private TextView captionView;
    private CustomAutoCompleteTextView valueInput;

    private TextView descriptionView;
    private View requiredView;
    private View progressView;
    private View errorView;

    private boolean required;
    /**
     * Defaults to true here, unlike the other form controls, so the no-attribute constructor still
     * shows the marker once setRequired(true) is called.
     */
    private boolean showThatRequired = true;

    public FormKBKControl(Context context) {
        super(context);

        initViews(context);
    }

    public FormKBKControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
        applyAttributes(attrs);
    }

    public FormKBKControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
        applyAttributes(attrs);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.autocomplete_item, this, true);

        // init control views
        progressView     = view.findViewById(R.id.process_payment_progress_view);
        captionView      = (TextView) view.findViewById(R.id.process_payment_caption_view);
        valueInput       = (CustomAutoCompleteTextView) view.findViewById(R.id.process_payment_value_view);
        descriptionView  = (TextView) view.findViewById(R.id.process_payment_description_view);
        requiredView     = view.findViewById(R.id.process_payment_required_view);
        errorView        = view.findViewById(R.id.process_payment_error_view);

        valueInput.setLoadingIndicator(progressView);
        // Suggestions are requested from the first typed character.
        valueInput.setThreshold(1);

        requiredView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        descriptionView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    private void applyAttributes(AttributeSet attrs) {
        // load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FormControl);

        // read custom attributes
        setCaption(a.getString(5));
        setShowThatRequired(a.getBoolean(11, true));
        setRequired(a.getBoolean(10, false));
        setInputType(a.getInt(3, InputType.TYPE_CLASS_TEXT));
        setImeOptions(a.getInt(4, EditorInfo.IME_ACTION_DONE));
        setHint(a.getString(2));
        final int maxLength = a.getInt(8, -1);
        // setInputFilters replaces all filters; the default of -1 adds none, and 0 makes the field
        // take no characters.
        if (maxLength >= 0) setInputFilters(new InputFilter.LengthFilter(maxLength));

        // clean up
        a.recycle();
    }

    /**
     * The marker shows only while both flags are true; either setter recomputes it.
     */
    private void updateRequiredVisibility() {
        requiredView.setVisibility(required && showThatRequired ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isValid() {
        // Only emptiness is checked. The error icon follows the result of the latest check.
        if (!required || getVisibility() == View.INVISIBLE) return true;
        if (getVisibility() == View.GONE) return true;

        boolean isValid = !TextUtils.isEmpty(getValue());

        errorView.setVisibility(isValid ? View.GONE : View.VISIBLE);

        return isValid;
    }

    public String getCaption() {
        return captionView.getText().toString();
    }

    @Override
    public String getTag() {
        return (String) super.getTag();
    }

    @Override
    public String getValue() {
        return valueInput.getText().toString();
    }

    /**
     * The bound needs both BaseAdapter and Filterable, since AutoCompleteTextView filters its
     * suggestions through the adapter.
     */
    public <T extends BaseAdapter & Filterable> void setAdapter(T adapter) {
        valueInput.setAdapter(adapter);
    }

    /**
     * Plain text only; the required state is shown by requiredView, not in the caption.
     */
    public void setCaption(String value) {
        captionView.setText(value);
    }

    @Override
    public void setEnabled(boolean enabled) {
        valueInput.setEnabled(enabled);
    }

    public void setHint(String value) {
        valueInput.setHint(value);
    }

    public void setImeOptions(int actionType) {
        valueInput.setImeOptions(actionType);
    }

    public void setInputFilters(InputFilter... filters) {
        valueInput.setFilters(filters);
    }

    public void setInputType(int inputType) {
        valueInput.setInputType(inputType);
    }

    public void setRequired(boolean value) {
        required = value;
        updateRequiredVisibility();
    }

    public void setShowThatRequired(boolean showThatRequired) {
        this.showThatRequired = showThatRequired;
        updateRequiredVisibility();
    }

    public void setTag(String value) {
        super.setTag(value);
    }

    /**
     * Null is not skipped as in the other controls; setText(null) shows an empty field.
     */
    public void setValue(String value) {
        valueInput.setText(value);
    }
}
