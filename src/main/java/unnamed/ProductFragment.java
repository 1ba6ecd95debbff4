/*
 * Base screen for one product: it reads the product from its arguments, lists the bank details in
 * a ListView and lets the user share them by mail or SMS. onCreate restores the item before
 * onCreateView asks buildDetailRows for label/value pairs. The share menu opens a
 * ShareDialogFragment, whose choice comes back through onMailShare or onSmsShare; both send the
 * text from buildShareText. Subclasses change what is shown and shared by overriding
 * buildDetailRows, buildShareText and getAccountNumber.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.LocationSource;
import com.zalvilix.gosbankmobile.model.BankInformation;
import com.zalvilix.gosbankmobile.model.ContentItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ProductFragment<T extends ContentItem> extends Fragment
        implements ShareDialogFragment.ShareListener {

    /**
     * Set in onCreate from the arguments and read by every builder method, so those must not run
     * before onCreate.
     */
    protected T item;

    protected T getItem() {
        return item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Unchecked cast of whatever createArguments stored under this key. If no arguments were
        // set, getArguments() returns null and this line throws.
        item = (T) getArguments().getSerializable("EXTRA_OBJECT");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes any items already in the menu, so only the items from this menu
        // resource remain.
        menu.clear();

        MenuInflater menuInflater = inflater;
        menuInflater.inflate(R.menu.product_bank_information, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
                // The dialog reports the user's choice back through its target fragment, which is
                // how onMailShare and onSmsShare reach this instance.
                shareDialogFragment.setTargetFragment(this, 0);
                shareDialogFragment.show(getFragmentManager(), "");
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hook for the account number printed in the share text; the base version returns the item's
     * raw number.
     */
    protected String getAccountNumber() {
        return item.getNumber();
    }

    /**
     * LinkedHashMap keeps insertion order, so the rows appear in the list in this order. If two
     * labels resolved to the same text, the later value would replace the earlier one in the
     * earlier position.
     */
    protected Map<String, String> buildDetailRows() {
        Map<String, String> rows = new LinkedHashMap<>();
        BankInformation bankInformation = item.getBankInformation();

        rows.put(getString(R.string.product_detail_number), item.getNumber());
        rows.put(getString(R.string.product_detail_bank_name), bankInformation.getName());
        rows.put(getString(R.string.product_detail_bic), bankInformation.getBic());
        rows.put(getString(R.string.product_detail_correspondentAccount), bankInformation.getCorrespondentAccount());
        rows.put(getString(R.string.product_detail_payee), bankInformation.getPayee());
        rows.put(getString(R.string.product_detail_inn), bankInformation.getInn());
        rows.put(getString(R.string.product_detail_kpp), bankInformation.getKpp());
        return rows;
    }

    /**
     * Builds one line per non-empty field, joined with newlines and with no trailing newline. For
     * example, with only a name and a BIC of 123 set, the result is the name, a newline, then the
     * BIC label, a colon, a space and 123. The account line is tested on item.getNumber() but
     * prints getAccountNumber(), so an override changes the printed value without changing whether
     * the line appears.
     */
    protected String buildShareText() {
        BankInformation bankInformation = getItem().getBankInformation();

        List<String> lines = new ArrayList<>();

        if (!TextUtils.isEmpty(bankInformation.getName())) {
            lines.add(bankInformation.getName());
        }
        if (!TextUtils.isEmpty(bankInformation.getBic())) {
            lines.add(String.format("%s: %s", getString(R.string.product_export_bic), bankInformation.getBic()));
        }
        if (!TextUtils.isEmpty(bankInformation.getCorrespondentAccount())) {
            lines.add(String.format("%s: %s", getString(R.string.product_export_correspondent_account), bankInformation.getCorrespondentAccount()));
        }
        if (!TextUtils.isEmpty(bankInformation.getPayee())) {
            lines.add(String.format("%s: %s", getString(R.string.product_export_payee), bankInformation.getPayee()));
        }

        if (!TextUtils.isEmpty(item.getNumber())) {
            lines.add(String.format("%s: %s", getString(R.string.product_detail_payee_account), getAccountNumber()));
        }

        if (!TextUtils.isEmpty(bankInformation.getInn())) {
            lines.add(String.format("%s: %s", getString(R.string.product_export_inn), bankInformation.getInn()));
        }

        if (!TextUtils.isEmpty(bankInformation.getKpp())) {
            lines.add(String.format("%s: %s", getString(R.string.product_export_kpp), bankInformation.getKpp()));
        }

        return TextUtils.join("\n", lines);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.product_detail_fragment, container,
                false);

        ListView rowView = (ListView) rootView.findViewById(R.id.product_detail_list);
        PaymentDetailsAdapter adapter = new PaymentDetailsAdapter(getActivity());
        // The loop variable shadows the item field here. Each map entry becomes one adapter row
        // holding its label and value, in map order.
        for (Map.Entry<String, String> item : buildDetailRows().entrySet()) {
            adapter.addItem(item.getKey(), item.getValue());
        }
        rowView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After 500 ms the fragment may be detached, hence the null check. The activity must
        // implement LocationSource.
        new Handler().postDelayed(() -> {
            if (getActivity() != null) {
                ((LocationSource) getActivity()).hideKeyboard();
            }
        }, 500);
    }

    @Override
    public void onMailShare() {
        // The listener shows any message the sender reports as a short toast. The recipient is
        // passed as null, and the subject comes from the export title string.
        new MailSender(getActivity(), new MailSender.Listener() {
            @Override
            public void onMessage(String msg) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }).send(null, getString(R.string.product_export_title), buildShareText());
    }

    @Override
    public void onSmsShare() {
        new SmsSender(getActivity(), new SmsSender.Listener() {
            @Override
            public void onMessage(String msg) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }).send(buildShareText());
    }

    /**
     * Shared by the newInstance factories so that the key always matches the one onCreate reads.
     */
    protected static Bundle createArguments(ContentItem item) {
        return new BundleBuilder()
                .putSerializable("EXTRA_OBJECT", item)
                .getBundle();
    }
}
