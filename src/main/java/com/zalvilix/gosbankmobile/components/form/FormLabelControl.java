/*
 * Shows a read-only caption and value row inside a form. The constructors inflate one layout into
 * this RelativeLayout and keep references to its text views, and each setter writes straight into
 * one of them. getValue reports whatever text the value view holds, and isValid always returns
 * true, so this row never blocks a form check. The description starts hidden until a non-empty
 * setDescription shows it, and setValueEnd alone decides whether the trailing value is shown.
 */
package com.zalvilix.gosbankmobile.components.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.FormControl;

public class FormLabelControl extends RelativeLayout implements FormControl {

    private TextView captionView;
    private TextView valueView;
    private TextView valueEndView;
    private TextView descriptionView;
    private View dividerView;

    /**
     * Code-created instances read no attributes, so the caption stays at the layout's default text
     * until setCaption is called.
     */
    public FormLabelControl(Context context) {
        super(context);
        initViews(context);
    }

    public FormLabelControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        applyAttributes(attrs);
    }

    public FormLabelControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        applyAttributes(attrs);
    }

    /**
     * Inflating with attachToRoot true adds the layout's views under this control, so the lookups
     * below search this control's own subtree; every constructor runs this first because the
     * setters dereference these fields.
     */
    private void initViews(Context context) {
        final View root = LayoutInflater.from(context)
                .inflate(R.layout.process_payment_readonly_item, this, true);
        captionView = (TextView) root.findViewById(R.id.process_payment_caption_view);
        valueView = (TextView) root.findViewById(R.id.process_payment_value_view);
        valueEndView = (TextView) root.findViewById(R.id.process_payment_value_end_view);
        descriptionView = (TextView) root.findViewById(R.id.process_payment_description_view);
        descriptionView.setVisibility(GONE);
        dividerView = root.findViewById(R.id.process_payment_divider);
    }

    /**
     * Takes the caption from the string at index 5 of the FormControl styleable; recycle returns
     * the TypedArray to the framework, so it must not be read afterwards.
     */
    private void applyAttributes(AttributeSet attrs) {
        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FormControl);
        // A missing attribute yields null, which TextView shows as empty text.
        setCaption(array.getString(5));
        array.recycle();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public String getCaption() {
        return captionView.getText().toString();
    }

    public String getDescription() {
        return descriptionView.getText().toString();
    }

    /**
     * The cast throws ClassCastException if a non-String tag was stored through
     * View.setTag(Object); the String overload below keeps tags castable.
     */
    @Override
    public String getTag() {
        return (String) super.getTag();
    }

    @Override
    public String getValue() {
        return valueView.getText().toString();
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
     * Only the two value views change state; the caption, the description and this layout itself
     * are left as they are.
     */
    @Override
    public void setEnabled(boolean value) {
        valueView.setEnabled(value);
        valueEndView.setEnabled(value);
    }

    public void setTag(String tag) {
        super.setTag(tag);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    /**
     * Null hides the trailing view and clears its text; any other string, even an empty one, makes
     * it visible.
     */
    public void setValueEnd(String value) {
        if (value == null) {
            valueEndView.setText("");
            valueEndView.setVisibility(GONE);
        } else {
            valueEndView.setText(value);
            valueEndView.setVisibility(VISIBLE);
        }
    }
}
