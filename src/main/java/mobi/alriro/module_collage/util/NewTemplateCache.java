/*
 * Tracks which templates are flagged as new, using a JSON string array stored in preferences under
 * ISNEW_MOBAN. Both methods build the same key from group and index. isNewTemplate reports whether
 * the key is in the stored list, and markTemplateSeen removes the key and writes the list back.
 * Nothing in this class adds keys.
 */
package mobi.alriro.module_collage.util;

import android.content.Context;

import midatix.github.com.base_libs.Utils.PrefUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewTemplateCache {

    private static Map<String, Long> NEW_TIME_MAP = new HashMap<>();

    public static Boolean isNewTemplate(Context context, int group, int index) {
        // The key is a two-digit group followed by a one-based index. For example, group 3 and
        // index 4 give "0305". Values over 99 print more digits.
        String key = String.format("%02d", group) + String.format("%02d", index + 1);

        Boolean isNew = false;
        String storedKeys = PrefUtils.getString(context, PrefUtils.PrefKey.ISNEW_MOBAN, "");

        // An empty stored string means no list has been saved, so every template reads as not new.
        if (!storedKeys.equals("")) {
            ArrayList<String> arrayList = new Gson().fromJson(storedKeys, new TypeToken<ArrayList<String>>() {
            }.getType());
            if (arrayList.contains(key)) {
                isNew = true;
            }
        }


        return isNew;
    }

    public static void markTemplateSeen(Context context, int group, int index) {
        String key = String.format("%02d", group) + String.format("%02d", index + 1);
        String storedKeys = PrefUtils.getString(context, PrefUtils.PrefKey.ISNEW_MOBAN, "");
        // When nothing is stored, this method writes nothing.
        if (!storedKeys.equals("")) {

            ArrayList<String> arrayList = new Gson().fromJson(storedKeys, new TypeToken<ArrayList<String>>() {
            }.getType());

            // remove(Object) drops only the first matching entry; if the key is absent, the same
            // list is written back unchanged.
            arrayList.remove(key);

            PrefUtils.putString(context, PrefUtils.PrefKey.ISNEW_MOBAN, new Gson().toJson(arrayList));
        }
    }

}
