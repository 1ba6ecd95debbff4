/*
 * Lets a caller set a checked state on an implementing object.
 */
package com.zalvilix.gosbankmobile;

public interface Checkable {

    void setChecked(boolean checked);

}
