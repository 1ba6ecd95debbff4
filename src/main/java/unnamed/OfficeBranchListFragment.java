/*
 * Lists bank offices: showBranches keeps only office branches before passing them to the base
 * list. The branch list title serves as the device id.
 */
package unnamed;

import android.support.v4.app.Fragment;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.BankBranch;
import com.zalvilix.gosbankmobile.model.BankBranchType;
import com.noveogroup.android.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Список офисов банка
 */
public class OfficeBranchListFragment extends BranchListFragment {

	/**
	 * Создание нового экземпляра фрагмента
	 *
	 * @return новый экземпляр фрагмента
	 */
	public static Fragment newInstance() {
		return new OfficeBranchListFragment();
	}

	@Override
	protected String getEmptyText() {
		return "Список отделений пуст";
	}

	@Override
	public void showBranches(List<BankBranch> branches) {
		List<BankBranch> filtered = new ArrayList<>();
		for (BankBranch branch : branches) {
			// A null caption becomes an empty string, so such a branch is kept only if its type is
			// Office. Lowercasing lets the substring checks match any letter case.
			String caption = branch.getBranchTypeCaption() == null ? "" : branch.getBranchTypeCaption().toLowerCase();
			// A branch is kept if its type is Office or its caption contains "офис" or "отделени";
			// either test alone is enough.
			if (branch.getBranchType() == BankBranchType.Office || caption.contains("офис") || caption.contains("отделени")) {
				filtered.add(branch);
				// Each kept branch writes its caption to the log at error level.
				Log.e("Caption: " + caption);
			}
		}
		super.showBranches(filtered);
	}

	@Override
	public String getDeviceId() {
		return getString(R.string.fragment_title_branches_list);
	}
}
