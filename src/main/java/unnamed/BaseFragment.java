package unnamed;

import android.support.v4.app.Fragment;

/**
 * A screen whose title and up arrow the host shows only when the screen asks for them.
 */
public class BaseFragment extends Fragment {
    public boolean isTitleVisible() {
        return false;
    }

    public boolean shouldShowBackButton() {
        return false;
    }
}
