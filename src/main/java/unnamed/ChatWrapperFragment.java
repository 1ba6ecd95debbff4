/*
 * Hosts the chat SDK's ChatFragment inside this fragment's layout as a child fragment added once,
 * and reports the chat title string through getDeviceId.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;

import ru.iqchannels.sdk.ui.ChatFragment;

public class ChatWrapperFragment extends BaseFragment implements DeviceIdSource {

    public static Fragment newInstance() {
        return new ChatWrapperFragment();
    }

    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_chat);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_wrapper, container, false);

        // The child fragment manager restores its fragments on recreation, and onCreateView can
        // run again later. Adding only when the container holds nothing keeps a single
        // ChatFragment.
        if (getChildFragmentManager().findFragmentById(R.id.fragment_chat_wrapper_content_view) == null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_chat_wrapper_content_view, ChatFragment.newInstance(), null)
                    .commit();
        }

        return v;
    }
}
