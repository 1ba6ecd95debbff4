/*
 * Robolectric tests of promo offers and deposit offers. Each test starts a fresh stub and logs in
 * with a password while registering a PIN. The tests browse promo groups and details, filter
 * deposit offers by currency and term, read the calculator's income, and open a deposit confirmed
 * by SMS. They check the results on screen and in the stub's documents and card 2001's balance,
 * which starts at 23480.10 and drops only when a deposit is opened.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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

/** Promo offers; deposit offers, their filter and calculator, opening a deposit. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {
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
    public void promoOffersByGroupOpenDetailsWithImage() {
        d.openSection(R.id.section_offers);
        d.waitForText("Вклад «Доходный»");
        d.clickOn("Карты");
        d.waitForText("Visa Classic");
        d.clickOn("Visa Classic");
        d.waitForText("бесплатные снятия");
        assertTrue(AppDriver.texts(d.screen()).containsAll(List.of("Visa Classic", "4 года", "Для поездок")));
        ImageView image = d.screen().findViewById(R.id.fragment_promo_details_image_view);
        // The image loads asynchronously, so the test waits for a drawable.
        d.waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void depositOffersFilteredByCurrencyAndTerm() {
        d.openSection(R.id.section_deposits);
        d.waitForText("Доллары");
        d.clickOn("Доллары");
        // Dollars at the default term match no offer, and a toast says so.
        assertEquals("По вашему запросу нет доступных вкладов", ShadowToast.getTextOfLatestToast());
        // Moving the term bar to step 1 brings up the 367-day dollar offer.
        d.slide(R.id.fragment_deposit_list_filter_days_seek_view, 1);
        List<String> shown = AppDriver.texts(d.screen());
        assertTrue(shown.toString(), shown.containsAll(List.of("Вклад «Валютный»", "на 367 дней", "500", "367")));
        assertFalse(shown.toString(), shown.contains("Вклад «Пополняемый»"));
    }

    /** From the product list's deposit row: the income for 20 000 ₽ over 181 days at 9%, then the deposit opened with the SMS code. */
    @Test
    public void calculatorIncomeThenOpeningMovesTheMoneyAndListsTheDeposit() {
        // Starts from the product list's deposit row, not from the deposits section.
        d.waitForText("Вклад «Надёжный»");
        d.clickOn("Открыть вклад");
        d.waitForText("Доллары");
        d.clickOn("Изменить");
        // Types the amount and sends Done so the calculator recomputes.
        d.typeDone(R.id.fragment_deposit_list_filter_amount_value_view, "20000");
        List<String> offer = AppDriver.texts(d.screen());
        // The total is the amount plus the income: 20 000 + 909,38 = 20 909,38.
        assertTrue(offer.toString(), offer.containsAll(List.of("Вклад «Доходный»", "на 181 день", "909,38 RUR", "20 909,38 RUR")));
        d.clickOn("Открыть");
        d.waitForText("Счёт списания");
        d.clickOn("Я согласен");
        d.clickOn("Открыть вклад");
        d.waitForText("Код подтверждения отправлен");
        d.fill(server.state().lastSmsCode);
        d.click("Подтвердить");
        d.waitForText("Вклад открыт");
        d.click("Закрыть");

        // 23480.10 - 20000 = 3480.10; compareTo ignores scale, so "3480.1" would pass where
        // BigDecimal.equals would not.
        assertEquals(0, new BigDecimal("3480.10").compareTo(server.state().product("2001").get("balance").getAsBigDecimal()));
        d.pullToRefresh(d.view(R.id.products_list_swipe));
        d.waitForText("20 000,00 ₽");
        List<String> products = AppDriver.texts(d.screen());
        assertTrue(products.toString(), products.containsAll(List.of("Вклад «Доходный»", "3 480,10 ₽")));
    }

    @Test
    public void amountBelowTheOfferMinimumIsRefused() {
        d.openSection(R.id.section_deposits);
        d.waitForText("Доллары");
        d.slide(R.id.fragment_deposit_list_filter_days_seek_view, 1);
        d.clickOn("Открыть");
        d.waitForText("Счёт списания");
        View amount = d.screen().findViewById(R.id.deposit_offer_open_fragment_amount_view);
        ((EditText) amount.findViewById(R.id.process_payment_value_view)).setText("500");
        d.clickOn("Я согласен");
        d.clickOn("Открыть вклад");
        d.waitForText("Сумма вклада должна быть от 1000");
        // Nothing reached the server: no open_contr document, and the balance is unchanged.
        assertTrue(server.state().documents.stream().noneMatch(doc -> "open_contr".equals(doc.docType)));
        assertEquals(0, new BigDecimal("23480.10").compareTo(server.state().product("2001").get("balance").getAsBigDecimal()));
    }
}
