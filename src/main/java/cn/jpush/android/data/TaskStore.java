/*
 * Saves one JSON record per finished download in a private SharedPreferences file, keyed by the
 * task's message id, with its title, url and the given package name and label.
 */
package cn.jpush.android.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps finished download tasks, by message id, with the package and label of what they brought.
 */
public class TaskStore {

    private static final String PREFS = "jpush_tasks";

    public static void save(Context context, DownloadTask task, String packageName, String label) {
        JSONObject record = new JSONObject();
        try {
            record.put("title", task.title);
            record.put("url", task.url);
            record.put("packageName", packageName);
            record.put("label", label);
        } catch (JSONException e) {
            // If the record cannot be built, nothing is saved.
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply() writes in the background; saving again under the same message id replaces the
        // earlier record.
        prefs.edit().putString(task.msgId, record.toString()).apply();
    }

}
