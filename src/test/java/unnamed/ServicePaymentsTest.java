/*
 * Robolectric tests pay for services and make budget (tax) payments, checking the screens, the
 * document the stub server records and the card's balance. Each test registers a user and opens
 * the payments tab. Service payments go through search or groups, a server-driven form and an SMS
 * confirmation. Budget payments fill a recipient account, which makes the server look up the
 * recipient and tax code, then an amount and details. Balances are compared with compareTo,
 * because BigDecimal.equals also compares scale and would treat 150 and 150.00 as different.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import stubs.bankserver.BankServer;
import stubs.bankserver.State;

/** Pay for a service, budget payment. */
@RunWith(RobolectricTestRunner.class)
public class ServicePaymentsTest {
    private BankServer server;
    private AppDriver d;

    @Before
    public void start() {
        server = BankServer.start(0, null);
        d = new AppDriver(server);
        d.start();
        d.registerWithPassword("demo", "Demo2026", "13579");
        d.click("Платежи и переводы");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void serviceFoundBySearchIsPaidConfirmedAndChargesTheCard() {
        BigDecimal before = State.balance(server.state().product("2001"));
        d.click("Оплата услуг");
        d.waitForText("Мобильная связь");
        // Passing true submits the query, so the search runs right away instead of waiting for
        // more typing.
        d.fragment(ServicesFragment.class).searchView.setQuery("мобильн", true);
        d.waitForText("Связь-Мобайл");
        d.clickRow("Связь-Мобайл");
        d.waitForText("Номер телефона");
        // fill() takes values in field order: the phone number first, then the amount.
        d.fill("9161112233", "150");
        d.click("Далее");
        d.waitForText("Подтвердить");
        d.click("Подтвердить");
        d.waitForText("Код подтверждения");
        d.fill(server.state().lastSmsCode);
        d.click("Подтвердить");
        d.waitForText("Документ отправлен в банк");
        // The document just sent is the last one in the server's list.
        State.Document doc = server.state().documents.get(server.state().documents.size() - 1);
        assertEquals("doc_service", doc.docType);
        assertEquals("end", doc.status);
        assertEquals("9161112233", doc.body.get("PHONE").getAsString());
        // The card loses exactly the 150 paid; the check shows no commission is charged here.
        assertEquals(0, before.subtract(new BigDecimal("150")).compareTo(State.balance(server.state().product("2001"))));
    }

    @Test
    public void groupServiceFlagsAnEmptyRequiredFieldThenTakesTheServersSteps() {
        // The document count taken first lets the test prove that an invalid form sends nothing.
        int documents = server.state().documents.size();
        d.click("Оплата услуг");
        d.waitForText("ЖКХ");
        d.clickRow("ЖКХ");
        d.waitForText("Городские услуги");
        d.clickRow("Городские услуги");
        d.waitForText("Лицевой счёт");
        d.click("Далее");
        // An empty required field is caught in the app before any request is made.
        assertEquals("Проверьте правильность заполнения полей", ShadowToast.getTextOfLatestToast());
        // Each form field is tagged with its server field name, which is how the error marker for
        // the personal account is found.
        View account = d.fragment(ProcessPaymentFragment.class).fieldsContainer.findViewWithTag("PERSONAL_ACCOUNT");
        assertEquals(View.VISIBLE, account.findViewById(R.id.process_payment_error_view).getVisibility());
        assertEquals(documents, server.state().documents.size());
        d.fill("1234567890");
        d.click("Далее");
        // A valid account makes the server answer with a further step, the payment period, along
        // with the amount due.
        d.waitForText("Период оплаты");
        assertTrue(d.texts().toString(), d.texts().contains("4250.00"));
        d.click("Далее");
        d.waitForText("Подтвердить");
        // A commission of 42.50 on 4250.00 is one percent, giving 4292.50 to be charged.
        assertTrue(d.texts().toString(), d.texts().containsAll(List.of("Комиссия", "42.50", "Итого к списанию", "4292.50")));
        State.Document doc = server.state().documents.get(server.state().documents.size() - 1);
        assertEquals("1234567890", doc.body.get("PERSONAL_ACCOUNT").getAsString());
        // The period chosen on the server's step is saved in the document as "CURRENT".
        assertEquals("CURRENT", doc.body.get("PERIOD").getAsString());
        assertEquals(0, new BigDecimal("42.50").compareTo(doc.commission));
    }

    /** Opens the budget payment form to the tax inspection's account, with the amount and the details. */
    private void fillTaxPayment(String amount) {
        d.click("Платежи в бюджет");
        d.waitForText("Счёт получателя");
        EditText to = d.view(R.id.budget_payment_fragment_account_to).findViewById(R.id.process_payment_value_view);
        // The editor action on the account makes the app look up the recipient, whose name the
        // next wait expects.
        to.setText("40101810045250010041");
        to.onEditorAction(EditorInfo.IME_ACTION_DONE);
        d.waitForText("Налоговая инспекция № 2");
        ((EditText) d.view(R.id.budget_payment_fragment_amount).findViewById(R.id.process_payment_value_view)).setText(amount);
        ((EditText) d.view(R.id.budget_payment_fragment_details).findViewById(R.id.process_payment_value_view)).setText("НДФЛ за 2025 год");
    }

    @Test
    public void taxPaymentWithItsKbkIsSentWithTheServersCommission() {
        BigDecimal before = State.balance(server.state().product("2001"));
        fillTaxPayment("2000");
        // The recipient lookup also fills in the tax code shown on the form.
        assertTrue(d.texts().contains("18210102010011000110"));
        // The payment conditions must be accepted before "Подтвердить" goes on to the summary.
        d.click("С условиями платежа");
        d.click("Подтвердить");
        d.waitForText("Оплатить");
        // The summary shows the 20.00 commission and the total 2000 plus 20.00 = 2 020,00.
        assertTrue(d.texts().toString(), d.texts().contains("20.00") && d.texts().contains("2 020,00"));
        d.click("Оплатить");
        d.waitForText("Код подтверждения");
        d.fill(server.state().lastSmsCode);
        d.click("Подтвердить");
        d.waitForText("Документ отправлен в банк");
        State.Document doc = server.state().documents.get(server.state().documents.size() - 1);
        assertEquals("doc_pay_budgetary", doc.docType);
        assertEquals("end", doc.status);
        // The same tax code is stored under both "kekd" and "taxType" in the document.
        assertEquals("18210102010011000110", doc.body.get("kekd").getAsString());
        assertEquals("18210102010011000110", doc.body.get("taxType").getAsString());
        assertEquals("НДФЛ за 2025 год", doc.body.get("detailsPay").getAsString());
        assertEquals(0, new BigDecimal("20.00").compareTo(doc.commission));
        assertEquals(0, before.subtract(new BigDecimal("2020")).compareTo(State.balance(server.state().product("2001"))));
    }

    @Test
    public void taxPaymentRefusesAnImpossibleDateAndTotalsALargeAmountToTheKopeck() {
        // The balance is raised first so that the large payment is not refused for lack of funds.
        server.state().product("2001").addProperty("balance", new BigDecimal("2000000"));
        fillTaxPayment("1234567.89");
        EditText date = d.view(R.id.budget_payment_fragment_date).findViewById(R.id.process_payment_value_view);
        // The prefilled date is kept so that it can be put back after the invalid one is rejected.
        String today = date.getText().toString();
        date.setText("32.13.2025");
        d.click("С условиями платежа");
        d.click("Подтвердить");
        // Day 32 of month 13 fails validation, and the dialog asks for the marked fields to be
        // fixed.
        d.waitForText("Заполните отмеченные поля");
        d.click("Исправить");
        date.setText(today);
        d.click("Подтвердить");
        d.waitForText("Оплатить");
        // The commission is 300.00, and 1234567.89 plus 300.00 gives 1 234 867,89, formatted with
        // spaces and a comma to the kopeck.
        assertTrue(d.texts().toString(), d.texts().contains("300.00") && d.texts().contains("1 234 867,89"));
    }
}
