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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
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
import stubs.keystore.AndroidKeyStoreProvider;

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
        // The device's key store, as the platform installs it at boot.
        AndroidKeyStoreProvider.install();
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

    /** Taps an entry of the host's section menu (the drawer), by its id in menu/sections.xml. */
    public void openSection(int id) {
        ((android.support.design.widget.NavigationView) activity.findViewById(com.zalvilix.fl.R.id.sections)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Runs, as Android would, each service the app (or a test, as the system) asked to start. */
    public void runServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Taps the row of a list (ListView, Spinner list...) that shows the text, as its item click. */
    public void clickRow(String text) {
        View row = find(text);
        while (row != null && !(row.getParent() instanceof android.widget.AdapterView)) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        if (row == null) {
            throw new AssertionError("No list row \"" + text + "\" on screen: " + texts());
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Selects the spinner item whose row shows the text. */
    public void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (texts(spinner.getAdapter().getView(i, null, spinner)).stream().anyMatch(t -> t.contains(text))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("No \"" + text + "\" in the list");
    }

    /** Long-presses the view showing the text, or its long-clickable parent. */
    public void longClick(String text) {
        View view = find(text);
        while (view != null && !view.isLongClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("Nothing long-clickable shows \"" + text + "\": " + texts());
        }
        view.performLongClick();
        idle();
    }

    /** The screen on top: the last dialog shown, else the view of the host's top screen (screens are added over each other). */
    public View screen() {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(com.zalvilix.fl.R.id.container);
        return topDialog() != null || f == null || f.getView() == null ? top() : f.getView();
    }

    /** Taps what shows the given text on the top screen: a list row (ListView, ExpandableListView) or a view or its clickable parent. */
    public void clickOn(String text) {
        View view = find(screen(), text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" on screen: " + texts(screen()));
        }
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
        idle();
    }

    /** Types into the field with that id and presses the keyboard's Done. */
    public void typeDone(int id, String text) {
        EditText field = view(id);
        field.setText(text);
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** Moves the seek bar with that id by the given number of steps, as a user's drag does. */
    public void slide(int id, int steps) {
        android.widget.SeekBar bar = view(id);
        android.widget.SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        int key = steps > 0 ? android.view.KeyEvent.KEYCODE_DPAD_RIGHT : android.view.KeyEvent.KEYCODE_DPAD_LEFT;
        for (int i = 0; i < Math.abs(steps); i++) {
            bar.onKeyDown(key, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, key));
        }
        listener.onStopTrackingTouch(bar);
        idle();
    }

    /** Taps the toolbar's menu item with this id; it must be shown (also in the overflow). */
    public void clickMenu(int id) {
        idle();
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) activity.findViewById(com.zalvilix.fl.R.id.toolbar)).getMenu();
        android.view.MenuItem item = menu.findItem(id);
        if (item == null || !item.isVisible()) {
            throw new AssertionError("No menu item " + activity.getResources().getResourceEntryName(id) + " shown");
        }
        menu.performIdentifierAction(id, 0);
        idle();
    }

    /**
     * Pulls the layout down as a finger does. The gesture starts its spinner; the spinner's view
     * animation, at whose end the layout calls its listener, never advances undrawn, so the
     * listener is then called as that end would.
     */
    public void pullToRefresh(android.support.v4.widget.SwipeRefreshLayout layout) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, 10 + i * 80, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x, 810, 0));
        if (!layout.isRefreshing()) {
            throw new AssertionError("The pull did not start refreshing");
        }
        try {
            java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** A later start of the app: the process's memory (session, PIN, password) is gone, the stored settings stay. */
    public RootActivity restart() {
        rootController.pause().stop().destroy();
        app.restoreState(new android.os.Bundle());
        return start();
    }

    /** The device is rotated: Android saves the root screen's state and builds it anew from it. */
    public void rotate() {
        rootController.recreate();
        activity = rootController.get();
        idle();
    }

    /** The root screen is stopped (its state saved) while another is in front, then comes back. */
    public void inBackground(Runnable meanwhile) {
        rootController.pause().saveInstanceState(new android.os.Bundle()).stop();
        meanwhile.run();
        rootController.restart().resume();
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

    /** The last added fragment of the given type (dialogs and children included), or null. */
    public <T extends Fragment> T fragment(Class<T> type) {
        T found = null;
        for (Fragment f : allFragments(activity.getSupportFragmentManager().getFragments())) {
            if (type.isInstance(f) && f.isAdded()) {
                found = type.cast(f);
            }
        }
        return found;
    }

    /** Long-presses the row of a list (AdapterView) that shows the given text. */
    public void longClickItem(String text) {
        View view = find(text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" on screen: " + texts());
        }
        while (!(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.getOnItemLongClickListener().onItemLongClick(list, view, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Presses the system back button. */
    public void back() {
        activity.onBackPressed();
        idle();
    }
}
