/*
 * Switches an implementing object on or off and reads back that state.
 */
package com.zalvilix.gosbankmobile;

public interface Toggle {

    void setEnabled(boolean value);

    boolean isEnabled();

}
