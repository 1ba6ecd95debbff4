/*
 * Gives callers the current session identifier as a string.
 */
package com.zalvilix.gosbankmobile;

public interface TokenSource {

    String getSessionId();

}
