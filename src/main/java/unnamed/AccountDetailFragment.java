/*
 * Shows an account as a list of caption and value rows on the product detail screen that
 * ProductDetailFragment drives. newInstance stores the account under EXTRA_OBJECT and the
 * statement flag under EXTRA_SHOW_STATEMENT in the fragment arguments. populateDetails then
 * rebuilds the inherited adapter from the inherited item.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.Account;

public class AccountDetailFragment extends ProductDetailFragment<Account> {

    /**
     * showStatement must not be null, because putBoolean takes a primitive and unboxing a null
     * Boolean throws NullPointerException.
     */
    public static Fragment newInstance(Account product, Boolean showStatement) {
        Fragment fragment = new AccountDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_OBJECT", product);
        args.putBoolean("EXTRA_SHOW_STATEMENT", showStatement);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void populateDetails() {
        if (item != null) {
            // Clearing first makes repeated calls rebuild the rows instead of appending
            // duplicates.
            adapter.clear();
            addRow(getString(R.string.product_detail_alias), item.getAlias());
            // Open, close and actual dates get a row only when present; alias, info, balance,
            // limit and status always get one.
            if (item.getOpenDate() != null) {
                addRow(getString(R.string.product_detail_open_date), resolver.format(item.getOpenDate()));
            }
            if (item.getCloseDate() != null) {
                addRow(getString(R.string.product_detail_close_date), resolver.format(item.getCloseDate()));
            }
            addRow(getString(R.string.product_detail_info), item.getInfo());
            addRow(getString(R.string.product_detail_balance), formatter.format(item.getBalance()));
            // The actual date goes through a new DateFormatter3 rather than the shared resolver
            // used for the open and close dates.
            if (item.getActual() != null)
                addRow(getString(R.string.product_detail_actual_date),
                        new DateFormatter3().format(item.getActual()));
            addRow(getString(R.string.product_detail_limit), formatter.format(item.getLimit()));
            addRow(getString(R.string.product_detail_status), item.getStatusLocale());
        }
    }
}
