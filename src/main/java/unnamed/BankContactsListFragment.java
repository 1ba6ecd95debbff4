/*
 * Loads the bank's contact list in the background and shows it in one of three ways. On first
 * display, onViewCreated starts BankContactsLoader. When the view is recreated, it reuses the
 * cached list instead. The loader's callback stores the list and calls showContacts. An empty list
 * shows the empty view, and a single contact is shown inline as a child detail fragment. Several
 * contacts become buttons that push a detail screen through FragmentNavigator.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.contacts.BankContact;

import java.util.List;

public class BankContactsListFragment extends Fragment implements DeviceIdSource {
    /**
     * Null until a load succeeds. The field outlives view recreation, which lets onViewCreated
     * skip reloading.
     */
    private List<BankContact> contacts;
    private LinearLayout listContainer;
    private View emptyView;
    /**
     * Kept so that onDestroy can cancel a load that is still running.
     */
    private BankContactsLoader contactsTask;

    public static Fragment newInstance() {
        return new BankContactsListFragment();
    }

    private void showContacts() {
        if (contacts.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (contacts.size() == 1) {
            BankContact contact = contacts.get(0);
            Fragment detailFragment = createDetailFragment(contact);
            // After recreation, the child manager restores the detail fragment. This tag check
            // stops a second copy from being added when showContacts runs again.
            if (getChildFragmentManager().findFragmentByTag("BankContactFragment") == null) {
                getChildFragmentManager().beginTransaction()
                        .add(R.id.contacts_fragment_container, detailFragment, "BankContactFragment")
                        .commit();
            }
        } else {
            for (BankContact contact : contacts) {
                Button button = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.arrow_button_item, listContainer, false);
                button.setText(contact.getCapt());
                // Each button carries its own contact in the tag, so the click handler does not
                // depend on the loop variable.
                button.setTag(contact);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BankContact contact = (BankContact) v.getTag();
                        FragmentNavigator.addFragment(createDetailFragment(contact), "");
                    }
                });
                listContainer.addView(button);
            }
        }
    }

    private void loadContacts() {
        contactsTask = new BankContactsLoader(MyApplication.getInstance().createDefaultRequest(), new ActivityProgressIndicator(getActivity()), result -> {
            // Anything but success shows an error dialog with the result's message.
            if (result.isSuccess()) {
                contacts = result.getData();
                showContacts();
            } else {
                ErrorDialog.newInstance(result.getMessage()).show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
            }
        });
        contactsTask.executeOnExecutor(ThreadPools.createExecutor());
    }

    /**
     * Both the single-contact path and the list path go through here, so a subclass can swap the
     * detail screen in one place.
     */
    protected Fragment createDetailFragment(BankContact contact) {
        return BankContactDetailFragment.newInstance(contact);
    }

    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_contacts_list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contacts_fragment, container, false);
        listContainer = (LinearLayout) view.findViewById(R.id.contacts_fragment_list_view);
        emptyView = view.findViewById(R.id.contacts_fragment_empty_view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a task in the RUNNING state is cancelled. Passing true allows its worker thread to
        // be interrupted.
        if (contactsTask != null && contactsTask.getStatus() == AsyncTask.Status.RUNNING) {
            contactsTask.cancel(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A failed load leaves contacts null, so the next view creation tries the load again.
        if (contacts == null) {
            loadContacts();
        } else {
            showContacts();
        }
    }
}
