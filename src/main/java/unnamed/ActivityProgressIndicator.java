package unnamed;

import android.app.Activity;

import com.zalvilix.gosbankmobile.Checkable;

/**
 * Shows the host activity's progress overlay (its Checkable state) while a request runs. With
 * showOverlay false the request runs without it.
 */
public class ActivityProgressIndicator implements AuthContext {
    private final Activity activity;
    private final boolean showOverlay;

    public ActivityProgressIndicator(Activity activity) {
        this(activity, true);
    }

    public ActivityProgressIndicator(Activity activity, boolean showOverlay) {
        this.activity = activity;
        this.showOverlay = showOverlay;
    }

    @Override
    public void showProgress() {
        if (showOverlay && activity instanceof Checkable) {
            ((Checkable) activity).setChecked(true);
        }
    }

    @Override
    public void hideProgress() {
        if (showOverlay && activity instanceof Checkable) {
            ((Checkable) activity).setChecked(false);
        }
    }
}
