package com.zalvilix.gosbankmobile;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.ProductsExpandableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.bankserver.BankServer;

/**
 * The start command (see README): starts the bank server stand-in, then the app as Android starts
 * it, under Robolectric: the manifest's application and launcher activity. It prints what each
 * screen shows and saves a PNG of it in target/screens. With -Dlogin and -Dpassword it also logs
 * in through the login dialog. Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ru-rRU-w360dp-h720dp-hdpi")
public class AppLauncher {
    private AppDriver driver;

    private void show(String name) {
        driver.idle();
        System.out.println("== " + name + " (" + driver.screenshot(name) + ")");
        if (driver.top() != driver.activity.getWindow().getDecorView()) {
            System.out.println("   under a dialog: " + AppDriver.texts(driver.activity.getWindow().getDecorView()));
        }
        for (String text : driver.texts()) {
            System.out.println("   " + text);
        }
    }

    @Test
    public void run() {
        BankServer server = BankServer.start(Integer.getInteger("port", 0), null);
        driver = new AppDriver(server);
        LoadingFragmentActivity splash = driver.startSplash();
        show("1-splash");
        driver.openRoot(splash);
        show("2-root");
        String login = System.getProperty("login");
        if (login != null) {
            driver.registerWithPassword(login, System.getProperty("password"), System.getProperty("pin", "13579"));
            driver.waitFor(() -> driver.<ProductsExpandableView>view(R.id.products_list_expandable_view) != null
                    && driver.<ProductsExpandableView>view(R.id.products_list_expandable_view).hasChildViews());
            show("3-main");
        }
        server.stop();
    }
}
