/*
 * Robolectric tests transfer money between the user's own accounts and check the stub server's
 * balances afterwards. Each test opens the transfer form from the payments tab and dismisses the
 * tip with "Не показывать" before the form appears. Source and target are picked in spinners, the
 * amount is typed, and sending goes through a confirmation step and an SMS code read from the
 * server's state. The starting balances are 84 250,35 on account 1001, 23 480,10 on card 2001 and
 * 1 250,00 on account 1003.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import stubs.bankserver.BankServer;

/** Transfer between own accounts from the payments tab, with conversion; its tip is hidden for good. */
@RunWith(RobolectricTestRunner.class)
public class SelfTransferTest {
    private BankServer server;
    private AppDriver d;

    @Before
    public void start() {
        server = BankServer.start(0, null);
        d = new AppDriver(server);
        d.start();
        d.registerWithPassword("demo", "Demo2026", "13579");
        d.click("Платежи и переводы");
        d.click("Между своими счетами");
        // Each test dismisses the tip, which the first test checks is recorded on the server as
        // hidden.
        d.waitForText("Не показывать");
        d.click("Не показывать");
        d.waitForText("Далее");
    }

    @After
    public void stop() {
        server.stop();
    }

    private void choose(int control, String text) {
        // Both pickers reuse the same spinner id, so the spinner is looked up inside the given
        // control.
        d.select((Spinner) d.view(control).findViewById(R.id.process_payment_spinner_view), text);
    }

    /** Lets the requests a selection started finish (a test's selection is reported twice). */
    private void settle() {
        // The deadline is a local captured by the lambda, so the wait lasts at least one second of
        // wall time.
        long end = System.currentTimeMillis() + 1000;
        d.waitFor(() -> System.currentTimeMillis() > end);
    }

    private BigDecimal balance(String id) {
        return server.state().product(id).get("balance").getAsBigDecimal();
    }

    private void sendAndConfirm() {
        d.click("Далее");
        d.waitForText("Перевести");
        d.click("Перевести");
        d.waitForText("Код подтверждения");
        // The confirmation code is whatever the server last sent by SMS, read from its state.
        d.fill(server.state().lastSmsCode);
        d.click("Подтвердить");
        d.waitForText("Документ отправлен");
    }

    @Test
    public void transferBetweenRubleAccountsMovesTheAmount() {
        choose(R.id.self_transfer_fragment_from_view, "Зарплатный");
        choose(R.id.self_transfer_fragment_to_view, "Основная карта");
        d.fill("1500");
        sendAndConfirm();
        // 84250.35 minus 1500 leaves 82750.35.
        assertEquals(new BigDecimal("82750.35"), balance("1001"));
        // 23480.10 plus 1500 gives 24980.10.
        assertEquals(new BigDecimal("24980.10"), balance("2001"));
        assertTrue(server.state().client("demo").hiddenTips.contains("1"));
    }

    @Test
    public void transferToCurrencyAccountConvertsTheAmount() {
        choose(R.id.self_transfer_fragment_from_view, "Зарплатный");
        choose(R.id.self_transfer_fragment_to_view, "Валютный счёт");
        // The rate line appears once the currency target's rate has loaded.
        d.waitForText("Курс:");
        settle();
        d.fill("7500");
        // The editor action on the amount triggers the conversion, which fills the second field.
        d.fields().get(0).onEditorAction(EditorInfo.IME_ACTION_DONE);
        d.waitFor(() -> !d.fields().get(1).getText().toString().isEmpty());
        // The converted amount is read from the form, so the check below does not depend on the
        // server's rate.
        BigDecimal usd = new BigDecimal(d.fields().get(1).getText().toString());
        sendAndConfirm();
        // 84250.35 minus 7500 leaves 76750.35 in rubles.
        assertEquals(new BigDecimal("76750.35"), balance("1001"));
        // The dollar account grows by exactly the converted amount shown in the form.
        assertEquals(new BigDecimal("1250.00").add(usd), balance("1003"));
    }

    @Test
    public void amountAboveTheBalanceIsRefusedWithTheServersMessage() {
        choose(R.id.self_transfer_fragment_from_view, "Основная карта");
        choose(R.id.self_transfer_fragment_to_view, "Зарплатный");
        d.fill("30000");
        d.click("Далее");
        d.waitForText("Перевести");
        d.click("Перевести");
        d.waitForText("Недостаточно средств");
        // The server's message shows the amount formatted with two decimals.
        assertNotNull(d.find("для списания 30000.00"));
        // The refused transfer leaves the card's balance unchanged at 23480.10.
        assertEquals(new BigDecimal("23480.10"), balance("2001"));
    }
}
