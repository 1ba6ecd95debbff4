/*
 * Binds SpinnerFormControl to TransferSystem so getSelectedItem returns that type; each
 * constructor only forwards to the matching superclass constructor and adds no state.
 */
package com.zalvilix.gosbankmobile.components.form;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvilix.gosbankmobile.model.moneytransfer.TransferSystem;

public class TransferSystemFormControl extends SpinnerFormControl<TransferSystem> {
    /**
     * Context-only construction applies no XML attributes such as caption or required.
     */
    public TransferSystemFormControl(Context context) {
        super(context);
    }

    public TransferSystemFormControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransferSystemFormControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
