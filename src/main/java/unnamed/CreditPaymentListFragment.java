/*
 * Payment schedule screen for one credit, acting as the view of a CreditPaymentPresenter. onCreate
 * wraps the credit item in a CreditPaymentFilter shared with the presenter, and onViewCreated
 * starts the presenter and hides the filters until showFilters is called. updateList reads the
 * filtered past or future schedules for the selected tab. The date fields open a
 * DatePickerFragment, and its result is checked against the other bound before the presenter
 * applies it. Tapping a row stores the schedule and asks the presenter for payment info, while
 * openDetails pushes the details screen.
 */
package unnamed;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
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
import com.zalvilix.gosbankmobile.Checkable;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.creditpayment.CreditPaymentSchedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CreditPaymentListFragment extends BaseFragment
		implements
		DatePickerFragment.DatePickerListener,
		CreditPaymentListView,
		TabLayout.OnTabSelectedListener, DeviceIdSource, CreditPaymentScheduleAdapter.CreditPaymentListener {

	public static Fragment newInstance(ContentItem item) {
		final Fragment result = new CreditPaymentListFragment();
		result.setArguments(new BundleBuilder().putSerializable("EXTRA_CREDIT", item).getBundle());
		return result;
	}

	@Override
	public String getDeviceId() {
		return getString(R.string.fragment_title_credit_payment_schedule);
	}

	protected CreditPaymentPresenter presenter;
	protected RecyclerView recyclerView;
	private TabLayout tabLayout;

	protected EditText dateFromView;
	protected EditText dateToView;

	private void showDatePicker(int type) {
		// Type 1 is the from field and 2 the to field; it is also the target request code,
		// matching the cases in onDateSet.
		final Date stateDate = type == 1 ? getDateFrom() : getDateTo();
		// An empty or unparsable field starts the picker at today's date.
		final Date actual = stateDate == null ? new Date() : stateDate;
		final Calendar start = Calendar.getInstance();
		start.setTime(actual);
		DialogFragment dialog = DatePickerFragment.newInstance(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		dialog.setTargetFragment(this, type);
		dialog.show(getFragmentManager(), "");
	}

	@Override
	public Date getDateFrom() {
		try {
			// Parses with pattern dd MMMM yyyy in the default locale; text that does not parse,
			// including an empty field, gives null, meaning no lower bound.
			return new SimpleDateFormat("dd MMMM yyyy").parse(dateFromView.getText().toString());
		} catch (ParseException e) {
			return null;
		}
	}

	@Override
	public void onDateSet(int requestCode, int dayOfMonth, int month, int year) {
		// The month goes in unchanged, and GregorianCalendar treats it as zero-based (0 is
		// January); the time is midnight.
		GregorianCalendar date = new GregorianCalendar(year, month, dayOfMonth);
		switch(requestCode) {
			case 1: {
				// The from date must fall strictly before an existing to date: with to set to 10
				// March, picking 10 March is refused with a toast and the field keeps its text.
				if(getDateTo() == null || getDateTo().after(date.getTime())) {
					dateFromView.setText(new DateFormatter().format(date.getTime()));
					presenter.applyDateFrom();
				} else {
					showToast(getString(R.string.form_credit_payment_schedules_filter_invalid_date));
				}
				break;
			}
			case 2: {
				// The same rule mirrored: the to date must be strictly after an existing from
				// date.
				if(getDateFrom() == null || getDateFrom().before(date.getTime())) {
					dateToView.setText(new DateFormatter().format(date.getTime()));
					presenter.applyDateTo();
				} else {
					showToast(getString(R.string.form_credit_payment_schedules_filter_invalid_date));
				}
				break;
			}
		}
	}

	private CreditPaymentSchedule selectedSchedule;

	@Override
	public void onScheduleClick(CreditPaymentSchedule schedule) {
		// Stored before presenter.showPaymentInfo, so getSelectedSchedule already returns it
		// during that call.
		selectedSchedule = schedule;
		presenter.showPaymentInfo();
	}

	@Override
	public void openDetails(CreditPaymentSchedule details, String currency) {
		// Every details screen is pushed with the fixed tag "TAG".
		FragmentNavigator.addFragment(CreditPaymentDetailsFragment.newInstance(details, currency), "TAG");
	}

	@Override
	public void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The presenter receives this same instance in onCreate; updateList reads its filtered lists.
	 */
	protected CreditPaymentFilter data;

	@Override
	public Date getDateTo() {
		try {
			return new SimpleDateFormat("dd MMMM yyyy").parse(dateToView.getText().toString());
		} catch (ParseException e) {
			return null;
		}
	}

	@Override
	public CreditPaymentSchedule getSelectedSchedule() {
		return selectedSchedule;
	}

	@Override
	public AuthContext createProvider() {
		return new ActivityProgressIndicator(getActivity());
	}

	@Override
	public void showFilters() {
		dateFromView.setVisibility(View.VISIBLE);
		dateToView.setVisibility(View.VISIBLE);
		tabLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void updateList() {
		// shows future or past payments
		List<CreditPaymentSchedule> schedules = new ArrayList<>(); // not null
		// Tab 0 holds real payments and tab 1 planned ones, in the order onCreateView adds them;
		// with no tab selected the list stays empty.
		if (tabLayout.getSelectedTabPosition() == 0) {
			schedules.addAll(data.getPastSchedules());
		} else if (tabLayout.getSelectedTabPosition() == 1) {
			schedules.addAll(data.getFutureSchedules());
		}
		// An empty result, also when no tab is selected, shows the empty-state adapter instead of
		// an empty schedule list.
		if (schedules.size() > 0) {
			recyclerView.setAdapter(new CreditPaymentScheduleAdapter(data.getCurrency(), schedules, this));
		} else {
			recyclerView.setAdapter(new EmptyStateAdapter("Не найдено платежей за указанный период"));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Arguments must come from newInstance; the filter and presenter are built once per
		// fragment instance, before any view exists.
		data = new CreditPaymentFilter((ContentItem) getArguments().getSerializable("EXTRA_CREDIT"));
		presenter = new CreditPaymentPresenter(this, data);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View result = inflater.inflate(R.layout.fragment_credit_payment_list, container, false);
		recyclerView = (RecyclerView) result.findViewById(R.id.fragment_credit_payment_list_list_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		tabLayout = (TabLayout) result.findViewById(R.id.fragment_credit_payment_list_tabs_view);
		tabLayout.addTab(tabLayout.newTab().setText(R.string.form_credit_payment_schedules_real_pays));
		tabLayout.addTab(tabLayout.newTab().setText(R.string.form_credit_payment_schedules_plan_pays));
		// The tabs are added before the listener is attached, so their automatic selection during
		// addTab does not call updateList.
		tabLayout.setOnTabSelectedListener(CreditPaymentListFragment.this);
		dateFromView = (EditText) result.findViewById(R.id.fragment_credit_payment_list_date_from_view);
		dateToView = (EditText) result.findViewById(R.id.fragment_credit_payment_list_date_to_view);
		dateFromView.setCompoundDrawablesWithIntrinsicBounds(
				null,
				null,
				ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_drop_down_24dp, getActivity().getTheme()),
				null);
		dateToView.setCompoundDrawablesWithIntrinsicBounds(
				null,
				null,
				ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_drop_down_24dp, getActivity().getTheme()),
				null);
		dateFromView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(1);
			}
		});
		dateToView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(2);
			}
		});
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.cancelLoad();
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		 updateList();
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The presenter starts before the filter controls are hidden; all three stay hidden until
		// showFilters makes them visible.
		presenter.start();
		dateFromView.setVisibility(View.GONE);
		dateToView.setVisibility(View.GONE);
		tabLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean shouldShowBackButton() {
		return true;
	}
}
