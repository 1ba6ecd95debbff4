package com.zalvilix.gosbankmobile;

import android.location.Location;

/**
 * Location provider; the host activity also serves the screens' requests to close the current
 * screen, return to the login and hide the keyboard.
 */
public interface LocationSource {

    void startLocating();

    void returnToLogin();

    void hideKeyboard();

    void closeScreen();

    Location getLocation();

}
