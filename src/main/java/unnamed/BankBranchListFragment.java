/*
 * Shows the ATM subset of a branch list. showBranches keeps branches whose type is ATM or whose
 * lowercased type caption contains a fixed word, optionally narrows them to one exact caption, and
 * passes the result to the base list. newInstance sets that caption both on the field and in the
 * arguments.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.BankBranch;
import com.zalvilix.gosbankmobile.model.BankBranchType;
import com.noveogroup.android.log.Log;

import java.util.ArrayList;
import java.util.List;

public class BankBranchListFragment extends BranchListFragment{

    private String branchTypeCaption;

    public static Fragment newInstance(String branchType){
        BankBranchListFragment res = new BankBranchListFragment();
        // The caption is kept in the fragment arguments too, so it survives recreation.
        Bundle args = new Bundle();
        args.putString("EXTRA_CAPTION", branchType);
        res.setArguments(args);
        res.setBranchTypeCaption(branchType);
        return res;
    }

    @Override
    protected String getEmptyText() {
        return "Список банкоматов пуст";
    }

    @Override
    public void showBranches(List<BankBranch> branches) {
        // After recreation the field is null again, so the caption is read back from the
        // arguments.
        if (branchTypeCaption == null && getArguments() != null) {
            branchTypeCaption = getArguments().getString("EXTRA_CAPTION");
        }
        List<BankBranch> filtered = new ArrayList<>();
        for (BankBranch branch : branches){
            String caption = branch.getBranchTypeCaption().toLowerCase();
            if (branch.getBranchType() == BankBranchType.ATM || caption.contains("банкомат")) {
                // A null caption keeps every matching branch. Otherwise the comparison uses the
                // original, case-sensitive caption, not the lowercased one.
                if(branchTypeCaption == null || branchTypeCaption.equals(branch.getBranchTypeCaption()))
                    filtered.add(branch);
                // Logs every ATM candidate, including the ones the caption check dropped.
                Log.e("Caption: " + caption);
            }
        }
        super.showBranches(filtered);
    }

    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_atms_list);
    }

    public void setBranchTypeCaption(String branchTypeCaption) {
        this.branchTypeCaption = branchTypeCaption;
    }

}
