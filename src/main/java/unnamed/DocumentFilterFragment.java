/*
 * Shows a filter form for the document list, fills it from the arguments built by newInstance, and
 * on apply validates it and passes the parsed criteria to a FilterListener taken from the target
 * fragment. onCreateView looks up the widgets and wires the handlers, and onViewCreated then
 * copies the arguments into those widgets. Dates move between the text fields and Date values
 * through the "dd MMMM yyyy" pattern. A DatePickerFragment calls back onDateSet with request code
 * 1 for the lower bound or 2 for the upper. Each clear button is shown when its field gets a date
 * and hidden when it is cleared.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.components.form.FormAccountControl;
import com.zalvilix.gosbankmobile.components.form.FormInputControl;
import com.zalvilix.gosbankmobile.model.Products;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DocumentFilterFragment extends Fragment implements DatePickerFragment.DatePickerListener, DeviceIdSource {

    /**
     * These widgets are looked up in onCreateView and stay null until then, so the click handlers
     * and onViewCreated depend on that order.
     */
    private View dateToClearView;
    private View dateFromClearView;
    private CheckBox progressCheckBox;
    private CheckBox succeedCheckBox;
    private CheckBox cancelledCheckBox;
    private FormInputControl amountFromInput;
    private FormInputControl amountToInput;
    private FormInputControl dateFromInput;
    private FormInputControl dateToInput;
    private FormAccountControl productAccountControl;
    private SwitchCompat productSwitch;

    /**
     * Stays null when the target fragment is missing or does not implement FilterListener; apply
     * then only closes the form.
     */
    private FilterListener listener;

    /**
     * Null or empty optional criteria leave their key out of the bundle, and onViewCreated tests
     * containsKey, so an absent key means an empty field rather than zero; the three status flags
     * are always stored.
     */
    public static Fragment newInstance(Products products, String product, Double amountFrom, Double amountTo, Date dateFrom, Date dateTo, boolean progress, boolean succeed, boolean cancelled) {
        Fragment fragment = new DocumentFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PRODUCTS", products);
        if (!TextUtils.isEmpty(product)) {
            args.putString("EXTRA_PRODUCT", product);
        }
        if (amountFrom != null) {
            args.putDouble("EXTRA_AMOUNT_FROM", amountFrom);
        }
        if (amountTo != null) {
            args.putDouble("EXTRA_AMOUNT_TO", amountTo);
        }
        if (dateFrom != null) {
            args.putSerializable("EXTRA_DATE_FROM", dateFrom);
        }
        if (dateTo != null) {
            args.putSerializable("EXTRA_DATE_TO", dateTo);
        }
        args.putBoolean("EXTRA_PROGRESS", progress);
        args.putBoolean("EXTRA_SUCCEED", succeed);
        args.putBoolean("EXTRA_CANCELLED", cancelled);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * rvqCode 1 selects the lower date field and 2 the upper; the same value is the request code
     * the picker hands back to onDateSet.
     */
    private void showDatePicker(int rvqCode) {
        Calendar calendar = Calendar.getInstance();
        String date = rvqCode == 1 ? dateFromInput.getValue() : dateToInput.getValue();
        // An empty field opens the picker on today; otherwise it opens on the date already in the
        // field.
        if (TextUtils.isEmpty(date)) {
            calendar.setTime(new Date());
        } else {
            try {
                calendar.setTime(new SimpleDateFormat("dd MMMM yyyy").parse(date));
            } catch (ParseException ex) {
                ErrorReporter.report(ex);
                return;
            }
        }
        // Calendar fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH.
        DialogFragment fragment = DatePickerFragment.newInstance(calendar.get(1), calendar.get(2), calendar.get(5));
        // Making this fragment the target, with the request code, lets the picker reach onDateSet
        // and lets that method tell the two fields apart.
        fragment.setTargetFragment(this, rvqCode);
        fragment.show(getFragmentManager(), "");
    }

    @Override
    public void onDateSet(int code, int day, int month, int year) {
        // GregorianCalendar takes the month as given, which it treats as zero-based.
        Date date = new GregorianCalendar(year, month, day).getTime();
        View view;
        switch (code) {
            case 1:
                dateFromInput.setValue(new DateFormatter().format(date));
                view = dateFromClearView;
                break;
            case 2:
                dateToInput.setValue(new DateFormatter().format(date));
                view = dateToClearView;
                break;
            // Unknown codes change nothing.
            default:
                return;
        }
        // 0 is View.VISIBLE, so the clear button appears once its field holds a date.
        view.setVisibility(0);
    }

    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_history_search);
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // Takes the listener from the target fragment that the caller set; any other type leaves
        // it null.
        if (getTargetFragment() != null && (getTargetFragment() instanceof FilterListener)) {
            listener = (FilterListener) getTargetFragment();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Empties the options menu, so no actions are shown over the form.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.last_documents_filter_fragment, container, false);

        progressCheckBox = view.findViewById(R.id.last_documents_filter_fragment_progress_view);
        succeedCheckBox = view.findViewById(R.id.last_documents_filter_fragment_succeed_view);
        cancelledCheckBox = view.findViewById(R.id.last_documents_filter_fragment_cancelled_view);
        productAccountControl = view.findViewById(R.id.last_documents_filter_fragment_product_from);
        amountFromInput = view.findViewById(R.id.last_documents_filter_fragment_amount_from);
        amountToInput = view.findViewById(R.id.last_documents_filter_fragment_amount_to);
        dateFromInput = view.findViewById(R.id.last_documents_filter_fragment_date_from);
        dateToInput = view.findViewById(R.id.last_documents_filter_fragment_date_to);
        dateFromClearView = view.findViewById(R.id.last_documents_filter_fragment_date_from_clear);
        dateToClearView = view.findViewById(R.id.last_documents_filter_fragment_date_to_clear);

        // The clickers open the picker with code 2 for the upper bound and 1 for the lower.
        view.findViewById(R.id.last_documents_filter_fragment_date_to_clicker).setOnClickListener(v -> showDatePicker(2));
        view.findViewById(R.id.last_documents_filter_fragment_date_from_clicker).setOnClickListener(v -> showDatePicker(1));
        // Clearing empties the field and hides its own button; 8 is View.GONE.
        dateFromClearView.setOnClickListener(v -> {
            dateFromInput.setValue("");
            v.setVisibility(8);
        });
        dateToClearView.setOnClickListener(v -> {
            dateToInput.setValue("");
            v.setVisibility(8);
        });
        // With no listener the form just closes. Otherwise the amounts, the dates and the ranges
        // are checked first, and any failure shows a toast and returns before the fragment is
        // removed.
        view.findViewById(R.id.last_documents_filter_fragment_apply_view).setOnClickListener(v -> {
            if (listener != null) {
                // Blank amount fields leave their bound null.
                Double amountFrom = null;
                Double amountTo = null;
                try {
                    if (!TextUtils.isEmpty(amountFromInput.getValue())) {
                        // The field must hold text Double.parseDouble accepts, such as "1500.5";
                        // anything else shows the validation message and keeps the form open.
                        amountFrom = Double.parseDouble(amountFromInput.getValue());
                    }
                    if (!TextUtils.isEmpty(amountToInput.getValue())) {
                        amountTo = Double.parseDouble(amountToInput.getValue());
                    }
                } catch (NumberFormatException ex) {
                    // 0 is Toast.LENGTH_SHORT; returning keeps the form open for correction.
                    Toast.makeText(getActivity(), getString(R.string.form_validation_error), 0).show();
                    return;
                }
                Date dateFrom = null;
                // If a date fails to parse, the failure is reported and that bound stays null, so
                // the filter is sent without it.
                if (!TextUtils.isEmpty(dateFromInput.getValue())) {
                    try {
                        dateFrom = new SimpleDateFormat("dd MMMM yyyy").parse(dateFromInput.getValue());
                    } catch (ParseException ex) {
                        ErrorReporter.report(ex);
                    }
                }
                Date dateTo = null;
                if (!TextUtils.isEmpty(dateToInput.getValue())) {
                    try {
                        dateTo = new SimpleDateFormat("dd MMMM yyyy").parse(dateToInput.getValue());
                    } catch (ParseException ex) {
                        ErrorReporter.report(ex);
                    }
                }
                // Reject ranges whose lower bound exceeds the upper bound
                if (amountFrom != null && amountTo != null && amountFrom > amountTo || dateFrom != null && dateTo != null && dateFrom.after(dateTo)) {
                    Toast.makeText(getActivity(), getString(R.string.form_validation_error), 0).show();
                    return;
                }
                // The selected product is sent only while the switch is on, otherwise null; the
                // status flags are the current checkbox states.
                listener.onFilterApplied(productSwitch.isChecked() ? productAccountControl.getValue() : null, amountFrom, amountTo, dateFrom, dateTo, progressCheckBox.isChecked(), succeedCheckBox.isChecked(), cancelledCheckBox.isChecked());
            }
            // Reached after a successful apply or when there is no listener.
            FragmentNavigator.removeFragment((Fragment) this);
        });

        // productSwitch is assigned after the apply handler is built, but before any click can run
        // that handler.
        productSwitch = (SwitchCompat) view.findViewById(R.id.last_documents_filter_fragment_product_from_switch);
        // The account selector fades in or out as the switch changes.
        productSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    ViewAnimations.fadeIn(getActivity(), productAccountControl);
                } else {
                    ViewAnimations.fadeOut(getActivity(), productAccountControl);
                }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both clear buttons start hidden and are shown below only for dates restored from the
        // arguments.
        dateToClearView.setVisibility(View.GONE);
        dateFromClearView.setVisibility(View.GONE);

        // The host activity must implement NavigationHost; the selector's adapter is built from
        // the Products passed to newInstance.
        productAccountControl.setAdapter(((NavigationHost) getActivity()).getAdapterFactory().createAllProductsSpinner((Products) getArguments().getSerializable("EXTRA_PRODUCTS")));
        progressCheckBox.setChecked(getArguments().getBoolean("EXTRA_PROGRESS"));
        succeedCheckBox.setChecked(getArguments().getBoolean("EXTRA_SUCCEED"));
        cancelledCheckBox.setChecked(getArguments().getBoolean("EXTRA_CANCELLED"));

        if (getArguments().containsKey("EXTRA_PRODUCT")) {
            productAccountControl.setValue(getArguments().getString("EXTRA_PRODUCT"));
            // Turning the switch on here also fires the listener set in onCreateView, which fades
            // the selector in.
            productSwitch.setChecked(true);
        }
        if (getArguments().containsKey("EXTRA_AMOUNT_FROM")) {
            // Double.toString writes 1500 as "1500.0", which parseDouble reads back on apply.
            amountFromInput.setValue(Double.toString(getArguments().getDouble("EXTRA_AMOUNT_FROM")));
        }
        if (getArguments().containsKey("EXTRA_AMOUNT_TO")) {
            amountToInput.setValue(Double.toString(getArguments().getDouble("EXTRA_AMOUNT_TO")));
        }
        // Restored dates use the same pattern that showDatePicker and the apply handler parse.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
        if (getArguments().containsKey("EXTRA_DATE_FROM")) {
            dateFromInput.setValue(sdf.format((Date) getArguments().getSerializable("EXTRA_DATE_FROM")));
            dateFromClearView.setVisibility(0);
        }
        if (getArguments().containsKey("EXTRA_DATE_TO")) {
            dateToInput.setValue(sdf.format((Date) getArguments().getSerializable("EXTRA_DATE_TO")));
            dateToClearView.setVisibility(0);
        }
    }

    /**
     * Receives the validated criteria; product, amounts and dates can each be null when that
     * criterion is not set.
     */
    public interface FilterListener {
        void onFilterApplied(String product, Double amountFrom, Double amountTo, Date dateFrom, Date dateTo, boolean progress, boolean succeed, boolean cancelled);
    }
}
