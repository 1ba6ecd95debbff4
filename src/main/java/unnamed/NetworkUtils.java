package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Вспомогательный класс для работы с интернет-соединением
 */

public abstract class NetworkUtils {

    /**
     * Проверка наличия интернет-соединения
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isWifiAvailable = false;
        boolean isMobileAvailable = false;
        // Получить список всех доступных источников интернета
        NetworkInfo[] networkInfo = conMgr.getAllNetworkInfo();
        // Only networks whose type name is WIFI or MOBILE count. Any other type leaves the result
        // false, even when connected.
        for (NetworkInfo netInfo : networkInfo) {
            // Если среди доступных имеется WIFI, проверить его доступность
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    isWifiAvailable = true;
            // Если среди доступных имеется интернет через мобильную сеть,
            // проверить его доступность
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    isMobileAvailable = true;
        }

        // True if either kind is connected; the caller is not told which one.
        return isWifiAvailable || isMobileAvailable;
    }

}
