/*
 * Screen that shows spending statistics for a date range as a pie chart and a list, acting as the
 * view for PfmPresenter. onCreate sets the default range, onCreateView finds the widgets, and
 * onViewCreated creates and starts the presenter, which calls initViews and then loads data, so
 * widgets and dates must exist before the presenter starts. Picking a date clamps the range so it
 * never inverts and then reloads the statistics. Tapping a list row drills down into the items or
 * transactions behind it.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DocumentsSettings;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.components.form.FormLabelControl;
import com.zalvilix.gosbankmobile.components.piechart.PieChart;
import com.zalvilix.gosbankmobile.model.pfm.Statistic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class PfmFragment extends Fragment implements DatePickerFragment.DatePickerListener, PfmView {
    /**
     * Request codes passed to the date picker and compared in onDateSet to tell which end of the
     * range was chosen.
     */
    private static final Integer REQUEST_FROM_DATE = 1;
    private static final Integer REQUEST_TO_DATE = 2;

    private View filterView;
    private FormLabelControl fromDateView;
    private FormLabelControl toDateView;
    private PieChart chart;
    private ListView listView;
    private TextView emptyView;


    /**
     * The current range; onCreate sets both, so the comparisons in onDateSet don't see null.
     */
    private Date dateFrom;
    private Date dateTo;
    
    private PfmPresenter presenter;

    /**
     * Opens the picker preset to the given date's year, 0-based month and day, with this fragment
     * set as target under the request code so the picker can report back to it.
     */
    private void showDatePicker(Date date, int requestCode) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        DialogFragment dialog = DatePickerFragment.newInstance(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dialog.setTargetFragment(this, requestCode);
        dialog.show(getFragmentManager(), "");
    }

    public static Fragment newInstance() {
        return  new PfmFragment();
    }

    /**
     * Writes the formatted start date into its field; does nothing while the date is null.
     */
    private void showDateFrom() {
        if (dateFrom != null) {
            fromDateView.setValue(new DateFormatter2().format(dateFrom));
        }
    }

    private void showDateTo() {
        if (dateTo != null) {
            toDateView.setValue(new DateFormatter2().format(dateTo));
        }
    }

    @Override
    public void initViews() {
        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(dateFrom, REQUEST_FROM_DATE);
            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(dateTo, REQUEST_TO_DATE);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Statistic statistic = (Statistic) parent.getAdapter().getItem(position);
                // A statistic with several items opens the item breakdown; otherwise the first
                // item's transactions open directly.
                FragmentNavigator.addFragment(statistic.getItems().size() > 1
                        ? StatisticItemsFragment.newInstance(statistic)
                        : ItemTransactionsFragment.newInstance(statistic.getItems().get(0)), "");
            }
        });

        // Fills the date fields with the defaults set in onCreate.
        showDateFrom();
        showDateTo();
    }

    /**
     * The month is used as the 0-based Calendar month, the same convention showDatePicker sends.
     * Each pick rebuilds the date at midnight and then reloads statistics, even when the date was
     * clamped.
     */
    @Override
    public void onDateSet(int requestCode, int day, int month, int year) {
        if (requestCode == REQUEST_FROM_DATE) {
            dateFrom = new GregorianCalendar(year, month, day).getTime();
            // Clamps instead of rejecting: with the end on the 5th, picking the 10th as start sets
            // the start to the end date and shows a notice.
            if (dateFrom.after(dateTo)) {
                dateFrom = dateTo;
                Toast.makeText(getActivity(),
                               "Дата начала периода должна быть меньше даты конца периода",
                               Toast.LENGTH_SHORT)
                     .show();
            }
            showDateFrom();
        } else if (requestCode == REQUEST_TO_DATE) {
            dateTo = new GregorianCalendar(year, month, day).getTime();
            // Mirrors the start check: an end before the start is replaced by the start.
            if (dateTo.before(dateFrom)) {
                dateTo = dateFrom;
                Toast.makeText(getActivity(),
                        "Дата конца периода должна быть больше даты начала периода",
                        Toast.LENGTH_SHORT)
                        .show();
            }
            showDateTo();
        }
        // The presenter rebuilds its request from getStartDate and getEndDate, so the new range
        // takes effect here.
        presenter.loadStatistics();
    }

    @Override
    public void showError(String message) {
        ErrorDialog.newInstance(message).show(getChildFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
    }

    @Override
    public void showStatistics(List<Statistic> statistics) {
        emptyView.setVisibility(View.GONE);
        chart.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        // Fills in each statistic's percent share in place; the returned list is the same list
        // passed in.
        PercentCalculator<Statistic> calculator = new PercentCalculator<>(statistics);
        List<Statistic> resultStatistics = calculator.getItems();
        chart.setItems(resultStatistics);
        // Sorts ascending by amount, so the list shows the smallest spending first; the chart
        // received the list before this sort.
        Collections.sort(resultStatistics, new Comparator<Statistic>() {
            @Override
            public int compare(Statistic lhs, Statistic rhs) {
                    return Double.compare(lhs.getAmount(), rhs.getAmount());
            }
        });
        listView.setAdapter(new PieChartAdapter(resultStatistics, getActivity()));
    }

    /**
     * Builds a new request factory tied to the current activity each time the presenter starts a
     * request.
     */
    @Override
    public AuthContext createRequestFactory() {
        return new ActivityProgressIndicator(getActivity());
    }

    @Override
    public Date getStartDate() {
        return dateFrom;
    }

    @Override
    public Date getEndDate() {
        return dateTo;
    }

    /**
     * Fixed list of four product identifiers, rebuilt on every call, that the presenter puts into
     * the request model.
     */
    @Override
    public List<String> getProducts() {
        List<String> result = new ArrayList<>();
        result.add("5474");
        result.add("127440");
        result.add("189505");
        result.add("124759");
        return result;
    }

    @Override
    public void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        chart.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The default period ends now and starts one configured interval earlier
        Calendar cal = Calendar.getInstance();
        // The range ends at the current moment, time of day included, while dates picked later are
        // at midnight.
        dateTo = cal.getTime();
        DocumentsSettings.DocumentsInterval settings = MyApplication.getInstance()
                .getPreferences().getDocumentsInterval();
        if (settings == DocumentsSettings.DocumentsInterval.DAY) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        } else if (settings == DocumentsSettings.DocumentsInterval.WEEK) {
            cal.add(Calendar.DAY_OF_MONTH, -7);
        } else if (settings == DocumentsSettings.DocumentsInterval.MONTH) {
            cal.add(Calendar.MONTH, -1);
        } else if (settings == DocumentsSettings.DocumentsInterval.HALF_YEAR) {
            cal.add(Calendar.MONTH, -6);
        } else if (settings == DocumentsSettings.DocumentsInterval.YEAR) {
            // The year is rolled back by one; an interval setting not listed here leaves the start
            // equal to the end.
            cal.roll(Calendar.YEAR, -1);
        }
        dateFrom = cal.getTime();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.filter_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pfm_fragment, container, false);
        filterView = view.findViewById(R.id.fragment_pfm_list_filter);
        // The filter panel starts hidden and is toggled by the menu's filter item.
        filterView.setVisibility(View.GONE);

        fromDateView = (FormLabelControl) view.findViewById(R.id.fragment_pfm_list_date_from);
        toDateView = (FormLabelControl) view.findViewById(R.id.fragment_pfm_list_date_to);
        chart = (PieChart) view.findViewById(R.id.fragment_pfm_chart);
        listView = (ListView) view.findViewById(R.id.fragment_pfm_listview);
        emptyView = (TextView) view.findViewById(R.id.fragment_pfm_emptyview);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            filterView.setVisibility((filterView.getVisibility() == View.VISIBLE)
                    ? View.GONE : View.VISIBLE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here, after all widgets are found, because start calls initViews, which needs
        // them.
        presenter = new PfmPresenter(this);
        presenter.start();
    }
}
