package unnamed;

import android.app.Application;

import io.realm.Realm;

public class AppInitializer {

    /**
     * Static hook taking the Application; it keeps no state. It sets up Realm for RealmProvider.
     */
    public static void init(Application application) {
        Realm.init(application);
    }

}
