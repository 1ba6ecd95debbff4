/*
 * Shows payment groups and payment services as the children of two fixed groups: group 0 lists
 * payment groups and group 1 lists services. Group headers render as empty frames, so only the
 * children are visible. Each child row shows a name and, when an image path is present, loads a
 * picture with Glide from the base URL joined to that path. The row holder keeps the last image
 * request so that a recycled row can clear it before rebinding.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.PaymentGroup;
import com.zalvilix.gosbankmobile.model.PaymentService;

import java.util.ArrayList;
import java.util.List;

public class PaymentGroupsAdapter extends BaseExpandableListAdapter {

    public class ChildViewHolder {
        private TextView titleView;
        public ImageView imageView;
        /**
         * The request from the last image load into this row, cleared when the row is recycled so
         * that an older load cannot finish into a view now showing another item.
         */
        protected Request imageTarget;
    }

    private List<PaymentGroup> groups = new ArrayList<>();
    private List<PaymentService> services = new ArrayList<>();

    protected Context context;
    protected String baseUrl;

    public PaymentGroupsAdapter(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    /**
     * Empties both lists and refreshes the view; addGroups and addServices only append, so this is
     * the only way to replace the data.
     */
    public void clear() {
        groups.clear();
        services.clear();
        notifyDataSetChanged();
    }

    protected void loadImage(String path, final ChildViewHolder holder) {
        // Adds a trailing slash to the stored base URL once, so later calls skip this step.
        // Example: base "img" and path "a.png" give "img/a.png".
        if (!this.baseUrl.endsWith("/")) {
            this.baseUrl = this.baseUrl.concat("/");
        }
        String itemBaseUrl = baseUrl + path;
        // The same drawable serves as placeholder and error image, so a failed load looks like a
        // pending one.
        holder.imageTarget = Glide.with(context)
                .load(itemBaseUrl)
                .placeholder(R.drawable.noimage)
                .crossFade()
                .error(R.drawable.noimage)
                .into(holder.imageView)
                .getRequest();
    }

    public void addGroups(List<PaymentGroup> groups) {
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    public void addServices(List<PaymentService> services) {
        this.services.addAll(services);
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Group positions other than 0 and 1 return null; an out-of-range child position throws
        // from List.get.
        if (groupPosition == 0) return groups.get(childPosition);
        if (groupPosition == 1) return services.get(childPosition);
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child id is 0, which is consistent with hasStableIds returning false.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder vh = null;
        if (convertView == null) {
            vh = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.payment_group_list_item, parent, false);
            vh.titleView = (TextView) convertView.findViewById(R.id.textView_paymentGroupName);
            vh.imageView = (ImageView) convertView.findViewById(R.id.imageView_paymentServiceItem);
            convertView.setTag(vh);
        } else {
            vh = (ChildViewHolder) convertView.getTag();
            // Runs before rebinding, so a load started for the previous item in this row is
            // cancelled.
            if (vh.imageTarget != null) {
                vh.imageTarget.clear();
            }
        }
        if (groupPosition == 0) {
                PaymentGroup group = groups.get(childPosition);
                vh.titleView.setText(group.getName());
                // With no image path the row returns early and no load is started for it.
                if (group.getImage() == null) return convertView;
                loadImage(group.getImage(), vh);
        } else if (groupPosition == 1) {
                PaymentService service = services.get(childPosition);
                vh.titleView.setText(service.getName());
                if (service.getImage() == null) return convertView;
                loadImage(service.getImage(), vh);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) return groups.size();
        if (groupPosition == 1) return services.size();
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // Both groups always exist, even when their lists are empty.
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new empty frame on every call, ignoring convertView, so headers take no visible
        // content.
        return  new FrameLayout(context);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
