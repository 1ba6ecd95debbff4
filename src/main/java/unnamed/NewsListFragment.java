/*
 * Loads the news feed and shows it newest first in a RecyclerView, or shows an empty view when no
 * items come back. onCreateView sets up the list and onViewCreated starts NewsTask. The task's
 * callback sorts the items, builds a NewsAdapter whose item click opens NewsDetailFragment, and
 * attaches that adapter. onDestroy cancels the task if it is still running.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.asynctask.NewsTask;
import com.zalvilix.gosbankmobile.model.News;

import java.util.Collections;
import java.util.List;

public class NewsListFragment extends Fragment implements DeviceIdSource {
    /**
     * Only the latest load is kept; each view creation starts a new one.
     */
    private NewsTask loadTask;
    private View emptyView;
    private RecyclerView list;
    private NewsAdapter adapter;

    private void loadNews() {
        this.loadTask = new NewsTask(new ActivityProgressIndicator(this.getActivity()), result -> {
            // On failure the server message is shown in an error dialog and the list is left as it
            // was.
            if(result.isSuccess()) {
                List<News> newsList = result.getData();
                if(newsList.size() > 0) {
                    list.setVisibility(View.VISIBLE);
                    // newest first
                    Collections.sort(newsList, Collections.reverseOrder((lhs, rhs) -> lhs.getFullDate().compareTo(rhs.getFullDate())));
                    // A new adapter is built on each load and replaces any earlier one.
                    adapter = new NewsAdapter(newsList, item -> {
                        FragmentNavigator.addFragment(NewsDetailFragment.newInstance(item), AppConstants.NEWS_DETAIL_FRAGMENT_TAG);
                    });
                    list.setAdapter(adapter);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                ErrorDialog.newInstance(result.getMessage()).show(getFragmentManager(),
                        AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
            }

        });
        // Runs on an executor from ThreadPools, with the server URL from preferences as the only
        // argument.
        this.loadTask.executeOnExecutor(ThreadPools.createExecutor(), new String[]{
                MyApplication.getInstance().getPreferences().getServer()
        });
    }

    @Override
    public String getDeviceId() {
        return this.getString(R.string.fragment_title_news_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu hides items that other fragments added while the news list is showing.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_list_fragment, container, false);
        this.emptyView = view.findViewById(R.id.news_list_fragment_empty_view);
        this.list = view.findViewById(R.id.news_list_fragment_list_view);
        this.list.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a RUNNING task is cancelled; a pending or finished one is left alone.
        if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.loadNews();
    }
}
