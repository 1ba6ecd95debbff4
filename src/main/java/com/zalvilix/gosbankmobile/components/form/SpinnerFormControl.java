/*
 * Generic labelled dropdown whose adapter is always wrapped in PromptAdapter, which puts a prompt
 * row at position 0 ahead of the caller's items and shifts each real item down by one. An internal
 * selection listener clears the error icon and forwards the selected id, as text, to an optional
 * SelectListener. Required state lives only in the required marker's visibility, which isValid
 * reads back; a failed check shows the error icon and the next selection hides it. Values are
 * adapter ids in decimal text, with the prompt row reporting -1.
 */
package com.zalvilix.gosbankmobile.components.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.FormControl;
import com.noveogroup.android.log.Log;

/**
 * TItem is the element type of the wrapped ArrayAdapter and the type getSelectedItem casts to.
 */
public class SpinnerFormControl<TItem> extends RelativeLayout implements FormControl {

    /**
     * @see SpinnerFormControl#getCaption()
     * @see SpinnerFormControl#setCaption(String)
     */
    private TextView captionView;

    /**
     * @see SpinnerFormControl#getDescription()
     * @see SpinnerFormControl#setDescription(String)
     */
    private TextView descriptionView;

    private View requiredView;
    private Spinner spinner;
    private View errorView;
    /**
     * Receives getValue() on each spinner selection; null means no callback is made.
     */
    private SelectListener selectListener;

    /**
     * The payCode argument is the selected row's adapter id as decimal text, -1 for the prompt
     * row.
     */
    public interface SelectListener {
        void onItemChosen(final String payCode);
    }

