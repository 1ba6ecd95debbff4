/*
 * Shows one transaction's fields as label and value rows. The transaction comes from the arguments
 * in onCreate, and onCreateView fills a payment details adapter before attaching it to the list.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.pfm.Transaction;

public class TransactionDetailFragment extends Fragment {

    private Transaction transaction;
    private PaymentDetailsAdapter adapter;

    /**
     * Adds a row only for a non-null, non-empty value, so absent fields leave no blank rows.
     */
    private void addDetailRow(String param, String value) {
        if (value != null && !value.equals("")) {
            adapter.addItem(param, value);
        }
    }

    public static Fragment newInstance(Transaction transaction) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_TRANSACTION", transaction);
        Fragment fragment = new TransactionDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which runs before onCreateView uses it for every row.
        transaction = (Transaction) getArguments().getSerializable("EXTRA_TRANSACTION");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transaction_detail_fragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.transaction_detail_list);
        adapter = new PaymentDetailsAdapter(getActivity());
        // Rows appear in the order they are added here: date, amount, currency, counterparty,
        // address, details.
        addDetailRow("Дата платежа", new DateFormatter2().format(this.transaction.getTranDate()));
        addDetailRow("Сумма платежа", new AmountFormatter().format(this.transaction.getAmount()));
        addDetailRow("Валюта платежа", this.transaction.getTranCurr());
        addDetailRow("Имя контрагента", this.transaction.getCorrName());
        // A missing city or address is left out, and with both missing the row is skipped.
        String city = this.transaction.getCity();
        String address = this.transaction.getAddress();
        // With both present they are joined by one space, city first.
        addDetailRow("Адрес", city == null ? address : address == null ? city : city + " " + address);
        addDetailRow("Детали", this.transaction.getDescription());
        listView.setAdapter(adapter);
        return view;
    }
}
