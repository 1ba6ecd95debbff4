/*
 * Presents a checkbox as a form field whose value is "1" or "0", with an optional required mark on
 * its label. readAttributes sets the caption before setRequired, so the caption from XML gets the
 * mark; applyRequiredMark works on the checkbox's current text. isValid shows the error view when
 * a visible, required box is unchecked, and checking the box hides it again.
 */
package com.zalvilix.gosbankmobile.components.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.FormControl;

public class FormCheckControl extends RelativeLayout implements FormControl {

    private CheckBox checkBox;
    private View errorView;
    private boolean required;
    private View rootView;

    public FormCheckControl(Context context) {
        super(context);
        initViews(context);
    }

    public FormCheckControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        readAttributes(attrs);
    }

    public FormCheckControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        readAttributes(attrs);
    }

    private void initViews(Context context) {
        this.rootView = LayoutInflater.from(context).inflate(R.layout.process_payment_check_item, this, true);
        this.checkBox = (CheckBox) this.rootView.findViewById(R.id.process_payment_caption_view);
        this.errorView = this.rootView.findViewById(R.id.process_payment_error_view);
        this.errorView.setVisibility(8);
        this.checkBox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            // Only checking clears the error; unchecking does not bring it back until isValid
            // runs.
            if (errorView.getVisibility() == View.VISIBLE && isChecked) {
                errorView.setVisibility(View.GONE);
            }
        });
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.FormControl);
        setCaption(a.getString(5));
        setRequired(a.getBoolean(10, false));
        a.recycle();
    }

    // Adds a red asterisk to the caption when required, removes it otherwise.
    private void applyRequiredMark() {
        // An empty caption is left untouched, so setRequired before any caption adds no mark.
        String caption = this.checkBox.getText().toString();
        if (!TextUtils.isEmpty(caption)) {
            if (this.required) {
                if (!caption.endsWith("*")) {
                    caption = caption + "*";
                }
                Spannable sb = new SpannableString(caption);
                // Both spans cover only the last character, the asterisk, colouring it and setting
                // its size from a dimension resource.
                sb.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.red, null)), caption.length() - 1, caption.length(), 33);
                sb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.form_control_required_font_size)), caption.length() - 1, caption.length(), 33);
                this.checkBox.setText(sb);
                return;
            }
            if (caption.endsWith("*")) {
                // This removes every asterisk in the caption, not only the trailing one.
                caption = caption.replace("*", "");
            }
            this.checkBox.setText(caption);
        }
    }

    @Override
    public boolean isValid() {
        // Fails only when the view is not GONE, the field is required and the box is unchecked;
        // for example a required, visible, unchecked box returns false and shows the error.
        if (this.getVisibility() != View.GONE && isRequired() && !(isRequired() && getBooleanValue())) {
            this.errorView.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    public boolean isRequired() {
        return this.required;
    }

    public Boolean getBooleanValue() {
        return this.checkBox.isChecked();
    }

    public String getCaption() {
        return this.checkBox.getText().toString();
    }

    @Override
    public String getTag() {
        return (String) super.getTag();
    }

    @Override
    public String getValue() {
        if (this.checkBox.isChecked()) {
            return "1";
        }
        return "0";
    }

    public void setCaption(String value) {
        // Replaces the label without reapplying the mark, so a caption set after setRequired(true)
        // has no asterisk until setRequired is called again.
        this.checkBox.setText(value);
    }

    @Override
    public void setEnabled(boolean value) {
        this.checkBox.setEnabled(value);
    }

    public void setRequired(boolean isRequired) {
        this.required = isRequired;
        applyRequiredMark();
    }

    public void setTag(String tag) {
        super.setTag(tag);
    }

    public void setValue(String value) {
        // value must be non-null; anything other than "1" unchecks the box.
        this.checkBox.setChecked(value.equals("1"));
    }
}
