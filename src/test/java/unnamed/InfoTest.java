/*
 * Robolectric tests of the information sections opened from the section menu: branches and ATMs
 * with list and map views, contacts, exchange rates and news. Each test starts a fresh stub, logs
 * in with a password while registering a PIN, then opens a section with openSection and checks the
 * texts AppDriver collects from the screen. In the ATM test, order matters: the first list is read
 * without a location, then a location permission and a last known GPS fix are set before the list
 * is opened again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.bankserver.BankServer;

/** From the section menu: branches and ATMs, contacts, rates, news. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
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
    public void atmListGroupsByDistanceAndBranchDetailLeadsToItsMap() {
        d.openSection(R.id.section_branches);
        d.waitForText("Доп. офис");
        d.clickOn("Банкомат");
        d.waitForText("Комсомольский");
        List<String> flat = AppDriver.texts(d.screen());
        assertTrue(flat.toString(), flat.contains("Банкомат «Подольск»"));
        // Matched on the joined string, so any text containing "Тверская" fails it.
        assertFalse(flat.toString(), flat.toString().contains("Тверская"));
        // Back to the section tabs before the list is reopened with a location.
        d.activity.onBackPressed();
        d.idle();

        // With a known location (near the Moscow ATM) the list is grouped by distance.
        shadowOf(d.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.7290);
        here.setLongitude(37.5840);
        shadowOf((LocationManager) d.app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        d.clickOn("Банкомат");
        d.waitForText("Не далее 1 км");
        List<String> grouped = AppDriver.texts(d.screen());
        // indexOf gives the first position of each exact text: the "Банкомат" heading, then the
        // over-10-km group, then the Podolsk ATM inside it.
        assertTrue(grouped.toString(), grouped.indexOf("Банкомат") < grouped.indexOf("Далее 10 км")
                && grouped.indexOf("Далее 10 км") < grouped.indexOf("Банкомат «Подольск»"));
        d.activity.onBackPressed();
        d.idle();

        // An office's detail lists both of its phones; its address opens the map with its marker.
        d.clickOn("Офис");
        d.waitForText("Головной офис");
        d.clickOn("Головной офис");
        d.waitForText("Время работы");
        assertTrue(AppDriver.texts(d.screen()).containsAll(List.of("+7 (495) 000-00-01", "+7 (495) 000-00-11")));
        d.clickOn("Тверская");
        // A marker's text is the name and address joined by a newline.
        d.waitForText("Головной офис\nг. Москва, ул. Тверская, д. 10");
    }

    @Test
    public void allBranchesMapShowsEveryMarkerAndOpensDetail() {
        d.openSection(R.id.section_branches);
        d.waitForText("Доп. офис");
        d.clickOn("на карте");
        d.waitForText("Банкомат «Подольск»");
        // Only marker texts contain a newline, so this counts 4 markers.
        assertEquals(4, AppDriver.texts(d.screen()).stream().filter(t -> t.contains("\n")).count());
        d.clickOn("Доп. офис «Хамовники»");
        d.waitForText("Время работы");
        assertTrue(AppDriver.texts(d.screen()).contains("+7 (495) 000-00-02"));
    }

    @Test
    public void contactDetailShowsPhoneAndMail() {
        d.openSection(R.id.section_contacts);
        d.waitForText("Бесплатно по России");
        d.clickOn("Бесплатно по России");
        d.waitForText("8 800 000-00-00");
        assertTrue(AppDriver.texts(d.screen()).contains("help@bank.example"));
    }

    @Test
    public void ratesShowBankAndCentralBankRows() {
        d.openSection(R.id.section_rates);
        d.waitForText("Доллар США");
        List<String> bank = AppDriver.texts(d.screen());
        // The bank's own rates for the dollar.
        assertTrue(bank.toString(), bank.containsAll(List.of("88,40", "92,60")));
        d.clickOn("Курсы ЦБ РФ");
        List<String> central = AppDriver.texts(d.screen());
        assertTrue(central.toString(), central.containsAll(List.of("USD", "Доллар США", "90,35", "EUR", "98,25")));
        // The central bank view drops the bank's rate.
        assertFalse(central.toString(), central.contains("88,40"));
    }

    @Test
    public void newsListOpensItemText() {
        d.openSection(R.id.section_news);
        d.waitForText("Кэшбэк по картам");
        d.clickOn("Кэшбэк по картам");
        List<String> item = AppDriver.texts(d.screen());
        // The item's title comes first.
        assertEquals(item.toString(), "Кэшбэк по картам «Мир»", item.get(0));
        assertTrue(item.toString(), item.contains("До 5% в выбранных категориях каждый месяц."));
    }
}
