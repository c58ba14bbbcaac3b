package com.fendarex.findphone.Pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The intro flag, kept in the app's SharedPreferences. It reads as "" until "TRUE" is stored.
 */
public class AppPreferances {
    private static final String IS_FIRST_TIME_LOADING = "isFirstTimeLoading";
    private SharedPreferences prefs;

    public AppPreferances(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getIsFirstTimeLoading() {
        return prefs.getString(IS_FIRST_TIME_LOADING, "");
    }

    public void setIsFirstTimeLoading(String value) {
        prefs.edit().putString(IS_FIRST_TIME_LOADING, value).commit();
    }
}
