/*
 * Receives the push messages loaded by PushHistoryPresenter, already sorted newest first.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.pushnotify.PushMessageModel;

import java.util.List;

public interface PushMessagesListener {
    void onPushMessagesLoaded(List<PushMessageModel> messages);
}
