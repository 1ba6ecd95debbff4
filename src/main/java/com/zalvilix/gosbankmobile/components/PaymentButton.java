/*
 * Compound button showing an icon and a label from the include_payment_button layout. Clicks on
 * the inflated content are forwarded to this view's performClick, so listeners set on the
 * PaymentButton itself fire. The label and icon come from the PaymentButton styleable attributes
 * when the view is built from XML.
 */
package com.zalvilix.gosbankmobile.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilix.fl.R;

public class PaymentButton extends RelativeLayout {
    private ImageView iconView;
    private TextView textView;

    public PaymentButton(Context context) {
        super(context);
        // The code-only constructor applies no attributes, so text and icon stay as the layout
        // defines them.
        inflateLayout(context);
    }

    public PaymentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
        applyAttributes(attrs);
    }

    public PaymentButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
        applyAttributes(attrs);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.include_payment_button, this, true);
        textView = root.findViewById(R.id.payment_button_text);
        iconView = root.findViewById(R.id.payment_button_icon);
        root.getChildAt(0).setOnClickListener(view -> performClick());
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.PaymentButton);
        // Indices are positions in the PaymentButton styleable array; a missing attribute gives
        // null text and a null drawable.
        textView.setText(attributes.getString(1));
        iconView.setImageDrawable(attributes.getDrawable(0));
        attributes.recycle();
    }
}
