/*
 * Fills the shared detail list with a deposit's fields as label and value rows. The factory stores
 * the deposit and a statement flag in the arguments. The base class reads them, builds the
 * formatters, and calls populateDetails once the view exists and again after an alias change.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.Deposit;

public class DepositDetailFragment extends ProductDetailFragment<Deposit> {
    /**
     * showStatement decides whether the base class adds a statement footer button under the list.
     */
    public static Fragment newInstance(Deposit product, boolean showStatement) {
        Fragment instance = new DepositDetailFragment();
        Bundle args = new Bundle();

        args.putSerializable("EXTRA_OBJECT", product);
        args.putBoolean("EXTRA_SHOW_STATEMENT", showStatement);
        instance.setArguments(args);

        return instance;
    }

    @Override
    protected void populateDetails() {
        // Clearing first keeps a repeat call, such as from setAlias, from appending a second copy
        // of every row.
        adapter.clear();

        if (null != item) {
            // No null check is needed here because addRow drops null or empty values.
            addRow(getString(R.string.product_detail_alias), item.getAlias());

            if (item.getOpenDate() != null) {
                addRow(getString(R.string.product_detail_open_date), resolver.format(item.getOpenDate()));
            }

            if (item.getCloseDate() != null) {
                addRow(getString(R.string.product_detail_close_date), resolver.format(item.getCloseDate()));
            }

            if (item.getInfo() != null) {
                addRow(getString(R.string.product_detail_info), item.getInfo());
            }

            if (item.getInterestRate() != null) {
                addRow(getString(R.string.product_detail_rate), item.getInterestRate());
            }

            // Balance is shown without a presence check; the currency-aware formatter built in the
            // base class turns the number into text.
            addRow(getString(R.string.product_detail_balance), formatter.format(item.getBalance()));

            if (item.getBeginDate() != null) {
                addRow(getString(R.string.product_detail_begin_date), resolver.format(item.getBeginDate()));
            }

            if (item.getEndDate() != null) {
                addRow(getString(R.string.product_detail_end_date), resolver.format(item.getEndDate()));
            }

            if (item.getActual() != null) {
                // The actual date uses its own DateFormatter3 instead of the shared DateFormatter2
                // resolver used for the other dates.
                addRow(getString(R.string.product_detail_actual_date), new DateFormatter3().format(item.getActual()));
            }

            if (item.getLimit() != null) {
                addRow(getString(R.string.product_detail_limit), formatter.format(item.getLimit().doubleValue()));
            }

            // The minimum amount is a primitive, so zero rather than null means absent: 0 omits
            // the row, while 500 adds a formatted row.
            if (item.getMinimumAmount() != 0) {
                addRow(getString(R.string.product_detail_minimum_amount), formatter.format(item.getMinimumAmount()));
            }

            if (item.getContractNumber() != null) {
                addRow(getString(R.string.product_detail_contract_number), item.getContractNumber());
            }

            if (item.getDepositBeginDate() != null) {
                addRow(getString(R.string.product_detail_deposit_begin_date), resolver.format(item.getDepositBeginDate()));
            }

            if (item.getDepositEndDate() != null) {
                addRow(getString(R.string.product_detail_deposit_end_date), resolver.format(item.getDepositEndDate()));
            }

            if (item.getStatusLocale() != null) {
                addRow(getString(R.string.product_detail_status), item.getStatusLocale());
            }
        }
    }
}
