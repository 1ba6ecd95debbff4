/*
 * Checks ruble transfers against a BankServer by reading balances and sent documents straight from
 * its State. The tests cover transfers to another client found by account or card number, a tax
 * payment opened from a template, a bank lookup by BIK, and the hiding of currency transfer when
 * its permission is 0. Each test registers a fresh user on a new server. The helpers type into
 * fields by their index in the driver's list of shown fields, then walk the Далее, Перевести and
 * SMS-code steps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppDriver;
import com.zalvilix.gosbankmobile.components.form.FormKBKControl;
import com.zalvilix.gosbankmobile.components.form.FormPayTaxPeriodsControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import stubs.bankserver.BankServer;

/** Ruble transfers inside the bank by account or card, and to a tax payee in another bank from a template. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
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
        server.stop();
    }

    @Test
    public void currencyTransferIsNotOfferedWithoutItsPermission() {
        // The permission is set to 0 in the server's properties and the app is restarted, so a
        // fresh login reads the changed permission.
        server.state().properties.get("SERVICES/FL").addProperty("PAY/TRANSFER_CURR", 0);
        d.restart();
        d.fill("13579");
        d.click("Войти");
        d.waitFor(d.app::isAuthorized);
        d.click("Платежи и переводы");
        assertNotNull(d.find("Платежи в бюджет"));
        assertEquals(null, d.find("Валютный перевод"));
    }

    /**
     * BigDecimal equality compares scale as well as value, so the expected balances are written
     * with two decimals, such as 14500.00.
     */
    private BigDecimal balance(String id) {
        return server.state().product(id).get("balance").getAsBigDecimal();
    }

    /** Types into the shown field and presses the keyboard's Done, which reports the value. */
    private void enter(int field, String value) {
        // The index counts the EditTexts the driver finds on screen, in its order; pressing Done
        // is what starts the lookup tied to the field.
        EditText f = d.fields().get(field);
        f.setText(value);
        f.onEditorAction(EditorInfo.IME_ACTION_DONE);
        d.idle();
    }

    private void sendAndConfirm() {
        d.click("Далее");
        d.waitForText("Перевести");
        d.click("Перевести");
        d.waitForText("Код подтверждения");
        d.fill(server.state().lastSmsCode);
        d.click("Подтвердить");
        d.waitForText("Документ отправлен");
    }

    /** Opens the form, finds petrov by his account or card number and sends him 2500 from the default card 2001. */
    private void sendToPetrov(String button, String number) {
        d.click("Платежи и переводы");
        d.click(button);
        d.waitForText("Назначение платежа");
        enter(0, number);
        d.waitForText("Петров");
        List<EditText> fields = d.fields();
        // In this form, fields 4 and 5 take the amount and the payment purpose.
        fields.get(4).setText("2500");
        fields.get(5).setText("Возврат долга");
        sendAndConfirm();
        // The money leaves the default card 2001, which must end at 20980.10.
        assertEquals(new BigDecimal("20980.10"), balance("2001"));
    }

    private void openTaxTemplate() {
        d.click("Шаблоны");
        d.waitForText("Транспортный налог");
        d.clickRow("Транспортный налог");
        d.waitForText("Налоговый/бюджетный орган");
    }

    @Test
    public void transferToAnotherClientsAccountFoundByItsNumber() {
        sendToPetrov("На счёт клиента банка", "40817810900009876543");
        // The receiving account's balance is checked as well as the sender's.
        assertEquals(new BigDecimal("14500.00"), balance("6001"));
    }

    @Test
    public void transferToAnotherClientsCard() {
        sendToPetrov("На карту клиента банка", "2200700055664417");
        assertEquals(new BigDecimal("6000.00"), balance("6101"));
    }

    @Test
    public void taxPayeeTransferFromTemplateCarriesItsKbkAndTaxPeriod() {
        openTaxTemplate();
        // The template alone must fill the KBK and the tax period, before anything is typed.
        assertEquals("18210604012021000110", ((FormKBKControl) d.view(R.id.transfer_fragment_kbk_view)).getValue());
        FormPayTaxPeriodsControl period = d.view(R.id.transfer_fragment_tax_period_view);
        assertEquals("ГД 2025", period.getValue() + " " + period.getYear());
        sendAndConfirm();
        JsonObject sent = server.state().documents.get(server.state().documents.size() - 1).body;
        assertEquals("18210604012021000110", sent.get("kbk").getAsString());
        // The sent body splits the period into tax1, tax2 and tax3, with 00 as the middle part,
        // giving ГД/00/2025.
        assertEquals("ГД/00/2025", sent.get("tax1").getAsString() + "/" + sent.get("tax2").getAsString() + "/" + sent.get("tax3").getAsString());
        // This template debits account 1001, not the default card.
        assertEquals(new BigDecimal("81018.35"), balance("1001"));
    }

    @Test
    public void unknownBikShowsTheLookupsMessage() {
        openTaxTemplate();
        // Field 1 of the template's form is the BIK; an unknown one must show the lookup's
        // message, and a known one must then show the bank's name and keep the BIK on screen.
        enter(1, "044525999");
        d.waitForText("Не удалось найти указанный банк");
        enter(1, "044525225");
        d.waitForText("ПАО «Первый Условный Банк»");
        assertNotNull(d.find("044525225"));
    }
}
