/*
 * Base for fragments that, when the application reports no authorization, lay an access-denied
 * panel over their own content. The panel's login button asks the hosting NavigationHost to show
 * authorization. While the fragment is resumed, a local broadcast receiver waits for one action.
 * When that action arrives, the receiver runs the subclass hook onAccessChanged and then hides the
 * panel.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

public abstract class AccessDeniedFragment extends Fragment {

    protected static final Logger logger = LoggerManager.getLogger();

    private View accessDeniedView;

    private View loginButton;

    protected LocalBroadcastManager localBroadcastManager;

    protected MyApplication app = MyApplication.getInstance();

    private BroadcastReceiver accessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            onAccessChanged();

            if (accessDeniedView != null) {
                accessDeniedView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger.i("OnCreate " + this.getClass().getSimpleName());

        // Uses the application context. The manager must exist before onResume registers the
        // receiver.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so access changes are handled only while the
        // fragment is resumed.
        localBroadcastManager.unregisterReceiver(accessReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        localBroadcastManager
                .registerReceiver(accessReceiver, new IntentFilter("com.zalvilix.gosbankmobile.launch_main_fragment"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An authorized user sees the subclass view unchanged. accessDeniedView then stays null,
        // which the receiver checks before hiding it.
        if (app.isAuthorized())
            return;

        // Precondition: the subclass root view must be a FrameLayout, or this cast throws. The
        // panel is added last, so it draws above the existing children.
        FrameLayout vg = (FrameLayout) view;
        accessDeniedView = LayoutInflater.from(getActivity()).inflate(R.layout.access_denied_fragment, vg, false);
        vg.addView(accessDeniedView);

        loginButton = accessDeniedView.findViewById(R.id.access_denied_fragment_login);

        loginButton.setOnClickListener(view1 -> {
            ((NavigationHost) getActivity()).setAuthorizationShown(false);
            ((NavigationHost) getActivity()).showAuthorization();
        });
    }

    /**
     * Called each time the filtered broadcast arrives, just before the access-denied panel is
     * hidden.
     */
    protected abstract void onAccessChanged();
}
