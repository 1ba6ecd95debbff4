/*
 * Base fragment for bank branch lists: it reloads all branches on every resume and lets a subclass
 * narrow them by overriding showBranches. It then shows them in one of three views. With a
 * location from the host activity the branches go into an expandable list grouped by distance
 * bands. Without a location they go into a flat sorted list, and an empty input shows the
 * subclass's empty text. Selecting an item in either list opens the branch detail fragment.
 */
package unnamed;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.LocationSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.asynctask.BankBranchesTask;
import com.zalvilix.gosbankmobile.model.BankBranch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Базовый список отделений банка
 */
public abstract class BranchListFragment extends Fragment implements DeviceIdSource {
	private ListView branchList;
	private ExpandableListView groupedList;
	private TextView emptyView;
	private BankBranchesTask loadTask;

	/**
	 * Группировка списка отделений в зависимости от месторасположения юзера
	 *
	 * @param branches Отделения/банкоматы
	 * @param location Месторасположение
	 * @return Результат группировки
	 */
	private List<Pair<Integer, List<BankBranch>>> groupByDistance(List<BankBranch> branches, Location location) {
		// Bands are upper bounds in kilometres, 1, 5, 10 and unbounded, checked in this order.
		List<Pair<Integer, List<BankBranch>>> result = new ArrayList<>();
		result.add(new Pair<Integer, List<BankBranch>>(1, new ArrayList<BankBranch>()));
		result.add(new Pair<Integer, List<BankBranch>>(5, new ArrayList<BankBranch>()));
		result.add(new Pair<Integer, List<BankBranch>>(10, new ArrayList<BankBranch>()));
		result.add(new Pair<Integer, List<BankBranch>>(Integer.MAX_VALUE, new ArrayList<BankBranch>()));
		for (BankBranch branch : branches) {
			Location myLoc = new Location("Stub");
			myLoc.setLatitude(branch.getLatitude());
			myLoc.setLongitude(branch.getLongitude());
			// The metre distance is cast to int before the division: 4999.7 m becomes 4999 and
			// then 4 km, which lands in the 5 km band.
			int distance = (int)location.distanceTo(myLoc) / 1000;
			for (Pair<Integer, List<BankBranch>> group : result) {
				// Each branch goes into the first band whose bound is not below its distance: 0–1
				// km to 1, 2–5 to 5, 6–10 to 10, the rest to the last band. The whole-kilometre
				// distance is also stored on the branch.
				if (distance <= group.first) {
					branch.setKilometers(distance);
					group.second.add(branch);
					break;
				}
			}
		}
		for (int i = 0; i < result.size(); i++) {
			if (result.get(i).second.size() == 0) {
				// Empty bands are dropped, and stepping i back re-checks the element that shifted
				// into this index.
				result.remove(i);
				i--;
			}
		}
		for (int i = 0; i < result.size(); i++) {
			sortBranches(result.get(i).second);
		}
		return result;
	}

	/**
	 * Сортировка отделений (не группировка)
	 *
	 * @param branches Отделения/банкоматы
	 */
	private void sortBranches(List<BankBranch> branches) {
		Collections.sort(branches, (lhs, rhs) -> {
			String code1;
			String code2;
			// Branches are ordered by type code, then name, then address, each with
			// String.compareTo. Two branches with the same type and name are therefore ordered by
			// address.
			if (!lhs.getTypecode().equals(rhs.getTypecode())) {
				code1 = lhs.getTypecode();
				code2 = rhs.getTypecode();
			} else if (!lhs.getName().equals(rhs.getName())) {
				code1 = lhs.getName();
				code2 = rhs.getName();
			} else {
				code1 = lhs.getAddress();
				code2 = rhs.getAddress();
			}
			return code1.compareTo(code2);
		});
	}

	/**
	 * Загрузка списка отделений/банкоматов
	 */
	private void loadBranches() {
		// A new load replaces any load still running, since each onResume starts one.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
		loadTask = new BankBranchesTask(
				MyApplication.getInstance().createDefaultRequest(),
				new ActivityProgressIndicator(getActivity()),
				result -> {
					if (result.isSuccess()) {
						showBranches(result.getData());
					} else {
						ErrorDialog.newInstance(result.getMessage())
								.show(getFragmentManager(), "");
					}
				}
		);
		loadTask.execute();
	}

	/**
	 * Текст для пустого списка
	 *
	 * @return текст
	 */
	protected abstract String getEmptyText();

	/**
	 * Оторажение списка отделений
	 *
	 * @param branches Отделения/банкоматы
	 */
	protected void showBranches(List<BankBranch> branches) {
		// All three views are hidden first, so exactly one is visible after each call.
		groupedList.setVisibility(View.GONE);
		branchList.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		if (branches.size() > 0) {
			// The host activity is cast to LocationSource, so it must implement it.
			Location location = ((LocationSource)getActivity()).getLocation();
			if (location != null) {
				groupedList.setVisibility(View.VISIBLE);
				groupedList.setAdapter(new BankBranchExpandableAdapter(getActivity(), groupByDistance(branches, location)));
			} else {
				branchList.setVisibility(View.VISIBLE);
				sortBranches(branches);
				branchList.setAdapter(new BankBranchAdapter(getActivity(), android.R.layout.simple_list_item_1, branches));
			}
		} else {
			emptyView.setText(getEmptyText());
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.bank_branches_list_fragment, container, false);
		emptyView = (TextView)result.findViewById(R.id.bank_branches_list_fragment_empty_view);
		branchList = (ListView)result.findViewById(R.id.bank_branches_list_fragment_list);
		branchList.setOnItemClickListener((parent, v, position, id) -> {
			BankBranch branch = (BankBranch) parent.getAdapter().getItem(position);
			FragmentNavigator.addFragment(BankBranchDetailFragment.newInstance(branch), "");
		});
		groupedList = (ExpandableListView)result.findViewById(R.id.bank_branches_list_fragment_group_list);
		groupedList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
			BankBranch branch = (BankBranch) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
			FragmentNavigator.addFragment(BankBranchDetailFragment.newInstance(branch), "");
			// Returning false reports the click as not handled.
			return false;
		});
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Branches are fetched again on every resume.
		loadBranches();
	}
}
