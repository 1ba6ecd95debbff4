/*
 * Shows bank branches in an expandable list grouped by distance. Each group is a pair of a
 * distance in kilometres and that group's branches. Headers show a distance label, and children
 * are drawn like the flat branch list with name, address and type colour. Lookups by position go
 * straight into the caller's list of pairs, so an out-of-range position throws. Every header
 * expands its own group when it is drawn, so all groups stay open.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.BankBranch;

import java.util.List;

public class BankBranchExpandableAdapter extends BaseExpandableListAdapter
{
    /**
     * In each pair, first is the distance and second is that group's branches. The caller's list
     * is kept by reference, not copied.
     */
    private List<Pair<Integer, List<BankBranch>>> groups;
    private LayoutInflater inflater;

    public BankBranchExpandableAdapter(Context context, List<Pair<Integer, List<BankBranch>>> groups)
    {
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
    }

    public BankBranch getBranch(int groupPosition, int childPosition)
    {
        return groups.get(groupPosition).second.get(childPosition);
    }

    /**
     * Returns the boxed distance from the pair. For the group marked with Integer.MAX_VALUE, it
     * returns that marker value itself.
     */
    public Integer getDistance(int groupPosition)
    {
        return groups.get(groupPosition).first;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return getBranch(groupPosition, childPosition);
    }

    /**
     * Every child id is 0. hasStableIds returns false, so the list does not rely on these ids.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ChildViewHolder holder;
        // Uses the same holder-in-tag recycling as the flat branch adapter. A recycled view must
        // have been built here so that its tag casts to ChildViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bank_branch_item, parent, false);
            holder = new ChildViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.bank_branch_item_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.bank_branch_item_address);
            convertView.setTag(holder);
        }
        else
            holder = (ChildViewHolder)convertView.getTag();

        BankBranch branch = getBranch(groupPosition, childPosition);

        holder.nameView.setText(branch.getName());
        holder.addressView.setText(branch.getAddress());
        int color;
        // A null or empty colour string uses the default light text colour. Otherwise
        // Color.parseColor is used, which throws on an unreadable colour string.
        if (branch.getBranchTypeColor() != null && !branch.getBranchTypeColor().isEmpty()) {
            color = Color.parseColor(branch.getBranchTypeColor());
        }
        else {
            Context context = convertView.getContext();
            color = ContextCompat.getColor(context, R.color.color_primary_text_default_light);
        }
        holder.nameView.setTextColor(color);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return groups.get(groupPosition).second.size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return getDistance(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Every group id is 0, which is consistent with hasStableIds returning false.
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.bank_branch_group_item, parent, false);

        TextView nameView = (TextView)convertView.findViewById(R.id.bank_branch_group_name);
        Integer wayLength = getDistance(groupPosition);
        String name;
        // Integer.MAX_VALUE is an int constant, so wayLength is unboxed and compared by value, and
        // a null distance would throw here. For example, a distance of 3 gives "Не далее 3 км".
        // The MAX_VALUE group gets the fixed "Далее 10 км" label instead.
        if (wayLength != Integer.MAX_VALUE)
            name = String.format("Не далее %d км", wayLength);
        else
            name = "Далее 10 км";
        nameView.setText(name);

        ((ExpandableListView) parent).expandGroup(groupPosition);

        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    private class ChildViewHolder
    {
        private TextView nameView;
        private TextView addressView;
    }
}
