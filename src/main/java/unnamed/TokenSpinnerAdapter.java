/*
 * A spinner adapter that shows each confirmation token by its serial. It uses one layout for the
 * selected item and another for the dropdown, and reports the token's id as the item id.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import java.util.List;

public class TokenSpinnerAdapter extends ArrayAdapter<ConfirmationInfo.Token> {

    private final LayoutInflater inflater;
    private final int dropDownLayoutRes;
    private final int itemLayoutRes;

    public TokenSpinnerAdapter(Context context, List<ConfirmationInfo.Token> tokens) {
        // Uses the shared spinner layouts; the four-argument form lets a caller swap both of them.
        this(context, tokens, R.layout.spinner_dropdown_item, R.layout.spinner_item);
    }

    /**
     * Both layouts must contain a TextView with id text1, which each view method fills with the
     * serial.
     */
    public TokenSpinnerAdapter(Context context, List<ConfirmationInfo.Token> tokens, int dropDownLayout, int itemLayoutRes) {
        // The single-choice layout given to super is never inflated, because both view methods use
        // their own layouts.
        super(context, android.R.layout.simple_list_item_single_choice, tokens);
        this.inflater = LayoutInflater.from(context);
        this.itemLayoutRes = itemLayoutRes;
        this.dropDownLayoutRes = dropDownLayout;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(dropDownLayoutRes, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getSerial());
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from getId, but hasStableIds is not overridden, so the adapter still reports
        // its ids as unstable.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation happens only when there is no recycled view; otherwise only the serial
            // text is rewritten.
            convertView = inflater.inflate(itemLayoutRes, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getSerial());
        return convertView;
    }
}
