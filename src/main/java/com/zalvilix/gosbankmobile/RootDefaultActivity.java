/*
 * Connects the screen stack to the toolbar and the login flow. The back-stack count decides the
 * mode: with no entries the main screen is on top and the home button opens the drawer; otherwise
 * the button pops one screen. Every back-stack change refreshes the toolbar through
 * updateActionBar. Login dialogs are found by AUTHORIZATION_TAG and guarded by authorizationShown,
 * so showAuthorization does not add a second one. A timeout or LogoutEvent clears the stack and
 * shows the login; if the fragment state is already saved, this waits until onPostResume.
 */
package com.zalvilix.gosbankmobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.design.widget.NavigationView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalvilix.fl.R;

import unnamed.BranchMarkerListener;
import unnamed.BranchMarkerStyler;
import unnamed.ChatWrapperFragment;
import unnamed.ExpandableProductAdapterFactory;
import unnamed.ExtendedFragmentFactory;
import unnamed.FragmentNavigator;
import unnamed.NewsListFragment;
import unnamed.OffersFragment;
import unnamed.PfmFragment;
import unnamed.PushHistoryFragment;

/**
 * The host of every screen after the splash: the toolbar, one container where FragmentNavigator
 * puts the screens, the progress overlay and the login dialogs. The main screen is its root; the
 * section menu (a drawer opened from the toolbar on the main screen) opens the sections no other
 * screen leads to. The title comes from the screen's DeviceIdSource, the subtitle from its
 * TokenSource.
 *
 * As a LocationSource it also serves the screens' other requests: closeScreen closes the current
 * screen, returnToLogin returns to the login and hideKeyboard hides the keyboard. As a Toggle it
 * keeps the "templates changed" flag.
 */
public class RootDefaultActivity extends AuthorizedActivity implements NavigationHost, LocationSource, Toggle {
    /**
     * Every login dialog is added under this tag, and showLogin and showRegistration look up the
     * current one by it.
     */
    private static final String AUTHORIZATION_TAG = "AUTHORIZATION";

    private ExtendedFragmentFactory fragmentFactory;
    private ExpandableProductAdapterFactory adapterFactory;
    private BranchMarkerListener markerListener;
    /**
     * True while a login dialog is up. showAuthorization returns early while it is set;
     * setAuthorizationShown and showLogin can reset it.
     */
    private boolean authorizationShown;
    private boolean templatesChanged;
    /**
     * Set when a timeout arrives after the fragment state was saved. onPostResume replays that
     * timeout once.
     */
    private boolean logoutPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Starts with the progress overlay hidden, whatever its visibility is in the layout.
        setChecked(false);
        ((NavigationView) findViewById(R.id.sections)).setNavigationItemSelectedListener(item -> {
            ((DrawerLayout) findViewById(R.id.drawer)).closeDrawer(GravityCompat.START);
            openSection(item.getItemId());
            return true;
        });

        fragmentFactory = new ExtendedFragmentFactory();
        adapterFactory = new ExpandableProductAdapterFactory(this);
        // Binds FragmentNavigator to this activity and the container. The replaceFragment call in
        // openSection goes through it.
        FragmentNavigator.init(this, R.id.container);

