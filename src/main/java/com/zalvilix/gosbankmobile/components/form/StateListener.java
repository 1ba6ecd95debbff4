/*
 * Declares a callback reporting a new validity state as a boolean.
 */
package com.zalvilix.gosbankmobile.components.form;

public interface StateListener {
    void onStateChanged(final boolean isValid);
}
