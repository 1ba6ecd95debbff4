/*
 * Shows the details of one statement transaction, passed serialized in the arguments, as label and
 * value rows in a ListView through PaymentDetailsAdapter. Rows are added in a fixed order:
 * document number, creation date, counterpart, counterpart account, amount and details.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.ProductStatementTransaction;

public class TransactionFragment extends Fragment {
    private ProductStatementTransaction transaction;

    public static Fragment newInstance(ProductStatementTransaction transaction) {
        Fragment fragment = new TransactionFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_TRANSACTION", transaction);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            transaction = (ProductStatementTransaction) getArguments().getSerializable("EXTRA_TRANSACTION");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_statement_transaction_fragment, container, false);

        ListView detailsView = view.findViewById(R.id.product_statement_transaction_fragment_list);
        PaymentDetailsAdapter detailsAdapter = new PaymentDetailsAdapter(getActivity());

        detailsView.setAdapter(detailsAdapter);

        detailsAdapter.addItem("Номер документа", transaction.getDocNumber());
        // A missing date shows as an empty value rather than being passed to the formatter.
        detailsAdapter.addItem("Дата создания", transaction.getDocDate() == null ? "" : new DateFormatter2().format(transaction.getDocDate()));
        detailsAdapter.addItem("Контрагент", transaction.getCounterpartName());
        detailsAdapter.addItem("Счет контрагента", transaction.getCounterpartAccountNumber());
        if (!TextUtils.isEmpty(transaction.getCurrency())) {
            // RUR and RUB both display as the ruble sign; any other non-empty code, such as "USD",
            // is used as the symbol as is.
            String currencySymbol = "RUR".equals(transaction.getCurrency()) || "RUB".equals(transaction.getCurrency()) ? "₽" : transaction.getCurrency();
            detailsAdapter.addItem("Сумма", new CurrencyFormatter(new AmountFormatter(), currencySymbol).format(transaction.getAmount()));
        } else {
            // With a null or empty currency the amount is formatted without any symbol.
            detailsAdapter.addItem("Сумма", new AmountFormatter().format(transaction.getAmount()));
        }
        detailsAdapter.addItem("Детали", transaction.getDetails());

        return view;
    }
}
