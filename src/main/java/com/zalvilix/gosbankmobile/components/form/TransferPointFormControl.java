/*
 * Binds SpinnerFormControl to TransferPoint so getSelectedItem returns that type; each constructor
 * only forwards to the matching superclass constructor and adds no state.
 */
package com.zalvilix.gosbankmobile.components.form;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvilix.gosbankmobile.model.moneytransfer.TransferPoint;

public class TransferPointFormControl extends SpinnerFormControl<TransferPoint> {
    /**
     * Context-only construction applies no XML attributes such as caption or required.
     */
    public TransferPointFormControl(Context context) {
        super(context);
    }

    public TransferPointFormControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransferPointFormControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
