/*
 * A list adapter for read-only caption and value rows, backed by a list of string pairs. Changes
 * made through clear and addItem notify the attached list view. Values appear in monospace, and a
 * null or empty value is replaced by a placeholder shown in italics.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;

import java.util.ArrayList;
import java.util.List;

public class PaymentDetailsAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    /**
     * Changes made to this list directly skip notifyDataSetChanged, unlike changes made through
     * clear and addItem.
     */
    protected List<Pair<String, String>> items = new ArrayList<>();

    public PaymentDetailsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItem(String caption, String value) {
        items.add(new Pair<>(caption, value));
        // Notifies after each single add, so adding n rows triggers n refreshes.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions and shift when rows are cleared and re-added; hasStableIds is left at
        // false.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.process_payment_readonly_item, viewGroup, false);
        }
        Pair<String, String> current = items.get(i);
        TextView captionView = (TextView) view.findViewById(R.id.process_payment_caption_view);
        TextView valueView = (TextView) view.findViewById(R.id.process_payment_value_view);
        // The typeface is reset on each bind because a recycled view may still carry the italic
        // style from a placeholder row.
        valueView.setTypeface(Typeface.MONOSPACE);
        captionView.setText(current.first);

        if (!TextUtils.isEmpty(current.second)) {
            valueView.setText(current.second);
        } else {
            valueView.setText("Не указано");
            // setTypeface(null, ITALIC) takes italic from the default family, so this row loses
            // monospace.
            valueView.setTypeface(null, Typeface.ITALIC);
        }

        return view;
    }

}
