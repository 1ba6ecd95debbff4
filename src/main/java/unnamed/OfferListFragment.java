/*
 * Shows one group of promo offers as a vertical list. newInstance stores the offers array in the
 * arguments under EXTRA_OFFERS, and onCreateView reads it back into an adapter along with the
 * server address. A click on an offer opens its details fragment.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.offer.BankOffer;

import java.util.Arrays;

/**
 * show promo offers by group
 */
public class OfferListFragment extends Fragment {

    private RecyclerView recyclerView;

    /**
     * The offers travel in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static Fragment newInstance(BankOffer[] offers) {

        Fragment fragment = new OfferListFragment();
        Bundle bundle = new Bundle();

        bundle.putSerializable("EXTRA_OFFERS", offers);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.offer_list_fragment, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_promo_list_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The serializable array is read back and wrapped as a fixed-size list; getArguments is
        // only set when newInstance was used.
        recyclerView.setAdapter(new PromoOfferAdapter(Arrays.asList((BankOffer[]) getArguments().getSerializable("EXTRA_OFFERS")),
                MyApplication.getInstance().getPreferences().getServer(), new PromoOfferAdapter.OnOfferClickListener() {

            @Override
            public void onOfferClick(final BankOffer offer) {
                // The details fragment is added through the navigator with an empty tag.
                FragmentNavigator.addFragment(PromoDetailsFragment.newInstance(offer), "");
            }
        }));

        return view;
    }
}
