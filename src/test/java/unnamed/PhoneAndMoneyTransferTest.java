/*
 * Robolectric tests of a transfer by phone number and a money-system transfer, both begun from
 * templates. Each test starts a fresh stub, logs in with a password while registering a PIN, and
 * opens the Templates tab, waiting for the phone template's row. The helpers chain: send presses
 * Next and Confirm, then calls confirmBySms, which enters the server's SMS code, and send waits
 * for the success text. Balances are read from the stub, where account 1001 starts at 84250.35,
 * and compared with a 0.001 tolerance.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppDriver;
import com.zalvilix.gosbankmobile.components.form.SpinnerFormControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.bankserver.BankServer;
import stubs.bankserver.State.Document;

/** Transfer by phone and through a money transfer system, both from templates. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAndMoneyTransferTest {
    private BankServer server;
    private AppDriver d;

    @Before
    public void start() {
        server = BankServer.start(0, null);
        d = new AppDriver(server);
        d.start();
        d.registerWithPassword("demo", "Demo2026", "13579");
        d.click("Шаблоны");
        d.waitForText("Петрову по телефону");
    }

    @After
    public void stop() {
        server.stop();
    }

    private double balance(String id) {
        // Read as a double, hence the tolerance in the assertions.
        return server.state().product(id).get("balance").getAsDouble();
    }

    /**
     * Waits for the code prompt before typing the stub's last code; the caller waits for the
     * outcome.
     */
    private void confirmBySms() {
        d.waitForText("Код подтверждения отправлен");
        d.fill(server.state().lastSmsCode);
        d.click("Подтвердить");
    }

    /** Next, Confirm, the SMS code: the phone transfer is sent. */
    private void send() {
        d.click("Далее");
        d.waitForText("Подтвердить");
        d.click("Подтвердить");
        confirmBySms();
        d.waitForText("Документ отправлен в банк");
    }

    @Test
    public void phoneTransferFromTemplateMovesMoneyToTheKnownPhone() {
        // The recipient's starting balance is captured, so only the change is asserted.
        double petrov = balance("6001");
        d.clickRow("Петрову по телефону");
        d.waitForText("Возврат долга");
        send();
        // The template sends 1500 from 1001 to 6001.
        assertEquals(84250.35 - 1500, balance("1001"), 0.001);
        assertEquals(petrov + 1500, balance("6001"), 0.001);

        // repeated from recent documents: the phone transfer's form, filled from the document
        d.click("Закрыть");
        d.openSection(R.id.section_documents);
        d.waitForText("Перевод по номеру телефона");
        d.clickRow("Перевод по номеру телефона");
        // The repeat must open TemplateTransferFragment2 with the phone filled in.
        d.waitFor(() -> d.fragment(TemplateTransferFragment2.class) != null && d.find("+79035550117") != null);
        List<String> form = AppDriver.texts(d.screen());
        assertTrue(form.toString(), form.contains("+79035550117") && form.contains("1500.0"));
        send();
        // A second 1500, so 3000 in total.
        assertEquals(84250.35 - 3000, balance("1001"), 0.001);
        assertEquals(petrov + 3000, balance("6001"), 0.001);
    }

    @Test
    public void phoneTransferToAnUnknownPhoneGetsTheServersMessage() {
        d.clickRow("Петрову по телефону");
        d.waitForText("Возврат долга");
        // Replaces the template's phone with an unknown number.
        d.fill("+79990000000");
        d.click("Далее");
        d.waitForText("Подтвердить");
        d.click("Подтвердить");
        d.waitForText("не найден");
        assertTrue(d.texts().toString(), d.find("Клиент банка с номером телефона +79990000000 не найден") != null);
        // The refused transfer leaves 1001 untouched.
        assertEquals(84250.35, balance("1001"), 0.001);
    }

    @Test
    public void moneyTransferPicksSystemCountryRegionAndPointAndIsSentWithItsCommission() {
        d.clickRow("Маме в Москву");
        d.waitForText("Анна");
        // Digits pasted into the phone field fill its mask across the brackets and spaces.
        EditText phone = d.view(R.id.money_transfer_fragment_corr_phone).findViewById(R.id.process_payment_value_view);
        // Ten bare digits come out in the mask's +7(…) form.
        phone.setText("9161234567");
        assertEquals("+7(916)123 45 67", phone.getText().toString());
        Spinner country = ((SpinnerFormControl<?>) d.view(R.id.money_transfer_fragment_country)).getSpinnerView();
        Spinner region = ((SpinnerFormControl<?>) d.view(R.id.money_transfer_fragment_region)).getSpinnerView();
        Spinner point = ((SpinnerFormControl<?>) d.view(R.id.money_transfer_fragment_point)).getSpinnerView();
        // Kazakhstan first, then Russia: the region list must reload for each country, 2 regions
        // then 3.
        d.select(country, "Казахстан");
        d.waitFor(() -> region.getAdapter().getCount() == 2);
        d.select(country, "Россия");
        d.waitFor(() -> region.getAdapter().getCount() == 3);
        d.select(region, "Москва");
        // The point list has no adapter until a region is chosen.
        d.waitFor(() -> point.getAdapter() != null && point.getAdapter().getCount() > 1);
        d.select(point, "Тверская");
        d.click("Далее");
        d.waitForText("Комиссия");
        assertTrue(d.texts().toString(), d.find("100.0") != null);
        d.click("Подтвердить");
        confirmBySms();
        d.waitForText("Платеж отправлен в обработку");
        // findFirst().get() throws if the stub holds no doc_transfer document.
        Document doc = server.state().documents.stream().filter(x -> "doc_transfer".equals(x.docType)).findFirst().get();
        assertEquals("end", doc.status);
        assertEquals("7701", doc.body.get("pointCode").getAsString());
        assertEquals(100.0, doc.commission.doubleValue(), 0.001);
        // 3000 sent earlier in the test plus the 100 commission.
        assertEquals(84250.35 - 3000 - 100, balance("1001"), 0.001);
    }
}
