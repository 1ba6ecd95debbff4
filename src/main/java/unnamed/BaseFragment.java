package unnamed;

import android.support.v4.app.Fragment;

/**
 * A screen that answers two questions about its toolbar: whether its title shows and whether it
 * offers the way back.
 */
public class BaseFragment extends Fragment {
    public boolean isTitleVisible() {
        return false;
    }

    public boolean shouldShowBackButton() {
        return false;
    }
}
