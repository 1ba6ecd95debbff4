/*
 * Shows one bank contact as captioned rows and lets the user call, send mail or start a skype:
 * call from them. newInstance packs the contact into the arguments, onCreate unpacks it, and
 * onCreateView adds one row per non-null field through addSingleValue and addValues. Clickable
 * rows share a listener that builds an Intent from the contact or from the row's tag. When
 * starting the activity throws, showErrorDialog shows an ErrorDialog with a fixed message.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.model.contacts.BankContact;

import java.util.Arrays;
import java.util.List;

public class BankContactDetailFragment extends Fragment implements DeviceIdSource {
    /**
     * Set in onCreate from the arguments. onCreateView dereferences it, so the fragment must be
     * created through newInstance.
     */
    private BankContact contact;

    /**
     * Reads the number from the tapped view's tag, which addValues set to the trimmed value, so
     * each phone row dials its own number.
     */
    View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("tel:" + v.getTag()));
                getActivity().startActivity(intent);
            } catch (Exception e) {
                showErrorDialog("Не удалось выполнить звонок");
            }
        }
    };

    /**
     * Builds the address from the contact's email field rather than from the view tag.
     */
    View.OnClickListener emailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + contact.getEmail()));
                getActivity().startActivity(intent);
            } catch (Exception e) {
                showErrorDialog("Не удалось открыть почтовый клиент");
            }
        }
    };

    View.OnClickListener skypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("skype:" + contact.getSkype() + "?call"));
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showErrorDialog("Не удалось запустить Skype");
            } catch (Exception e) {
                showErrorDialog("Не удалось выполнить звонок");
            }
        }
    };

    public static Fragment newInstance(BankContact contact) {
        Fragment fragment = new BankContactDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("EXTRA_OBJECT", contact);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Inflates one captioned block and adds a text view for each value. Each value is trimmed
     * before it is shown and stored as the tag, so " 456" becomes "456". Only clickable rows get
     * the pressed background, the tinted icon at the right edge and the listener. For other rows,
     * listener and iconResource are ignored.
     */
    private void addValues(LayoutInflater inflater, ViewGroup container, int captionId, List<String> values, boolean clickable, View.OnClickListener listener, int iconResource) {
        View view = inflater.inflate(R.layout.contact_detail_item, container, false);

        TextView captionView = (TextView) view.findViewById(R.id.contact_detail_item_caption_view);
        captionView.setText(captionId);
        LinearLayout valueLayout = (LinearLayout) view.findViewById(R.id.contact_detail_item_value_view);
        for (String value : values) {
            value = value.trim();
            TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.contact_detail_item_value, valueLayout, false);
            textView.setText(value);
            textView.setTag(value);
            if (clickable) {
                textView.setClickable(true);
                textView.setFocusable(true);
                textView.setBackgroundResource(R.drawable.background_payment_button);
                // Wrapping the drawable lets DrawableCompat apply the tint on older platform
                // versions too.
                Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(getActivity(), iconResource));
                DrawableCompat.setTint(icon, getResources().getColor(R.color.blue_500));
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                textView.setOnClickListener(listener);
            }
            valueLayout.addView(textView);
        }
        container.addView(view);
    }

    private void showErrorDialog(String message) {
        ErrorDialog.newInstance(message).show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
    }

    /**
     * Wraps the single value in a one-element list so it goes through the same path as fields that
     * hold several values.
     */
    protected void addSingleValue(LayoutInflater inflater, ViewGroup container, int captionId, String value, boolean clickable, View.OnClickListener listener, int iconResource) {
        addValues(inflater, container, captionId, Arrays.asList(value), clickable, listener, iconResource);
    }

    @Override
    public String getDeviceId() {
        // Answers with the screen title string resource.
        return getString(R.string.fragment_title_more);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            contact = (BankContact) getArguments().getSerializable("EXTRA_OBJECT");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_fragment, container, false);
        // The layout's root must be a ScrollView whose first child is the LinearLayout the rows go
        // into, or these casts throw.
        ScrollView scrollView = (ScrollView) view;
        LinearLayout valuesLayout = (LinearLayout) scrollView.getChildAt(0);
        int iconId = R.drawable.arrow_right;

        // Rows are added in a fixed order: name, region, phone, email, skype, description. Every
        // row after the name is skipped when its field is null.
        addSingleValue(inflater, valuesLayout, R.string.bank_contact_name, contact.getCapt(), false, null, iconId);
        if (contact.getRegion() != null) {
            addSingleValue(inflater, valuesLayout, R.string.bank_contact_region, contact.getRegion(), false, null, iconId);
        }
        if (contact.getPhone() != null) {
            // The phone field can hold several numbers separated by commas or semicolons. For
            // example, "111,222;333" becomes three clickable rows, and each one dials its own
            // number.
            addValues(inflater, valuesLayout, R.string.bank_contact_phone, Arrays.asList(contact.getPhone().split("(,|;)")), true, phoneClickListener, R.drawable.ic_call);
        }
        if (contact.getEmail() != null) {
            addSingleValue(inflater, valuesLayout, R.string.bank_contact_email, contact.getEmail(), true, emailClickListener, iconId);
        }
        if (contact.getSkype() != null) {
            addSingleValue(inflater, valuesLayout, R.string.bank_contact_skype, contact.getSkype(), true, skypeClickListener, iconId);
        }
        if (contact.getDescr() != null) {
            addSingleValue(inflater, valuesLayout, R.string.bank_contact_description, contact.getDescr(), false, null, iconId);
        }
        return view;
    }
}
