/*
 * Lists only the branches whose type caption equals the caption given at creation, and returns
 * that caption as the device id. newInstance stores the caption both in a field and in the
 * fragment arguments. caption() falls back to the arguments when the field is null.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvilix.gosbankmobile.model.BankBranch;

import java.util.ArrayList;
import java.util.List;

/**
 * Список отделений банка с заданным наименованием типа
 */
public class CaptionBranchListFragment extends BranchListFragment {
	private static final String ARG_CAPTION = "caption";

	private String caption;

	/**
	 * Создание нового экземпляра фрагмента
	 *
	 * @return новый экземпляр фрагмента
	 */
	public static Fragment newInstance(String caption) {
		CaptionBranchListFragment result = new CaptionBranchListFragment();
		// The caption is kept in the fragment arguments so it survives recreation.
		Bundle args = new Bundle();
		args.putString(ARG_CAPTION, caption);
		result.setArguments(args);
		result.setCaption(caption);
		return result;
	}

	@Override
	protected String getEmptyText() {
		return "Список пуст";
	}

	@Override
	public void showBranches(List<BankBranch> branches) {
		List<BankBranch> filtered = new ArrayList<>();
		for (BankBranch branch : branches) {
			// Exact, case-sensitive match: branches with another or a null caption are dropped
			// before the base class groups or sorts them.
			if (caption().equals(branch.getBranchTypeCaption())) {
				filtered.add(branch);
			}
		}
		super.showBranches(filtered);
	}

	@Override
	public String getDeviceId() {
		return caption();
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	private String caption() {
		// After recreation the field is null, so the value is read once from the arguments and
		// then kept.
		if (caption == null && getArguments() != null) {
			caption = getArguments().getString(ARG_CAPTION);
		}
		return caption;
	}
}
