/*
 * Maps currency codes, alphabetic or numeric, to a display symbol or to a localized full name;
 * both methods return the input unchanged for a code they don't know.
 */
package unnamed;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.MyApplication;

public class CurrencyUtils {
    public static String getCurrencySymbol(String currencyCode) {
        // Null in gives null out; getCurrencyName has no such guard, and its switch throws
        // NullPointerException on null.
        if (currencyCode == null) {
            return null;
        }
        // Matching is exact and case-sensitive: "usd" falls to default and comes back as "usd",
        // while "GBP " with its trailing space is accepted.
        switch (currencyCode) {
            case "RUR":
            case "RUB":
            case "810":
            case "643":
                return "₽";
            case "USA":
            case "USD":
            case "840":
                return "$";
            case "EUR":
            case "978":
                return "€";
            case "GBP":
            case "GBP ":
            case "826":
                return "£";
            // JPY and CNY share the ¥ symbol, so the symbol alone does not tell them apart.
            case "JPY":
            case "392":
                return "¥";
            case "CNY":
            case "156":
                return "¥";
            case "UKR":
            case "UAH":
            case "980":
            case "804":
            case "ГРН":
                return "₴";
            case "098":
            case "A98":
                return "г";
            case "099":
            case "A99":
                return "г";
            case "076":
            case "A76":
                return "г";
            default:
                // Unknown codes, e.g. "CHF", are returned as the symbol.
                return currencyCode;
        }
    }

    public static String getCurrencyName(String currencyCode) {
        // -1 marks no match; any resource id found is resolved through the application instance's
        // resources, so that instance must exist.
        int resName;
        switch (currencyCode) {
            case "RUR":
            case "RUB":
            case "810":
            case "643":
                resName = R.string.currency_full_name_rur;
                break;
            case "USA":
            case "USD":
            case "840":
                resName = R.string.currency_full_name_usd;
                break;
            case "EUR":
            case "978":
                resName = R.string.currency_full_name_eur;
                break;
            case "GBP":
            case "GBP ":
            case "826":
                resName = R.string.currency_full_name_gbp;
                break;
            case "JPY":
            case "392":
                resName = R.string.currency_full_name_jpy;
                break;
            case "CNY":
            case "156":
                resName = R.string.currency_full_name_cny;
                break;
            case "UKR":
            case "UAH":
            case "980":
            case "804":
            case "ГРН":
                resName = R.string.currency_full_name_uah;
                break;
            // All six of these codes share one full-name resource, matching the three groups that
            // getCurrencySymbol maps to "г".
            case "098":
            case "A98":
            case "099":
            case "A99":
            case "076":
            case "A76":
                resName = R.string.currency_full_name_g;
                break;
            default:
                resName = -1;
        }
        return resName == -1 ? currencyCode : MyApplication.getInstance().getResources().getString(resName);
    }
}
