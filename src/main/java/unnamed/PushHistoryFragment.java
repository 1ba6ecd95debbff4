/*
 * Screen listing the stored push notifications, with search, deletion of selected items,
 * swipe-to-remove and a confirmed delete-all. onViewCreated creates a PushHistoryPresenter with
 * this fragment as its view and asks it to load. The presenter answers through
 * onPushMessagesLoaded, which rebuilds the adapter or shows an empty state. The adapter receives
 * this fragment and can call back through updateDeleteButton. Delete-all goes through a
 * TwoButtonDialog whose yes answer makes the presenter wipe the store and reload.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.model.pushnotify.PushMessageModel;

import java.util.ArrayList;
import java.util.List;

public class PushHistoryFragment extends BaseFragment implements TwoButtonDialog.TwoButtonListener,
        PushMessagesListener, PushHistoryUpdater, DeviceIdSource {

    private RecyclerView recyclerView;
    private TextView deleteButton;
    private TextView deleteAllButton;
    private SearchView searchView;

    private final Runnable removeRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.load();
        }
    };
    private final Handler handler = new Handler();

    /**
     * One list instance is reused across loads: it is cleared, refilled and handed to each new
     * adapter, so this field and the adapter share it.
     */
    private List<PushMessageModel> messages = new ArrayList<>();

    /**
     * Created in onViewCreated; onDestroy calls release on it.
     */
    private PushHistoryPresenter presenter;
    private PushHistoryAdapter adapter;

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    public static Fragment newInstance() {
        Fragment fragment = new PushHistoryFragment();
        return fragment;
    }

    /**
     * getFragmentManager can return null while the fragment is detached, and then no dialog is
     * shown. The target fragment lets the dialog deliver onYes or onNo back here.
     */
    private void confirmDeleteAll() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            DialogFragment fragment = TwoButtonDialog.newInstance(
                    getString(R.string.delete_all),
                    getString(R.string.push_history_delete_all_message),
                    getString(R.string.delete),
                    getString(R.string.cancel));
            fragment.setTargetFragment(this, 0);
            fragment.show(fm, "YesNoDialog");
        }
    }

    /**
     * The old adapter is dropped first, so with an empty result deleteSelected, swipe and search
     * do nothing. With messages, a fresh adapter is built from the shared list and the two colors.
     * With none, an empty-state adapter shows a message and the search view and delete button are
     * hidden.
     */
    @Override
    public void onPushMessagesLoaded(List<PushMessageModel> loadedMessages) {
        adapter = null;
        messages.clear();

        if (!loadedMessages.isEmpty()) {

            messages.addAll(loadedMessages);

            int selectionColor = getResources().getColor(R.color.push_history_bg);
            int selectedColor = getResources().getColor(R.color.push_history_bg_selected);
            adapter = new PushHistoryAdapter(messages, this, selectionColor, selectedColor);
            recyclerView.setAdapter(adapter);
            searchView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setAdapter(new EmptyStateAdapter(getString(R.string.no_push_notifications)));
            searchView.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        // Delete-all is shown only when at least one message was loaded.
        deleteAllButton.setVisibility(!loadedMessages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The only dialog this fragment shows is the delete-all confirmation, so the id is not
     * checked.
     */
    @Override
    public void onYes(int id) {
        presenter.deleteAll();
    }

    @Override
    public void onNo(int id) {
        //Nothing
    }

    @Override
    public String getDeviceId() {
        return getString(R.string.navigation_notification_clear);
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout while nothing is selected.
     * Before any messages load, the adapter is null and the button is left unchanged.
     */
    @Override
    public void updateDeleteButton() {
        if (adapter != null) {
            deleteButton.setVisibility(adapter.hasSelection() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Does nothing until messages have loaded; the adapter carries out the removal itself.
     */
    public void deleteSelected() {
        if (adapter != null) {
            adapter.deleteSelected();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_push_history, container, false);

        FragmentActivity activity = getActivity();

        recyclerView = (RecyclerView) root.findViewById(R.id.fragment_push_history_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // The divider needs a context, so it is skipped when the fragment has no activity.
        if (activity != null) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity,
                    DividerItemDecoration.VERTICAL);
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        // Dragging is disabled, since no drag directions are given and onMove returns false; only
        // a left swipe is handled.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                    RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter position is read at swipe time and passed to the adapter, which
                // performs the removal.
                final int position = viewHolder.getAdapterPosition();
                if (adapter != null) {
                    adapter.removeItem(position);
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        searchView = (SearchView) root.findViewById(R.id.fragment_push_history_search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke runs the adapter's Filter; returning true marks the change as
                // handled. Submitting returns false, which leaves it to the SearchView's default
                // handling.
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                return true;
            }
        });

        deleteButton = (TextView) root.findViewById(R.id.fragment_push_history_delete);
        deleteButton.setOnClickListener(v -> deleteSelected());

        deleteAllButton = (TextView) root.findViewById(R.id.fragment_push_history_delete_all);
        deleteAllButton.setOnClickListener(v -> confirmDeleteAll());

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(removeRunnable);
        presenter.release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created only once the view exists, because load calls
        // onPushMessagesLoaded synchronously and that method writes to the views found in
        // onCreateView.
        presenter = new PushHistoryPresenter(getActivity(), this);
        presenter.load();
    }
}
