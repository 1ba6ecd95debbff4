/*
 * Shows one account offer as a list of label/value rows and lets the user go on to open an account
 * for it. The offer travels through the fragment arguments: newInstance stores it and onCreate
 * reads it back. onCreateView then fills a PaymentDetailsAdapter through fillDetails and attaches
 * it to the list.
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
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.AccountOffer;

public class AccountOfferDetailsFragment extends Fragment implements DeviceIdSource {

    protected AccountOffer offer;

    public static Fragment newInstance(AccountOffer offer) {
        return newInstance(offer, null);
    }

    public static Fragment newInstance(AccountOffer offer, Double percentValue) {

        Fragment fragment = new AccountOfferDetailsFragment();
        BundleBuilder builder = new BundleBuilder();
        // Stored under the same key that onCreate reads. AccountOffer has to be Serializable to go
        // into the arguments bundle.
        builder.putSerializable("EXTRA_ACCOUNT_OFFER", offer);
        fragment.setArguments(builder.getBundle());

        return fragment;
    }

    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_account_details);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework restores arguments when it recreates the fragment, so the offer is back
        // without newInstance being called again.
        offer = (AccountOffer) getArguments().getSerializable("EXTRA_ACCOUNT_OFFER");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_offer_details_fragment,
                container, false);

        ListView listView = (ListView) view.findViewById(R.id.account_details_fragment_container);

        PaymentDetailsAdapter adapter = new PaymentDetailsAdapter(getActivity());
        fillDetails(adapter);
        listView.setAdapter(adapter);

        View openView = view.findViewById(R.id.account_details_fragment_open_view);

        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pushes the opening screen for this same offer onto the navigation stack.
                FragmentNavigator.addFragment(AccountOpeningFragment.newInstance(offer), "AccountOfferOpenFragment");
            }
        });

        return view;
    }

    /**
     * Protected so subclasses can change the rows. It runs on every view creation, each time with
     * a fresh adapter.
     */
    protected void fillDetails(PaymentDetailsAdapter adapter) {
        adapter.addItem(getString(R.string.account_offer_name), offer.getCaption());
        adapter.addItem(getString(R.string.account_offer_currency),
                CurrencyUtils.getCurrencyName(offer.getCurrIsoCode()));

        String validDayTxt;
        // A valid-day count of 0 shows the indefinitely string. Any other count is formatted, so
        // 30 becomes "30 дней".
        if (offer.getValidDay() == 0) {
            validDayTxt = MyApplication.getInstance().getResources().getString(R.string.indefinitely);
        } else {
            validDayTxt = String.format("%d дней", offer.getValidDay());
        }
        adapter.addItem(getString(R.string.account_offer_length), validDayTxt);

        // Double.toString keeps the raw value, so 12.5 shows as "12.5%" and 10 as "10.0%".
        adapter.addItem(getString(R.string.account_offer_rate), String.format("%s%%", Double.toString(offer.getPercentValue())));

        // The description row is left out when there is no description. Otherwise its HTML goes
        // through HtmlTextFormatter.
        if (offer.getDescription() != null) {
            adapter.addItem(getString(R.string.account_offer_description), HtmlTextFormatter.format(offer.getDescription()));
        }
    }
}
