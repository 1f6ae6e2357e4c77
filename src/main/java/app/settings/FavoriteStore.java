package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.fenremex.brosurcepte.VellatiaCepteApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's store of settings and favourites. Plain keys live in the default preferences, which the
 * settings screen writes; a group is a preferences file of its own, and the group "default" is the
 * default preferences.
 */
public final class FavoriteStore {
    public static final String FAVORITE_MARKETS = "favoriteMarketIds";

    public static SharedPreferences group(String group) {
        Context context = VellatiaCepteApp.appContext;
        return "default".equals(group) ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(group, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return group("default").getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return group("default").getString(key, defValue);
    }

    public static void putGroupString(String group, String key, String value) {
        group(group).edit().putString(key, value).apply();
    }

    public static String getGroupString(String group, String key, String defValue) {
        return group(group).getString(key, defValue);
    }

    /**
     * Reads back what putGroupString wrote: "1" is true, any other value false.
     */
    public static boolean getGroupBoolean(String group, String key, boolean defValue) {
        String value = getGroupString(group, key, null);
        return value == null ? defValue : value.equals("1");
    }

    /**
     * A new list on every call, in the order the markets were added.
     */
    public static List<Short> getFavoriteMarketIds() {
        List<Short> ids = new ArrayList<>();
        for (String id : TextUtils.split(getString(FAVORITE_MARKETS, ""), ",")) {
            ids.add(Short.valueOf(id));
        }
        return ids;
    }

    public static void setFavoriteMarket(short marketId, boolean favorite) {
        List<Short> ids = getFavoriteMarketIds();
        ids.remove(Short.valueOf(marketId));
        if (favorite) {
            ids.add(marketId);
        }
        putGroupString("default", FAVORITE_MARKETS, TextUtils.join(",", ids));
    }

    /**
     * Notifications follow the favourite switch: a favourite market's new brochures are announced.
     */
    public static void setMarketNotifications(short marketId, boolean enabled) {
        putGroupString("MarketBildirim", Short.toString(marketId), enabled ? "1" : "0");
    }

    public static boolean useMediumImages() {
        return getBoolean("useMediumImages", false);
    }
}
