/*
 * Shows a list of branch categories: one entry per distinct branch-type caption returned by the
 * server, followed by two fixed entries built from typeCaptionIds. A load starts from a delayed
 * post in onViewCreated or from pull-to-refresh, through a BaseRequestTask whose callback rebuilds
 * branchItems and calls refreshList to refill the adapter. The click handler relies on the fixed
 * entries always coming last. The final row opens the map, the row before it opens the territory
 * groups, and the other rows choose a list by their branch type.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.model.BankBranch;
import com.zalvilix.gosbankmobile.model.BankBranchType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Фрагмент со списком отделений банка
 */
public class BankBranchesFragment extends Fragment implements DeviceIdSource {
	/**
	 * Fixed entries are built once in onCreateView from typeCaptionIds; refreshList always places
	 * them after branchItems.
	 */
	private List<BranchItem> territoryItems = new ArrayList<>();
	/**
	 * Rebuilt on each successful load and held by the fragment, so a recreated view can show it
	 * without waiting for a new load.
	 */
	private List<BranchItem> branchItems = new ArrayList<>();
	private SwipeRefreshLayout swipeRefresh;
	private ListView listView;
	private BaseRequestTask loadTask;
	/**
	 * Posted with a delay from onViewCreated and removed in onDestroy, so a pending post does not
	 * start a load after the fragment is destroyed.
	 */
	private final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			loadBranches();
		}
	};
	private ArrayAdapter adapter;
	/**
	 * Its length, two, is also the size onViewCreated compares branchItems against.
	 */
	private Integer[] typeCaptionIds = new Integer[]{R.string.branch_type_on_place, R.string.branch_type_on_map};

	/**
	 * Создание нового экземпляра фрагмента
	 *
	 * @return новый экземпляр фрагмента
	 */
	public static Fragment newInstance() {
		return new BankBranchesFragment();
	}

	/**
	 * Загрузка отделений
	 */
	private void loadBranches() {
		loadTask = new BaseRequestTask<Object, Void, List<BankBranch>>(MyApplication.getInstance().createDefaultRequest(),
				new TemplateLoadAuth(swipeRefresh),
				new ResultCallback<List<BankBranch>>() {
					@Override
					public void onResult(ApiResult<List<BankBranch>> result) {
						// Any result but success shows its message in an error dialog.
						if (result.isSuccess()) {
							branchItems = new ArrayList<>();
							if (result != null && result.getData() != null) {
								// Only the first branch seen with each non-empty caption adds an
								// item. Ten branches sharing two captions give two items, each
								// carrying the type of its first branch.
								Set<String> addedCaptions = new HashSet<>();
								for (BankBranch b : result.getData()) {
									if (b.getBranchTypeCaption() != null && !b.getBranchTypeCaption().isEmpty() && !addedCaptions.contains(b.getBranchTypeCaption())) {
										addedCaptions.add(b.getBranchTypeCaption());
										branchItems.add(new BranchItem(b.getBranchTypeCaption(), b.getBranchType()));
									}
								}
								// When no branch had a caption, two default items with the Office
								// and ATM types are added, so the list holds more than the fixed
								// entries.
								if (addedCaptions.isEmpty()) {
									branchItems.add(new BranchItem(BankBranchesFragment.this.getString(R.string.fragment_title_branches_list), BankBranchType.Office));
									branchItems.add(new BranchItem(BankBranchesFragment.this.getString(R.string.fragment_title_atms_list), BankBranchType.ATM));
								}
							}
							refreshList();
						} else {
							ErrorDialog.newInstance(result.getMessage())
									.show(BankBranchesFragment.this.getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
						}
					}
				}
		) {
			@Override
			protected ApiResult<List<BankBranch>> performRequest(Object... params) {
				return new ApiResult<List<BankBranch>>(api.getAtms());
			}
		};
		loadTask.execute();
	}

	/**
	 * Обновление списка отделений
	 */
	private void refreshList() {
		// Clearing first keeps repeated loads from piling up items. The order, branchItems then
		// territoryItems, is what the click positions depend on.
		adapter.clear();
		List list = new ArrayList<>();
		if (branchItems != null) {
			list.addAll(branchItems);
		}
		list.addAll(territoryItems);
		adapter.addAll(list);
	}

	@Override
	public String getDeviceId() {
		return getString(R.string.fragment_title_branches);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The emptiness check keeps the fixed entries from being added again when the same
		// fragment instance recreates its view.
		if (territoryItems.isEmpty()) {
			for (Integer typeCaptionId : typeCaptionIds) {
				territoryItems.add(new BranchItem(getContext().getString(typeCaptionId), null));
			}
		}
		View result = inflater.inflate(R.layout.bank_branches_fragment, container, false);
		swipeRefresh = (SwipeRefreshLayout)result.findViewById(R.id.bank_branches_list_swipe);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadBranches();
			}
		});
		swipeRefresh.setColorSchemeResources(R.color.blue_200, R.color.blue_500);
		listView = (ListView)result.findViewById(R.id.listView_bank_branches);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Fragment fragment;
				// With N rows, position N-1 is the map entry and N-2 the branch groups entry,
				// because refreshList appends territoryItems last, in typeCaptionIds order.
				if (position == parent.getCount() - 1) {
					fragment = BankBranchesMapFragment.newInstance(BankBranchType.Other);
				} else if (position == parent.getCount() - 2) {
					fragment = ((NavigationHost)getActivity()).getFragmentFactory().createBranchGroups();
				} else {
					BranchItem item = (BranchItem) parent.getItemAtPosition(position);
					// ATM items pass their caption to the ATM list, Office items open the plain
					// office list, and any other type opens a list filtered by that caption.
					if (item.branchType == BankBranchType.ATM) {
						fragment = ((NavigationHost)getActivity()).getFragmentFactory().createAtmList(item.branchName);
					} else if (item.branchType == BankBranchType.Office) {
						fragment = ((NavigationHost)getActivity()).getFragmentFactory().createOfficeList();
					} else {
						fragment = ((NavigationHost)getActivity()).getFragmentFactory().createBranchListByCaption(item.branchName);
					}
				}
				FragmentNavigator.addFragment(fragment, "");
			}
		});
		adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// On a reused row the holder stored in its tag replaces the new one, so
				// findViewById runs only when a row is first inflated.
				ItemViewHolder viewHolder = new ItemViewHolder();
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.branch_type_list_item, parent, false);
					viewHolder.label = (TextView) convertView.findViewById(R.id.textView_typeName);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ItemViewHolder)convertView.getTag();
				}
				viewHolder.label.setText(((BranchItem)getItem(position)).branchName);
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (swipeRefresh != null) {
			swipeRefresh.removeCallbacks(refreshRunnable);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A load is scheduled when nothing is held, or when the list has exactly as many items as
		// the fixed entries, as with the Office/ATM pair. Otherwise the held items are shown as
		// they are.
		if (branchItems == null || branchItems.isEmpty() || branchItems.size() == typeCaptionIds.length) {
			swipeRefresh.postDelayed(refreshRunnable, 100);
		}
		// The list is filled at once from what is already held, even when a load has just been
		// posted.
		refreshList();
	}

	/**
	 * Обертка для элемента списка
	 */
	private class BranchItem {
		/**
		 * Наименование
		 */
		private String branchName;

		/**
		 * Тип отделения банка
		 */
		private BankBranchType branchType;

		/**
		 * Конструктор класса
		 *
		 * @param branchName Наименование
		 * @param branchType Тип отделения
		 */
		public BranchItem(String branchName, BankBranchType branchType) {
			this.branchName = branchName;
			this.branchType = branchType;
		}
	}

	/**
	 * Обертка для отображения элемента
	 */
	class ItemViewHolder {
		/**
		 * Наименование
		 */
		private TextView label;
	}
}