        // Registered before the main screen is added, so every later push and pop refreshes the
        // toolbar.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateActionBar);
        // On recreation the fragment manager restores the screens itself, so the main screen is
        // added only on a first start. commitNow makes it findable in the container before
        // updateActionBar runs.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragmentFactory.createMainScreen())
                    .commitNow();
        }
        // Needed because adding the root screen without the back stack is not a back-stack change,
        // so the listener does not fire for it.
        updateActionBar();

        // With no authorized session, the login dialog opens over the main screen straight away.
        if (!MyApplication.getInstance().isAuthorized()) {
            showLogin();
        }
    }

    /**
     * Title, subtitle and up arrow of the screen on top.
     */
    protected void updateActionBar() {
        ActionBar bar = getSupportActionBar();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Without a support action bar, or before any screen is in the container, there is nothing
        // to update.
        if (bar == null || fragment == null) {
            return;
        }
        // The main screen is the root and is never on the back stack, so any entry means a deeper
        // screen is on top.
        boolean nested = getSupportFragmentManager().getBackStackEntryCount() > 0;
        bar.setTitle(fragment instanceof DeviceIdSource ? ((DeviceIdSource) fragment).getDeviceId() : getString(R.string.app_name));
        bar.setSubtitle(fragment instanceof TokenSource ? ((TokenSource) fragment).getSessionId() : null);
        // On the main screen the toolbar's button opens the section menu; deeper it goes back.
        bar.setDisplayHomeAsUpEnabled(true);
        // Passing 0 restores the theme's default up indicator and description. On the main screen,
        // the sections icon and label replace them.
        bar.setHomeAsUpIndicator(nested ? 0 : R.drawable.ic_sections);
        bar.setHomeActionContentDescription(nested ? 0 : R.string.sections);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Uses the same test as updateActionBar, so the button does what its icon shows: with
            // entries it pops, and on the main screen it opens the drawer.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                navigateBack();
            } else {
                ((DrawerLayout) findViewById(R.id.drawer)).openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a section of the section menu over the main screen.
     */
    public void openSection(int id) {
        Fragment section;
        // Any id not matched below, including the settings item, falls through to the settings
        // screen.
        if (id == R.id.section_documents) section = fragmentFactory.createLastDocumentsScreen();
        else if (id == R.id.section_deposits) section = fragmentFactory.createDepositOffersScreen();
        else if (id == R.id.section_offers) section = OffersFragment.newInstance();
        else if (id == R.id.section_pfm) section = PfmFragment.newInstance();
        else if (id == R.id.section_rates) section = fragmentFactory.createRatesScreen();
        else if (id == R.id.section_branches) section = fragmentFactory.createBranchesScreen();
        else if (id == R.id.section_contacts) section = fragmentFactory.createContactsScreen();
        else if (id == R.id.section_news) section = new NewsListFragment();
        else if (id == R.id.section_push_history) section = PushHistoryFragment.newInstance();
        else if (id == R.id.section_chat) section = new ChatWrapperFragment();
        else section = fragmentFactory.createSettingsScreen();
        FragmentNavigator.replaceFragment(section, null, true, true);
    }

    @Override
    public ExtendedFragmentFactory getFragmentFactory() {
        return fragmentFactory;
    }

    @Override
    public ExpandableProductAdapterFactory getAdapterFactory() {
        return adapterFactory;
    }

    @Override
    public BranchMarkerListener getBranchMarkerListener() {
        // Built on the first call and then reused for each later call.
        if (markerListener == null) {
            markerListener = new BranchMarkerStyler(getResources());
        }
        return markerListener;
    }

    @Override
    public void showAuthorization() {
        // Does nothing while a dialog is already shown, or while the activity is finishing and
        // should not get a new dialog.
        if (authorizationShown || isFinishing()) {
            return;
        }
        // The flag stays up until setAuthorizationShown or showLogin resets it.
        authorizationShown = true;
        (MyApplication.getInstance().getPreferences().isByPin()
                ? fragmentFactory.createPinLoginDialog()
                : fragmentFactory.createPinRegistrationDialog()).showNow(getSupportFragmentManager(), AUTHORIZATION_TAG);
    }

    @Override
    public void showRegistration() {
        // Registration replaces whatever login dialog is up rather than being refused by the flag.
        // commitAllowingStateLoss lets the removal go through even after the state is saved.
        Fragment shown = getSupportFragmentManager().findFragmentByTag(AUTHORIZATION_TAG);
        if (shown != null) {
            getSupportFragmentManager().beginTransaction().remove(shown).commitAllowingStateLoss();
        }
        authorizationShown = true;
        // Both commits are queued in order, so the new dialog is added after the old one is
        // removed.
        fragmentFactory.createPinRegistrationDialog().show(getSupportFragmentManager(), AUTHORIZATION_TAG);
    }

    @Override
    public void showLogin() {
        // A logout (LogoutEvent) may have shown it already.
        authorizationShown = getSupportFragmentManager().findFragmentByTag(AUTHORIZATION_TAG) != null;
        // The flag was just resynced from the fragment manager, so a stale flag left by a dialog
        // that is gone cannot block this call, while a live dialog still does.
        showAuthorization();
    }

    @Override
    public void setAuthorizationShown(boolean shown) {
        authorizationShown = shown;
    }

    @Override
    public void navigateBack() {
        // With no entries the main screen is on top and there is nothing to pop; the activity is
        // not finished here.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void navigateHome() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving only the main
        // screen. The pop itself is asynchronous.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onConfirmationError() {
        // A failed confirmation drops the whole flow and returns to the main screen.
        navigateHome();
    }

    @Override
    public void onTimeout() {
        // A stopped screen can't change its fragments: it goes home and shows the login on resume.
        if (getSupportFragmentManager().isStateSaved()) {
            logoutPending = true;
            return;
        }
        // The stack is cleared first, so the login dialog opens over the main screen.
        navigateHome();
        showLogin();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Cleared before the call, so the deferred timeout is replayed once now that transactions
        // are allowed again.
        if (logoutPending) {
            logoutPending = false;
            onTimeout();
        }
    }

    @Override
    public void startLocating() {
    }

    @Override
    public void returnToLogin() {
        showLogin();
    }

    @Override
    public void hideKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void closeScreen() {
        navigateBack();
    }

    @SuppressLint("MissingPermission")
    @Override
    public Location getLocation() {
        // Returns null without either location permission. Callers must also expect null when no
        // provider has a last fix.
        if (!hasLocationPermission()) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // The GPS fix is preferred and the network fix is the fallback. Either may be null, so the
        // result can be null even with permission.
        return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void setEnabled(boolean value) {
        // This flag lives on the activity, so it outlasts screen changes. It is not written to the
        // bundle, so recreation resets it to false.
        templatesChanged = value;
    }

    @Override
    public boolean isEnabled() {
        return templatesChanged;
    }
}
