/*
 * Common contract for form inputs: validation, a string tag and a string value.
 */
package com.zalvilix.gosbankmobile.components;

public interface FormControl {

    boolean isValid();

    String getTag();

    String getValue();
}
