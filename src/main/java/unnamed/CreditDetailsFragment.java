/*
 * Read-only screen for one credit offer: newInstance stores the offer in the argument bundle,
 * onCreate reads it back, and onCreateView lists its name and optional formatted description, with
 * a button that pushes CreditOpenFragment for the same offer.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.model.CreditOffer;

public class CreditDetailsFragment extends Fragment implements DeviceIdSource {

	public static Fragment newInstance(CreditOffer offer) {
		final Fragment result = new CreditDetailsFragment();
		final BundleBuilder builder = new BundleBuilder();
		// The key must match the one onCreate reads, and the offer must be Serializable to fit in
		// the bundle.
		builder.putSerializable("EXTRA_CREDIT_OFFER", offer);
		result.setArguments(builder.getBundle());
		return result;
	}

	@Override
	public String getDeviceId() {
		// The screen's title string serves as the DeviceIdSource value.
		return getString(R.string.fragment_title_credit_details);
	}

	private CreditOffer offer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment created without newInstance has null arguments and fails here with
		// NullPointerException.
		offer = (CreditOffer) getArguments().getSerializable("EXTRA_CREDIT_OFFER");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View result = inflater.inflate(R.layout.credit_offer_details_fragment, container, false);
		final ListView listView = (ListView) result.findViewById(R.id.credit_details_fragment_container);
		final PaymentDetailsAdapter adapter = new PaymentDetailsAdapter(getActivity());
		adapter.addItem(getString(R.string.credit_offer_name), offer.getCaption());
		// The description row is added only when a description exists; the name row is always
		// added.
		if(offer.getDescription() != null) {
			adapter.addItem(getString(R.string.credit_offer_description), HtmlTextFormatter.format(offer.getDescription()));
		}
		listView.setAdapter(adapter);
		result.findViewById(R.id.credit_details_fragment_open_view)
				.setOnClickListener(v -> FragmentNavigator.addFragment(CreditOpenFragment.newInstance(offer), CreditOpenFragment.class.getSimpleName()));
		return result;
	}
}
