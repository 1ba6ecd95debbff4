/*
 * Combines a PayStat spinner with month and year text inputs into one form field. Selecting an
 * item runs updateInputs: code "0" clears and disables both inputs, and any other code sets them
 * to the last value passed to setEnabled, held in enabledFlag. When the required marker is shown,
 * isValid needs a selection and, unless its code is "0", a month from 1 to 12 and a four-character
 * year, and it shows or hides the error marker to match. getValue returns the selected code, while
 * getMonth and getYear return the raw input text.
 */
package com.zalvilix.gosbankmobile.components.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.FormControl;
import com.zalvilix.gosbankmobile.model.transferrur.PayStat;

import unnamed.PayStatSpinnerAdapter;

public class FormPayTaxPeriodsControl extends RelativeLayout implements FormControl {

    private TextView captionView;
    private Spinner spinnerView;
    private View requiredView;
    private TextView descriptionView;
    private EditText monthView;
    private EditText yearView;
    private View errorView;
    /**
     * Remembers the last setEnabled value, so a change of selection cannot enable the inputs of a
     * disabled control; it starts as true.
     */
    private boolean enabledFlag = true;

    public FormPayTaxPeriodsControl(Context context) {
        super(context);
        initViews(context);
    }

    public FormPayTaxPeriodsControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        applyAttributes(attrs);
    }

    public FormPayTaxPeriodsControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        applyAttributes(attrs);
    }

    private void initViews(Context context) {
        final View root = LayoutInflater.from(context)
                .inflate(R.layout.transfer_tax_period_item, this, true);
        captionView = (TextView) root.findViewById(R.id.process_payment_caption_view);
        spinnerView = (Spinner) root.findViewById(R.id.process_payment_spinner_view);
        // The month and year fields are assigned a few lines below; the listener only reads them
        // inside the callback, not when it is registered.
        spinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The instanceof check ignores adapter items of any other type and also a null
                // item.
                if (adapterView.getAdapter().getItem(position) instanceof PayStat) {
                    final PayStat payStat = (PayStat) adapterView.getAdapter().getItem(position);
                    updateInputs(payStat);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        descriptionView = (TextView) root.findViewById(R.id.process_payment_description_view);
        requiredView = root.findViewById(R.id.process_payment_required_view);
        monthView = (EditText) root.findViewById(R.id.transfer_tax_period_month);
        yearView = (EditText) root.findViewById(R.id.transfer_tax_period_year);
        errorView = root.findViewById(R.id.process_payment_error_view);

        requiredView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        descriptionView.setVisibility(GONE);
    }

    private void applyAttributes(AttributeSet attrs) {
        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FormControl);
        setCaption(array.getString(5));
        array.recycle();
    }

    /**
     * Code "0" clears both inputs with setText(null) and disables them whatever enabledFlag holds;
     * for example, switching from code "1" to "0" erases a typed month and year.
     */
    private void updateInputs(PayStat payStat) {
        if ("0".equals(payStat.getCode())) {
            monthView.setEnabled(false);
            monthView.setText(null);
            yearView.setEnabled(false);
            yearView.setText(null);
        } else {
            // Any other code follows enabledFlag, so after setEnabled(false) the inputs stay
            // disabled even though the selection changed.
            monthView.setEnabled(enabledFlag);
            yearView.setEnabled(enabledFlag);
        }
    }

    private boolean isRequiredVisible() {
        return requiredView.getVisibility() == View.VISIBLE;
    }

    /**
     * Example with the marker shown: code "0" passes with empty inputs; code "1" with month "7"
     * and a four-digit year passes; month "13", month "" or a three-digit year fails.
     */
    @Override
    public boolean isValid() {
        if (!isRequiredVisible()) {
            return true;
        }
        boolean valid = !TextUtils.isEmpty(getValue());
        // Only codes other than "0" need a month and year; an empty code has already failed above.
        if (valid && !"0".equals(getValue())) {
            int month = 0;
            try {
                month = Integer.valueOf(getMonth());
            } catch (NumberFormatException e) {
                // month stays 0 and fails the range check below
            }
            valid = !TextUtils.isEmpty(getYear()) && getYear().length() == 4
                    && month > 0 && month <= 12;
        }
        // Unlike the plain spinner controls, this both shows and hides the marker, so a later
        // passing check clears an earlier error.
        errorView.setVisibility(valid ? View.GONE : View.VISIBLE);
        return valid;
    }

    public String getCaption() {
        return captionView.getText().toString();
    }

    public PayStat getCurrentItem() {
        return (PayStat) spinnerView.getSelectedItem();
    }

    public String getMonth() {
        return monthView.getText().toString();
    }

    public Spinner getSpinnerView() {
        return spinnerView;
    }

    @Override
    public String getTag() {
        return (String) super.getTag();
    }

    @Override
    public String getValue() {
        final PayStat item = (PayStat) spinnerView.getSelectedItem();
        return item != null ? item.getCode() : null;
    }

    public String getYear() {
        return yearView.getText().toString();
    }

    public void setAdapter(PayStatSpinnerAdapter adapter) {
        spinnerView.setAdapter(adapter);
    }

    public void setCaption(String value) {
        captionView.setText(value);
    }

    /**
     * Enabling re-applies the current selection's rule, so code "0" still keeps the inputs
     * disabled; disabling, or having no PayStat selected, disables both inputs.
     */
    @Override
    public void setEnabled(boolean value) {
        enabledFlag = value;
        spinnerView.setEnabled(value);
        if (value && spinnerView.getSelectedItem() instanceof PayStat) {
            updateInputs((PayStat) spinnerView.getSelectedItem());
        } else {
            monthView.setEnabled(false);
            yearView.setEnabled(false);
        }
    }

    /**
     * The text is set even on a disabled input, and a later selection of code "0" clears it.
     */
    public void setMonth(String value) {
        monthView.setText(value);
    }

    public void setRequired(boolean value) {
        if (value) {
            requiredView.setVisibility(VISIBLE);
        }
    }

    public void setTag(String tag) {
        super.setTag(tag);
    }

    /**
     * A change of position reaches the item-selected listener, which then re-applies updateInputs
     * for the new code; with no matching code nothing changes.
     */
    public void setValue(String value) {
        for (int i = 0; i < spinnerView.getAdapter().getCount(); i++) {
            final PayStat item = (PayStat) spinnerView.getAdapter().getItem(i);
            if (item.getCode().equals(value)) {
                spinnerView.setSelection(i);
                break;
            }
        }
    }

    public void setYear(String value) {
        yearView.setText(value);
    }
}
