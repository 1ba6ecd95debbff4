/*
 * Runs the app under Robolectric against a BankServer whose State the tests read and change
 * directly to set up data, force failures and check what the app sent. Each test gets a new server
 * and AppDriver, and registers a user whose code 13579 later logins type again. The first test
 * pays for mobile service, saves the payment as a template, and checks that the template survives
 * a restart, opens with the form filled, can be renamed and can be deleted. The second test seeds
 * 24 past payments, then pages, filters and repeats them in the recent documents list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;

import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonParser;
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
import java.time.LocalDate;
import java.time.LocalDateTime;

import stubs.bankserver.BankServer;
import stubs.bankserver.State;

/** Templates and recent documents. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesAndDocumentsTest {
    private BankServer server;
    private AppDriver d;

    @Before
    public void start() {
        // A new server for every test keeps State changes, such as saved templates or added
        // documents, from reaching the next test.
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
    public void paymentSavedAsTemplateIsListedOpensFilledIsRenamedAndDeleted() {
        d.click("Платежи и переводы");
        d.click("Оплата услуг");
        d.waitForText("Мобильная связь");
        d.clickRow("Мобильная связь");
        d.waitForText("Связь-Мобайл");
        d.clickRow("Связь-Мобайл");
        d.waitForText("Номер телефона");
        // The phone number and amount typed here are what the template must bring back after the
        // restart.
        d.fill("9161112233", "150");
        d.click("Далее");
        d.waitForText("Подтвердить");
        d.click("Подтвердить");
        d.waitForText("Код подтверждения");
        // The confirmation code is read from the server's state rather than from a message on
        // screen.
        d.fill(server.state().lastSmsCode);
        d.click("Подтвердить");
        d.waitForText("Документ отправлен в банк");
        // A refused save keeps its message and buttons when the device is rotated.
        server.state().documents.get(server.state().documents.size() - 1).internal = true;
        d.click("Сохранить шаблон");
        d.fill("Мой телефон");
        d.click("Сохранить");
        d.waitForText("Не удалось сохранить шаблон");
        d.rotate();
        assertTrue(d.texts().toString(), d.texts().contains("Не удалось сохранить шаблон") && d.texts().contains("Отмена"));
        server.state().documents.get(server.state().documents.size() - 1).internal = false;
        // Изменить on the error returns to the name entry, so the name has to be typed again
        // before saving.
        d.click("Изменить");
        d.fill("Мой телефон");
        d.click("Сохранить");
        d.waitForText("Операция выполнена успешно");
        // The newest template is the last in the server's list, and this same object is kept so
        // the rename and the delete can be checked on it later.
        State.Template saved = server.state().templates.get(server.state().templates.size() - 1);
        assertEquals("Мой телефон", saved.name);
        assertEquals("doc_service", saved.docType);
        d.click("Закрыть");
        // Restarting asks for the code again, and only after login can the templates be opened,
        // which shows they came from the server and not from memory.
        d.restart();
        d.fill("13579");
        d.click("Войти");
        d.waitFor(d.app::isAuthorized);
        d.click("Шаблоны");
        d.waitForText("Мой телефон");
        d.clickRow("Мой телефон");
        d.waitForText("Номер телефона");
        assertTrue(d.texts().toString(), d.texts().contains("9161112233") && d.texts().contains("150"));
        d.back();
        d.waitForText("Мой телефон");
        d.longClickItem("Мой телефон");
        d.click("Изменить");
        d.waitForText("Название");
        d.fill("Телефон мамы");
        d.click("Сохранить");
        d.waitForText("Операция выполнена успешно");
        d.click("Закрыть");
        d.waitForText("Телефон мамы");
        // The rename changes the server's template object in place rather than adding a new one.
        assertEquals("Телефон мамы", saved.name);
        d.longClickItem("Телефон мамы");
        d.click("Удалить");
        d.waitFor(() -> !server.state().templates.contains(saved));
        // find gives null once no shown view carries the text.
        assertEquals(null, d.find("Телефон мамы"));
    }

    @Test
    public void recentDocumentsPageFilterOpenAndRepeat() {
        State st = server.state();
        // Document for day N is N days old, costs 100+N and has phone 91600000(10+N); for example,
        // day 9 gives 109 and 9160000019, the row that is opened and repeated below.
        for (int day = 1; day <= 24; day++) {
            State.Document doc = new State.Document();
            doc.id = st.nextId();
            doc.docNumber = st.nextDocNumber();
            doc.client = "100001";
            doc.docType = "doc_service";
            doc.status = "end";
            doc.accId = "2001";
            doc.currency = "RUR";
            doc.amount = new BigDecimal(100 + day);
            doc.name = "Оплата услуг: Оператор «Связь-Мобайл»";
            doc.description = "Оператор «Связь-Мобайл»: 91600000" + (10 + day);
            doc.created = LocalDateTime.now().minusDays(day);
            doc.body = new JsonParser().parse("{SERVICE_ID: '701', SERVICE_NAME: 'Оператор «Связь-Мобайл»', ACC_ID: '2001', PHONE: '91600000"
                    + (10 + day) + "', AMOUNT: '" + (100 + day) + "', serviceFields: [{caption: 'Номер телефона', value: '91600000" + (10 + day) + "'}]}").getAsJsonObject();
            st.documents.add(doc);
        }
        ((NavigationView) d.view(R.id.sections)).getMenu().performIdentifierAction(R.id.section_documents, 0);
        d.waitFor(() -> d.fragment(LastDocumentsFragment.class) != null);
        ListView list = d.fragment(LastDocumentsFragment.class).listView;
        // Footer rows such as Загрузить ещё are subtracted, so only document rows are counted; the
        // first page holds 20.
        d.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 20);
        d.click("Загрузить ещё");
        // 26 is more than the 24 added here, so the server's state already holds other documents.
        d.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 26);
        d.click("Фильтр");
        d.waitForText("Применить");
        // An amount that is no number keeps the filter open with the form's message.
        EditText amountFrom = d.view(R.id.last_documents_filter_fragment_amount_from).findViewById(R.id.process_payment_value_view);
        // "." is not a number, so Применить must show the form's message; the field is cleared
        // afterwards so the date filter can be applied.
        amountFrom.setText(".");
        d.click("Применить");
        assertEquals("Проверьте правильность заполнения полей", ShadowToast.getTextOfLatestToast());
        amountFrom.setText("");
        // From 10 to 5 days ago keeps days 5 through 10, which is the 6 rows expected after
        // Применить.
        pickDate(R.id.last_documents_filter_fragment_date_from_clicker, LocalDate.now().minusDays(10));
        pickDate(R.id.last_documents_filter_fragment_date_to_clicker, LocalDate.now().minusDays(5));
        d.click("Применить");
        d.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 6);
        d.clickRow("9160000019");
        d.waitForText("Повторить");
        d.click("Повторить");
        d.waitFor(() -> d.fragment(ProcessPaymentFragment.class) != null && d.find("Номер телефона") != null);
        List<String> form = AppDriver.texts(d.fragment(ProcessPaymentFragment.class).getView());
        // The repeated payment's form must carry the day-9 phone and amount.
        assertTrue(form.toString(), form.contains("9160000019") && form.contains("109"));
    }

    /**
     * Opens the date dialog, sets the date and applies it; the idle calls let the dialog open and
     * close before the next step.
     */
    private void pickDate(int clicker, LocalDate date) {
        d.view(clicker).performClick();
        d.idle();
        ((DatePicker) d.view(R.id.pickerdate)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        d.view(R.id.dialog_datepicker_apply).performClick();
        d.idle();
    }
}
