/*
 * Contract for creating and deleting the device-held key, with success reported as a boolean.
 */
package com.altatro.paycontrol.sdk;

abstract class HardwareKeyStrategy {
    abstract protected boolean createKey();
    abstract protected boolean deleteKey();
}
