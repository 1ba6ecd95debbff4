/*
 * A list adapter over a caller-supplied list of TemplateDocument that shows each template's name.
 * removeById and updateTemplate find the first document with a given id, change that same list in
 * place, and refresh the view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.TemplateDocument;

import java.util.List;

public class TemplateListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The list is held by reference, so a removal here also changes the caller's list, which must
     * support remove.
     */
    private List<TemplateDocument> documents;

    public TemplateListAdapter(List<TemplateDocument> documents, Context clientContext) {
        this.documents = documents;
        this.inflater = LayoutInflater.from(clientContext);
    }

    @Override
    public int getCount() {
        return documents.size();
    }

    @Override
    public Object getItem(int i) {
        return documents.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable across removals.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new holder is created on each call but is discarded when a recycled view supplies its
        // tagged one.
        TemplateViewHolder holder = new TemplateViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.template_list_item, viewGroup, false);
            holder.nameView = (TextView) view.findViewById(R.id.textView_templateName);
            view.setTag(holder);
        } else {
            // Assumes every recycled view came from this method and carries a holder in its tag.
            holder = (TemplateViewHolder)view.getTag();
        }

        TemplateDocument document = documents.get(i);

        holder.nameView.setText(document.getTemplateName());

        return view;
    }

    public void removeById(String id) {
        // The break right after remove stops iteration before the iterator is used again, which
        // would otherwise throw ConcurrentModificationException; only the first matching id is
        // removed.
        for (TemplateDocument document : documents) {
            // getId must be non-null for each document visited, since equals is called on it.
            if (document.getId().equals(id)) {
                documents.remove(document);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * If no document matches, nothing changes and no refresh is triggered.
     */
    public void updateTemplate(String id, String name, String description) {
        for (TemplateDocument document : documents) {
            if (document.getId().equals(id)) {
                document.setTemplateName(name);
                document.setTemplateDescription(description);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public class TemplateViewHolder {
        private TextView nameView;
    }
}
