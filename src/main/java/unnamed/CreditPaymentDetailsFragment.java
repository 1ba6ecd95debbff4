/*
 * Shows one payment schedule entry as label and value rows. newInstance stores the schedule and,
 * only when non-empty, the currency code; onCreateView picks a currency-aware formatter if that
 * key exists and a plain AmountFormatter otherwise, then formats the date and five amounts into a
 * PaymentDetailsAdapter.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.model.creditpayment.CreditPaymentSchedule;

public class CreditPaymentDetailsFragment extends Fragment implements DeviceIdSource {

	public static Fragment newInstance(CreditPaymentSchedule schedule, String currency) {
		final Fragment result = new CreditPaymentDetailsFragment();
		final BundleBuilder builder = new BundleBuilder();
		builder.putSerializable("EXTRA_DETAILS", schedule);
		// An empty currency leaves the key absent, which is what onCreateView tests with
		// containsKey.
		if(!TextUtils.isEmpty(currency)) {
			builder.putString("EXTRA_CURRENCY", currency);
		}
		result.setArguments(builder.getBundle());
		return result;
	}

	@Override
	public String getDeviceId() {
		// Returns the fragment_title_more string as the DeviceIdSource value.
		return getString(R.string.fragment_title_more);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View result = inflater.inflate(R.layout.fragment_credit_payment_details, container, false);
		final ListView listView = (ListView) result.findViewById(R.id.fragment_credit_payment_details_list_view);
		final PaymentDetailsAdapter adapter = new PaymentDetailsAdapter(getActivity());
		final DateFormatter dateFormatter = new DateFormatter();
		// Arguments are required; a fragment not built by newInstance has null arguments and fails
		// at the containsKey check.
		final Bundle arguments = getArguments();
		final AmountFormatter2 formatter;
		// newInstance omits the key when the currency is null or empty, so currency "RUB" wraps
		// AmountFormatter in CurrencyFormatter, while "" uses AmountFormatter alone.
		if (arguments.containsKey("EXTRA_CURRENCY")) {
			formatter = new CurrencyFormatter(new AmountFormatter(), arguments.getString("EXTRA_CURRENCY"));
		} else {
			formatter = new AmountFormatter();
		}
		final CreditPaymentSchedule details = (CreditPaymentSchedule) arguments.getSerializable("EXTRA_DETAILS");
		adapter.addItem(getString(R.string.form_credit_payment_schedule_date), dateFormatter.format(details.getPayDate()));
		adapter.addItem(getString(R.string.form_credit_payment_schedule_amount), formatter.format(details.getAmount()));
		adapter.addItem(getString(R.string.form_credit_payment_schedule_percents), formatter.format(details.getPercent()));
		adapter.addItem(getString(R.string.form_credit_payment_schedule_principal), formatter.format(details.getPrincipal()));
		adapter.addItem(getString(R.string.form_credit_payment_schedule_commission), formatter.format(details.getCommission()));
		adapter.addItem(getString(R.string.form_credit_payment_schedule_rest), formatter.format(details.getRest()));
		listView.setAdapter(adapter);
		return result;
	}
}
