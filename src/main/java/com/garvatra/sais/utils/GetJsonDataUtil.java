/*
 * Reads a JSON text from the app's assets and turns a JSON array of objects into a list of maps.
 * Because getJson returns "[]" on failure, getlistForJson then returns an empty list.
 */
package com.garvatra.sais.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetJsonDataUtil {
    /**
     * The text of a file under assets/.
     */
    public String getJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            // The buffer is sized by available(), taken as the file's length. The loop keeps
            // reading because one read may return fewer bytes than asked.
            byte[] data = new byte[in.available()];
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            return new String(data, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "[]";
        }
    }

    /**
     * The objects of a JSON array as maps. Nested arrays and objects stay JSON, so their
     * toString() is JSON text again.
     */
    public static List<Map<String, Object>> getlistForJson(String json) {
        List<Map<String, Object>> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object throws and ends the loop, so for [{"a":1},5]
                // the list holds just the first map.
                JSONObject object = array.getJSONObject(i);
                Map<String, Object> map = new HashMap<>();
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // A JSON null is stored as JSONObject.NULL, not as a Java null.
                    map.put(key, object.get(key));
                }
                list.add(map);
            }
        } catch (Exception e) {
        }
        return list;
    }
}
