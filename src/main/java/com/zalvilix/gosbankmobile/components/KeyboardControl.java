/*
 * PIN entry pad: a row of PinControl cells plus digit keys, backspace, clear and an optional reset
 * key inflated from a layout. setPinLength must run before input to create the cells. Each digit
 * key fills the next empty cell and stores the digit as that cell's tag, and filling the last cell
 * fires the submit listener. getValue joins the tags to build the entered code.
 */
package com.zalvilix.gosbankmobile.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilix.fl.R;

public class KeyboardControl extends LinearLayout {

    private TextView messageView;
    private ViewGroup pinsContainer;
    private ViewGroup keyboardContainer;
    private View resetView;
    /**
     * Read only by createPinViews.
     */
    private int pinLength;
    private ResetListener onResetListener;
    private SubmitListener onSubmitListener;

    public KeyboardControl(Context context) {
        super(context);
        setupViews();
    }

    public KeyboardControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public KeyboardControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void vibrate(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    // fills the first empty pin; returns false once the last pin is filled
    private boolean addDigit(String digit) {
        int count = pinsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            PinControl pinControl = (PinControl) pinsContainer.getChildAt(i);
            if (!pinControl.isFilled()) {
                pinControl.setFilled(true);
                pinControl.setTag(digit);
                // Example with four cells: filling index 2 returns true, filling index 3 returns
                // false so the caller submits; with no empty cell left, false is returned again
                // and a further key press submits again.
                return i != count - 1;
            }
        }

        return false;
    }

    private void setupViews() {
        // With attachToRoot true the inflater returns this view itself, so the lookups below
        // search the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.component_keyboard, this, true);
        OnClickListener digitClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate(view);

                // digit is derived from the key's row and column; positions past 9 mean zero
                ViewGroup root = (ViewGroup) view.getParent();
                // Example in a row of three keys: second row (index 1), first key gives 1*3+0+1 =
                // 4; fourth row, second key gives 3*3+1+1 = 11, which the next line maps to 0.
                int digit = ((ViewGroup) root.getParent()).indexOfChild(root) * root.getChildCount() + root.indexOfChild(view) + 1;

                // When addDigit reports the last cell filled, or no empty cell left, the submit
                // listener fires immediately.
                if (!addDigit(Integer.toString(digit >= 10 ? 0 : digit)))
                    submit();
            }
        };
        OnClickListener backSpaceClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate(view);
                removeDigit();
            }
        };
        OnClickListener resetClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
            }
        };
        OnClickListener clearClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate(view);
                clearPins();
            }
        };

        // resetView must be found before the setAllowReset call at the end, which dereferences it.
        resetView = view.findViewById(R.id.component_keyboard_reset_view);
        resetView.setOnClickListener(resetClickListener);
        messageView = view.findViewById(R.id.component_keyboard_message_view);
        pinsContainer = view.findViewById(R.id.component_keyboard_pins_view);
        keyboardContainer = view.findViewById(R.id.component_keyboard_keyboard_view);
        view.findViewById(R.id.component_keyboard_zero_view).setOnClickListener(digitClickListener);
        view.findViewById(R.id.component_keyboard_one_view).setOnClickListener(digitClickListener);
        view.findViewById(R.id.component_keyboard_two_view).setOnClickListener(digitClickListener);
        view.findViewById(R.id.component_keyboard_three_view).setOnClickListener(digitClickListener);
        view.findViewById(R.id.component_keyboard_four_view).setOnClickListener(digitClickListener);
        view.findViewById(R.id.component_keyboard_five_view).setOnClickListener(digitClickListener);
        view.findViewById(R.id.component_keyboard_six_view).setOnClickListener(digitClickListener);
        view.findViewById(R.id.component_keyboard_seven_view).setOnClickListener(digitClickListener);
        view.findViewById(R.id.component_keyboard_eight_view).setOnClickListener(digitClickListener);
        view.findViewById(R.id.component_keyboard_nine_view).setOnClickListener(digitClickListener);
        view.findViewById(R.id.component_keyboard_back_view).setOnClickListener(backSpaceClickListener);
        view.findViewById(R.id.component_keyboard_clear_view).setOnClickListener(clearClickListener);

        // The reset key starts hidden but keeps its layout space, since INVISIBLE is used rather
        // than GONE.
        setAllowReset(false);
    }

    private void createPinViews() {
        for (int i = 0; i < pinLength; i++) {
            PinControl pinControl = new PinControl(getContext());
            pinsContainer.addView(pinControl);
        }
    }

    private void submit() {
        if (onSubmitListener != null)
            onSubmitListener.onSubmit();
    }

    private void reset() {
        if (onResetListener != null)
            onResetListener.onReset();
    }

    private void removeDigit() {
        // Scans from the last cell backwards and clears only the rightmost filled one; with no
        // filled cell the loop runs out and nothing changes.
        int i = pinsContainer.getChildCount() - 1;
        while (i >= 0) {
            PinControl pinControl = (PinControl) pinsContainer.getChildAt(i);
            if (pinControl.isFilled()) {
                pinControl.setFilled(false);
                break;
            } else
                i--;
        }
    }

    /**
     * Clears the filled flag of every cell without notifying any listener.
     */
    public void clearPins() {
        int i = pinsContainer.getChildCount() - 1;
        while (i >= 0) {
            ((PinControl) pinsContainer.getChildAt(i)).setFilled(false);
            i--;
        }
    }

    public String getValue() {
        String password = "";
        // Concatenates the cell tags left to right; tags 1, 2, 3, 4 give "1234".
        for (int i = 0; i < pinsContainer.getChildCount(); i++)
            password += (String) pinsContainer.getChildAt(i).getTag();
        return password;
    }

    public void setAllowReset(boolean canReset) {
        resetView.setVisibility(canReset ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Toggles each key two levels down (rows, then keys); cells, message and reset view are
        // left alone, and every keyboardContainer child must be a ViewGroup for the cast to hold.
        for (int i = 0; i < keyboardContainer.getChildCount(); i++) {
            for (int k = 0; k < ((ViewGroup) keyboardContainer.getChildAt(i)).getChildCount(); k++) {
                ((ViewGroup) keyboardContainer.getChildAt(i)).getChildAt(k).setEnabled(enabled);
            }
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setOnResetListener(ResetListener listener) {
        onResetListener = listener;
    }

    public void setOnSubmitListener(SubmitListener listener) {
        onSubmitListener = listener;
    }

    /**
     * Call once before input; each call appends pinLength new cells to any already present.
     */
    public void setPinLength(int length) {
        pinLength = length;
        createPinViews();
    }

    public interface ResetListener {
        void onReset();
    }

    public interface SubmitListener {
        void onSubmit();
    }
}
