/*
 * Used where no hardware key is kept: creating always reports success and deleting always reports
 * failure.
 */
package com.altatro.paycontrol.sdk;

class NoOpKeyStrategy extends HardwareKeyStrategy {
    @Override
    protected boolean createKey() {
        return true;
    }

    @Override
    protected boolean deleteKey() {
        return false;
    }
}
