/*
 * Turns a Spinner of SelectableValue items into a form field with a caption, a description, and
 * required and error markers, and reports each selection to an optional SelectListener. On every
 * selection the spinner's callback hides an error marker left by a failed isValid, then passes the
 * selected item's value string to the listener. getValue and setValue both work on
 * SelectableValue.getValue(), so a string given to setValue must equal one of those values to move
 * the selection. isValid only checks for a selection once setRequired(true) has shown the required
 * marker.
 */
package com.zalvilix.gosbankmobile.components.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.FormControl;
import com.zalvilix.gosbankmobile.model.SelectableValue;

public class FormSelectableControl extends RelativeLayout implements FormControl {

    private TextView captionView;
    private Spinner spinnerView;
    private TextView descriptionView;
    private View requiredView;
    private View errorView;

    /**
     * Null until setOnSelectListener is called; it holds one listener, and each call replaces the
     * previous one.
     */
    private SelectListener selectListener;

    public FormSelectableControl(Context context) {
        super(context);
        initViews(context);
    }

    public FormSelectableControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        applyAttributes(attrs);
    }

    public FormSelectableControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        applyAttributes(attrs);
    }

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

        // Registered after every field is assigned, because the callback touches errorView and
        // calls getValue.
        spinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Any new selection clears an error left by isValid without checking again, so the
                // marker disappears as soon as the user picks an item.
                if (errorView.getVisibility() == VISIBLE) {
                    errorView.setVisibility(GONE);
                }
                if (selectListener != null) {
                    // The listener gets the value string from getValue, not the position, so it
                    // sees the same string the form later reads.
                    selectListener.onSelect(getValue());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void applyAttributes(AttributeSet attrs) {
        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FormControl);
        setCaption(array.getString(5));
        array.recycle();
    }

    private boolean isRequiredVisible() {
        return requiredView.getVisibility() == View.VISIBLE;
    }

    /**
     * Without the required marker this is true at once; with it, a null value from an empty
     * selection or an empty value string fails and shows the error marker until the next selection
     * hides it.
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

    public String getDescription() {
        return descriptionView.getText().toString();
    }

    @Override
    public String getTag() {
        return (String) super.getTag();
    }

    /**
     * Null when nothing is selected or the adapter is empty.
     */
    @Override
    public String getValue() {
        final SelectableValue item = (SelectableValue) spinnerView.getSelectedItem();
        return item != null ? item.getValue() : null;
    }

    /**
     * The adapter's item type matches the casts in getValue and setValue; set it before calling
     * setValue.
     */
    public void setAdapter(final ArrayAdapter<SelectableValue> adapter) {
        spinnerView.setAdapter(adapter);
    }

    public void setCaption(final String value) {
        captionView.setText(value);
    }

    public void setDescription(final String value) {
        if (value != null && !value.isEmpty()) {
            descriptionView.setVisibility(VISIBLE);
            descriptionView.setText(value);
        }
    }

    @Override
    public void setEnabled(final boolean value) {
        spinnerView.setEnabled(value);
    }

    /**
     * Passing null stops notifications, since the callback checks for null first.
     */
    public void setOnSelectListener(final SelectListener value) {
        selectListener = value;
    }

    public void setRequired(final boolean value) {
        if (value) {
            requiredView.setVisibility(VISIBLE);
        }
    }

    public void setTag(final String tag) {
        super.setTag(tag);
    }

    /**
     * Selects the first item whose value equals the argument; when this moves the selection, the
     * spinner's callback runs, so programmatic changes also reach the SelectListener and clear the
     * error marker. With no match nothing changes.
     */
    public void setValue(final String value) {
        for (int i = 0; i < spinnerView.getAdapter().getCount(); i++) {
            final SelectableValue item = (SelectableValue) spinnerView.getAdapter().getItem(i);
            if (item.getValue().equals(value)) {
                spinnerView.setSelection(i);
                break;
            }
        }
    }

    /**
     * Receives the value string of each newly selected item, as read by getValue.
     */
    public interface SelectListener {

        void onSelect(String value);
    }

}
