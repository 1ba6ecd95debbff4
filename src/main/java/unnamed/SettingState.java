/*
 * Four constants for a setting's state; the enum carries no fields or behaviour.
 */
package unnamed;

public enum SettingState {
    NONE, ENABLED, DISABLED, REGISTER
}
