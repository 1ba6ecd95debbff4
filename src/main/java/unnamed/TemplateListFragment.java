/*
 * Shows the user's payment templates, opens the matching payment screen on tap and offers edit and
 * delete through a contextual action bar on long press. setupAdapter creates the list that the
 * adapter shares, and loadTemplates refills it through LoadTemplatesTask on a delayed start, pull
 * to refresh or an access change. A successful load turns off the activity's Toggle, and onResume
 * reloads only while that Toggle is on. Editing goes to TemplateEditFragment with this fragment as
 * listener, so edits update the row in place. Deletes remove the row after the server confirms.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.Checkable;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.Toggle;
import com.zalvilix.gosbankmobile.model.TemplateDocument;

import java.util.ArrayList;
import java.util.List;

public class TemplateListFragment extends AccessDeniedFragment implements ActionMode.Callback, TemplateEditFragment.Listener {
    protected MyApplication application = MyApplication.getInstance();

    private ActionMode actionMode;
    private LoadTemplatesTask loadTask;
    protected DeleteTemplateTask deleteTask;
    private View emptyView;
    /**
     * The same list instance is given to the adapter, so it is cleared and refilled rather than
     * replaced.
     */
    private List<TemplateDocument> templates;
    protected TemplateListAdapter adapter;

    protected ListView listView;
    protected SwipeRefreshLayout refreshLayout;

    /**
     * Kept in a field so onDestroy can remove the delayed posts by identity.
     */
    private final Runnable refreshRunnable = () -> loadTemplates();

    private void setTemplates(List<TemplateDocument> templates) {
        // Mutates the adapter's own list; updateEmptyView then notifies the adapter.
        this.templates.clear();
        this.templates.addAll(templates);
        updateEmptyView();
    }

    private void loadTemplates() {
        // Without authorization nothing is loaded, and onAccessChanged loads again later.
        if (!app.isAuthorized()) {
            return;
        }

        loadTask = new LoadTemplatesTask(
                app.createDefaultRequest(),
                new TemplateLoadAuth(refreshLayout),
                result -> {
                    if (result.isSuccess()) {
                        setTemplates(result.getData());
                        ((Toggle) getActivity()).setEnabled(false);
                    } else {
                        ErrorDialog.newInstance(result.getMessage())
                                .show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
                    }
                });
        loadTask.execute();
    }

    private void updateEmptyView() {
        // The empty view shows only when the list has no templates; 0 items makes it visible, 1 or
        // more hides it.
        emptyView.setVisibility(templates.size() > 0 ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAccessChanged() {
        loadTemplates();
    }

    protected void deleteTemplate(TemplateDocument template) {
        deleteTask = new DeleteTemplateTask(
                application.createDefaultRequest(),
                new ActivityProgressIndicator(getActivity()),
                result -> {
                    if (result.isSuccess()) {
                        // The row is removed locally by id only after the server confirms; on
                        // failure the list is unchanged.
                        adapter.removeById(template.getId());
                        Toast.makeText(getActivity(), "Шаблон удален", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
        deleteTask.execute(new DeleteTemplateTask.Params(template.getId()));
    }

    @Override
    public void onTemplateEdited(String id, String name, String description) {
        adapter.updateTemplate(id, name, description);
    }

    /**
     * Creates templates and adapter only when the activity is present; loadIfEmpty and
     * updateEmptyView rely on both.
     */
    protected void setupAdapter() {
        NavigationHost activity = (NavigationHost) getActivity();
        if (activity != null) {
            ExpandableProductAdapterFactory factory = activity.getAdapterFactory();
            templates = new ArrayList<>();
            adapter = factory.createTemplateAdapter(templates, getActivity());
            listView.setAdapter(adapter);
        }
    }

    protected void loadIfEmpty() {
        // An empty list schedules a load 500 ms later through refreshRunnable; a non-empty list,
        // as after returning from another screen, just refreshes the empty view.
        if (templates.size() < 1) {
            refreshLayout.postDelayed(refreshRunnable, 500);
        } else {
            updateEmptyView();
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // The checked row is read first, because ending the action mode clears the choices.
        TemplateDocument template = (TemplateDocument) listView.getItemAtPosition(listView.getCheckedItemPosition());
        if (item.getItemId() == R.id.action_edit) {
            mode.finish(); // Action picked, so close the CAB
            FragmentNavigator.replaceFragment(TemplateEditFragment.newInstance(template, this), AppConstants.NEWS_DETAIL_FRAGMENT_TAG, false, true);
            return true;
        } else if (item.getItemId() == R.id.action_delete) {
            mode.finish(); // Action picked, so close the CAB
            deleteTemplate(template);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        // Inflate a menu resource providing context menu items
        MenuInflater inflater = mode.getMenuInflater();
        // Supplies the edit and delete items that onActionItemClicked handles.
        inflater.inflate(R.menu.templates, menu);

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.templates_list_fragment, container, false);
        emptyView = rootView.findViewById(R.id.templates_list_fragment_empty_view);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.templates_list_swipe);
        refreshLayout.setOnRefreshListener(() -> loadTemplates());
        refreshLayout.setColorSchemeResources(R.color.blue_200, R.color.blue_500);
        listView = (ListView) rootView.findViewById(R.id.listView_templates);

        // Taps are ignored while a choice mode is active, so a tap during the contextual action
        // bar selects instead of opening a payment.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.getChoiceMode() != ListView.CHOICE_MODE_NONE) {
                return;
            }

            TemplateDocument template = (TemplateDocument)parent.getAdapter().getItem(position);
            Fragment fragment = null;
            // Checks run in this order and the first matching type wins; currency transfers also
            // need permission, and anything unmatched shows an error dialog without navigating.
            if (template.isService()) {
                fragment = ((NavigationHost) getActivity()).getFragmentFactory().createServicePayment(
                        template.getId(),
                        template.getTemplateName(),
                        true);
            } else if (template.isSelfTransfer()) {
                fragment = SelfTransferFragment2.newInstanceFromTemplate(template.getId());
            } else if (template.isCreditPayment()) {
                fragment = CreditPaymentFragment.newInstanceFromTemplate(template.getId());
            } else if (template.isTransfer() || template.isTransferAnotherBank()) {
                fragment = ((NavigationHost) getActivity()).getFragmentFactory().createRurTransferFromTemplate(
                        template.getId(),
                        template.getTemplateName());
            } else if (template.isTransferByPhone()) {
                fragment = TemplateTransferFragment2.newInstance(template.getId(), template.getTemplateName());
            } else if (template.isMoneyTransfer()) {
                fragment = TransferMoneyFragment.newInstance(template.getId(), template.getTemplateName());
            } else if (template.isBudgetaryPayment()) {
                fragment = ((NavigationHost) getActivity()).getFragmentFactory().createBudgetPaymentFromTemplate(
                        template.getId(),
                        template.getTemplateName());
            } else if (template.isCurrencyTransfer() && MyApplication.getInstance().getServicePermissions().isCurrencyTransferAllowed()) {
                fragment = CurrencyTransferFragment2.newInstanceForTemplateName(template.getId(), template.getTemplateName());
            } else {
                ErrorDialog.newInstance("Данный тип документа не поддерживается в мобильном приложении")
                        .show(getFragmentManager(), "");
                return;
            }
            FragmentNavigator.replaceFragment(fragment, "", false, true);
        });

        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            // Only one action mode at a time; returning false leaves a second long press
            // unhandled.
            if (actionMode != null) {
                return false;
            }

            // Start the CAB with this fragment as its callback
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(TemplateListFragment.this);
            // Pull to refresh is disabled during the action mode so a reload cannot change rows
            // under the selection.
            refreshLayout.setEnabled(false);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setItemChecked(position, true);
            return true;
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadTask != null) {
            loadTask.cancel(true);
        }

        // Cancels running tasks and removes any pending delayed load so no callback touches this
        // fragment after it is gone.
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }

        if (refreshLayout != null) {
            refreshLayout.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

        actionMode = null;
        refreshLayout.setEnabled(true);
        listView.clearChoices();
        listView.invalidateViews();
        // The reset to no choice mode is posted, so until it runs the item click listener still
        // sees a choice mode and ignores taps.
        listView.post(() -> listView.setChoiceMode(ListView.CHOICE_MODE_NONE));
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the action mode that the menu was not changed.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // While the Toggle is on, the list is emptied and reloaded after 500 ms; a successful load
        // turns it off.
        if (((Toggle) getActivity()).isEnabled()) {
            templates.clear();
            adapter.notifyDataSetChanged();
            refreshLayout.postDelayed(refreshRunnable, 500);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupAdapter must run first, because loadIfEmpty reads the list it creates.
        setupAdapter();
        loadIfEmpty();
    }
}
