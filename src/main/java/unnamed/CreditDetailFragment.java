/*
 * Shows a credit's details as label and value rows and offers its payment schedule from the
 * options menu. newInstance packs the credit and a flag into the fragment arguments.
 * populateDetails rebuilds the rows from the inherited item field, using the inherited adapter,
 * the currency formatter and the date resolver.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.Credit;

public class CreditDetailFragment extends ProductDetailFragment<Credit> {

    /**
     * The localControl flag is stored under EXTRA_SHOW_STATEMENT, and the credit travels in the
     * bundle as a Serializable.
     */
    public static Fragment newInstance(Credit item, boolean localControl) {
        Fragment fragment = new CreditDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_OBJECT", item);
        args.putBoolean("EXTRA_SHOW_STATEMENT", localControl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void populateDetails() {
        // Clearing first makes repeated calls rebuild the list instead of appending to it; with a
        // null item the list stays empty.
        adapter.clear();
        if (item != null) {
            addRow(getString(R.string.product_detail_alias), item.getAlias());
            addRow(getString(R.string.product_detail_info), item.getInfo());
            addRow(getString(R.string.product_detail_rate), item.getInterestRate());
            addRow(getString(R.string.product_detail_balance), formatter.format(item.getBalance()));

            // Dates and optional amounts add a row only when present, so the row count varies,
            // while alias, info, rate, balance and status always appear in that order.
            if (item.getOpenDate() != null)
                addRow(getString(R.string.product_detail_open_date), resolver.format(item.getOpenDate()));

            if (item.getCloseDate() != null)
                addRow(getString(R.string.product_detail_close_date), resolver.format(item.getCloseDate()));

            if (item.getCreditInformation() != null) {
                // The credit amount is read without a null check, so it has to be set whenever
                // credit information exists; doubleValue converts it for the formatter.
                addRow(getString(R.string.product_detail_credit_amount), formatter.format(item.getCreditInformation().getAmount().doubleValue()));

                if (item.getCreditInformation().getOriginalAmount() != null)
                    addRow(getString(R.string.product_detail_credit_original_amount), formatter.format(item.getCreditInformation().getOriginalAmount().doubleValue()));

                if (item.getCreditInformation().getMinimumAmount() != null)
                    addRow(getString(R.string.product_detail_credit_minimum_amount), formatter.format(item.getCreditInformation().getMinimumAmount().doubleValue()));

                // The next payment amount goes to the formatter as returned, without conversion.
                addRow(getString(R.string.product_detail_credit_next_payment), formatter.format(item.getCreditInformation().getNextPaymentAmount()));

                if (item.getCreditInformation().getNextPaymentTerm() != null)
                    addRow(getString(R.string.product_detail_credit_next_term), resolver.format(item.getCreditInformation().getNextPaymentTerm()));

                if (item.getCreditInformation().getOpenDate() != null)
                    addRow(getString(R.string.product_detail_credit_open_date), resolver.format(item.getCreditInformation().getOpenDate()));

                if (item.getCreditInformation().getEndDate() != null)
                    addRow(getString(R.string.product_detail_credit_close_date), resolver.format(item.getCreditInformation().getEndDate()));
            }

            addRow(getString(R.string.product_detail_status), item.getStatusLocale());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The payment schedule item hands a payment list fragment for this credit to
            // FragmentNavigator and consumes the click; other items go to the parent handler.
            case R.id.action_credit_payment_schedule:
                FragmentNavigator.addFragment(CreditPaymentListFragment.newInstance(item), "");
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
