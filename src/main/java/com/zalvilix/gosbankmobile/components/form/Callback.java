/*
 * Declares a parameterless callback, onTriggered, that returns nothing to its caller.
 */
package com.zalvilix.gosbankmobile.components.form;

public interface Callback {
    void onTriggered();
}
