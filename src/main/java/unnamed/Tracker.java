/*
 * Static event hook whose track method ignores its argument and does nothing.
 */
package unnamed;

public class Tracker {
    public static void track(String eventName) {
    }
}
