/*
 * Binds an EditText to a fixed-length input mask. The display string formatted is the mask with
 * each token character turned into the placeholder, so its other characters are literals the user
 * cannot change. MaskWatcher intercepts every user edit and first rolls the text back. It then
 * re-applies only the vetted characters and rebuilds the whole string from the old text with
 * fillForward or fillBackward, placing the cursor on a neighbouring input slot. Programmatic
 * changes go through setTextSilently so the watcher never sees them. getValue, setValue and
 * isValid share this slot layout, and unmaskedMode decides whether literals belong to the value.
 */
package com.zalvilix.gosbankmobile.layoutComponents;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.util.Map;
import java.util.regex.Pattern;

public class MaskedEditor {
    protected static final Logger logger = LoggerManager.getLogger();

    private char placeholder;
    private String mask;
    private Map<String, String> tokenPatterns;
    /**
     * Same length as mask, character for character, so an index into one is valid in the other.
     * For mask "(ddd)" with token key "d" and placeholder '_' it is "(___)".
     */
    private String formatted;
    private TextWatcher watcher;
    private EditText editText;
    private ValueListener changeListener;
    /**
     * Both null and true mean the value is only the typed characters; false means the literals are
     * part of the value.
     */
    private Boolean unmaskedMode;
    /**
     * Kept separately because setup takes over the EditText's own focus listener; it is called
     * after the mask's focus handling.
     */
    private View.OnFocusChangeListener focusChangeListener;

    public MaskedEditor(char placeholder, String mask, Map<String, String> tokenPatterns, EditText editText, Boolean unmaskedMode, ValueListener changeListener) {
        this.placeholder = placeholder;
        this.mask = mask;
        this.tokenPatterns = tokenPatterns;
        this.editText = editText;
        this.unmaskedMode = unmaskedMode;
        this.changeListener = changeListener;

        formatted = mask;

        // Only the first character of each token key is replaced, and every occurrence of it in
        // the mask is replaced, literals included.
        for (String phValue : tokenPatterns.keySet()) {
            formatted = formatted.replace(phValue.charAt(0), placeholder);
        }

        this.watcher = new MaskWatcher();
        // setup uses editText without a null check, so the constructor needs a non-null EditText.
        setup();
    }

    /**
     * Used for deletions: it turns input slots back into placeholders, moving left from position.
     * With a single deletion, literals are skipped without using up amount. So backspace on ')' at
     * index 4 of "(123)" clears the '3' and gives "(12_)". With a multi-character deletion,
     * literals in the range use up amount as well. The returned cursor is one left of the last
     * index visited.
     */
    private FillResult fillBackward(int position, int amount, String base) {
        StringBuilder builder = new StringBuilder(base);
        boolean backfill = amount > 1;

        while (position >= 0 && amount > 0) {
            if (!isFilledAt(position)) {
                builder.deleteCharAt(position);
                builder.insert(position, placeholder);
                amount--;
            } else if (backfill) {
                amount--;
            }
            position--;
        }
        return new FillResult(builder.toString(), position);
    }

    /**
     * Writes text into successive input slots of base starting at position, stepping over
     * literals; characters beyond the last slot are dropped. For base "(1__)", position 2 and text
     * "2" the result is "(12_)" with cursor 3.
     */
    private FillResult fillForward(int position, String text, String base) {
        StringBuilder builder = new StringBuilder(base);
        int i = 0;
        while (position < formatted.length() && i != text.length()) {
            if (!isFilledAt(position)) {
                builder.deleteCharAt(position);
                builder.insert(position, text.charAt(i));
                i++;
            }
            position++;
        }
        return new FillResult(builder.toString(), position);
    }
    
    private void setCursor(int position) {
        if (editText != null){
            editText.setSelection(position);
        }
    }

    private void setTextSilently(String text) {
        if (editText != null){
            // Detaching the watcher keeps its state machine from treating this programmatic change
            // as user input.
            editText.removeTextChangedListener(watcher);
            editText.getText().clear();
            editText.getText().append(text);
            editText.addTextChangedListener(watcher);
        }
    }

    private boolean isFilledAt(int position) {
        // Reads formatted, not the live text, so "filled" means a literal position, whatever the
        // user has typed.
        return formatted.charAt(position) != placeholder;
    }

