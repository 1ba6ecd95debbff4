/*
 * Presents a Spinner of PayIdentityDocType items as a form field whose value is the selected
 * item's code. setAdapter supplies the items; getValue and getCurrentItem read the current
 * selection, and setValue moves it to the first item whose code matches. isValid only checks for a
 * selection once setRequired(true) has shown the required marker, and shows the error marker when
 * none is made. The layout's description view is hidden when the views are set up, and nothing
 * here shows it again.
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
import com.zalvilix.gosbankmobile.model.transferrur.PayIdentityDocType;

import unnamed.IdentityDocTypeAdapter;

public class FormPayIdentityDocTypeControl extends RelativeLayout implements FormControl {

    private TextView captionView;
    private Spinner spinnerView;
    private View requiredView;
    private View errorView;

    public FormPayIdentityDocTypeControl(Context context) {
        super(context);
        initViews(context);
    }

    public FormPayIdentityDocTypeControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        applyAttributes(attrs);
    }

    public FormPayIdentityDocTypeControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        applyAttributes(attrs);
    }

    /**
     * The description view is looked up only so it can be hidden, since this control offers no
     * description setter; the required and error markers also start hidden.
     */
    private void initViews(Context context) {
        final View root = LayoutInflater.from(context)
                .inflate(R.layout.process_payment_spinner_item, this, true);
        captionView = (TextView) root.findViewById(R.id.process_payment_caption_view);
        spinnerView = (Spinner) root.findViewById(R.id.process_payment_spinner_view);
        final TextView descView = (TextView) root.findViewById(R.id.process_payment_description_view);
        requiredView = root.findViewById(R.id.process_payment_required_view);
        errorView = root.findViewById(R.id.process_payment_error_view);

        requiredView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        descView.setVisibility(GONE);
    }

    /**
     * The caption comes from the string at index 5 of the FormControl styleable, and the
     * TypedArray is recycled straight after that read.
     */
    private void applyAttributes(AttributeSet attrs) {
        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FormControl);
        setCaption(array.getString(5));
        array.recycle();
    }

    /**
     * The required state lives only in the marker's visibility, so setRequired(true) must run
     * before isValid if the check is to apply.
     */
    private boolean isRequiredVisible() {
        return requiredView.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns true whenever the marker is hidden. Otherwise a missing selection (null code) or an
     * empty code fails the check and shows the error marker; a passing check leaves the marker as
     * it is.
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
     * Gives the selected item itself, or null with no selection; the adapter must hold
     * PayIdentityDocType items for the cast to succeed.
     */
    public PayIdentityDocType getCurrentItem() {
        return (PayIdentityDocType) spinnerView.getSelectedItem();
    }

    public Spinner getSpinnerView() {
        return spinnerView;
    }

    @Override
    public String getTag() {
        return (String) super.getTag();
    }

    /**
     * Reports the code, not the item, which is the string that setValue matches against.
     */
    @Override
    public String getValue() {
        final PayIdentityDocType item = (PayIdentityDocType) spinnerView.getSelectedItem();
        return item != null ? item.getCode() : null;
    }

    /**
     * Call this before setValue, which reads the adapter's count and items.
     */
    public void setAdapter(IdentityDocTypeAdapter adapter) {
        spinnerView.setAdapter(adapter);
    }

    public void setCaption(String value) {
        captionView.setText(value);
    }

    @Override
    public void setEnabled(boolean value) {
        spinnerView.setEnabled(value);
    }

    /**
     * Only true has an effect; false keeps whatever visibility the marker already has.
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
     * Linear scan that selects the first item whose code equals the argument; with codes "21",
     * "22" and value "22" it selects position 1. No match leaves the selection unchanged.
     */
    public void setValue(String value) {
        for (int i = 0; i < spinnerView.getAdapter().getCount(); i++) {
            final PayIdentityDocType item = (PayIdentityDocType) spinnerView.getAdapter().getItem(i);
            if (item.getCode().equals(value)) {
                spinnerView.setSelection(i);
                break;
            }
        }
    }
}
