/*
 * ListView adapter for recent documents, kept in a list that starts empty. addDocuments appends to
 * the list and clear empties it, and each of them calls notifyDataSetChanged so the list redraws.
 * getView reuses rows through a holder stored in the row's tag, then picks which date to show,
 * formats the amount with a currency sign, and fills in the name, status and description.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.LastDocument;

import java.util.ArrayList;
import java.util.List;

public class LastDocumentAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    /**
     * Changed only by clear and addDocuments in this class.
     */
    protected List<LastDocument> documents;

    public LastDocumentAdapter(Context context) {
        documents = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    public void clear() {
        documents.clear();
        notifyDataSetChanged();
    }

    public void addDocuments(List<LastDocument> docs) {
        // Appends to the existing rows rather than replacing them, and duplicates are kept.
        documents.addAll(docs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return documents.size();
    }

    @Override
    public Object getItem(int position) {
        return documents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow documents across a clear or an append.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // This holder is thrown away when a recycled view arrives, because the one from its tag is
        // used instead.
        DocumentViewHolder viewHolder = new DocumentViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.last_document_list_item, parent, false);
            viewHolder.dateView = (TextView) view.findViewById(R.id.textView_serviceDate);
            viewHolder.nameView = (TextView) view.findViewById(R.id.textView_serviceName);
            viewHolder.amountView = (TextView) view.findViewById(R.id.textView_documentAmount);
            viewHolder.statusView = (TextView)view.findViewById(R.id.textView_documentStatus);
            viewHolder.detailsView = (TextView)view.findViewById(R.id.textView_documentDetails);
            view.setTag(viewHolder);
        } else {
            viewHolder = (DocumentViewHolder)view.getTag();
        }
        LastDocument doc = documents.get(position);
        // Date priority: getDate formatted with DateFormatter3, otherwise getDocDate formatted
        // with DateFormatter2, otherwise the date view is hidden.
        if (doc.getDate() != null) {
            viewHolder.dateView.setText(new DateFormatter3().format(doc.getDate()));
            viewHolder.dateView.setVisibility(View.VISIBLE);
        } else if (doc.getDocDate() == null) {
            viewHolder.dateView.setVisibility(View.GONE);
        } else {
            viewHolder.dateView.setText(new DateFormatter2().format(doc.getDocDate()));
            viewHolder.dateView.setVisibility(View.VISIBLE);
        }

        viewHolder.nameView.setText(doc.getName());
        // Whether an amount is shown depends only on getAmount being non-null.
        if (doc.getAmount() != null) {
            String currency = doc.getCurrency();
            // Only the "RUR" code is replaced by the ruble sign; any other currency code is shown
            // as it is.
            if ("RUR".equals(currency)) {
                currency = "₽";
            }
            AmountFormatter2 formatter = new AmountFormatter();
            // A null or empty currency leaves the plain AmountFormatter unwrapped, so the number
            // is shown without a currency.
            if (!TextUtils.isEmpty(currency)) {
                formatter = new CurrencyFormatter(formatter, currency);
            }
            Double amount = doc.getAmount();
            // For the "doc_pay_selfconv" document type the pay amount is shown in place of the
            // amount.
            if ("doc_pay_selfconv".equals(doc.getDocType())) {
                amount = doc.getPayAmount();
            }
            viewHolder.amountView.setText(formatter.format(amount));
            viewHolder.amountView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.amountView.setVisibility(View.GONE);
        }
        viewHolder.statusView.setText(doc.getStatus());
        viewHolder.detailsView.setText(doc.getDescription());

        return view;
    }

    /**
     * Kept in the row view's tag so that recycled rows skip the findViewById lookups.
     */
    public class DocumentViewHolder {
        TextView dateView;
        TextView nameView;
        TextView amountView;
        TextView statusView;
        TextView detailsView;
    }
}
