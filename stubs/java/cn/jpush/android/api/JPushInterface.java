// Stand-in for the JPush client SDK (cn.jpush.android.api): a plain stand-in. Nothing is sent
// anywhere; the registration id, alias and tags stay on the device in SharedPreferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Push registration kept on the device, in the preferences "jpush_stand_in": "registration_id",
 * "alias" and "tags".
 */
public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";

    /** The device's registration id, made at random on first use and kept from then on. */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    /** Keeps the alias and tags; a null one leaves the kept value as it is. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (alias != null) {
            editor.putString("alias", alias);
        }
        if (tags != null) {
            editor.putStringSet("tags", new HashSet<>(tags));
        }
        editor.apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
