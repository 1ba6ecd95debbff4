/*
 * A RecyclerView adapter over push messages stored in Realm, with a text filter, long-press
 * selection and deletion. items holds every message and filteredItems holds the shown rows. The
 * two start as the same list object, and each filter run replaces filteredItems with either items
 * itself or a new list. Binding a row marks its message as read in the database and fades in its
 * check icon the first time an unread message is shown. Deletions remove stored rows by date, drop
 * the message from both lists and call the listener so it can refresh its delete button.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.pushnotify.PushMessageModel;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PushHistoryAdapter extends RecyclerView.Adapter implements Filterable {

    private PushHistoryUpdater listener;
    private List<PushMessageModel> items;
    private List<PushMessageModel> filteredItems;

    private int normalColor;
    private int selectedColor;

    private final AlphaAnimation fadeInAnimation;

    public PushHistoryAdapter(List<PushMessageModel> items, PushHistoryUpdater listener, int normalColor, int selectedColor) {
        this.listener = listener;
        this.items = items;
        // Both fields refer to the same list object until the filter publishes a different one.
        this.filteredItems = items;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;

        // A single animation instance is shared by all rows: a one second fade from transparent to
        // opaque after a one second delay, held at full opacity afterwards.
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(1000);
        fadeInAnimation.setStartOffset(1000);
        fadeInAnimation.setFillAfter(true);
    }

    private void updateBackground(ViewHolder holder, boolean selected) {
        holder.frame.setBackgroundColor(selected ? selectedColor : normalColor);
    }

    /**
     * Matches the stored row by date alone. If no row has that date, nothing is marked. Nothing
     * happens when no Realm is available, and the instance is closed after the transaction.
     */
    private void markAsRead(PushMessageModel item) {
        Realm realm = RealmProvider.getRealm();
        if (realm != null) {
            realm.executeTransaction(r -> {
                Date date = item.getDate();
                PushMessageModel realmObject = r.where(PushMessageModel.class).equalTo("date", date).findFirst();
                if (realmObject == null) {
                    return;
                }
                realmObject.setReaded(true);
            });
            realm.close();
        }
    }

    /**
     * Deletes every stored row whose date equals the message's date. The listener is called here
     * only when a Realm was available.
     */
    private void removeFromDatabase(PushMessageModel message) {
        Realm realm = RealmProvider.getRealm();
        if (realm != null) {
            realm.executeTransaction(r -> {
                Date date = message.getDate();
                RealmResults<PushMessageModel> realmObjects = r.where(PushMessageModel.class).equalTo("date", date).findAll();
                if (!realmObjects.isEmpty()) {
                    // Walks from the last index so that deleting an object does not shift the
                    // positions still to be visited.
                    for (int i = realmObjects.size() - 1; i >= 0; i--) {
                        PushMessageModel item = realmObjects.get(i);
                        item.deleteFromRealm();
                    }
                }
            });
            realm.close();
            listener.updateDeleteButton();
        }
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_push_history, parent, false);
        return new ViewHolder(view);
    }

    /**
     * pos indexes the shown rows (filteredItems). The row is deleted from the database before it
     * is removed from both lists.
     */
    public void removeItem(int pos) {
        PushMessageModel item = filteredItems.get(pos);
        removeFromDatabase(item);
        filteredItems.remove(pos);
        items.remove(item);
        notifyItemRemoved(pos);
        // When a Realm exists, updateDeleteButton runs twice for one removal, once inside
        // removeFromDatabase and once here.
        listener.updateDeleteButton();
    }

    public void bindItem(ViewHolder holder, int position) {
        PushMessageModel item = filteredItems.get(position);
        // Runs one database transaction on every bind, including for messages already read, so
        // scrolling writes once per bound row.
        markAsRead(item);
        holder.dateView.setText(new DateFormatter3().format(item.getDate()));
        holder.titleView.setText(item.getCaption());
        holder.messageView.setText(item.getDescription());
        updateBackground(holder, item.isSelected());

        // The lambda captures this row's item, and a rebind replaces it, because selection is
        // stored on the model rather than on the holder.
        holder.frame.setOnLongClickListener(v -> {
            item.setSelected(!item.isSelected());
            updateBackground(holder, item.isSelected());
            listener.updateDeleteButton();
            return true;
        });

        // The in-memory flag is set after the animation starts, so the fade plays only on the
        // first bind of an unread message.
        if (!item.isReaded()) {
            holder.checkView.startAnimation(fadeInAnimation);
            item.setReaded(true);
        }
    }

    public boolean hasSelection() {
        // Checks only the shown rows, so selected messages hidden by the filter do not count.
        Iterator<PushMessageModel> iterator = filteredItems.iterator();
        while (iterator.hasNext()) {
            PushMessageModel item = iterator.next();
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only shown selected items, from the shown rows and from the full list.
     */
    public void deleteSelected() {
        Iterator<PushMessageModel> iterator = filteredItems.iterator();
        while (iterator.hasNext()) {
            PushMessageModel item = iterator.next();
            if (item.isSelected()) {
                item.setSelected(false);
                removeFromDatabase(item);
                // Removing through the iterator keeps the walk over filteredItems valid while it
                // shrinks.
                iterator.remove();
                items.remove(item);
            }
        }
        // A single full refresh after the loop replaces per-row removal notifications.
        notifyDataSetChanged();
        listener.updateDeleteButton();

    }

    /**
     * An empty term restores the full list. Otherwise the match is a case-sensitive substring test
     * on caption or description. This Filter builds a new matches list on every run.
     * filteredItems is assigned only in publishResults.
     */
    @Override
    public Filter getFilter() {

        return new Filter() {

            private List<PushMessageModel> matches = new ArrayList<>();

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Runs on the Filter's worker thread and reads items there. constraint is
                // converted with toString, so it must not be null.
                String term = constraint.toString();
                List<PushMessageModel> result;
                if (term.isEmpty()) {
                    // An empty term publishes the items object itself, so filteredItems and items
                    // become the same list again.
                    result = items;
                } else {
                    matches = new ArrayList<>();
                    Iterator<PushMessageModel> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        PushMessageModel message = iterator.next();
                        if (message.getCaption().contains(term) || message.getDescription().contains(term)) {
                            matches.add(message);
                        }
                    }
                    result = matches;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                filterResults.count = result.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread. values is always the List that performFiltering built
                // or reused.
                filteredItems = (List<PushMessageModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        bindItem(h, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Holds the row views, looked up once for each inflated row; frame receives the background
     * color and the long-press listener.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout frame;
        private TextView titleView;
        private TextView dateView;
        private TextView messageView;
        private ImageView checkView;

        protected ViewHolder(View view) {
            super(view);
            frame = (LinearLayout) view.findViewById(R.id.adapter_push_history_frame);
            titleView = (TextView) view.findViewById(R.id.adapter_push_history_title_view);
            dateView = (TextView) view.findViewById(R.id.adapter_push_history_date_view);
            messageView = (TextView) view.findViewById(R.id.adapter_push_history_message_view);
            checkView = (ImageView) view.findViewById(R.id.adapter_push_history_check);
        }
    }

}
