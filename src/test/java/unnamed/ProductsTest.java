/*
 * Robolectric tests run the banking app against a freshly started stub bank server and cover the
 * product list, each product's tabs, sharing of requisites, renaming and the statement period
 * filter. Before each test a user registers and the test waits for the list to show the card, and
 * after each test the server is stopped. Tests act through AppDriver calls and check both the
 * rendered texts and the server's state, where product id 2001 is the record behind the card named
 * "Основная карта".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.List;

import stubs.bankserver.BankServer;

/** Product list, product screens, sharing requisites, rename, statements. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class ProductsTest {
    private BankServer server;
    private AppDriver d;

    @Before
    public void start() {
        // A new server per test keeps renames and other state changes from leaking into the next
        // test.
        server = BankServer.start(0, null);
        d = new AppDriver(server);
        d.start();
        // The third value is the PIN; SettingsTest later types the same digits on the PIN screen.
        d.registerWithPassword("demo", "Demo2026", "13579");
        // Tests read the list right away, so setup must not return until the card's row has
        // rendered.
        d.waitForText("Основная карта");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Switches "show blocked products" in the settings and comes back to the list. */
    static void showBlockedProducts(AppDriver d) {
        d.openSection(R.id.section_settings);
        d.view(R.id.settings_get_blocked_products_view).performClick();
        // Leaving settings brings back the product list, and idle() runs the pending UI work so
        // the list redraws with the new setting.
        d.activity.onBackPressed();
        d.idle();
    }

    @Test
    public void listShowsProductsByGroupAndFollowsTheBlockedSetting() {
        List<String> list = d.texts();
        // Each group header's index is the anchor for the order checks below.
        int accounts = list.indexOf("Счета"), cards = list.indexOf("Карты"), credits = list.indexOf("Кредиты"), deposits = list.indexOf("Вклады");
        // Each header must come before its own products, and a group's last product must come
        // before the next header, so every product sits under the right group.
        assertTrue(list.toString(), accounts >= 0 && accounts < list.indexOf("Зарплатный") && list.indexOf("Валютный счёт") < cards
                && cards < list.indexOf("Основная карта") && list.indexOf("Кредитная карта") < credits
                && credits < list.indexOf("Потребительский кредит") && deposits < list.indexOf("Вклад «Надёжный»"));
        assertTrue(list.contains("Мой счёт") && list.contains("84 250,35 ₽") && list.contains("1 250,00 USD"));
        // The blocked account only appears once the setting below is switched on.
        assertFalse("blocked account hidden by default", list.contains("Накопительный счёт"));

        showBlockedProducts(d);
        d.waitForText("Накопительный счёт");
    }

    @Test
    public void eachProductOpensItsTabsAndRequisitesAreSharedByMailAndSms() {
        // Each pair holds a product's name and the account number its requisites must show.
        String[][] products = {{"Зарплатный", "40817810500001234567"}, {"Потребительский кредит", "45506810400000012345"},
                {"Вклад «Надёжный»", "42305810000000054321"}, {"Мой счёт", "40817810500001239999"}, {"Основная карта", "40817810300002345671"}};
        for (String[] p : products) {
            d.click(p[0]);
            List<String> screen = AppDriver.texts(d.screen());
            // The first three texts on a product screen are its tab titles, in this order.
            assertEquals(p[0] + ": " + screen, List.of("Информация", "Реквизиты", "Выписка"), screen.subList(0, 3));
            // 044599701 is the BIK shared by all five products, as the SMS body below labels it.
            assertTrue(p[0] + ": " + screen, screen.contains(p[1]) && screen.contains("044599701"));
            // The card is left open, so the share and statement steps after the loop act on it.
            if (!p[0].equals("Основная карта")) {
                d.activity.onBackPressed();
                d.idle();
            }
        }
        assertTrue(AppDriver.texts(d.screen()).contains("Visa Classic"));

        d.click("Реквизиты");
        d.clickMenu(R.id.action_share);
        d.click("Отправить по электронной почте");
        // Robolectric records the started activity instead of launching it, so the mail intent can
        // be inspected.
        Intent mail = shadowOf(d.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("40817810300002345671"));
        // The share menu is opened again because choosing mail closed it.
        d.clickMenu(R.id.action_share);
        d.click("Отправить по SMS");
        Intent sms = shadowOf(d.activity).getNextStartedActivity();
        assertEquals("smsto", sms.getData().getScheme());
        // The SMS text travels in the "sms_body" extra, with the BIK on a labelled line.
        assertTrue(sms.getStringExtra("sms_body").contains("БИК: 044599701"));

        d.click("Выписка");
        // The statement loads asynchronously, so the test polls until the card's operation
        // appears.
        d.waitFor(() -> AppDriver.texts(d.screen()).contains("-3 200,00 ₽"));
    }

    @Test
    public void renamedProductShowsItsNewNameInTheList() {
        d.click("Основная карта");
        d.clickMenu(R.id.action_edit);
        // The edit screen, added over the card, hides it and takes the taps that fall on it.
        assertTrue(d.screen().isClickable() && d.screen().getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE);
        d.fill("Карта на каждый день");
        d.clickMenu(R.id.action_done);
        // Back on the card, whose details already carry the new name; then the list.
        d.waitFor(() -> d.screen().findViewById(R.id.pager) != null && AppDriver.texts(d.screen()).contains("Карта на каждый день"));
        d.activity.onBackPressed();
        d.idle();
        // The new name is stored on the server as the card's alias, not only on screen.
        assertEquals("Карта на каждый день", server.state().product("2001").get("alias").getAsString());
        assertTrue(d.texts().toString(), d.texts().contains("Карта на каждый день"));
        assertFalse(d.texts().contains("Основная карта"));
    }

    @Test
    public void statementForAChosenPeriodListsJustThatPeriod() {
        d.click("Основная карта");
        d.click("Выписка");
        // Search opens the period filter; the default period still includes the -1 540,50
        // operation.
        d.clickMenu(R.id.action_search);
        d.waitFor(() -> AppDriver.texts(d.screen()).contains("-1 540,50 ₽"));
        // The window runs from 40 to 20 days before today.
        pickDate(R.id.product_statement_fragment_date_from, LocalDate.now().minusDays(40));
        pickDate(R.id.product_statement_fragment_date_to, LocalDate.now().minusDays(20));
        // That row disappearing marks the reload for the new period as done.
        d.waitFor(() -> !AppDriver.texts(d.screen()).contains("-1 540,50 ₽"));
        List<String> rows = AppDriver.texts(((RecyclerView) d.screen().findViewById(R.id.product_statement_fragment_list)));
        // Card operations 33 and 26 days ago; those 47, 15, 6 and 1 days ago fall outside.
        assertEquals(rows.toString(), 6, rows.size());
        assertTrue(rows.containsAll(List.of("-890,00 ₽", "-2 317,40 ₽")));

        // Tapping an amount opens that operation's details, showing the merchant and the operation
        // type.
        d.click("-890,00 ₽");
        assertTrue(AppDriver.texts(d.screen()).containsAll(List.of("ООО «Аптека-Плюс»", "Оплата покупки")));
    }

    private void pickDate(int field, LocalDate date) {
        d.screen().findViewById(field).performClick();
        d.idle();
        ((DatePicker) d.view(R.id.pickerdate)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The date counts only once the dialog's apply button is pressed; idle() then lets the
        // statement request start.
        d.view(R.id.dialog_datepicker_apply).performClick();
        d.idle();
    }
}
