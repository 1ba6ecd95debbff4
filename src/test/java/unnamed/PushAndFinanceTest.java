/*
 * Robolectric tests cover personal finance categories, registration of the push token, push
 * delivery and read receipts, the push history screen and the chat section. Each test starts a
 * stub bank server and registers a user; after each test the stored records are deleted and the
 * server is stopped. Push messages are simulated by starting the app's messaging service with the
 * data extras the cloud would send, then running the queued services. The stub server's device map
 * and push status list show what the app reported, and the Realm store shows what it kept locally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppDriver;
import com.zalvilix.gosbankmobile.fcm.PushNotifyInstanceIDListenerService;
import com.zalvilix.gosbankmobile.fcm.PushNotifyListenerService;
import com.zalvilix.gosbankmobile.gcm.NotificationActivity;
import com.zalvilix.gosbankmobile.model.pushnotify.PushMessageModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import com.google.firebase.iid.FirebaseInstanceId;
import io.realm.Realm;
import stubs.bankserver.BankServer;
import stubs.bankserver.State;

/** Personal finance, push notifications, push history, chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-hdpi")
public class PushAndFinanceTest {
    private BankServer server;
    private AppDriver d;

    @Before
    public void start() {
        server = BankServer.start(0, null);
        d = new AppDriver(server);
        d.start();
        d.registerWithPassword("demo", "Demo2026", "13579");
    }

    @After
    public void stop() {
        Realm.getDefaultInstance().deleteAll();
        server.stop();
    }

    /** The cloud hands a data message to the app's messaging service. */
    private void deliver(String title, String message, String cloudId, String eventId) {
        // The extras "title", "message", "cloud_id" and "event_id" carry what the app stores and
        // later reports back with its status.
        d.app.startService(new Intent("com.google.firebase.MESSAGING_EVENT").setClass(d.app, PushNotifyListenerService.class)
                .putExtra("title", title).putExtra("message", message).putExtra("cloud_id", cloudId).putExtra("event_id", eventId));
        // Started services only run when runServices() is called, so delivery is synchronous from
        // the test's view.
        d.runServices();
    }

    /**
     * Returns the first stored message with this caption, or null once it has been deleted or was
     * never stored.
     */
    private PushMessageModel stored(String caption) {
        for (PushMessageModel m : Realm.getDefaultInstance().where(PushMessageModel.class).findAll()) {
            if (m.getCaption().equals(caption)) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void financeShowsCategoriesOfTheMonthAndOpensTransactions() {
        d.openSection(R.id.section_pfm);
        // Waiting for one category means the month's data has loaded before the other texts are
        // checked.
        d.waitForText("Продукты и кафе");
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("Связь и интернет", "650,00 ₽", "Здоровье", "Транспорт и АЗС")));
        assertNull(d.find("ЖКХ")); // paid 38 days ago, before the month shown
        // A category with two merchants opens a merchant list rather than the transactions.
        d.clickRow("Продукты и кафе"); // two shops: their list
        d.waitForText("ООО «Ресторан»");
        assertNotNull(d.find("ООО «Кофейня»"));
        d.clickRow("ООО «Ресторан»");
        d.waitForText("Оплата покупки");
        ((RecyclerView) d.view(R.id.pfm_transactions_list)).getChildAt(0).performClick();
        d.waitForText("Сумма платежа");
        // The amount appears without a currency sign on the details screen.
        assertNotNull(d.find("3 450,00"));
        assertNotNull(d.find("Москва ул. Пятницкая, д. 20"));
    }

    @Test
    public void pushRegistersItsTokenIsStoredShownReportedAndRead() {
        // The cloud issues the token after the login: the app registers the device with it.
        d.app.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setClass(d.app, PushNotifyInstanceIDListenerService.class));
        d.runServices();
        // That service starts a second service for the registration, which must run too before the
        // flag below turns true.
        d.waitFor(() -> shadowOf(d.app).peekNextStartedService() != null);
        d.runServices();
        d.waitFor(() -> d.app.getPreferences().isPushIdSent());
        State.Device device = server.state().devices.get(d.app.getDeviceId2());
        // The device is stored on the server under the app's device id, together with the current
        // token and the login.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device.pushId);
        assertEquals("demo", device.login);
        // The settings' push switch unsubscribes the device and registers it again.
        d.openSection(R.id.section_settings);
        SwitchCompat push = d.view(R.id.settings_push_notifications_view);
        assertTrue(push.isChecked());
        push.performClick();
        d.runServices();
        // The switch stays disabled while the request runs, so waiting for it to be enabled again
        // means the request has finished.
        d.waitFor(() -> server.state().devices.isEmpty() && push.isEnabled());
        assertFalse(d.app.getPreferences().isPushAllowed());
        push.performClick();
        d.runServices();
        // Switching back on registers the same device id again.
        d.waitFor(() -> server.state().devices.containsKey(d.app.getDeviceId2()) && push.isEnabled());
        assertTrue(push.isChecked());

        deliver("Списание", "Оплата 500 ₽", "c1", "e1");
        // The delivered status is reported to the server on receipt, before anything is read.
        d.waitFor(() -> !server.state().pushStatuses.isEmpty());
        assertEquals("delivered", server.state().pushStatuses.get(0).status);
        // A freshly delivered message is stored as unread.
        assertFalse(stored("Списание").isReaded());
        NotificationManager nm = (NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Списание", shadowOf(n).getContentTitle().toString());

        // The notification's pending intent is opened directly, as a tap on it would.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        Robolectric.buildActivity(NotificationActivity.class, open).setup();
        // The notification screen shows the message text in a dialog.
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Оплата 500 ₽"));
        d.runServices();
        // Opening the message adds a second status, the read receipt, which carries the ids from
        // the delivery extras.
        d.waitFor(() -> server.state().pushStatuses.size() == 2);
        State.PushStatus read = server.state().pushStatuses.get(1);
        assertEquals("read c1 e1", read.status + " " + read.cloudId + " " + read.eventId);
        assertTrue(stored("Списание").isReaded());
    }

    @Test
    public void historyFindsDeletesSelectedAndAll() {
        deliver("Списание", "Оплата 500 ₽", "c1", "e1");
        deliver("Зачисление", "Перевод 1 000 ₽", "c2", "e2");
        // Two delivered statuses confirm both messages were received before the history is opened.
        d.waitFor(() -> server.state().pushStatuses.size() == 2);
        d.openSection(R.id.section_push_history);
        d.waitForText("Зачисление");
        assertNotNull(d.find("Списание"));

        ((SearchView) d.view(R.id.fragment_push_history_search)).setQuery("Перевод", false);
        // The search filters by text, so "Перевод" keeps only the second message.
        d.waitFor(() -> d.find("Списание") == null);
        // A long click selects the row; the delete button then removes only the selected messages
        // from storage.
        d.longClick("Зачисление");
        d.view(R.id.fragment_push_history_delete).performClick();
        d.idle();
        assertNull(stored("Зачисление"));
        ((SearchView) d.view(R.id.fragment_push_history_search)).setQuery("", false);
        d.waitForText("Списание");
        assertNull(d.find("Зачисление"));

        d.click("Удалить все");
        // clickExact picks the dialog's "Удалить" button rather than the "Удалить все" button.
        d.clickExact("Удалить");
        d.waitForText("Уведомлений пока нет");
        assertNull(stored("Списание"));
    }

    @Test
    public void chatOpens() {
        d.openSection(R.id.section_chat);
        assertNotNull(d.find("Чат с банком недоступен"));
    }
}
