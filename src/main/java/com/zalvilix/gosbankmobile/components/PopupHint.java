/*
 * Shows a text hint in a popup just below an anchor view, one at a time, using static state shared
 * by every caller. show skips empty text, showPopup closes any open hint before creating the new
 * one, and a shared handler closes the current popup after a delay; dismiss closes it early.
 */
package com.zalvilix.gosbankmobile.components;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvilix.fl.R;

public class PopupHint {

    private static PopupWindow popupWindow;
    private static Handler handler;
    private static Runnable dismissRunnable;

    public static void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static void show(View parent, CharSequence text) {
        if (!TextUtils.isEmpty(text)) showPopup(parent, text);
    }

    private static void showPopup(View parent, CharSequence text) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        View contentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.process_payment_popup_hint, null, false);

        TextView contentTextView = (TextView) contentView.findViewById(R.id.process_payment_popup_hint_message_view);
        contentTextView.setText(text);
        contentView.setOnClickListener(v -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });

        // The width copies the anchor's measured width, which is zero if the anchor has not been
        // measured yet.
        popupWindow = new PopupWindow(contentView, parent.getMeasuredWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(parent);

        if (handler == null) {
            handler = new Handler();
            // Created once and reused; it reads the static field when it runs, so it closes
            // whichever popup is current at that moment.
            dismissRunnable = () -> {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            };
        }

        // The hint hides itself after five seconds.
        handler.removeCallbacks(dismissRunnable);
        // Removing the pending callback first restarts the timer, so a hint that replaces another
        // after two seconds still stays for the full delay.
        handler.postDelayed(dismissRunnable, 5000);
    }
}
