/*
 * Shows bank branches in a list, one row per branch with its name and address, and tints the name
 * with the branch's type colour. Rows are recycled through a ViewHolder kept in the view's tag, so
 * the two TextViews are looked up only when a row is first inflated.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.BankBranch;

import java.util.List;

public class BankBranchAdapter extends ArrayAdapter<BankBranch>
{
    private LayoutInflater inflater;

    public BankBranchAdapter(Context context, int resource, List<BankBranch> objects)
    {
        super(context, resource, objects);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder stored as the tag. The else branch casts a recycled
        // row's tag back to ViewHolder, so every row this adapter hands out must carry that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bank_branch_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.bank_branch_item_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.bank_branch_item_address);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();

        BankBranch branch = getItem(position);

        holder.nameView.setText(branch.getName());
        holder.addressView.setText(branch.getAddress());
        int color;
        // A null or empty colour string falls back to the theme's default light primary text
        // colour. Any other string goes to Color.parseColor, which reads forms such as "#RRGGBB"
        // and throws IllegalArgumentException on a string it cannot parse.
        if (branch.getBranchTypeColor() != null && !branch.getBranchTypeColor().isEmpty()) {
            color = Color.parseColor(branch.getBranchTypeColor());
        }
        else {
            Context context = convertView.getContext();
            color = ContextCompat.getColor(context, R.color.color_primary_text_default_light);
        }
        // The colour is set on every bind, not only on inflate, because a recycled row would
        // otherwise keep the previous branch's tint.
        holder.nameView.setTextColor(color);

        return convertView;
    }

    private class ViewHolder
    {
        private TextView nameView;
        private TextView addressView;
    }
}