    private void setup() {
        // With a hint the field starts empty so the hint shows; without one the bare mask is
        // shown.
        editText.setText(TextUtils.isEmpty(editText.getHint()) ? formatted : "");
        editText.addTextChangedListener(watcher);
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Posted so it runs after the current focus event is handled; the cursor moves to
                // the first placeholder only when nothing is selected.
                editText.post(() -> {
                    if (TextUtils.isEmpty(getText())) {
                        setTextSilently(formatted);
                    }
                    int pos = editText.getText().toString().indexOf(placeholder);
                    if (pos > -1 && editText.getSelectionStart() == editText.getSelectionEnd()) {
                        setCursor(pos);
                    }
                });
            } else {
                // On focus loss an untouched mask is cleared again, but only when a hint exists to
                // take its place.
                if (formatted.equals(getText()) && !TextUtils.isEmpty(editText.getHint())) {
                    setTextSilently("");
                }
            }
            if (focusChangeListener != null) {
                focusChangeListener.onFocusChange(v, hasFocus);
            }
        });
    }

    /**
     * Collects the non-placeholder characters found in input slots, so "(12_)" with formatted
     * "(___)" gives "12".
     */
    private String extractInput() {
        if (getText().length() == 0) {
            return "";
        }
        String input = "";
        for (int i = 0; i < formatted.length(); i++) {
            if (!isFilledAt(i)) {
                if (getText().charAt(i) != placeholder) {
                    input += getText().charAt(i);
                }
            }
        }
        return input;
    }

    public String getMask(){
        return mask;
    }

    public void setMask(char placeholder, String mask, Map<String, String> tokenPatterns, Boolean unmaskedMode) {
        this.placeholder = placeholder;
        this.mask = mask;
        this.tokenPatterns = tokenPatterns;
        this.unmaskedMode = unmaskedMode;

        formatted = mask;

        for (String phValue : tokenPatterns.keySet()) {
            formatted = formatted.replace(phValue.charAt(0), placeholder);
        }

        // The typed value is not carried over: the text becomes the new bare mask, or empty if a
        // hint exists.
        setTextSilently(TextUtils.isEmpty(editText.getHint()) ? formatted : "");
    }

    public void setFocusListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    /**
     * Lays value over formatted from left to right. An input slot takes the next value character.
     * A literal is copied and, only when unmaskedMode is false, also consumes a value character.
     * Once value runs out, the rest of formatted is copied. With formatted "(___)", "12" in
     * unmasked mode and "(12" with unmaskedMode false both give "(12_)".
     */
    public void setValue(String value) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (int m = 0; m < formatted.length(); m++) {
            if (i == value.length()) {
                builder.append(formatted.charAt(m));
            } else if (!isFilledAt(m)) {
                builder.append(value.charAt(i));
                i++;
            } else {
                builder.append(formatted.charAt(m));
                if (unmaskedMode != null && !unmaskedMode) i++;
            }
        }
        setTextSilently(builder.toString());
    }

    public Map<String, String> getTokenPatterns() {
        return tokenPatterns;
    }

    protected String getText() {
        if (editText != null) {
            return editText.getText().toString();
        } else {
            return null;
        }
    }

    public void refresh() {
        setTextSilently(editText.hasFocus() ? formatted: "");
    }

    public String getValue() {
        if (unmaskedMode == null || unmaskedMode)
            return extractInput();
        else return getText();
    }

    /**
     * Each input slot must hold a non-placeholder character matching its token's pattern, and the
     * text must be at least as long as the mask. A mask with no input slots passes even when the
     * text is empty.
     */
    public boolean isValid() {
        for (int i = 0; i < formatted.length(); i++) {
            if (!isFilledAt(i)) {
                if (TextUtils.isEmpty(getText())) {
                    return false;
                }
                if (getText().length() < formatted.length()) {
                    return false;
                }
                if (getText().charAt(i) == placeholder) {
                    return false;
                }
                String enteredSymbol = new String(new char[]{getText().charAt(i)});
                String shouldBe = new String(new char[]{mask.charAt(i)});

                // Pattern values are wrapped in brackets, so they must be character-class contents
                // such as a range.
                Pattern rex = Pattern.compile("[" + tokenPatterns.get(shouldBe) + "]");
                if (!rex.matcher(enteredSymbol).matches()) {
                    return false;
                }
            }
        }
        return true;
    }

    private class FillResult {
        private final String text;
        private final int cursor;

        public FillResult(String text, int cursor) {
            this.text = text;
            this.cursor = cursor;
        }
    }

    /**
     * Runs each user edit through states: 0 idle and recording, 1 restoring oldText, 2 re-applying
     * the vetted edit, 3 rebuilding. Every replace on the Editable calls these callbacks again
     * synchronously, and state tells the nested call which step to run. The innermost call resets
     * state to 0, so the outer calls' later blocks no longer match when they resume.
     */
    private class MaskWatcher implements TextWatcher {
        private String oldText;
        private String newText;
        private String removedText;

        /**
         * These describe the re-applied edit seen in state 2. removedCount holds the number of
         * characters added and insertedCount the number taken away, which is what afterTextChanged
         * compares.
         */
        private int changeStart;
        private int removedCount;
        private int insertedCount;

        int state;
        /**
         * These describe the user's original edit, recorded in state 0.
         */
        int start;
        int beforeCount;
        int count;

        public MaskWatcher() {
            state = 0;
        }


        private String normalize(CharSequence sequence) {
            // numeric input without suggestions, plain or password variation
            if (editText.getInputType() == 524290 || editText.getInputType() == 524306) {
                // For these two input types, every non-digit is stripped from the added text.
                return sequence.toString().replaceAll("[^\\d]", "");
            }
            return sequence.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (state == 0) {
                state = 1;

                // Undoes the user's edit so the next step starts again from oldText.
                s.replace(0, s.length(), oldText);
            }

            if (state == 1) {
                state = 2;

                // When nothing passed validation and nothing was deleted, the rollback stands and
                // the rejected input is dropped.
                if (newText.length() == 0 && beforeCount == 0) {
                    state = 0;
                } else {
                    // Re-applies only the vetted characters over the replaced range; the nested
                    // onTextChanged then records changeStart and the counts.
                    s.replace(start, start + beforeCount, newText);
                }

            }

            if (state == 2) {
                state = 3;

                try {
                    // Insertion or replacement. Characters are written into slots from changeStart
                    // on top of oldText, not the shifted live text. The cursor goes to the next
                    // input slot at or after where the fill stopped, or else to the end.
                    if (insertedCount < removedCount) {
                        FillResult result = fillForward(changeStart, removedText, oldText.isEmpty() ? formatted : oldText);
                        s.replace(0, s.length(), result.text);
                        int res = formatted.indexOf(placeholder, result.cursor);
                        if (res > -1) {
                            setCursor(res);
                        } else {
                            setCursor(formatted.length());
                        }
                    } else {
                        // Deletion: slots are cleared leftward, and the cursor lands just after
                        // the nearest input slot left of where the scan stopped. Backspace at
                        // index 2 of "(12_)" gives "(1__)" with the cursor at 2.
                        FillResult result = fillBackward(changeStart, insertedCount, oldText.isEmpty() ? formatted : oldText);
                        s.replace(0, s.length(), result.text);
                        int res = formatted.lastIndexOf(placeholder, result.cursor);
                        if (res > -1) {
                            setCursor(res + 1);
                        } else {
                            setCursor(formatted.indexOf(placeholder));
                        }
                    }
                } catch (Exception e) {
                    // Any failure while rebuilding resets the field to the bare mask.
                    s.replace(0, s.length(), formatted);
                }

                if (changeListener != null) {
                    changeListener.onValueChanged(getValue());
                }

                state = 0;
            }
            state = 0;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (state == 0) {
                // Captured only in state 0 so the nested replaces don't overwrite the text from
                // before the edit.
                oldText = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (state == 0) {
                this.start = start;
                this.beforeCount = before;
                this.count = count;

                newText = normalize(s.subSequence(start, start + count));

                if (newText.length() == 0) {
                    return;
                }

                // Checks each added character against the token of the input slot it will land in,
                // counting slots from start and skipping literals. So a character typed on a
                // literal is checked against the next token. Input stops at the first mismatch:
                // with "d" mapped to "0-9", "1a2" becomes "1".
                if (tokenPatterns != null && tokenPatterns.size() > 0) {
                    String maskSubstring = "";
                    int mp = start;
                    // Collects the mask chars under the input, skipping literals; input beyond
                    // the mask's end is cut off.
                    while (maskSubstring.length() < newText.length()) {
                        if (mp >= mask.length()) {
                            newText = newText.substring(0, maskSubstring.length());
                            break;
                        }
                        if (!isFilledAt(mp)) {
                            maskSubstring = maskSubstring + mask.charAt(mp);
                        }
                        mp++;
                    }

                    if (newText.length() == 0) return;

                    for (int i = 0; i < newText.length(); i++) {
                        if (i + start != mask.length()) {
                            String enteredSymbol = new String(new char[]{newText.charAt(i)});
                            String shouldBe = new String(new char[]{maskSubstring.charAt(i)});

                            Pattern rex = Pattern.compile("[" + tokenPatterns.get(shouldBe) + "]");
                            if (!rex.matcher(enteredSymbol).matches()) {
                                newText = newText.substring(0, i);
                                break;
                            }
                        }
                    }
                }
            } else if (state == 2) {
                String removedText = null;
                // One of before and count is zero, so this is a pure deletion or a pure insertion.
                if (before == 0 || count == 0) {
                    if (before > count) {
                        // A multi-character deletion starts the backward fill at the last deleted
                        // index; a single deletion starts at start itself.
                        changeStart = before != 1 ? start + before - 1 : start;
                        removedCount = count;
                        insertedCount = before;
                    } else if (before < count) {
                        changeStart = start;
                        removedCount = count;
                        insertedCount = before;
                        removedText = s.subSequence(changeStart, changeStart + removedCount).toString();
                    } else {
                        return;
                    }
                } else {
                    // A replacement is handled like an insertion of the first min(before, count)
                    // new characters.
                    changeStart = start;
                    if (before < count) {
                        removedCount = before;
                    } else {
                        removedCount = count;
                    }
                    insertedCount = 0;
                    removedText = s.subSequence(changeStart, changeStart + removedCount).toString();
                }
                this.removedText = removedText;
            }
        }
    }

    public interface ValueListener {
        void onValueChanged(String value);
    }
}
