/*
 * Reads push messages from the local Realm store and hands them, newest first, to a
 * PushMessagesListener; it also wipes the store on request. Both load and deleteAll end by calling
 * the listener synchronously on the calling thread.
 */
package unnamed;

import android.content.Context;

import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.pushnotify.PushMessageModel;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PushHistoryPresenter {
    private final PushMessagesListener view;
    private final BankApiClient repository;
    private final Context context;
    private Comparator<PushMessageModel> comparator;

    PushHistoryPresenter(Context context, PushMessagesListener view) {
        this.repository = MyApplication.getInstance().createDefaultRequest();
        this.view = view;
        this.context = context;
        // Sorts ascending by date, and loadMessages reverses it. For example, a message dated the
        // 2nd is delivered before one dated the 1st.
        this.comparator = (Comparator<PushMessageModel>) (o1, o2) -> o1.getDate().compareTo(o2.getDate());
    }

    private void loadMessages() {
        Realm realm = RealmProvider.getRealm();
        if (realm != null) {
            // copyFromRealm detaches the objects, so the list stays usable after realm.close(). If
            // there is no Realm, nothing is loaded and the listener is not called.
            List<PushMessageModel> messages =
                    realm.copyFromRealm(
                            new ArrayList<>(
                                    realm.where(PushMessageModel.class).findAll()
                            )
                    );
            realm.close();
            Collections.sort(messages, Collections.reverseOrder(comparator));

            view.onPushMessagesLoaded(messages);
        }
    }

    public void load() {
        loadMessages();
    }

    public void release() {
        //Nothing
    }

    protected void deleteAll() {
        Realm realm = RealmProvider.getRealm();
        if (realm != null) {
            // Deletes every object in this Realm, not only push messages, then reloads so the
            // listener receives an empty list.
            realm.executeTransaction(r -> {
                r.deleteAll();
            });

            loadMessages();

            realm.close();
        }
    }
}
