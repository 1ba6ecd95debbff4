/*
 * Robolectric tests of the app's login flows: password login with PIN registration, PIN login,
 * forced password change, SMS confirmation and access-denied screens. Before each test a new
 * BankServer stub is started and an AppDriver is bound to it, and both are dropped after the test,
 * so flags such as passwordExpired or pinExpired never carry over between tests. Each test acts
 * only through the driver (start, fill, click, waitFor, restart) and then checks the screen
 * together with the server's state: client records, PIN attempt counters, documents and the last
 * SMS code sent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.Spinner;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.bankserver.BankServer;
import stubs.bankserver.State;

/** Password login with PIN registration, PIN login, forced password change, confirmation. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationTest {
    private BankServer server;
    private AppDriver d;

    @Before
    public void start() {
        // A fresh stub per test: tests change client flags and registered PINs on it.
        server = BankServer.start(0, null);
        d = new AppDriver(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void firstLoginRegistersAPinThatLogsInLaterAfterAWrongOne() {
        d.start();
        // Rotated at either login, the screen keeps its one login dialog, and it still works.
        d.rotate();
        // A rotation that re-added the login dialog would make this count 2.
        assertEquals(1, loginDialogs());
        d.registerWithPassword("demo", "Demo2026", "13579");
        assertNotNull(d.find("Мои финансы"));
        // The server now holds exactly one PIN for the client; the lookup at the wrong-PIN step
        // relies on that.
        assertEquals(1, server.state().client("demo").pins.size());
        // The saved state of a logged-in session holds neither the password nor the PIN.
        android.os.Bundle saved = new android.os.Bundle();
        d.app.saveState(saved);
        assertFalse(saved.containsKey("PASSWORD") || saved.containsKey("PIN"));
        // Restoring from a bundle without the secrets must still leave the session authorized.
        d.app.restoreState(saved);
        assertTrue(d.app.isAuthorized());
        // Logged out while another screen is in front, it asks for the PIN once it is back.
        d.inBackground(d.app::logout);
        assertNotNull(d.find("Войти"));

        // With a PIN registered, the restarted app asks for the PIN rather than the password.
        d.restart();
        d.rotate();
        assertEquals(1, loginDialogs());
        d.fill("24680");
        d.click("Войти");
        // String.valueOf turns a missing toast into "null", so the polling check never throws
        // before the first toast appears.
        d.waitFor(() -> "Неверный ПИН-код".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The only PIN record has lost one attempt to the wrong entry, so it shows MAX_ATTEMPTS -
        // 1.
        assertEquals(State.MAX_ATTEMPTS - 1, server.state().client("demo").pins.values().iterator().next().leftAttempts);
        d.fill("13579");
        d.click("Войти");
        d.waitFor(d.app::isAuthorized);
        assertNotNull(d.find("Мои финансы"));
    }

    /**
     * Counts the activity's fragments that are DialogFragments; after a rotation a second login
     * dialog would raise it above 1.
     */
    private long loginDialogs() {
        return d.activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogFragment).count();
    }

    @Test
    public void expiredPasswordIsChangedAtFirstLoginAndTheNewOneLogsIn() {
        // Set before start so the very first password login hits the expired-password branch.
        server.state().client("demo").passwordExpired = true;
        d.start();
        d.fill("demo", "Demo2026");
        d.click("Войти");
        d.waitForText("Срок действия пароля истёк");
        d.fill("Newpass2027", "Newpass2027");
        d.click("Далее");
        d.waitForText("отправлен по SMS");
        // The correct code is read back from the stub's lastSmsCode.
        d.fill(server.state().lastSmsCode);
        d.click("Подтвердить");
        // The PIN steps authenticate with the new password.
        d.waitForText("Придумайте ПИН-код");
        assertFalse(server.state().client("demo").passwordExpired);
        d.fill("13579");
        d.click("Далее");
        d.waitForText("Повторите ПИН-код");
        d.fill("13579");
        d.click("Далее");
        d.waitForText("Код отправлен по SMS");
        // Sends a code that always differs from the real one: "111111" if the server's code is
        // "000000", otherwise "000000".
        d.fill("000000".equals(server.state().lastSmsCode) ? "111111" : "000000");
        d.click("Подтвердить");
        d.waitForText("Неверный код подтверждения");
        // One wrong entry leaves 2 attempts; the screen texts are the failure message.
        assertTrue(d.texts().toString(), d.texts().contains("Неверный код подтверждения. Осталось попыток 2"));
        d.fill(server.state().lastSmsCode);
        d.click("Подтвердить");
        d.waitFor(d.app::isAuthorized);
    }

    @Test
    public void anOwnAccountTransferIsConfirmedBySmsCodeAfterAWrongOne() {
        d.start();
        d.registerWithPassword("demo", "Demo2026", "13579");
        d.click("Платежи и переводы");
        d.click("Между своими счетами");
        d.waitForText("Закрыть");
        d.click("Закрыть");
        // The destination spinner sits inside the "to" field's view; index 1 picks its second
        // account.
        Spinner to = d.view(R.id.self_transfer_fragment_to_view).findViewById(R.id.process_payment_spinner_view);
        to.setSelection(1);
        d.fill("100");
        d.click("Далее");
        d.waitForText("Перевести");
        d.click("Перевести");
        d.waitForText("отправлен по SMS");
        // The newest document is last in the server's list; it is held so its status can be
        // checked before and after the codes.
        State.Document doc = server.state().documents.get(server.state().documents.size() - 1);
        d.fill("000000".equals(server.state().lastSmsCode) ? "111111" : "000000");
        d.click("Подтвердить");
        d.waitForText("Неверный код подтверждения. Осталось попыток: 2");
        // A wrong code leaves the document unprocessed in "new".
        assertEquals("new", doc.status);
        d.fill(server.state().lastSmsCode);
        d.click("Подтвердить");
        d.waitForText("Документ отправлен в банк");
        assertEquals("end", doc.status);
    }

    @Test
    public void accessDeniedLoginButtonAndLoginByPasswordInsteadOfThePin() {
        d.start();
        d.registerWithPassword("demo", "Demo2026", "13579");
        d.restart();
        d.click("Закрыть");
        d.openSection(R.id.section_settings);
        assertNotNull(d.find("Войдите, чтобы открыть этот раздел"));
        // clickExact, since "Войти по логину" also contains "Войти".
        d.clickExact("Войти");
        d.click("Войти по логину");
        d.click("Сбросить ПИН-код");
        // The password login: login and password fields.
        d.waitFor(() -> d.fields().size() == 2);
        // Switching to the login form also turns off PIN login in the preferences.
        assertFalse(d.app.getPreferences().isByPin());
    }

    @Test
    public void anExpiredPinSendsBackToThePasswordLogin() {
        d.start();
        d.registerWithPassword("demo", "Demo2026", "13579");
        // The PIN expires only after it was registered, so the next PIN login is refused.
        server.state().client("demo").pinExpired = true;
        d.restart();
        d.fill("13579");
        d.click("Войти");
        d.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("ПИН-код больше не действует"));
        assertFalse(d.app.isAuthorized());
        assertFalse(d.app.getPreferences().isByPin());
        // Two fields: the login and password form is back.
        assertEquals(2, d.fields().size());
    }

    @Test
    public void expiredPasswordAtPinLoginIsChangedAndTheNewOneIsKept() {
        d.start();
        d.registerWithPassword("demo", "Demo2026", "13579");
        // Expiry is set after registration, so it is found at PIN login and the form asks for the
        // old password as well.
        server.state().client("demo").passwordExpired = true;
        d.restart();
        d.fill("13579");
        d.click("Войти");
        d.waitForText("Смените пароль");
        d.fill("Demo2026", "Newpass2027", "Newpass2027");
        d.click("Далее");
        d.waitForText("отправлен по SMS");
        d.fill(server.state().lastSmsCode);
        d.click("Подтвердить");
        d.waitFor(d.app::isAuthorized);
        assertFalse(server.state().client("demo").passwordExpired);
        // The stored hash is recomputed from the new password with the client's own algorithm and
        // salt.
        assertEquals(State.hash(server.state().client("demo").hashAlg, "Newpass2027", server.state().client("demo").salt),
                server.state().client("demo").passwordHash);
    }
}
