/*
 * Tests BankApiClient directly, without the UI, against one BankServer stub shared by the whole
 * class: it is started once before both tests and stopped after them. Before each test the app's
 * server preference is set to the stub's URL, and only then does a test call createRequest with a
 * login and password. One test pings and reads the product lists; the other checks that a wrong
 * password reaches the caller as an AppException carrying the server's code and message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.Products;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.bankserver.BankServer;

@RunWith(RobolectricTestRunner.class)
public class BankApiClientTest {
    private static BankServer server;
    private MyApplication app;

    @BeforeClass
    public static void startServer() {
        server = BankServer.start(0, null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Runs before every test, so every client created afterwards talks to the stub.
        app.getPreferences().setServer(server.url());
    }

    @Test
    public void passwordLoginPingsAndReadsTheProducts() {
        BankApiClient api = app.createRequest("demo", "Demo2026");
        api.ping();
        Products products = api.getProducts();

        // The blocked account is left out while the setting hides blocked products.
        assertEquals(2, products.getAccounts().size());
        // The first remaining account is 1001.
        assertEquals("1001", products.getAccounts().get(0).getId());
        assertEquals(2, products.getCards().size());
        assertEquals(1, products.getCredits().size());
        assertEquals(1, products.getDeposits().size());
        assertEquals(1, products.getBills().size());
    }

    @Test
    public void wrongPasswordFailsWithTheServersCodeAndText() {
        try {
            app.createRequest("demo", "wrong").ping();
            // fail throws an AssertionError, an Error rather than an Exception, so this catch
            // cannot swallow it.
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof AppException);
            assertEquals(1010, ((AppException) e).getErrorCode());
            assertEquals("Неверный логин или пароль", e.getMessage());
        }
    }
}
