package unnamed;

/**
 * Posted on EventBus when a setting that changes what the product list shows is switched.
 */
public class SettingsChangedEvent {
}
