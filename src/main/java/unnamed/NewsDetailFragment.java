/*
 * Displays one news item passed in as a serializable argument: its title, description, optional
 * link and formatted date. newInstance stores the item in the arguments, onCreate reads it back,
 * and onCreateView fills the views from it.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.model.News;

public class NewsDetailFragment extends Fragment implements DeviceIdSource {
    private News news;

    public static Fragment newInstance(News item) {
        Fragment fragment = new NewsDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(AppConstants.BUNDLE_NEWS_ITEM_KEY, item);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Removes each span between angle brackets non-greedily, then every newline and tab; for
     * example "<b>Rate</b>\n cut" becomes "Rate cut".
     */
    private String stripHtml(String string) {
        return string.replaceAll("<.*?>", "").replaceAll("\n",
                "").replaceAll("\t", "");
    }

    @Override
    public String getDeviceId() {
        return this.getString(R.string.fragment_title_more);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are set only by newInstance, so the fragment has to be created through it.
        this.news = (News) this.getArguments().getSerializable(AppConstants.BUNDLE_NEWS_ITEM_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.news_detail_fragment_material,
                container, false);
        ((TextView) layout.findViewById(R.id.news_detail_title)).setText(this.stripHtml(this.news.getTitle()));
        ((TextView) layout.findViewById(R.id.news_detail_description)).setText(Html.fromHtml(this.stripHtml(this.news.getDescription())));
        TextView linkView = (TextView) layout.findViewById(R.id.news_detail_link);
        // An empty or null link hides the link view. Otherwise a tap opens the link in an external
        // viewer, but only if URLUtil accepts it as a valid URL; any other tap does nothing.
        if (!TextUtils.isEmpty(this.news.getLink())) {
            linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (URLUtil.isValidUrl(news.getLink())) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(news.getLink()));
                        startActivity(i);
                    }

                }
            });
        } else {
            linkView.setVisibility(View.GONE);
        }

        // The date comes from getFullDate, the same field the news list sorts by.
        DateFormatter3 formatter = new DateFormatter3();
        ((TextView) layout.findViewById(R.id.news_detail_date)).setText(formatter.format(this.news.getFullDate()));
        return layout;
    }
}
