/*
 * Four display modes, ordered from hidden through read-only to required input.
 */
package com.zalvilix.gosbankmobile.model.processpayment;

public enum DisplayType {
    INVISIBLE,
    READ_ONLY,
    INPUT,
    MANDATORY
}
