package com.zalvilix.gosbankmobile;

import unnamed.BranchMarkerListener;
import unnamed.ExpandableProductAdapterFactory;
import unnamed.ExtendedFragmentFactory;

/**
 * What the screens ask of the activity that hosts them: the factories of screens and adapters,
 * the login dialogs and the way back.
 */
public interface NavigationHost {
    ExtendedFragmentFactory getFragmentFactory();

    ExpandableProductAdapterFactory getAdapterFactory();

    /**
     * Styles the branch markers of the maps and opens a branch when its marker is tapped.
     */
    BranchMarkerListener getBranchMarkerListener();

    /**
     * The login dialog: by PIN when a PIN is registered, by login and password otherwise.
     */
    void showAuthorization();

    /**
     * Login by login and password, then a new PIN.
     */
    void showRegistration();

    void showLogin();

    void setAuthorizationShown(boolean shown);

    void navigateBack();

    void navigateHome();

    void onConfirmationError();
}
