/*
 * RecyclerView adapter that always shows exactly one row, holding a message and, when a positive
 * drawable resource id is given, an image. Both values are fixed at construction, so every bind
 * shows the same content whatever the position.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilix.fl.R;

public class EmptyStateAdapter extends RecyclerView.Adapter<EmptyStateAdapter.EmptyViewHolder> {

    private final String message;
    private final int imageResId;

    public EmptyStateAdapter(String message) {
        // Passes 0 as the resource id, which keeps the image hidden.
        this(message, 0);
    }

    public EmptyStateAdapter(String message, int imageResId) {
        this.message = message;
        this.imageResId = imageResId;
    }

    @Override public EmptyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        EmptyViewHolder vh = new EmptyViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_empty, viewGroup, false));
        return vh;
    }

    @Override
    public void onBindViewHolder(EmptyViewHolder holder, int i) {
        holder.messageView.setText(message);
        // Only a positive id shows the image; 0 or a negative id sets the image view to GONE.
        if (imageResId > 0) {
            holder.imageView.setImageResource(imageResId);
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
    }

    @Override public int getItemCount() {
        // Returns one row in every case, even when the message is null.
        return 1;
    }

    /**
     * Holds the message and image views that are looked up once when the row is inflated.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;
        ImageView imageView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            messageView = (TextView)itemView.findViewById(R.id.adapter_empty_message_view);
            imageView = (ImageView)itemView.findViewById(R.id.adapter_empty_image_view);
        }
    }
}
