/*
 * Binds SpinnerFormControl to TransferRegion so getSelectedItem returns that type; each
 * constructor only forwards to the matching superclass constructor and adds no state.
 */
package com.zalvilix.gosbankmobile.components.form;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvilix.gosbankmobile.model.moneytransfer.TransferRegion;

public class TransferRegionFormControl extends SpinnerFormControl<TransferRegion> {
    /**
     * Context-only construction applies no XML attributes such as caption or required.
     */
    public TransferRegionFormControl(Context context) {
        super(context);
    }

    public TransferRegionFormControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransferRegionFormControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
