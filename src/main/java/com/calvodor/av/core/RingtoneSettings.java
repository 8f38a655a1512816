/*
 * Stores the outgoing and incoming ringtone paths in a per-user SharedPreferences file, named by
 * the fixed prefix followed by the user name and opened in mode 0, which keeps it private to the
 * app.
 */
package com.calvodor.av.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Locale;

final class RingtoneSettings {
    private SharedPreferences prefs = null;

    RingtoneSettings(Context context, String userName) {
        prefs = context.getSharedPreferences(String.format(Locale.US, "%s%s", "rkcloud_avsdk_", userName), 0);
    }

    public String getOutcallRing() {
        return prefs.getString("play_outcall_ring", null);
    }

    public void setOutcallRing(String ringPath) {
        // A null or empty path removes the key, so the getter then returns null; commits run
        // synchronously, and the setters ignore putValue's result.
        if (TextUtils.isEmpty(ringPath)) {
            removeKey("play_outcall_ring");
            return;
        }
        putValue("play_outcall_ring", ringPath);
    }

    public String getIncallRing() {
        return prefs.getString("play_incall_ring", null);
    }

    public void setIncallRing(String ringPath) {
        if (TextUtils.isEmpty(ringPath)) {
            removeKey("play_incall_ring");
            return;
        }
        putValue("play_incall_ring", ringPath);
    }

    private void removeKey(String key) {
        prefs.edit().remove(key).commit();
    }

    private boolean putValue(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }
}
