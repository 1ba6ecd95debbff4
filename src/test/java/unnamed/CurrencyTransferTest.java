/*
 * Robolectric tests of the currency transfer form. Each test starts a fresh stub, logs in with a
 * password while registering a PIN, and opens the form from the payments tab, waiting until its
 * SWIFT label is shown. value reads a form control's current text by view id. One test fills the
 * whole form, saves the beneficiary, confirms by SMS, then reopens the form and picks the saved
 * beneficiary from the search dialog; the other leaves out the SWIFT code and checks that no
 * transfer document appears on the server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppDriver;
import com.zalvilix.gosbankmobile.components.form.FormInputControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.bankserver.BankServer;

/** The currency transfer from the payments tab. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyTransferTest {
    private BankServer server;
    private AppDriver d;

    @Before
    public void start() {
        server = BankServer.start(0, null);
        d = new AppDriver(server);
        d.start();
        d.registerWithPassword("demo", "Demo2026", "13579");
        d.click("Платежи и переводы");
        d.click("Валютный перевод");
        d.waitForText("SWIFT банка получателя");
    }

    @After
    public void stop() {
        server.stop();
    }

    private String value(int id) {
        // The cast fails if the id names a view other than a FormInputControl.
        return ((FormInputControl) d.view(id)).getValue();
    }

    @Test
    public void transferToNewBeneficiarySavesItAndOffersItNextTime() {
        // amount, IBAN, name, country, city, address, SWIFT: the bank's fields come from its SWIFT code
        d.fill("100", "DE89370400440532013000", "Hans Muster", "276", "Berlin", "Unter den Linden 1", "EXDEDEFFXXX");
        // Done on the seventh field, the SWIFT code, starts the lookups awaited next.
        d.fields().get(6).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The bank comes from the SWIFT lookup, then its country from a second lookup.
        d.waitFor(() -> "Example Bank AG".equals(value(R.id.currency_transfer_fragment_beneficiar_bank_name))
                && "276".equals(value(R.id.currency_transfer_fragment_beneficiar_bank_country)));
        ((FormInputControl) d.view(R.id.currency_transfer_fragment_description_view)).setValue("Оплата обучения");
        d.click("Сохранить получателя");
        d.click("Я согласен");
        d.click("Далее");
        d.waitForText("10,00");
        d.click("Перевести");
        d.waitForText("Код подтверждения отправлен");
        d.fill(server.state().lastSmsCode);
        d.click("Подтвердить");
        d.waitForText("Документ отправлен в банк");
        assertEquals(1140.0, server.state().product("1003").get("balance").getAsDouble(), 0.001);
        // The saved beneficiary is the first in the client's list on the server.
        assertEquals("Hans Muster", server.state().client("demo").beneficiaries.get(0).get("fullname").getAsString());
        d.click("Закрыть");

        d.click("Валютный перевод");
        d.waitForText("SWIFT банка получателя");
        d.click("Найти");
        Dialog found = ShadowDialog.getLatestDialog();
        ListView list = found.findViewById(R.id.listView1);
        // The search dialog fills asynchronously; one row means the beneficiary saved above.
        d.waitFor(() -> list.getAdapter().getCount() == 1);
        // Picks row 0, then idles so the form is filled from it.
        list.performItemClick(null, 0, 0);
        d.idle();
        assertEquals("DE89370400440532013000", value(R.id.currency_transfer_fragment_beneficiar_iban));
        assertEquals("EXDEDEFFXXX", value(R.id.currency_transfer_fragment_beneficiar_bank_swift));
    }

    @Test
    public void transferWithoutTheSwiftBankIsRefusedByTheForm() {
        d.fill("100", "DE89370400440532013000", "Hans Muster", "276", "Berlin", "Unter den Linden 1");
        ((FormInputControl) d.view(R.id.currency_transfer_fragment_description_view)).setValue("Оплата обучения");
        d.click("Я согласен");
        d.click("Далее");
        assertEquals("Проверьте правильность заполнения полей", ShadowToast.getTextOfLatestToast());
        assertTrue(d.find("Перевести") == null);
        // Refused by the form, the transfer never reached the server as a doc_pay_transfer_curr
        // document.
        assertTrue(server.state().documents.stream().noneMatch(x -> "doc_pay_transfer_curr".equals(x.docType)));
    }
}
