/*
 * Wraps an inflated template-creation layout in a RelativeLayout. It has a check box that fades a
 * container in and out, a name field, and an error view for the name. Every constructor goes
 * through inflateViews, which wires all listeners. Callers then read the form with
 * isTemplateChecked, validateName and getName, and clear it with reset. The error view is shown
 * only by validateName and is hidden again by any edit to the name.
 */
package com.zalvilix.gosbankmobile.layoutComponents;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zalvilix.fl.R;

public class CreateTemplateView extends RelativeLayout {

    /**
     * Its checked state drives the fade animations on container and is what isTemplateChecked
     * reports.
     */
    private CheckBox checkBox;
    private View container;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    private EditText nameField;
    private View errorView;

    public CreateTemplateView(Context context) {
        super(context);
        inflateViews(context);
    }

    public CreateTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews(context);
    }

    public CreateTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews(context);
    }

    private void inflateViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflater returns this view itself as the root, so the
        // RelativeLayout cast holds and the layout's children become children of this view.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.template_creator_view, this, true);
        container = layout.findViewById(R.id.create_template_view_container);
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Shown at the start of the fade-in so the animation is visible; a GONE view would
                // not draw it.
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only when the fade-out ends so the animation plays first; GONE then frees
                // the container's space in the layout.
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        checkBox = (CheckBox) layout.findViewById(R.id.create_template_view_check);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only fires when the checked state really changes, so calling reset on an already
            // unchecked box starts no animation.
            container.startAnimation(isChecked ? fadeInAnimation : fadeOutAnimation);
        });

        errorView = layout.findViewById(R.id.process_payment_error_view);

        nameField = (EditText) layout.findViewById(R.id.create_template_view_edit);
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including the clear done by reset, hides an error that validateName
                // may have shown.
                errorView.setVisibility(View.GONE);
            }
        });
    }

    public boolean isTemplateChecked() {
        return checkBox.isChecked();
    }

    public boolean validateName() {
        // TextUtils.isEmpty does not trim, so a name of only spaces counts as valid.
        boolean valid = !TextUtils.isEmpty(nameField.getText().toString());
        // A valid name does not hide the error here; hiding is left to the text watcher.
        if (!valid) errorView.setVisibility(View.VISIBLE);
        return valid;
    }

    public void reset() {
        // If the box was checked, this fires the listener above and fades the container out.
        checkBox.setChecked(false);
        nameField.setText(null);
    }

    public String getName() {
        return nameField.getText().toString();
    }
}
