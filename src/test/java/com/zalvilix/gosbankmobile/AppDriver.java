package com.zalvilix.gosbankmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.bankserver.BankServer;

/**
 * Drives the app as a user would under Robolectric: launches the manifest's launcher activity
 * against the bank server stand-in, waits for requests, reads and taps what the screens show.
 */
public class AppDriver {
    public final BankServer server;
    public final MyApplication app;
    public FragmentActivity activity;
    private ActivityController<LoadingFragmentActivity> splashController;
    private ActivityController<RootActivity> rootController;

    public AppDriver(BankServer server) {
        this.server = server;
        this.app = (MyApplication) RuntimeEnvironment.getApplication();
        app.getPreferences().setServer(server.url());
    }

    /** Starts the splash as Android does, hands it the network and waits for the screen it opens. */
    public LoadingFragmentActivity startSplash() {
        ActivityController<LoadingFragmentActivity> splash = Robolectric.buildActivity(LoadingFragmentActivity.class).setup();
        activity = splash.get();
        splashController = splash;
        Intent network = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        app.sendBroadcast(network);
        return splash.get();
    }

    /** The splash, then RootActivity once the splash opens it. */
    public RootActivity start() {
        return openRoot(startSplash());
    }

    /** Waits for the splash to open RootActivity and starts it. */
    public RootActivity openRoot(LoadingFragmentActivity splash) {
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash finished itself: Android destroys it (and so stops its progress loop).
        splashController.pause().stop().destroy();
        rootController = Robolectric.buildActivity(RootActivity.class, next).setup();
        activity = rootController.get();
        idle();
        return (RootActivity) activity;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper (advancing its clock) while requests finish on their threads. */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out; the screen shows: " + texts());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    public void waitForText(String text) {
        waitFor(() -> find(text) != null);
    }

    /** The window on top: the last dialog shown, else the activity. */
    public View top() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private Dialog topDialog() {
        Dialog found = null;
        for (Fragment f : allFragments(activity.getSupportFragmentManager().getFragments())) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                found = ((DialogFragment) f).getDialog();
            }
        }
        return found;
    }

    private List<Fragment> allFragments(List<Fragment> fragments) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment f : fragments) {
            all.add(f);
            if (f.isAdded()) {
                all.addAll(allFragments(f.getChildFragmentManager().getFragments()));
            }
        }
        return all;
    }

    /** Texts shown on the top window, in layout order. */
    public List<String> texts() {
        return texts(top());
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
                texts.add("[" + ((EditText) view).getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown view whose text contains the given text, or null. */
    public View find(String text) {
        return find(top(), text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void click(String text) {
        View view = find(text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" on screen: " + texts());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The shown text fields of the top window, in layout order. */
    public List<EditText> fields() {
        List<EditText> fields = new ArrayList<>();
        fields(top(), fields);
        return fields;
    }

    private static void fields(View view, List<EditText> fields) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            fields.add((EditText) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    /** Types the values into the shown text fields, in order. */
    public void fill(String... values) {
        List<EditText> fields = fields();
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        idle();
    }

    /** First login: login and password, a new PIN twice, the SMS code; ends on the main screen. */
    public void registerWithPassword(String login, String password, String pin) {
        fill(login, password);
        click("Войти");
        waitForText("Придумайте ПИН-код");
        fill(pin);
        click("Далее");
        waitForText("Повторите ПИН-код");
        fill(pin);
        click("Далее");
        waitForText("Код отправлен по SMS");
        fill(server.state().lastSmsCode);
        click("Подтвердить");
        waitFor(app::isAuthorized);
    }

    public <T extends View> T view(int id) {
        T view = top().findViewById(id);
        return view != null ? view : activity.findViewById(id);
    }

    public void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        idle();
    }

    /** Saves the top window as a PNG. */
    public File screenshot(String name) {
        View root = top();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }

    public Activity current() {
        return activity;
    }

    /** A later start of the app: the process's memory (session, PIN, password) is gone, the stored settings stay. */
    public RootActivity restart() {
        rootController.pause().stop().destroy();
        app.restoreState(new android.os.Bundle());
        return start();
    }

    /** What tapping the section menu's entry does (ids in menu/sections.xml). */
    public void openSection(int id) {
        ((RootDefaultActivity) activity).openSection(id);
        idle();
    }

    /** Clicks the shown view whose whole text is the given text (where another text contains it). */
    public void clickExact(String text) {
        List<View> found = new ArrayList<>();
        exact(top(), text, found);
        if (found.isEmpty()) {
            throw new AssertionError("No \"" + text + "\" on screen: " + texts());
        }
        found.get(0).performClick();
        idle();
    }

    private static void exact(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                exact(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** What a swipe down on the shown SwipeRefreshLayout ends in: its refresh listener runs. */
    public void pullToRefresh(int id) {
        android.support.v4.widget.SwipeRefreshLayout layout = view(id);
        try {
            java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }
}