    public SpinnerFormControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        readAttributes(attrs);
    }

    public SpinnerFormControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        readAttributes(attrs);
    }

    /**
     * Reads no attributes, so no caption is set and the required marker stays hidden.
     */
    public SpinnerFormControl(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.process_payment_spinner_item, this, true);
        this.captionView = (TextView) view.findViewById(R.id.process_payment_caption_view);
        this.spinner = (Spinner) view.findViewById(R.id.process_payment_spinner_view);
        this.descriptionView = (TextView) view.findViewById(R.id.process_payment_description_view);
        this.requiredView = view.findViewById(R.id.process_payment_required_view);
        this.errorView = view.findViewById(R.id.process_payment_error_view);
        this.requiredView.setVisibility(GONE);
        this.errorView.setVisibility(GONE);
        this.descriptionView.setVisibility(GONE);

        // This listener is installed once here; setting another on the spinner through
        // getSpinnerView would drop both the error clearing and the SelectListener call.
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any selection, the prompt row included, clears an error left by isValid.
                if (errorView.getVisibility() == View.VISIBLE) errorView.setVisibility(View.GONE);

                if (selectListener != null) {
                    selectListener.onItemChosen(getValue());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void readAttributes(AttributeSet attrs) {
        // Only caption and required are read here; there is no showThatRequired setting, so
        // required always shows the marker.
        TypedArray attributesArray = getContext().obtainStyledAttributes(attrs, R.styleable.FormControl);
        // indices 5 and 10: caption, required
        this.setCaption(attributesArray.getString(5));
        this.setRequired(attributesArray.getBoolean(10, false));
        attributesArray.recycle();
    }

    private boolean isRequiredShown() {
        return this.requiredView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isValid() {
        // Keys on the marker's visibility because setRequired stores the flag nowhere else.
        if (isRequiredShown()) {
            if (this.getVisibility() != View.VISIBLE) {
                return true;
            }
            // getSelectedItem is null when the prompt row is chosen among two or more real items,
            // or when the adapter is empty, so both fail; with exactly one real item that item is
            // returned whatever is selected. Needs an adapter set.
            boolean validity = this.getSelectedItem() != null;
            // The icon is only shown here, never hidden; the selection listener hides it.
            if (!validity) {
                errorView.setVisibility(View.VISIBLE);
            }
            return validity;
        }
        return true;
    }

    public void resetSelection() {
        // Position 0 is the prompt row once setAdapter has wrapped the adapter.
        spinner.setSelection(0);
    }

    public String getCaption() {
        return this.captionView.getText().toString();
    }

    public String getDescription() {
        return this.descriptionView.getText().toString();
    }

    @SuppressWarnings("unchecked")
    public TItem getSelectedItem() {
        // A count of 2 under PromptAdapter means the prompt plus one real item, which is returned
        // whatever is selected; otherwise the selected row's item, null for the prompt row. The
        // cast is unchecked, so a mismatched element type surfaces only where the caller uses the
        // result.
        return (spinner.getAdapter().getCount() == 2) ? (TItem)spinner.getAdapter().getItem(1) : (TItem)spinner.getSelectedItem();
    }

    public Spinner getSpinnerView() {
        return spinner;
    }

    @Override
    public String getTag() {
        return (String) super.getTag();
    }

    @Override
    public String getValue() {
        // Has no single-item shortcut: with the prompt row selected this yields "-1" even when
        // getSelectedItem returns the lone real item.
        return Long.toString(spinner.getSelectedItemId());
    }

    public void setAdapter(ArrayAdapter<TItem> adapter) {
        // Wrapping shifts positions by one, so every position passed to the spinner counts the
        // prompt row.
        this.spinner.setAdapter(new PromptAdapter(adapter,
                R.layout.spinner_item,
                R.layout.spinner_dropdown_item,
                getContext()));
    }

    public void setCaption(String caption) {
        this.captionView.setText(caption);
    }

    public void setDescription(String description) {
        if (description != null && !description.isEmpty()) {
            this.descriptionView.setVisibility(VISIBLE);
            this.descriptionView.setText(description);
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Only the spinner changes; this layout's own enabled state is left as is.
        this.spinner.setEnabled(isEnabled);
    }

    public void setOnSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    public void setRequired(boolean required) {
        // The marker's visibility is the only record of the required setting.
        this.requiredView.setVisibility((required)  ? View.VISIBLE : View.GONE);
    }

    public void setTag(String tag) {
        super.setTag(tag);
    }

    public void setValue(String value) {
        // Null or empty input is ignored and keeps the current selection.
        if (TextUtils.isEmpty(value)) return;

        try {
            // Loops over wrapped positions, where position 0 has id -1, so "-1" selects the prompt
            // row. Example: real ids 10 and 20 sit at positions 1 and 2, and "20" selects position
            // 2. No match leaves the selection unchanged.
            for (int i = 0; i < this.spinner.getAdapter().getCount(); i++) {
                if (this.spinner.getAdapter().getItemId(i) == Long.parseLong(value)) {
                    this.spinner.setSelection(i);
                    return;
                }
            }
        } catch (NumberFormatException e) {
            // A non-numeric value is logged and otherwise ignored.
            Log.e("Error: %s", e.getMessage());
        }
    }

    /**
     * Inner class presenting the wrapped adapter with one extra leading prompt row; data-change
     * observers go straight to the wrapped adapter, so its notifyDataSetChanged refreshes the
     * spinner.
     */
    public class PromptAdapter implements ListAdapter, SpinnerAdapter {
        protected Context context;
        protected SpinnerAdapter wrapped;
        protected int itemLayout;
        protected int dropDownLayout;
        protected LayoutInflater inflater;

        public PromptAdapter(SpinnerAdapter adapter, int itemLayout, int dropDownLayout, Context context) {
            this.wrapped = adapter;
            this.context = context;
            this.itemLayout = itemLayout;
            this.dropDownLayout = dropDownLayout;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public int getCount() {
            int count = wrapped.getCount();

            // An empty source gives zero rows and no prompt row, matching isEmpty below.
            return (count == 0) ? 0 : count + 1;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A dropDownLayout of -1 gives a blank placeholder view; setAdapter always passes a
            // real layout id.
            if (position == 0)
                return (dropDownLayout == -1) ? new View(context) : createDropDownPromptView(parent);

            // Passing null makes the wrapped adapter build a fresh view rather than reuse one that
            // may be a prompt view.
            return wrapped.getDropDownView(position - 1, null, parent);
        }

        @Override
        public Object getItem(int position) {
            return (position == 0) ? null : wrapped.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            // Position 0 maps to -1, which getValue reports for the prompt row; real rows keep the
            // wrapped ids.
            return (position < 1) ? position - 1 : wrapped.getItemId(position - 1);
        }

        /**
         * With a single view type the framework may hand any row's view as convertView, which is
         * why getView and getDropDownView discard it.
         */
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // The prompt row is inflated fresh on every call.
            if (position == 0) return createPromptView(parent);

            return wrapped.getView(position - 1, null, parent);
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return wrapped.isEmpty();
        }

        @Override
        public boolean isEnabled(int position) {
            // The prompt row is enabled too, so users can pick it again from the dropdown.
            return true;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            wrapped.unregisterDataSetObserver(observer);
        }

        protected View createPromptView(ViewGroup parent) {
            // Inflates without attaching; the layout must contain a TextView with id
            // android.R.id.text1, or setText fails on null.
            final View view = inflater.inflate(itemLayout, parent, false);
            final TextView text = (TextView) view.findViewById(android.R.id.text1);
            text.setText("Выберите значение...");
            return view;
        }

        protected View createDropDownPromptView(ViewGroup parent) {
            final View view = inflater.inflate(dropDownLayout, parent, false);
            final TextView text = (TextView) view.findViewById(android.R.id.text1);
            text.setText("Выберите значение...");
            return view;
        }
    }
}
