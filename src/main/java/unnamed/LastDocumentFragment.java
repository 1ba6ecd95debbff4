/*
 * Shows one LastDocumentModel, passed through newInstance, as a list of caption and value rows,
 * and offers a copy action that opens a new payment form based on it. onCreate reads the model
 * from the arguments, and onCreateView fills a PaymentDetailsAdapter through addRow in a fixed
 * order. onOptionsItemSelected picks which form to open from the document type. Values that are
 * null or empty produce no row, so the list shows only the fields the document actually has.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.model.LastDocumentModel;
import com.zalvilix.gosbankmobile.model.transferrur.CorrDirection;
import com.zalvilix.gosbankmobile.model.transferrur.CorrType;
import com.zalvilix.gosbankmobile.model.transferrur.ServiceField;

public class LastDocumentFragment extends Fragment implements DeviceIdSource {

    /**
     * Created anew in each onCreateView, and addRow appends to it, so rows can only be added after
     * it exists.
     */
    protected PaymentDetailsAdapter adapter;

    /**
     * Set in onCreate from the arguments. onCreateView and the copy action assume it is not null,
     * so the fragment has to be created through newInstance.
     */
    protected LastDocumentModel document;

    /**
     * Skips null and empty values, so an unset field leaves no blank row.
     */
    protected void addRow(String name, String value) {

        if (value != null && !value.equals("")) {
            adapter.addItem(name, value);
        }
    }

    public static Fragment newInstance(LastDocumentModel modelObject) {
        Fragment fragment = new LastDocumentFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_OBJECT", modelObject);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_more);
    }

    @Override
    public void onCreate(Bundle savedInstancState) {
        super.onCreate(savedInstancState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            document = (LastDocumentModel) getArguments().getSerializable("EXTRA_OBJECT");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        // Replaces whatever the menu held with this screen's items, including the copy action.
        inflater.inflate(R.menu.last_document, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstancState) {
        View view = inflater.inflate(R.layout.last_document_detail_fragment, null);

        ListView listView = view.findViewById(R.id.last_document_detail_list);

        // A fresh adapter on each view creation keeps the rows from being added twice when the
        // view is rebuilt.
        adapter = new PaymentDetailsAdapter(getActivity());


        addRow("Номер документа", document.getDocNumber());
        addRow("Название документа", document.getName());
        addRow("Дата документа", new DateFormatter2().format(document.getDocDate()));
        addRow("Статус документа", document.getStatusCaption());
        addRow("Номер счета списания", document.getAccNumber());
        addRow("Валюта счета списания", document.getAccCurrIso());
        addRow("Номер счета зачисления", document.getCorrAccNumber());
        addRow("Валюта счета зачисления", document.getCorrAccCurrIso());
        addRow("Наименование клиента", document.getFullname());
        addRow("Банк клиента", document.getBankName());
        addRow("Населенный пункт банка клиента", document.getBankPlace());
        addRow("БИК банка клиента", document.getBankBik());
        addRow("Кор.счет банка клиента", document.getBankCorrAccount());

        addRow("Название услуги", document.getServiceName());
        addRow("Номер лицевого счета", document.getNumber());
        // Adds one row per service field, captioned by the field itself; a null list adds none.
        if (document.getServiceFields() != null) {
            for (ServiceField field : document.getServiceFields()) {
                addRow(field.getCaption(), field.getValue());
            }
        }

        // Direction and recipient type are stored as codes and turned into their display strings;
        // each row is skipped when its code is null.
        if (document.getCorrDirection() != null) {
            addRow("Тип перевода", CorrDirection.Companion.byCode(document.getCorrDirection().intValue()).getStringValue());
        }
        if (document.getCorrType() != null) {
            addRow("Получатель", CorrType.Companion.byCode(document.getCorrType()).getStringValue());
        }
        addRow("Наименование получателя", document.getCorrFullname());
        addRow("ИНН получателя", document.getCorrInn());
        addRow("КПП получателя", document.getCorrKpp());
        addRow("Банк получателя", document.getCorrBankName());
        addRow("Населенный пункт банка получателя", document.getCorrBankPlace());
        addRow("БИК банка получателя", document.getCorrBankBik());
        addRow("Кор.счет банка получателя", document.getCorrBankCorrAccount());

        if (document.getAmount() != null) {
            addRow("Сумма платежа", new AmountFormatter().format(document.getAmount().doubleValue()));
        }
        // The pay amount gets its own row only when there is no amount or the two differ. For
        // example, amount 100 with pay amount 100 gives one row, while 100 with 105 gives two.
        if (document.getPayAmount() != null) {
            if (document.getAmount() == null || !document.getAmount().equals(document.getPayAmount())) {
                addRow("Сумма списания", new AmountFormatter().format(document.getPayAmount().doubleValue()));
            }
        }
        // The commission row, and below it the total including commission, appear only when the
        // commission is above zero.
        if (document.getComissionAmount() != null && document.getComissionAmount().doubleValue() > 0.0d) {
            addRow("Сумма комиссии", new AmountFormatter().format(document.getComissionAmount().doubleValue()));
        }
        if (document.getAmountAll() != null && document.getComissionAmount() != null && document.getComissionAmount().doubleValue() > 0.0d) {
            addRow("Сумма списания (с комиссией)", new AmountFormatter().format(document.getAmountAll().doubleValue()));
        }

        addRow("Валюта платежа", document.getCurrCodeIso());
        addRow("Детали", document.getDescription());
        addRow("Информация о документе", document.getDocInfo());
        addRow("Причина отказа", document.getDeclineInfo());

        // The adapter is attached only after every row has been added.
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment f;
        ExtendedFragmentFactory ff = ((NavigationHost) getActivity()).getFragmentFactory();

        int id = item.getItemId();
        // The copy action opens a form that matches the document type: a service payment, a self
        // transfer for either self type, or a TransferRurTemplateFragment built with the
        // document's direction code.
        if (id == R.id.action_copy) {
            if (document.getDocType().equals("doc_service")) {
                f = ((NavigationHost) getActivity()).getFragmentFactory().createServicePayment(document.getId(), document.getServiceName(), true);
            } else if (document.getDocType().equals("doc_pay_selffree") || document.getDocType().equals("doc_pay_selfclient")) {
                f = ff.createSelfTransferFromTemplate(document.getId());
            } else if (document.getDocType().equals("doc_pay_transfer_rur")) {
                f = TransferRurTemplateFragment.newInstance(
                        document.getId(),
                        CorrDirection.Companion.byCode(document.getCorrDirection().intValue())
                );
            } else {
                // Other document types consume the click without opening anything.
                return true;
            }

            // Each of the three matched branches reaches here with f assigned.
            FragmentNavigator.addFragment(f, "");
            return true;
        }

        // Other items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
