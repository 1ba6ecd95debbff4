/*
 * Robolectric tests of card blocking, a credit's payment schedule and paying off a credit, run in
 * the w411dp-h1600dp screen configuration. Each test gets a fresh stub, logs in with a password
 * while registering a PIN, and waits for the "Основная карта" row, so every test starts on the
 * product list. Flows are driven through AppDriver; the results are checked in the stub's products
 * and documents and on the screen. The date and pickDate helpers build expected date strings and
 * fill the schedule's date-range dialogs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import stubs.bankserver.BankServer;
import stubs.bankserver.State;

/** Block a card, a credit's payment schedule, pay a credit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class CardBlockAndCreditTest {
    private BankServer server;
    private AppDriver d;

    @Before
    public void start() {
        server = BankServer.start(0, null);
        d = new AppDriver(server);
        d.start();
        d.registerWithPassword("demo", "Demo2026", "13579");
        d.waitForText("Основная карта");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void blockedCardShowsBlockedInTheProductList() {
        ProductsTest.showBlockedProducts(d);
        d.waitForText("Накопительный счёт");
        d.click("Основная карта");
        d.clickMenu(R.id.block);
        d.waitForText("Причина блокировки");
        d.clickRow("Карта украдена");
        d.click("Выбрать");
        d.waitFor(() -> d.find("Код подтверждения") != null);
        d.fill(server.state().lastSmsCode);
        d.click("Подтвердить");
        d.waitForText("Карта заблокирована");
        // The server marks card 2001 as "block".
        assertEquals("block", server.state().product("2001").get("status").getAsString());
        // A finished lock_card_request document keeps the chosen reason as its description.
        assertTrue(server.state().documents.stream().anyMatch(doc -> "lock_card_request".equals(doc.docType)
                && "end".equals(doc.status) && "Карта украдена".equals(doc.description)));
        d.click("Готово");

        // Only a refresh reloads the list, so the new status can show.
        d.pullToRefresh(d.view(R.id.products_list_swipe));
        int grey = d.activity.getResources().getColor(R.color.grey_blocked);
        // The blocked card's number turns grey; the other card, checked next, keeps its colour.
        d.waitFor(() -> ((TextView) d.find("4279 38** **** 5521")).getCurrentTextColor() == grey);
        assertTrue(((TextView) d.find("5469 55** **** 0187")).getCurrentTextColor() != grey);
    }

    @Test
    public void creditScheduleShowsPlannedPaymentsAndFiltersByDate() {
        d.click("Потребительский кредит");
        d.clickMenu(R.id.action_credit_payment_schedule);
        d.waitForText("Плановые платежи");
        RecyclerView list = d.screen().findViewById(R.id.fragment_credit_payment_list_list_view);
        // Actual payments, newest first: the monthly payments fall on the 5th.
        LocalDate last = LocalDate.now().minusDays(4).withDayOfMonth(5);
        List<String> actual = AppDriver.texts(list);
        // Texts 0 and 2 are compared because each row yields two texts; they are the dates of the
        // first two rows.
        assertEquals(actual.toString(), List.of(date(last), date(last.minusMonths(1))), List.of(actual.get(0), actual.get(2)));
        d.click("Плановые платежи");
        d.idle();
        // Before any date filter the planned list has 3 items.
        assertEquals(3, list.getAdapter().getItemCount());
        // Planned payments fall on the 5th of each month: two between the 1st of the month after
        // next and the 1st two months later.
        LocalDate from = LocalDate.now().withDayOfMonth(1).plusMonths(2), to = from.plusMonths(2);
        pickDate(R.id.fragment_credit_payment_list_date_from_view, from);
        pickDate(R.id.fragment_credit_payment_list_date_to_view, to);
        List<String> rows = AppDriver.texts(list);
        assertEquals(rows.toString(), List.of(date(from.withDayOfMonth(5)), date(from.plusMonths(1).withDayOfMonth(5))),
                List.of(rows.get(0), rows.get(2)));
        // Two rows, two texts each.
        assertEquals(4, rows.size());

        // Child 1 opens the second payment, whose date the details must show.
        list.getChildAt(1).performClick();
        d.idle();
        List<String> details = AppDriver.texts(d.screen());
        assertTrue(details.toString(), details.containsAll(List.of("Дата платежа", date(from.plusMonths(1).withDayOfMonth(5)), "Остаток долга")));
    }

    @Test
    public void payingACreditMovesTheMoney() {
        d.click("Платежи и переводы");
        d.click("Погашение кредита");
        d.waitForText("Не показывать");
        d.click("Закрыть");
        d.waitForText("К-2024-00318");
        d.fill("5000");
        d.click("Далее");
        d.waitForText("Комиссия");
        d.click("Перевести");
        d.waitFor(() -> d.find("Код подтверждения") != null);
        d.fill(server.state().lastSmsCode);
        d.click("Подтвердить");
        d.waitForText("Документ отправлен в банк");
        assertEquals(new BigDecimal("240300.00"), State.balance(server.state().product("3001")));
        // Card 2001 ends 5000 below its starting 23480.10, the figure OffersTest also checks.
        assertEquals(new BigDecimal("18480.10"), State.balance(server.state().product("2001")));
    }

    /**
     * Local midnight of the day, formatted by the app's own DateFormatter, so the string matches
     * the screen.
     */
    private static String date(LocalDate day) {
        return new DateFormatter().format(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    /**
     * Clicks the date field to open the dialog, sets the picker, applies, and lets the UI settle
     * after each click.
     */
    private void pickDate(int field, LocalDate date) {
        d.screen().findViewById(field).performClick();
        d.idle();
        ((DatePicker) d.view(R.id.pickerdate)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        d.view(R.id.dialog_datepicker_apply).performClick();
        d.idle();
    }
}
