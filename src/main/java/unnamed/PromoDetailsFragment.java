/*
 * Shows one promo offer's details. newInstance stores the offer in the arguments and onCreate
 * reads it back. onCreateView fills the name, period, short and full descriptions and image,
 * hiding each optional part that is empty. A browse button, shown only when the offer has a url,
 * opens it through UrlOpener and toasts the string its callback reports.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.offer.BankOffer;

/**
 * show promo action details
 */
public class PromoDetailsFragment extends Fragment implements DeviceIdSource {

	private BankOffer offer;
	
	public static Fragment newInstance(BankOffer offer) {
		
		Fragment fragment = new PromoDetailsFragment();
		Bundle bundle = new Bundle();
		
		bundle.putSerializable("EXTRA_OBJECT", offer);
		fragment.setArguments(bundle);
		
		return fragment;
	}

	@Override
	public String getDeviceId() {
		return getString(R.string.fragment_title_more);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// offer is set only from the arguments, and onCreateView reads it without a null check, so
		// the fragment must be created through newInstance.
		if (getArguments() != null) {
			offer = (BankOffer)getArguments().getSerializable("EXTRA_OBJECT");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_promo_details, container, false);
		
		((TextView)view.findViewById(R.id.fragment_promo_details_name_view)).setText(offer.getName());

		TextView periodView = (TextView)view.findViewById(R.id.fragment_promo_details_period_view);
		periodView.setText(offer.getPeriod());

		// A null or empty period hides the view instead of leaving a blank line.
		if (TextUtils.isEmpty(offer.getPeriod())) {
			periodView.setVisibility(View.GONE);
		}

		((TextView)view.findViewById(R.id.fragment_promo_details_short_view)).setText(offer.getShortDescription());

		TextView fullView = (TextView)view.findViewById(R.id.fragment_promo_details_full_view);
		fullView.setText(offer.getFullDescription());

		if (TextUtils.isEmpty(offer.getFullDescription())) {
			fullView.setVisibility(View.GONE);
		}

		ImageView imageView = (ImageView)view.findViewById(R.id.fragment_promo_details_image_view);

		if (!TextUtils.isEmpty(offer.getImage())) {
			// The image path is appended to the configured server address by plain string
			// concatenation, with no separator added: server "S" and image "I" load "SI".
			Glide.with(getContext()).load(MyApplication.getInstance().getPreferences().getServer() + offer.getImage()).into(imageView);
		} else {
			imageView.setVisibility(View.GONE);
		}

		View browseView = view.findViewById(R.id.fragment_promo_details_browse_view);

		// Without a url the browse button is hidden and gets no click listener.
		if (TextUtils.isEmpty(offer.getUrl())) {
			browseView.setVisibility(View.GONE);
		} else {
			browseView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					UrlOpener opener = new UrlOpener(getContext(), new UrlOpener.UrlOpenCallback() {

						@Override
						public void onResult(String error) {
							// The string from the opener's callback is shown as a short toast.
							Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
						}
					});

					opener.open(offer.getUrl());
				}
			});
		}

		return view;
	}
}
