/*
 * Edits a product's display name. The fragment reads the name and id from its arguments, shows the
 * name in an editable field, and sends the new name to the bank API on a background task when the
 * done action is chosen. On success it tells the Aliasable listener, posts a ProductEditedEvent on
 * the EventBus and pops itself off the back stack. On failure it shows an error dialog.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.Checkable;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.LocationSource;
import com.zalvilix.gosbankmobile.MyApplication;

public class ProductEditFragment extends Fragment implements DeviceIdSource {
    private MyApplication application = MyApplication.getInstance();

    private String productName;
    private String productId;
    private EditText productNameView;
    private Aliasable listener;

    /**
     * The listener is stored in a field rather than in the arguments Bundle, so after the fragment
     * is recreated only a target fragment that implements Aliasable, picked up in onCreate, can
     * supply it again.
     */
    public static Fragment newInstance(String productName, String productId, Aliasable listener) {
        Fragment fragment = new ProductEditFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_NAME", productName);
        args.putString("EXTRA_ID", productId);
        fragment.setArguments(args);
        ((ProductEditFragment) fragment).setListener(listener);
        return fragment;
    }

    private void setListener(Aliasable listener) {
        this.listener = listener;
    }

    @Override
    public String getDeviceId() {
        // Returns the localized edit-screen title string; nothing is read from the device.
        return getString(R.string.fragment_title_edit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            productName = getArguments().getString("EXTRA_NAME");
            productId = getArguments().getString("EXTRA_ID");
        }

        // A target fragment that implements Aliasable replaces any listener passed to newInstance,
        // because onCreate runs after newInstance has set the field.
        if (getTargetFragment() != null && getTargetFragment() instanceof Aliasable) {
            listener = (Aliasable) getTargetFragment();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the host activity or other fragments, so only the
        // product_edit menu is shown.
        menu.clear();
        inflater.inflate(R.menu.product_edit, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_edit_fragment, null);
        productNameView = view.findViewById(R.id.product_edit_product_name);
        // With a null or "" argument the field keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(productName)) {
            productNameView.setText(productName);
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            ((LocationSource) getActivity()).hideKeyboard();
            // The field is updated before the task starts, so the callback below reports the name
            // that was actually sent.
            productName = productNameView.getText().toString();
            new UpdateTask(application.createDefaultRequest(), new ActivityProgressIndicator(getActivity()), result -> {
                // isSuccess() marks success here; the other branch shows result.getMessage().
                if (result.isSuccess()) {
                    if (listener != null) {
                        listener.setAlias(productName);
                    }
                    // Posting the success flag with the id and new name lets other screens refresh
                    // without holding a reference to this fragment.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ProductEditedEvent(true, productId, productName));
                    FragmentManager manager = getFragmentManager();
                    // getFragmentManager() returns null once the fragment is detached, for example
                    // if the request finishes after the user left, so both branches check it
                    // before use.
                    if (manager != null) {
                        manager.popBackStack();
                    }
                } else {
                    FragmentManager manager = getFragmentManager();
                    if (manager != null) {
                        ErrorDialog.newInstance(result.getMessage()).show(manager, AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
                    }
                }
            }).execute(productId, productName);
            // Returns true at once; the outcome arrives later through the callback.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Background task whose params are productId then productName, in that order, matching
     * execute(productId, productName).
     */
    private class UpdateTask extends BaseRequestTask<String, Void, Void> {
        public UpdateTask(BankApiClient api, AuthContext auth, ResultCallback<Void> callback) {
            super(api, auth, callback);
        }

        @Override
        protected ApiResult<Void> performRequest(String... param) {
            String productId = param[0];
            String productName = param[1];
            application.createDefaultRequest().changeProductAlias(productId, productName);
            // The result carries no data; the callback only inspects isSuccess and getMessage.
            return new ApiResult<>();
        }
    }
}
