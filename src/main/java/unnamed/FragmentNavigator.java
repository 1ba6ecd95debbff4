/*
 * Static helpers that add, replace and remove fragments in one container of one activity. init
 * stores that activity's support FragmentManager and the container id in static fields that every
 * other method reads. It must therefore be called first, and again whenever the hosting activity
 * changes.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zalvilix.gosbankmobile.AppConstants;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

/**
 * Хранение общих методов и параметров для избежания дублирования кода.
 * Используется при работе с фрагментов.
 */

public abstract class FragmentNavigator {

    protected static final Logger logger = LoggerManager.getLogger();

    private static FragmentManager fragmentManager;
    private static int containerId;

    /**
     * Pops the top back-stack entry, then commits a separate transaction that removes the given
     * fragment.
     */
    public static void removeFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragmentManager.popBackStack();
        transaction.remove(fragment);
        transaction.commit();
    }

    /**
     * The tag serves both as the fragment tag and as the back-stack entry name, so Back undoes
     * this add.
     */
    public static void addFragment(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(containerId, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    public static void replaceFragment(Fragment fragment, String tag, boolean needToClear, boolean addToBackStack) {
        try {
            // needToClear pops entries down to and including the one named BACKSTACK_TAG; this
            // method names its own back-stack entries that way, so earlier replaced screens are
            // cleared.
            if (needToClear) fragmentManager.popBackStack(AppConstants.BACKSTACK_TAG,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (addToBackStack)
                fragmentTransaction.addToBackStack(AppConstants.BACKSTACK_TAG);
            fragmentTransaction.replace(containerId, fragment, tag);
            fragmentTransaction.commit();
        } catch (Exception e) {
            // Any failure, including a call made before init, is only logged, and the replacement
            // does not happen.
            logger.e("Error: %s", e.getMessage());
        }
    }

    public static void init(FragmentActivity activity, int container) {
        containerId = container;
        fragmentManager = activity.getSupportFragmentManager();
    }

    public static void addFragmentWithTransition(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.add(containerId, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }
}
