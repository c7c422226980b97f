package com.garvatra.sais.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ListView;

import com.garvatra.sais.adapter.ShopOrderDetailListViewAdapter;
import com.garvatra.sais.model.bean.LocalUserDataModel;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * A file's extension, without the dot.
     */
    public static String ext(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The index of value in array, or -1.
     */
    public static int indexOfValueBySeqOptim(String[] array, String value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The src of each iframe or img in the html.
     */
    public static List<String> getImgStr(String html) {
        List<String> list = new ArrayList<>();
        Matcher matcher = Pattern.compile("<(?:iframe|img)[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']").matcher(html);
        while (matcher.find()) {
            list.add(matcher.group(1));
        }
        return list;
    }

    /**
     * A price without trailing zeros: 6.0 as "6", 6.5 as "6.5".
     */
    public static String convertDoubleToString(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    public static String doubleToString(double value) {
        return convertDoubleToString(value);
    }

    /**
     * Makes a ListView inside a ScrollView as high as all its rows, as the records' adapter does.
     */
    public static void fixListViewHeight(ListView listView) {
        new ShopOrderDetailListViewAdapter(listView.getContext(), null, null).fixListViewHeight(listView);
    }
}
