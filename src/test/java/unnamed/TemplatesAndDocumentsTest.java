package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.bankserver.BankServer;
import stubs.bankserver.State;

/** J29 templates, J30 recent documents. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesAndDocumentsTest {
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
    public void paymentSavedAsTemplateIsListedOpensFilledIsRenamedAndDeleted() {
        d.click("Платежи и переводы");
        d.click("Оплата услуг");
        d.waitForText("Мобильная связь");
        d.clickItem("Мобильная связь");
        d.waitForText("Связь-Мобайл");
        d.clickItem("Связь-Мобайл");
        d.waitForText("Номер телефона");
        d.fill("9161112233", "150");
        d.click("Далее");
        d.waitForText("Подтвердить");
        d.click("Подтвердить");
        d.waitForText("Код подтверждения");
        d.fill(server.state().lastSmsCode);
        d.click("Подтвердить");
        d.waitForText("Документ отправлен в банк");
        d.click("Сохранить шаблон");
        d.fill("Мой телефон");
        d.click("Сохранить");
        d.waitForText("Операция выполнена успешно");
        State.Template saved = server.state().templates.get(server.state().templates.size() - 1);
        assertEquals("Мой телефон", saved.name);
        assertEquals("doc_service", saved.docType);
        d.click("Закрыть");
        while (d.find("Шаблоны") == null) {
            d.back();
        }
        d.click("Шаблоны");
        d.waitForText("Мой телефон");
        d.clickItem("Мой телефон");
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
        assertEquals("Телефон мамы", saved.name);
        d.longClickItem("Телефон мамы");
        d.click("Удалить");
        d.waitFor(() -> !server.state().templates.contains(saved));
        assertEquals(null, d.find("Телефон мамы"));
    }
}
