package com.garvatra.sais.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvatra.sais.model.bean.LocalUserDataModel;
import com.google.gson.Gson;

public class BaseUtils {
    private static final String PREFS = "sais";
    private static final String KEY_USER = "localUser";

    /**
     * The user kept on this device; an empty one when nobody has signed in yet, never null.
     */
    public static LocalUserDataModel readLocalUser(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER, null);
        LocalUserDataModel user = json == null ? null : new Gson().fromJson(json, LocalUserDataModel.class);
        return user == null ? new LocalUserDataModel() : user;
    }

    public static void saveLocalUser(Context context, LocalUserDataModel user) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
