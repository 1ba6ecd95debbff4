/*
 * Loads the bank's branch list once and shows one button per distinct territory found in it, or an
 * empty view when there is none. onViewCreated either starts the load through loadGroups or, when
 * branches already holds a list, rebuilds the buttons straight from it. The load callback stores
 * the data and calls showGroupButtons. Pressing a button opens the territory branch list from the
 * host activity's fragment factory, keyed by the territory held in the button's tag.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.asynctask.BankBranchesTask;
import com.zalvilix.gosbankmobile.model.BankBranch;

import java.util.ArrayList;
import java.util.List;

/**
 * Группы банковских офисов
 */
public class BankBranchGroupsFragment extends Fragment implements DeviceIdSource {

	private LinearLayout groupsContainer;
	private View emptyView;
	private BankBranchesTask loadTask;
	/**
	 * Null until the first successful load. It is kept across view recreation, so the buttons are
	 * rebuilt without a new request.
	 */
	private List<BankBranch> branches;

	/**
	 * Создание нового экземпляра фрагмента
	 *
	 * @return новый экземпляр фрагмента
	 */
	public static Fragment newInstance() {
		return new BankBranchGroupsFragment();
	}

	/**
	 * Показ кнопок для групп отделений
	 */
	private void showGroupButtons() {
		// Territories are collected in first-seen order without duplicates, and null or empty ones
		// are skipped: branches with territories [A, B, A, ""] give buttons A and B.
		List<String> groups = new ArrayList<>();
		for (BankBranch branch : branches) {
			String territory = branch.getTerritory();
			if (!TextUtils.isEmpty(territory) && !groups.contains(territory))
				groups.add(territory);
		}
		if (groups.size() > 0) {
			// Subclasses receive the group list before any button is added.
			onGroupsLoaded(groups);
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			for (String g : groups) {
				Button button = (Button)inflater.inflate(R.layout.arrow_button_item, groupsContainer, false);
				button.setText(g);
				// The click handler reads the territory from the tag, not from the button text.
				button.setTag(g);
				button.setOnClickListener(
						view -> {
							// The host activity is cast to NavigationHost, so it must implement
							// it.
							Fragment fragment = ((NavigationHost) getActivity()).getFragmentFactory().createTerritoryBranchList((String) view.getTag());
							FragmentNavigator.addFragment(fragment, "");
						}
				);
				groupsContainer.addView(button);
			}
			groupsContainer.setVisibility(View.VISIBLE);
		} else {
			// The empty view is shown only when no branch has a non-empty territory, including
			// when the loaded list itself is empty.
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Загрузка групп банковских офисов
	 */
	private void loadGroups() {
		loadTask = new BankBranchesTask(
				MyApplication.getInstance().createDefaultRequest(),
				new ActivityProgressIndicator(getActivity()),
				result -> {
					// On success the data is kept in branches for later view recreation.
					if (result.isSuccess()) {
						branches = result.getData();
						showGroupButtons();
					} else {
						ErrorDialog.newInstance(result.getMessage())
								.show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
					}
				}
		);
		loadTask.execute();
	}

	/**
	 * Callback по окончании загрузки групп
	 *
	 * @param groups группы отделений банка
	 */
	protected void onGroupsLoaded(List<String> groups) {
	}

	@Override
	public String getDeviceId() {
		return getString(R.string.fragment_title_branches_groups_list);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.bank_branches_groups_fragment, container, false);
		groupsContainer = (LinearLayout)result.findViewById(R.id.bank_branches_groups_container);
		emptyView = result.findViewById(R.id.bank_branches_groups_empty_view);
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a task that is still running is cancelled; a finished one is left alone.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Null means no successful load has happened yet; otherwise the held list is reused
		// without a request.
		if (branches == null) {
			loadGroups();
		} else {
			showGroupButtons();
		}
	}
}
