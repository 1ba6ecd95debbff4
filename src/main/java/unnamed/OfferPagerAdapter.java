/*
 * Pager adapter with one page per offer group: each page is an offer list fragment built from that
 * group's offers as an array, titled with the group's name.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvilix.gosbankmobile.model.offer.BankOffer;
import com.zalvilix.gosbankmobile.model.offer.BankOfferGroup;

import java.util.ArrayList;
import java.util.List;

public class OfferPagerAdapter extends FragmentPagerAdapter {
    private List<BankOfferGroup> groups = new ArrayList<>();

    public OfferPagerAdapter(FragmentManager fm, List<BankOfferGroup> offerGroups) {
        super(fm);
        // Copies the groups into its own list, so later changes to the caller's list don't change
        // the page count.
        this.groups.addAll(offerGroups);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Fragment getItem(int position) {
        BankOfferGroup group = groups.get(position);
        return OfferListFragment.newInstance(group.getOffers().toArray(new BankOffer[group.getOffers().size()]));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return groups.get(position).getName();
    }
}
