/*
 * Shows a product's transaction statement for a chosen date range. Two date fields open date
 * pickers. Each picked date updates dateFrom or dateTo, is kept in order relative to the other,
 * and triggers a reload through ProductStatementTask with productId and both dates. Results fill a
 * RecyclerView with transaction rows that open TransactionFragment, or with an empty-state row,
 * and errors open an error dialog. The range defaults to the last month, is saved to the instance
 * state as milliseconds and is restored in onCreate.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.Checkable;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.asynctask.ProductStatementTask;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ProductStatementFragment extends BaseFragment implements DatePickerFragment.DatePickerListener, DeviceIdSource {
    /**
     * Request codes handed to showDatePicker; onDateSet compares targetCode against them to tell
     * the start picker from the end picker.
     */
    private static final Integer REQUEST_DATE_FROM = 1;
    private static final Integer REQUEST_DATE_TO = 2;

    private String productId;
    private RecyclerView transactionList;

    private ProductStatementTask loadTask;

    private EditText dateFromView;
    private EditText dateToView;

    /**
     * Both dates are non-null after onCreate because both of its branches set them, and
     * showDatePicker and onSaveInstanceState rely on that.
     */
    private Date dateFrom;
    private Date dateTo;

    public static Fragment newInstance(String productId) {
        Fragment fragment = new ProductStatementFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_PRODUCT_ID", productId);
        fragment.setArguments(args);
        return fragment;
    }

    private void showDatePicker(Date date, int requestCode) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.MONTH is zero-based, so January is passed as 0, the same convention the
        // GregorianCalendar constructor in onDateSet expects.
        DialogFragment datePickerDialog = DatePickerFragment.newInstance(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTargetFragment(this, requestCode);
        datePickerDialog.show(getFragmentManager(), "");
    }

    private void loadStatement() {
        // Each call replaces loadTask, so onDestroyView cancels only the most recent load.
        loadTask = new ProductStatementTask(MyApplication.getInstance().createDefaultRequest(), new ActivityProgressIndicator(getActivity()), result -> {
            if (result.isSuccess()) {
                // An empty list gets a single empty-state adapter instead of a blank list.
                if (result.getData().getTransactions().size() > 0) {
                    // The host activity must implement NavigationHost; tapping a transaction
                    // pushes a TransactionFragment for it via FragmentNavigator.
                    transactionList.setAdapter(((NavigationHost) getActivity()).getAdapterFactory().createTransactionAdapter(
                            result.getData().getTransactions(),
                            transaction -> FragmentNavigator.addFragment(TransactionFragment.newInstance(transaction), "")
                    ));
                } else {
                    transactionList.setAdapter(new EmptyStateAdapter("Не найдено операций за указанный период"));
                }
            } else {
                ErrorDialog.newInstance(result.getMessage()).show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
            }
        });
        loadTask.execute(productId, dateFrom, dateTo);
    }

    /**
     * Formats only when a date is set; otherwise the field keeps its current text.
     */
    private void updateDateFromView() {
        if (dateFrom != null) {
            dateFromView.setText(new DateFormatter().format(dateFrom));
        }
    }

    private void updateDateToView() {
        if (dateTo != null) {
            dateToView.setText(new DateFormatter().format(dateTo));
        }
    }

    @Override
    public void onDateSet(int targetCode, int day, int month, int year) {
        // A start later than the end is clamped to the end date. For example, if the end is the
        // 10th and the user picks the 15th, the start becomes the 10th and a toast is shown. Equal
        // dates pass, since after() is strict.
        if (targetCode == REQUEST_DATE_FROM) {
            dateFrom = new GregorianCalendar(year, month, day).getTime();
            if (dateFrom.after(dateTo)) {
                dateFrom = dateTo;
                Toast.makeText(getActivity(), "Дата начала периода должна быть меньше даты конца периода", Toast.LENGTH_SHORT).show();
            }
            updateDateFromView();
        } else if (targetCode == REQUEST_DATE_TO) {
            dateTo = new GregorianCalendar(year, month, day).getTime();
            // Mirrors the start rule: an end before the start is raised to the start date.
            if (dateTo.before(dateFrom)) {
                dateTo = dateFrom;
                Toast.makeText(getActivity(), "Дата конца периода должна быть больше даты начала периода", Toast.LENGTH_SHORT).show();
            }
            updateDateToView();
        } else {
            // Unknown codes return here without reloading; both known codes fall through to
            // loadStatement.
            return;
        }

        loadStatement();
    }

    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_statement);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            productId = getArguments().getString("EXTRA_PRODUCT_ID");
        }

        // On a fresh start the range defaults to one month ending now; after recreation the saved
        // millisecond values are restored instead.
        if (savedInstanceState == null) {
            Calendar cal = Calendar.getInstance();

            // getTime returns a separate Date, so the rolls below do not change dateTo.
            dateTo = cal.getTime();

            // Default period starts one month back; in January the year rolls back too
            if (cal.get(Calendar.MONTH) == Calendar.JANUARY) {
                // roll(MONTH) alone wraps January to December without touching the year, so the
                // year is rolled back first: January of year Y becomes December of Y-1.
                cal.roll(Calendar.YEAR, false);
            }
            cal.roll(Calendar.MONTH, false);

            dateFrom = cal.getTime();
        } else {
            dateFrom = new Date(savedInstanceState.getLong("EXTRA_DATE_FROM"));
            dateTo = new Date(savedInstanceState.getLong("EXTRA_DATE_TO"));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This fragment adds no items of its own, so clearing leaves the menu empty while it is
        // shown.
        menu.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_statement_material, container, false);

        dateFromView = view.findViewById(R.id.product_statement_fragment_date_from);
        dateFromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dateFrom, REQUEST_DATE_FROM);
            }
        });
        dateToView = view.findViewById(R.id.product_statement_fragment_date_to);
        dateToView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dateTo, REQUEST_DATE_TO);
            }
        });
        transactionList = view.findViewById(R.id.product_statement_fragment_list);
        transactionList.setLayoutManager(new LinearLayoutManager(getActivity()));

        updateDateFromView();
        updateDateToView();

        // The load runs on every view creation, for example when returning from the back stack,
        // and uses the current dates.
        loadStatement();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) {
            // Stops the outstanding load once the views it would fill are destroyed.
            loadTask.cancel(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Dates are stored as epoch milliseconds; onCreate rebuilds the Date objects from these
        // two keys.
        outState.putLong("EXTRA_DATE_FROM", dateFrom.getTime());
        outState.putLong("EXTRA_DATE_TO", dateTo.getTime());
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }
}
