/*
 * Shows one step of a progress indicator as an empty or a filled view, starting empty because the
 * constructor hides the filled view. setFilled stores the flag and updateViews cross-fades between
 * the two inflated children.
 */
package com.zalvilix.gosbankmobile.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalvilix.fl.R;

import unnamed.ViewAnimations;

public class ProgressItemControl extends RelativeLayout {

    private boolean filled;
    private View emptyView;
    private View filledView;

    public ProgressItemControl(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.progress_item_control, this, true);
        this.emptyView = view.findViewById(R.id.progress_item_control_empty_view);
        this.filledView = view.findViewById(R.id.progress_item_control_filled_view);
        filledView.setVisibility(View.GONE);
    }

    /**
     * Animates on every call, even when the state is unchanged.
     */
    private void updateViews() {
        if (filled) {
            ViewAnimations.fadeIn(getContext(), filledView);
            ViewAnimations.fadeOut(getContext(), emptyView);
        }
        else {
            ViewAnimations.fadeIn(getContext(), emptyView);
            ViewAnimations.fadeOut(getContext(), filledView);
        }
    }

    public boolean isFilled() {
        return filled;
    }

    /**
     * Callers drive the indicator by setting each item's flag; isFilled only reports the last
     * stored value.
     */
    public void setFilled(boolean filled) {
        this.filled = filled;
        updateViews();
    }
}
