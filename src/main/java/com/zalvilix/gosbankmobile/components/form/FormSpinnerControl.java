/*
 * Builds a labelled form dropdown by inflating one layout into this RelativeLayout and keeping
 * references to its caption, spinner, description, required marker and error icon. Constructors
 * given an AttributeSet also copy caption and required settings from the FormControl styleable.
 * Two flags, required and showThatRequired, together decide whether the marker appears, while
 * isValid checks required alone and toggles the error icon. Values go in and out as the selected
 * row's adapter id in decimal text, so setValue needs an adapter already set.
 */
package com.zalvilix.gosbankmobile.components.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.FormControl;

public class FormSpinnerControl extends RelativeLayout implements FormControl {

    /**
     * @see FormSpinnerControl#getCaption()
     * @see FormSpinnerControl#setCaption(String)
     */
    private TextView captionView;

    /**
     * @see FormSpinnerControl#getDescription()
     * @see FormSpinnerControl#setDescription(String)
     */
    private TextView descriptionView;

    /**
     * Protected so subclasses can reach the spinner directly.
     */
    protected Spinner spinner;

    /**
     * @see FormSpinnerControl#isRequiredShown()
     */
    private TextView requiredView;
    private ImageView errorView;
    private View arrowView;

    /**
     * @see FormSpinnerControl#setRequired(boolean)
     */
    private boolean required;

    /**
     * @see FormSpinnerControl#setShowThatRequired(boolean)
     */
    private boolean showThatRequired;

    public FormSpinnerControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        readAttributes(attrs);
    }

    public FormSpinnerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        readAttributes(attrs);
    }

    /**
     * Skips readAttributes, so required and showThatRequired keep Java's default false; a control
     * built in code shows no required marker until both setters get true, whereas from XML
     * showThatRequired defaults to true.
     */
    public FormSpinnerControl(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Inflating with attachToRoot true returns this control itself, so findViewById searches its
     * new children; the three GONE calls hide the optional parts until setters reveal them.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.process_payment_spinner_item, this, true);

        this.captionView = (TextView) view.findViewById(R.id.process_payment_caption_view);
        this.spinner = (Spinner) view.findViewById(R.id.process_payment_spinner_view);
        this.descriptionView = (TextView) view.findViewById(R.id.process_payment_description_view);
        this.requiredView = (TextView) view.findViewById(R.id.process_payment_required_view);
        this.errorView = (ImageView) view.findViewById(R.id.process_payment_error_view);
        this.arrowView = view.findViewById(R.id.process_payment_arrow_view);

        this.requiredView.setVisibility(GONE);
        this.errorView.setVisibility(GONE);
        this.descriptionView.setVisibility(GONE);
    }

    private void readAttributes(AttributeSet attrs) {
        // Missing attributes fall back to the defaults given below: null caption text, required
        // false, showThatRequired true.
        TypedArray attributesArray = getContext().obtainStyledAttributes(attrs, R.styleable.FormControl);
        // indices 5, 10 and 11: caption, required, showThatRequired
        this.setCaption(attributesArray.getString(5));
        this.setRequired(attributesArray.getBoolean(10, false));
        this.setShowThatRequired(attributesArray.getBoolean(11, true));
        attributesArray.recycle();
    }

    /**
     * Recurses depth-first and sets the enabled state only on leaf views; nested ViewGroups are
     * descended into but not changed themselves.
     */
    private void setChildrenEnabled(ViewGroup viewEnabl, boolean isEnabled) {
        for (int i = 0; i < viewEnabl.getChildCount(); i++) {
            View view = viewEnabl.getChildAt(i);
            if (view instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) view, isEnabled);
            } else {
                view.setEnabled(isEnabled);
            }
        }

    }

    private boolean isRequiredShown() {
        return this.requiredView.getVisibility() == View.VISIBLE;
    }

    /**
     * The marker needs both flags: required true with showThatRequired false keeps it hidden, yet
     * isValid still demands a selection.
     */
    private void updateRequiredVisibility() {
        this.requiredView.setVisibility(this.required && this.showThatRequired ? View.VISIBLE : View.GONE);
    }

    public Object getItemAtPosition(int i) {
        return this.spinner.getItemAtPosition(i);
    }

    @Override
    public boolean isValid() {
        // Validation keys on the required flag, whether or not the marker is shown.
        if (this.required) {
            // A control hidden through its own visibility counts as valid and leaves the error
            // icon untouched; only this view's flag is checked, not its parents'.
            if (this.getVisibility() != View.VISIBLE) {
                return true;
            }
            // Null means the spinner has no selected row, for example with an empty adapter.
            boolean validity = this.getSelectedItem() != null;
            // The error icon follows the result of the latest check.
            errorView.setVisibility(validity ? View.GONE : View.VISIBLE);
            return validity;
        }
        return true;
    }

    public SpinnerAdapter getAdapter() {
        return this.spinner.getAdapter();
    }

    public String getCaption() {
        return this.captionView.getText().toString();
    }

    public int getCount() {
        return this.spinner.getCount();
    }

    public String getDescription() {
        return this.descriptionView.getText().toString();
    }

    public Object getSelectedItem() {
        return this.spinner.getSelectedItem();
    }

    @Override
    public String getTag() {
        // The cast means a non-String tag stored through View.setTag(Object) throws
        // ClassCastException here.
        return (String) super.getTag();
    }

    @Override
    public String getValue() {
        // With no selection AdapterView reports INVALID_ROW_ID, which comes out as Long.MIN_VALUE
        // in text.
        return Long.toString(this.spinner.getSelectedItemId());
    }

    public void setAdapter(ArrayAdapter adapter) {
        this.spinner.setAdapter(adapter);
    }

    public void setCaption(String caption) {
        this.captionView.setText(caption);
    }

    public void setDescription(String description) {
        // Null or empty text leaves the current text and visibility unchanged, so once shown the
        // description stays visible.
        if (description != null && !description.isEmpty()) {
            this.descriptionView.setVisibility(VISIBLE);
            this.descriptionView.setText(description);
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Does not call super, so this layout keeps its own enabled state; only the spinner and
        // the views currently inside it change.
        this.spinner.setClickable(isEnabled);
        this.spinner.setEnabled(isEnabled);
        setChildrenEnabled(spinner, isEnabled);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.spinner.setOnItemSelectedListener(listener);
    }

    public void setRequired(boolean required) {
        this.required = required;
        updateRequiredVisibility();
    }

    public void setSelection(int position) {
        this.spinner.setSelection(position);
    }

    public void setShowThatRequired(boolean showThatRequired) {
        this.showThatRequired = showThatRequired;
        updateRequiredVisibility();
    }

    public void setTag(String tag) {
        super.setTag(tag);
    }

    public void setValue(String value) {
        // Selects the first position whose id equals the parsed value; no match leaves the
        // selection as is. With a non-empty adapter, a null or non-numeric value makes
        // Long.parseLong throw NumberFormatException. Example: ids 7 and 9 with value "9" selects
        // position 1.
        for (int i = 0; i < this.spinner.getAdapter().getCount(); i++) {
            if (this.spinner.getAdapter().getItemId(i) == Long.parseLong(value)) {
                this.spinner.setSelection(i);
                return;
            }
        }
    }
}
