package unnamed;

import io.realm.Realm;

/**
 * Opens the app's Realm (Realm.init runs in AppInitializer). Null when it can't be opened; the
 * caller closes what it gets.
 */
public final class RealmProvider {
    private RealmProvider() {
    }

    public static Realm getRealm() {
        try {
            return Realm.getDefaultInstance();
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
    }
}
