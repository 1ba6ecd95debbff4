/*
 * Shows one bill's fields as labelled rows in the detail list that the ProductDetailFragment base
 * owns, and offers a factory method that packs the bill into the fragment arguments.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.Bill;

public class BillDetailFragment extends ProductDetailFragment<Bill> {

    /**
     * Both values go into the argument bundle, which Android restores when it re-creates the
     * fragment; putBoolean unboxes showStatement, so passing null throws NullPointerException.
     */
    public static Fragment newInstance(final Bill data, final Boolean showStatement) {

        final Fragment fragment;
        final Bundle arguments;

        fragment = new BillDetailFragment();
        arguments = new Bundle();
        arguments.putSerializable("EXTRA_OBJECT", data);
        arguments.putBoolean("EXTRA_SHOW_STATEMENT", showStatement);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected void populateDetails() {
        if (item != null) {
            // Clearing first stops repeated calls from adding duplicate rows; with a null bill the
            // rows already shown are left as they were.
            adapter.clear();
            addRow(getString(R.string.product_detail_alias), item.getAlias());
            addRow(getString(R.string.product_detail_bill_number), item.getBillNumber());
            addRow(getString(R.string.product_detail_info), item.getInfo());
            addRow(getString(R.string.product_detail_balance), formatter.format(item.getBalance()));
            addRow(getString(R.string.product_detail_actual_date), new DateFormatter3().format(item.getActual()));
            addRow(getString(R.string.product_detail_status), item.getStatusLocale());
        }
    }

}
