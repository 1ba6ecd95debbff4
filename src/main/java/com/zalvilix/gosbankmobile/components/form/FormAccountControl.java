/*
 * Wraps a captioned spinner of ContentItem entries as a form field whose value is the selected
 * item's id. The layout is inflated in initViews before XML attributes are read, because the
 * setters touch the inflated views. Selecting an item hides the error icon and notifies the
 * registered SelectionListeners in the order they were added; isValid shows the icon when no
 * usable id is selected. setValue needs an adapter to have been set through setAdapter first.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.FormControl;
import com.zalvilix.gosbankmobile.model.ContentItem;

import java.util.ArrayList;
import java.util.List;

public class FormAccountControl extends RelativeLayout implements FormControl {

    protected View arrowView;
    private TextView captionView;
    protected ImageView errorIcon;
    private boolean required;
    private TextView requiredView;
    protected View rootView;
    protected Spinner spinner;
    private boolean showThatRequired;
    protected List<SelectionListener> listeners = new ArrayList<>();

    public interface SelectionListener {
        void onSelected(int position);
    }

    public FormAccountControl(Context context) {
        super(context);
        initViews(context);
    }

    public FormAccountControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        readAttributes(attrs);
    }

    public FormAccountControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        readAttributes(attrs);
    }

    /**
     * Attribute values are read by index from the FormControl styleable. Both setters recompute
     * the marker from both flags, so their order here does not change its final visibility.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.FormControl);
        setCaption(a.getString(5));
        setShowThatRequired(a.getBoolean(11, true));
        setRequired(a.getBoolean(10, false));
        a.recycle();
    }

    protected void initViews(Context context) {
        this.rootView = LayoutInflater.from(context).inflate(R.layout.process_payment_spinner_item, this, true);
        this.captionView = (TextView) this.rootView.findViewById(R.id.process_payment_caption_view);
        this.spinner = (Spinner) this.rootView.findViewById(R.id.process_payment_spinner_view);
        this.requiredView = (TextView) this.rootView.findViewById(R.id.process_payment_required_view);
        this.errorIcon = (ImageView) this.rootView.findViewById(R.id.process_payment_error_view);
        // The marker starts visible; the one-argument constructor reads no attributes, so there it
        // stays visible until setRequired or setShowThatRequired runs.
        this.requiredView.setVisibility(VISIBLE);
        this.errorIcon.setVisibility(GONE);
        this.arrowView = this.rootView.findViewById(R.id.process_payment_arrow_view);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new selection clears the error shown by a failed isValid.
                if (errorIcon.getVisibility() == View.VISIBLE) {
                    errorIcon.setVisibility(View.GONE);
                }

                for (SelectionListener listener : listeners) {
                    listener.onSelected(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void addListener(SelectionListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean isValid() {
        // Fails when nothing is selected (getValue returns null), when the id is empty, or when it
        // is the placeholder id "-1". The icon is only shown here; it is hidden again by the next
        // selection, not by a later passing check.
        boolean correct = !TextUtils.isEmpty(this.getValue()) && !"-1".equals(getValue());
        if (!correct) {
            this.errorIcon.setVisibility(VISIBLE);
        }
        return correct;
    }

    public String getCaption() {
        return this.captionView.getText().toString();
    }

    public ContentItem getSelectedItem() {
        return (ContentItem) spinner.getSelectedItem();
    }

    @Override
    public String getTag() {
        // Assumes the view tag is a String; a tag of another type set through View.setTag(Object)
        // makes this cast throw.
        return (String) super.getTag();
    }

    @Override
    public String getValue() {
        ContentItem item = getSelectedItem();
        return (item != null) ? item.getId() : null;
    }

    public void setAdapter(ArrayAdapter<ContentItem> adapter) {
        spinner.setAdapter(adapter);
    }

    public void setCaption(String caption) {
        this.captionView.setText(caption);
    }

    @Override
    public void setEnabled(boolean value) {
        spinner.setEnabled(value);
    }

    public void setRequired(boolean isRequired) {
        this.required = isRequired;
        // The marker shows only when the field is required and showing that is enabled; for
        // example required true with showThatRequired false hides it.
        this.requiredView.setVisibility((this.required && this.showThatRequired) ? View.VISIBLE : View.GONE);
    }

    public void setShowThatRequired(boolean showThatRequired) {
        this.showThatRequired = showThatRequired;
        this.requiredView.setVisibility((this.required && this.showThatRequired) ? View.VISIBLE : View.GONE);
    }

    public void setTag(String tag) {
        super.setTag(tag);
    }

    public void setValue(String value) {
        // Selects the first adapter position whose item id equals value, and a null value selects
        // a null item. If nothing matches, the current selection is left unchanged.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            ContentItem item = (ContentItem) spinner.getAdapter().getItem(i);
            if ((item != null && item.getId().equals(value)) || (value == null && item == null)) {
                spinner.setSelection(i);
                return;
            }
        }
    }
}
