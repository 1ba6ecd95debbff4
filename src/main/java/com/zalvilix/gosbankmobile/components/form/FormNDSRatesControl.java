/*
 * Turns a Spinner of NDS items into a form field with a caption, an optional description, a
 * required marker and an error marker. The caller fills the spinner through setAdapter, and the
 * other methods then read and move its selection: getValue returns the selected item's id, and
 * setValue selects the first item whose id equals the given string. isValid checks for a selection
 * only after setRequired(true) has shown the required marker, and a failed check shows the error
 * marker. The caption can come from XML attributes or from setCaption.
 */
package com.zalvilix.gosbankmobile.components.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.FormControl;
import com.zalvilix.gosbankmobile.model.NDS;

import unnamed.NdsRateAdapter;

public class FormNDSRatesControl extends RelativeLayout implements FormControl {

    private TextView captionView;
    private Spinner spinnerView;
    private TextView descriptionView;
    private View requiredView;
    private View errorView;

    public FormNDSRatesControl(Context context) {
        super(context);
        initViews(context);
    }

    public FormNDSRatesControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        applyAttributes(attrs);
    }

    public FormNDSRatesControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        applyAttributes(attrs);
    }

    /**
     * The required, error and description views all start hidden; setRequired, a failed isValid
     * and a non-empty setDescription are what make them visible.
     */
    private void initViews(Context context) {
        final View root = LayoutInflater.from(context)
                .inflate(R.layout.process_payment_spinner_item, this, true);
        captionView = (TextView) root.findViewById(R.id.process_payment_caption_view);
        spinnerView = (Spinner) root.findViewById(R.id.process_payment_spinner_view);
        descriptionView = (TextView) root.findViewById(R.id.process_payment_description_view);
        requiredView = root.findViewById(R.id.process_payment_required_view);
        errorView = root.findViewById(R.id.process_payment_error_view);

        requiredView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        descriptionView.setVisibility(GONE);
    }

    /**
     * The caption is the string at index 5 of the FormControl styleable; the array is recycled
     * once that value is read.
     */
    private void applyAttributes(AttributeSet attrs) {
        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FormControl);
        setCaption(array.getString(5));
        array.recycle();
    }

    /**
     * Whether the field is required is held only in this marker's visibility, with no separate
     * flag, so isValid depends on setRequired having run first.
     */
    private boolean isRequiredVisible() {
        return requiredView.getVisibility() == View.VISIBLE;
    }

    /**
     * Without the required marker this returns true at once. With it, no selection makes getValue
     * return null and an item whose id is "" gives an empty string; both count as invalid and show
     * the error marker.
     */
    @Override
    public boolean isValid() {
        if (!isRequiredVisible()) {
            return true;
        }
        final boolean valid = !TextUtils.isEmpty(getValue());
        if (!valid) {
            errorView.setVisibility(VISIBLE);
        }
        return valid;
    }

    public String getCaption() {
        return captionView.getText().toString();
    }

    /**
     * The cast needs an adapter of NDS items; with nothing selected the result is null.
     */
    public NDS getCurrentItem() {
        return (NDS) spinnerView.getSelectedItem();
    }

    public String getDescription() {
        return descriptionView.getText().toString();
    }

    public Spinner getSpinnerView() {
        return spinnerView;
    }

    @Override
    public String getTag() {
        return (String) super.getTag();
    }

    /**
     * Returns null when the adapter is empty or nothing is selected, and isValid treats that null
     * as a missing value.
     */
    @Override
    public String getValue() {
        final NDS item = (NDS) spinnerView.getSelectedItem();
        return item != null ? item.getId() : null;
    }

    /**
     * Must be called before setValue, which reads this adapter's item count.
     */
    public void setAdapter(NdsRateAdapter adapter) {
        spinnerView.setAdapter(adapter);
    }

    public void setCaption(String value) {
        captionView.setText(value);
    }

    public void setDescription(String value) {
        if (value != null && !value.isEmpty()) {
            descriptionView.setVisibility(VISIBLE);
            descriptionView.setText(value);
        }
    }

    /**
     * Only the spinner changes state; the caption and markers keep their look.
     */
    @Override
    public void setEnabled(boolean value) {
        spinnerView.setEnabled(value);
    }

    /**
     * Passing false leaves the marker's current visibility unchanged.
     */
    public void setRequired(boolean value) {
        if (value) {
            requiredView.setVisibility(VISIBLE);
        }
    }

    public void setTag(String tag) {
        super.setTag(tag);
    }

    /**
     * Scans the adapter in order and stops at the first match: with ids "a", "b", "c" and value
     * "b", position 1 is selected. If no id matches, the selection stays where it was.
     */
    public void setValue(String value) {
        for (int i = 0; i < spinnerView.getAdapter().getCount(); i++) {
            final NDS item = (NDS) spinnerView.getAdapter().getItem(i);
            if (item.getId().equals(value)) {
                spinnerView.setSelection(i);
                break;
            }
        }
    }
}
