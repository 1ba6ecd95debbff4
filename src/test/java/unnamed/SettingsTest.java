/*
 * Robolectric tests cover fingerprint login, the settings switches, changing the password,
 * self-blocking and resetting the PIN. Each test starts a stub server and the app but registers
 * the user itself, because the first test must set up the fingerprint hardware first. The
 * fingerprint and keyguard services are Robolectric shadows, so a test decides when a scan
 * succeeds or fails. The results are read from the app's preferences, AuthManager's setting state,
 * the started services and the server's client record.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppDriver;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.gcm.RegistrationIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.bankserver.BankServer;

/** Fingerprint login, settings switches, change password, self-blocking, clear PIN. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The blocked account's number as the list shows it, with spaces; it is only visible while
     * blocked products are shown.
     */
    private static final String BLOCKED_ACCOUNT = "40817 810 8 0000 1234568";
    private BankServer server;
    private AppDriver d;

    @Before
    public void start() {
        server = BankServer.start(0, null);
        d = new AppDriver(server);
        d.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private String shownDialog() {
        // Joins every text of the newest dialog, so a message can be found in it with contains().
        return String.join(" ", AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void switchesAreKeptAndBlockedProductsFollowTheirSwitch() {
        // A phone with a fingerprint and a screen lock: registration offers fingerprint login.
        ShadowFingerprintManager fingerprints = Shadow.extract(d.app.getSystemService(FingerprintManager.class));
        // Hardware present, one enrolled finger and a secure screen lock are the conditions the
        // offer needs.
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(d.app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        d.registerWithPassword("demo", "Demo2026", "13579");
        d.idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // On this dialog the negative button is the one that turns fingerprint login on.
        assertEquals("Включить", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        d.idle();
        // AuthManager returns the setting state as an int, so it is compared with the enum's
        // ordinal.
        assertEquals(SettingState.ENABLED.ordinal(), AuthManager.getSettingState());
        // Blocked products stay hidden until their switch is turned on below.
        assertNull(d.find(BLOCKED_ACCOUNT));

        d.openSection(R.id.section_settings);
        SwitchCompat fingerprint = d.view(R.id.settings_fingerprint_view);
        assertTrue(fingerprint.isChecked());
        fingerprint.performClick();
        // Turning the switch off takes effect at once, with no scan needed.
        assertEquals(SettingState.DISABLED.ordinal(), AuthManager.getSettingState());
        fingerprint.performClick();
        d.idle();
        // Turning it back on waits for a successful scan before the state becomes ENABLED again.
        fingerprints.authenticationSucceeds();
        d.idle();
        assertTrue(fingerprint.isChecked());
        assertEquals(SettingState.ENABLED.ordinal(), AuthManager.getSettingState());
        d.view(R.id.settings_local_time_view).performClick();
        assertTrue(d.app.getPreferences().isUseLocalTime());
        d.view(R.id.settings_push_notifications_view).performClick();
        // The push switch starts the registration service rather than changing a preference
        // directly.
        assertEquals(RegistrationIntentService.registrationIntent, shadowOf(d.app).getNextStartedService().getAction());
        d.view(R.id.settings_get_blocked_products_view).performClick();
        assertTrue(d.app.getPreferences().isBlockedProducts());

        ((NavigationHost) d.activity).navigateBack();
        d.idle();
        // The list is refreshed by hand so that it reloads with blocked products included.
        d.pullToRefresh(d.view(R.id.products_list_swipe));
        d.waitForText(BLOCKED_ACCOUNT);

        // A later start: the PIN dialog starts the scan; an unknown finger leaves the user there.
        d.restart();
        BooleanSupplier scanShown = () -> ShadowDialog.getShownDialogs().stream().anyMatch(x -> x.isShowing()
                && AppDriver.texts(x.getWindow().getDecorView()).contains("Приложите палец к сканеру отпечатков"));
        d.waitFor(scanShown);
        fingerprints.authenticationFails();
        d.idle();
        // A failed scan neither logs in nor closes the prompt.
        assertFalse(d.app.isAuthorized());
        assertTrue(scanShown.getAsBoolean());
        fingerprints.authenticationSucceeds();
        d.waitFor(d.app::isAuthorized);
        // A successful scan logs in and closes the prompt.
        assertFalse(scanShown.getAsBoolean());
        d.waitForText("Основная карта");
    }

    @Test
    public void passwordChangedInSettingsIsTheOneThatLogsInAfterClearingThePin() {
        d.registerWithPassword("demo", "Demo2026", "13579");
        d.openSection(R.id.section_settings);
        d.click("Сменить пароль");
        d.waitFor(() -> d.view(R.id.settings_change_password_fragment_execute_view) != null);
        // The password rules load while the form shows the progress overlay.
        d.waitFor(() -> d.activity.findViewById(R.id.progress_overlay).getVisibility() != View.VISIBLE);
        d.fill("Demo2026", "Ab1", "Ab1");
        d.view(R.id.settings_change_password_fragment_execute_view).performClick();
        d.idle();
        // The three values are the current password, the new one and its repeat; "Ab1" fails the
        // length rule.
        assertTrue(shownDialog(), shownDialog().contains("не менее 8 символов"));
        ShadowDialog.getLatestDialog().dismiss();
        d.fill("Demo2026", "Qwerty123", "Qwerty123");
        d.view(R.id.settings_change_password_fragment_execute_view).performClick();
        d.idle();
        // "Qwerty123" is long enough but rejected as too simple.
        assertTrue(shownDialog(), shownDialog().contains("слишком простой"));
        ShadowDialog.getLatestDialog().dismiss();
        d.fill("Wrong2026", "Newpass2027", "Newpass2027");
        d.view(R.id.settings_change_password_fragment_execute_view).performClick();
        // A wrong current password is refused by the server with a toast; comparing from the
        // constant side copes with no toast yet.
        d.waitFor(() -> "Неверный текущий пароль".equals(ShadowToast.getTextOfLatestToast()));

        d.fill("Demo2026", "Newpass2027", "Newpass2027");
        d.view(R.id.settings_change_password_fragment_execute_view).performClick();
        // Only a valid change sends an SMS code, which the test reads from the server's state.
        d.waitForText("отправлен по SMS");
        d.fill(server.state().lastSmsCode);
        d.click("Подтвердить");
        d.waitForText("Смена пароля выполнена успешно");
        d.click("Закрыть");

        // Clear PIN / log out: back to the password login.
        d.openSection(R.id.section_settings);
        d.click("Сбросить ПИН-код");
        // clickExact picks the dialog's "Сбросить" button rather than the "Сбросить ПИН-код" item.
        d.clickExact("Сбросить");
        assertFalse(d.app.isAuthorized());
        d.fill("demo", "Demo2026");
        d.click("Войти");
        // After the change the old password no longer logs in.
        d.waitForText("Логин и/или пароль неверен");
        d.click("Закрыть");
        d.fill("demo", "Newpass2027");
        d.click("Войти");
        // The new password logs in and leads to choosing a new PIN.
        d.waitForText("Придумайте ПИН-код");
    }

    @Test
    public void selfBlockingLogsOutAndTheNextLoginIsRefused() {
        d.registerWithPassword("demo", "Demo2026", "13579");
        // Nothing in the app requests the self-blocking permission (see the report): granted as the bank would.
        d.app.getServicePermissions().setAllowSelfblocking(true);
        d.openSection(R.id.section_settings);
        d.click("Заблокировать доступ");
        d.fill("Потерян телефон");
        // Blocking sends the typed reason, which the server stores on the client record.
        d.clickExact("Заблокировать");
        // After blocking, the app is logged out and shows the PIN screen.
        d.waitForText("Введите ПИН-код");
        assertFalse(d.app.isAuthorized());
        assertTrue(server.state().client("demo").blocked);
        assertEquals("Потерян телефон", server.state().client("demo").blockReason);

        d.fill("13579");
        d.click("Войти");
        // String.valueOf turns a missing toast into "null", so the comparison cannot throw while
        // the login is still running.
        d.waitFor(() -> "Пользователь заблокирован".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(d.app.isAuthorized());
    }
}
