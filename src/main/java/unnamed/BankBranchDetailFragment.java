/*
 * Shows one bank branch as a column of rows built in code. newInstance puts the branch into the
 * arguments, and onCreate reads it back into the branch field. onCreateView inflates the layout
 * and calls populateDetails, which appends the rows through addReadonlyRow and addContactRow. The
 * address row opens a map screen. Each phone value becomes a separate clickable entry whose tag
 * holds the number that callListener dials. The fragment also empties the options menu while it is
 * shown.
 */
package unnamed;

import android.support.v4.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.model.BankBranch;

import java.util.Arrays;
import java.util.List;

public class BankBranchDetailFragment
        extends Fragment
        implements DeviceIdSource {

    /**
     * Set only in onCreate. populateDetails dereferences it, so the fragment must be created
     * through newInstance with a non-null branch.
     */
    private BankBranch branch;

    public static Fragment newInstance(BankBranch branch) {
        Fragment f = new BankBranchDetailFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onCreate. Because putSerializable is used, BankBranch
        // is Serializable, and the branch comes back from the saved arguments when the fragment is
        // recreated.
        args.putSerializable("EXTRA_OBJECT", branch);
        f.setArguments(args);
        return f;
    }

    private void addContactRow(LayoutInflater inflater, ViewGroup rootView, int captionId, List<String> values, boolean enabled,
            View.OnClickListener l, int iconId) {
        // attachToRoot is false so the row can be filled before it is appended at the end. An
        // empty values list yields a row with only its caption.
        View v = inflater.inflate(R.layout.contact_detail_item, rootView, false);
        // Caption
        TextView tb = (TextView) v.findViewById(R.id.contact_detail_item_caption_view);
        tb.setText(captionId);
        // Value
        LinearLayout container = (LinearLayout) v.findViewById(R.id.contact_detail_item_value_view);
        for (String str : values) {
            str = str.trim();
            // Each value gets its own view. Trimming removes spaces left around separators by the
            // phone split, and the tag keeps the trimmed text for the click listener.
            tb = (TextView) LayoutInflater.from(getActivity()).inflate(
                    R.layout.contact_detail_item_value, container, false);
            tb.setText(str);
            tb.setTag(str);
            if (enabled) {
                tb.setClickable(true);
                tb.setFocusable(true);
                tb.setBackgroundResource(R.drawable.background_payment_button);
                Drawable d = DrawableCompat.wrap(
                        ContextCompat.getDrawable(getActivity(), iconId));
                DrawableCompat.setTint(d, getResources().getColor(R.color.blue_500));
                tb.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                tb.setOnClickListener(l);
            }
            container.addView(tb);
        }
        rootView.addView(v);
    }

    private void addReadonlyRow(LayoutInflater inflater, ViewGroup rootView, String captionStr, String valueStr, boolean enabled,
            View.OnClickListener l) {
        View v = inflater.inflate(R.layout.process_payment_readonly_item,
                rootView, false);
        // Caption
        TextView tb = (TextView) v.findViewById(R.id.process_payment_caption_view);
        // A null or empty caption hides the caption view, leaving only the value.
        if (TextUtils.isEmpty(captionStr)) {
            tb.setVisibility(View.GONE);
        } else {
            tb.setVisibility(View.VISIBLE);
            tb.setText(captionStr);
        }
        // Value
        tb = (TextView) v.findViewById(R.id.process_payment_value_view);
        tb.setText(valueStr);
        if (enabled) {
            tb.setClickable(true);
            tb.setFocusable(true);
            tb.setBackgroundResource(R.drawable.background_payment_button);
            tb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
            tb.setOnClickListener(l);
        }
        rootView.addView(v);
    }

    private void showErrorDialog(String message){
        DialogFragment errorDialog = ErrorDialog.newInstance(message);
        errorDialog.show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
    }

    protected void populateDetails(View rootView, LayoutInflater inflater) {
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.bank_branch_fragment_container);
        String info = branch.getName();
        addReadonlyRow(inflater, container, "Название", info, false, null);
        info = branch.getAddress();
        // Tapping the address pushes a map fragment for the same branch through FragmentNavigator
        // with an empty tag.
        addReadonlyRow(inflater, container, "Адрес", info, true, view -> {
            Fragment fragment = BankBranchMapFragment.newInstance(branch);
            FragmentNavigator.addFragment(fragment, "");
        });
        info = !TextUtils.isEmpty(branch.getWorktime())
                ? branch.getWorktime() : "Не указано";
        addReadonlyRow(inflater, container, "Время работы", info, false, null);
        info = branch.getPhone();
        // One string can hold several numbers. It is split on a dot, a comma, a colon, or a <br/>
        // tag with or without surrounding spaces, so "111, 222<br/>333" gives three entries.
        // Adjacent separators leave an empty entry, which still gets its own row.
        if(!TextUtils.isEmpty(info))
            addContactRow(inflater, container, R.string.bank_contact_phone, Arrays.asList(info.split("\\.|,|:|<br/>| <br/> ")), true,
                    callListener, R.drawable.ic_call);
        else addReadonlyRow(inflater, container, "Телефон", "Не указан", false, null);
        // Service names are shown one per line in a single row, and the row is omitted when the
        // list is empty.
        if(branch.getServices().size() > 0)
            addReadonlyRow(inflater, container, "Услуги", TextUtils.join("\n", branch.getServices()), false, null);
    }

    /**
     * The tag set in addContactRow supplies the number. Any exception from starting the activity,
     * such as no app handling tel: URIs, is shown in the error dialog instead of propagating.
     */
    View.OnClickListener callListener = v -> {
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + v.getTag()));
            getActivity().startActivity(intent);
        } catch (Exception e){
            showErrorDialog("Не удалось выполнить звонок");
        }
    };

    @Override
    public String getDeviceId() {
        // Returns the text of a title string resource. getString needs the fragment to be attached
        // to a context.
        return getString(R.string.fragment_title_more);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            branch = (BankBranch) getArguments().getSerializable(
                        "EXTRA_OBJECT");
        // Without this call onCreateOptionsMenu is not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after super removes every item already inflated into the shared menu, so this
        // screen shows no options.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.bank_branch_fragment, container,
                false);
        populateDetails(rootView, inflater);
        return rootView;
    }
}
