/*
 * Shows one saved document as a list of heading and value rows. newInstance puts the document into
 * the fragment arguments, and onCreate reads it back under the same key. onCreateView then builds
 * a PaymentDetailsAdapter, adds one row per non-empty field in a fixed order and attaches the
 * adapter to the list. The adapter field is only set inside onCreateView, so addDetailRow works
 * only from that point on.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.model.LastDocument;

public class DocumentDetailFragment extends Fragment implements DeviceIdSource {
    /**
     * Bundle key for the serialized document; newInstance and onCreate must use this same key.
     */
    private static final String ArgumentLastDocument = "EXTRA_OBJECT";

    protected PaymentDetailsAdapter adapter;
    protected LastDocument document;

    /**
     * Arguments are kept by the system when it recreates the fragment, so the document travels
     * there instead of through a constructor.
     */
    public static Fragment newInstance(LastDocument document) {
        Fragment fragment = new DocumentDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ArgumentLastDocument, document);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the value unchanged; a subclass can override it to reformat, and it is applied only
     * to the currency row.
     */
    protected String formatValue(String value) {
        return value;
    }

    /**
     * Null or empty values add no row, so missing fields leave no blank lines; the adapter must
     * already exist.
     */
    protected void addDetailRow(String heading, String value) {
        if (value != null && !value.equals(""))
        {
            adapter.addItem(heading, value);
        }
    }

    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_more);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called, where the menu is then cleared and this
        // screen shows no menu items.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // Without arguments the document stays null, and onCreateView fails on its first
            // field.
            document = (LastDocument)getArguments().getSerializable(ArgumentLastDocument);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.last_document_detail_fragment, container, false);

        ListView detailList = (ListView)root.findViewById(R.id.last_document_detail_list);

        // A fresh adapter each time the view is built, so a recreated view does not repeat rows.
        adapter = new PaymentDetailsAdapter(getActivity());
        addDetailRow("Номер документа", document.getDocNumber());
        addDetailRow("Название документа", document.getName());
        addDetailRow("Дата документа", new DateFormatter2().format(document.getDocDate()));
        addDetailRow("Статус документа", document.getStatus());
        addDetailRow("Номер счета клиента", document.getAccNumber());
        addDetailRow("Банк клиента", document.getBankName());
        addDetailRow("Населенный пункт банка клиента", document.getBankPlace());
        addDetailRow("БИК банка клиента", document.getBankBik());
        addDetailRow("Кор.счет банка клиента", document.getBankCorrAccount());
        // Amount and currency rows appear only when getAmount is non-null; otherwise both are left
        // out.
        if (document.getAmount() != null) {

            // For the "doc_pay_selfconv" type the pay amount is shown instead of the amount; the
            // null check above tests only getAmount.
            Double amount = "doc_pay_selfconv".equals(document.getDocType())
                    ? document.getPayAmount() : document.getAmount();

            addDetailRow("Сумма платежа", new AmountFormatter().format(amount));
            addDetailRow("Валюта платежа", formatValue(document.getCurrency()));
        }

        addDetailRow("Детали", document.getDescription());
        addDetailRow("Причина отказа", document.getDeclineInfo());
        addDetailRow("Информация о документе", document.getDocInfo());
        addDetailRow("Дополнительная информация", document.getAdditionalInfo());

        detailList.setAdapter(adapter);

        return root;
    }
}
