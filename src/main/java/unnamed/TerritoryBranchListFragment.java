/*
 * Lists the branches of one territory. The territory comes from the arguments under "EXTRA_GROUP"
 * and is read in onCreate. showBranches keeps branches whose territory contains that string,
 * passes the result to the onBranchesFiltered hook and then to the base list. The territory also
 * serves as the device id.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zalvilix.gosbankmobile.model.BankBranch;

import java.util.ArrayList;
import java.util.List;

/**
 * Отделения банка, привязанные к одному месторасположению
 */
public class TerritoryBranchListFragment extends BranchListFragment {
	/**
	 * Null until onCreate reads the arguments; showBranches needs it set.
	 */
	private String territory;

	/**
	 * Создание нового экщемпляра фрагмента
	 *
	 * @param group группа отделений банка
	 * @return Новый экщемпляр фрагмента
	 */
	public static Fragment newInstance(String group) {
		Fragment result = new TerritoryBranchListFragment();
		Bundle args = new Bundle();
		args.putString("EXTRA_GROUP", group);
		result.setArguments(args);
		return result;
	}

	@Override
	protected String getEmptyText() {
		return "Список отделений и банкоматов пуст";
	}

	@Override
	public String getDeviceId() {
		return territory;
	}

	/**
	 * Обработка отфильтрованного списка перед отображением
	 *
	 * @param branches Отделения/банкоматы
	 */
	protected void onBranchesFiltered(List<BankBranch> branches) {
	}

	@Override
	public void showBranches(List<BankBranch> branches) {
		List<BankBranch> filtered = new ArrayList<>();
		for (BankBranch branch : branches) {
			// This is a substring match, not equality, so territory "North" also keeps branches in
			// "North-East". Branches without a territory are dropped.
			if (!TextUtils.isEmpty(branch.getTerritory()) && branch.getTerritory().contains(territory))
				filtered.add(branch);
		}
		// The hook receives the same list that the base class then sorts or groups.
		onBranchesFiltered(filtered);
		super.showBranches(filtered);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			territory = getArguments().getString("EXTRA_GROUP");
		}
	}
}
