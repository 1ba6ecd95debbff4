/*
 * Shows a DatePicker dialog and reports the chosen date to a target fragment that implements
 * DatePickerListener. newInstance puts the start date into the arguments. onCreate reads it, along
 * with optional lower and upper limits under EXTRA_DATE_START and EXTRA_DATE_END, and finds the
 * listener. onCreateView sets the date and limits and wires apply and cancel. Apply reports the
 * picker's day, month and year with the target request code and dismisses.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.zalvilix.fl.R;

public class DatePickerFragment extends BaseDialogFragment {
    /**
     * Limits in DatePicker's millisecond form; 0 means no limit. They are package-visible, so code
     * in this package can set them before onCreateView applies them.
     */
    long minDate;
    long maxDate;
    private DatePickerListener listener;
    private DatePicker datePicker;
    private View applyButton;
    private View cancelButton;
    /**
     * The start date fields; -1 means not given. month uses DatePicker's zero-based months, so 0
     * is January.
     */
    private int year;
    private int month;
    private int day;

    public static DialogFragment newInstance(int year, int month, int day) {
        DialogFragment dialog = new DatePickerFragment();

        Bundle args = new Bundle();
        args.putInt("EXTRA_YEAR", year);
        args.putInt("EXTRA_MONTH", month);
        args.putInt("EXTRA_DAY", day);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Needs datePicker, so it can only run after onCreateView; zero limits are skipped.
     */
    public void applyDateLimits() {
        if (minDate != 0) {
            datePicker.setMinDate(minDate);
        }

        if (maxDate != 0) {
            datePicker.setMaxDate(maxDate);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getTargetFragment() != null && getTargetFragment() instanceof DatePickerListener) {
            listener = (DatePickerListener) getTargetFragment();
        }

        // Without arguments, year, month and day stay 0 rather than -1, so the picker is set to
        // that date.
        Bundle args = getArguments();
        if (args != null) {
            year = args.getInt("EXTRA_YEAR", -1);
            month = args.getInt("EXTRA_MONTH", -1);
            day = args.getInt("EXTRA_DAY", -1);

            if (args.containsKey("EXTRA_DATE_START")) {
                minDate = args.getLong("EXTRA_DATE_START");
            }

            if (args.containsKey("EXTRA_DATE_END")) {
                maxDate = args.getLong("EXTRA_DATE_END");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_datepicker, container, false);
        datePicker = (DatePicker) rootView.findViewById(R.id.pickerdate);

        // The date is set only when all three values are non-negative; otherwise the picker keeps
        // its own default date.
        if (year >= 0 && month >= 0 && day >= 0) {
            datePicker.updateDate(year, month, day);
        }

        applyDateLimits();

        applyButton = rootView.findViewById(R.id.dialog_datepicker_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Arguments come in day, month, year order, with the month still zero-based.
                    // The request code lets one listener tell several pickers apart.
                    listener.onDateSet(getTargetRequestCode(), datePicker.getDayOfMonth(), datePicker.getMonth(), datePicker.getYear());
                }
                dismiss();
            }
        });

        cancelButton = rootView.findViewById(R.id.dialog_datepicker_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without telling the listener.
                dismiss();
            }
        });


        return rootView;
    }

    public interface DatePickerListener {
        void onDateSet(int requestCode, int dayOfMonth, int month, int year);
    }
}
