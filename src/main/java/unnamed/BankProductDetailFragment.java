/*
 * Specializes the product detail screen for a bank product: it shows a shorter set of detail rows
 * and builds a share text without the correspondent account. ProductFragment calls buildDetailRows
 * when it creates the view and buildShareText when a mail or SMS share is chosen. Both read the
 * item that the base class restored from the fragment arguments.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.BankInformation;
import com.zalvilix.gosbankmobile.model.ContentItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BankProductDetailFragment extends ProductDetailFragment2 {
    /**
     * Packs the item into the arguments bundle under the key that ProductFragment.onCreate reads
     * back, so the item must be serializable for the fragment to restore it.
     */
    public static Fragment newBankInstance(ContentItem item) {
        Fragment fragment = new BankProductDetailFragment();
        fragment.setArguments(createArguments(item));
        return fragment;
    }

    /**
     * Keeps the base line order minus the correspondent account, and skips empty or null fields.
     * Unlike the base version, the account line prints item.getNumber() directly rather than
     * getAccountNumber().
     */
    @Override
    protected String buildShareText() {
        BankInformation bankInformation = getItem().getBankInformation();

        List<String> lines = new ArrayList<>();

        if (!TextUtils.isEmpty(bankInformation.getName())) {
            lines.add(bankInformation.getName());
        }
        if (!TextUtils.isEmpty(bankInformation.getBic())) {
            lines.add(String.format("%s: %s", getString(R.string.product_export_bic), bankInformation.getBic()));
        }
        if (!TextUtils.isEmpty(bankInformation.getPayee())) {
            lines.add(String.format("%s: %s", getString(R.string.product_export_payee), bankInformation.getPayee()));
        }

        if (!TextUtils.isEmpty(item.getNumber())) {
            lines.add(String.format("%s: %s", getString(R.string.product_detail_payee_account), item.getNumber()));
        }

        if (!TextUtils.isEmpty(bankInformation.getInn())) {
            lines.add(String.format("%s: %s", getString(R.string.product_export_inn), bankInformation.getInn()));
        }

        if (!TextUtils.isEmpty(bankInformation.getKpp())) {
            lines.add(String.format("%s: %s", getString(R.string.product_export_kpp), bankInformation.getKpp()));
        }

        return TextUtils.join("\n", lines);
    }

    /**
     * Gives four rows in insertion order: number, bank name, BIC and payee. The correspondent
     * account, INN and KPP rows of the base class are left out, although INN and KPP still go into
     * the share text.
     */
    @Override
    protected Map<String, String> buildDetailRows() {
        Map<String, String> rows = new LinkedHashMap<>();
        BankInformation bankInformation = item.getBankInformation();

        rows.put(getString(R.string.product_detail_number), item.getNumber());
        rows.put(getString(R.string.product_detail_bank_name), bankInformation.getName());
        rows.put(getString(R.string.product_detail_bic), bankInformation.getBic());
        rows.put(getString(R.string.product_detail_payee), bankInformation.getPayee());
        return rows;
    }
}
