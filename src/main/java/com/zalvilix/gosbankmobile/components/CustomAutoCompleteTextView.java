/*
 * Auto-complete field that debounces filtering. Each text change shows the optional loading view
 * and restarts a 750 ms delay, so the stock filtering runs only once typing pauses; its completion
 * hides the loading view again.
 */
package com.zalvilix.gosbankmobile.components;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.View;

public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private final Handler handler = new Handler();

    private View loadingIndicator;

    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFilterComplete(int count) {
        // hide the loading indicator once filtering is complete
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }

    @Override
    protected void performFiltering(final CharSequence text, final int keyCode) {
        // Runnables posted to a Handler carry message code 0, so removeMessages(0) below cancels
        // the previous delayed filter before a new one is scheduled.
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }

        // cleanup the handler
        handler.removeMessages(0);
        // post a delayed message to do the filtering
        handler.postDelayed(new Runnable() {
            public void run() {
                // Calls the superclass version directly; calling performFiltering here would
                // re-enter this override and only schedule another delay.
                CustomAutoCompleteTextView.super.performFiltering(text, keyCode);
            }
        }, 750);

    }

    /**
     * May stay unset; each use checks for null.
     */
    public void setLoadingIndicator(View view) {
        loadingIndicator = view;
    }
}
