package unnamed;

import android.app.Application;

public class AppInitializer {

    /**
     * Static hook taking the Application; it keeps no state.
     */
    public static void init(Application application) {
    }

}
