/*
 * RecyclerView adapter for news items, copied once from the constructor's list. Each row shows the
 * title with its markup stripped, a formatted date, and the description stripped and then passed
 * through Html.fromHtml. Tapping a row gives that row's News item to OnNewsClickListener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.News;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    public interface OnNewsClickListener {
        void onNewsClick(News news);
    }

    /**
     * Filled only by the constructor, so the row count stays fixed.
     */
    private final List<News> newsList = new ArrayList<>();
    private final OnNewsClickListener listener;

    public NewsAdapter(List<News> newsList, OnNewsClickListener listener) {
        this.newsList.addAll(newsList);
        this.listener = listener;
    }

    /**
     * First removes each <...> tag, matched as short as possible, and only then removes newlines
     * and tabs. Because "." does not match a line break, a tag split across lines is not removed.
     * Line breaks are deleted without adding a space, so "<p>Rates\n\tdown</p>" becomes
     * "Ratesdown".
     */
    private String stripHtml(String html) {
        return html.replaceAll("<.*?>","")
                .replaceAll("\n", "")
                .replaceAll("\t", "");
    }

    @Override public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        NewsViewHolder vh = new NewsViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_news, viewGroup, false));
        return vh;
    }

    @Override public void onBindViewHolder(NewsViewHolder holder, int i) {
        final News news = newsList.get(i);
        // A new listener is set on every bind and captures this position's item, so a recycled row
        // always reports the news it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                listener.onNewsClick(news);
            }
        });
        holder.titleView.setText(stripHtml(news.getTitle()));
        // Makes a new NewsDateFormatter on every bind.
        holder.dateView.setText(new NewsDateFormatter().format(news.getFullDate()));
        // Tags are already gone before Html.fromHtml, so it mainly decodes entities such as &amp;.
        holder.descriptionView.setText(Html.fromHtml(stripHtml(news.getDescription())));
    }

    @Override public int getItemCount() {
        return newsList.size();
    }

    public static class NewsViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descriptionView;
        TextView dateView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.adapter_news_title_view);
            descriptionView = (TextView)itemView.findViewById(R.id.adapter_news_description_view);
            dateView = (TextView)itemView.findViewById(R.id.adapter_news_date_view);
        }
    }
}
