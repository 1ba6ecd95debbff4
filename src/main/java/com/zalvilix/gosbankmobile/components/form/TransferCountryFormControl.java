/*
 * Binds SpinnerFormControl to TransferCountry so getSelectedItem returns that type; each
 * constructor only forwards to the matching superclass constructor and adds no state.
 */
package com.zalvilix.gosbankmobile.components.form;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvilix.gosbankmobile.model.moneytransfer.TransferCountry;

public class TransferCountryFormControl extends SpinnerFormControl<TransferCountry> {
    /**
     * Context-only construction applies no XML attributes such as caption or required.
     */
    public TransferCountryFormControl(Context context) {
        super(context);
    }

    public TransferCountryFormControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransferCountryFormControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
