package mobi.alriro.module_collage.util;

import android.content.Context;

import midatix.github.com.base_libs.Utils.PrefUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracks which templates still count as new. They are stored as a JSON list of string keys in
 * preferences.
 */
public class NewTemplateCache {

    private static Map<String, Long> NEW_TIME_MAP = new HashMap<>();

    public static Boolean isNewTemplate(Context context, int lain, int suoyin) {
        // The key is a two-digit group followed by a one-based index. For example, lain 3 and
        // suoyin 4 give "0305". Values over 99 print more digits.
        String key = String.format("%02d", lain) + String.format("%02d", suoyin + 1);

        Boolean mb = false;
        String shipeiS = PrefUtils.getString2(context, PrefUtils.PrefKey.ISNEW_MOBAN, "");

        // An empty preference means no template is new.
        if (!shipeiS.equals("")) {
            ArrayList<String> arrayList = new Gson().fromJson(shipeiS, new TypeToken<ArrayList<String>>() {
            }.getType());
            if (arrayList.contains(key)) {
                mb = true;
            }
        }


        return mb;
    }

    public static void markTemplateSeen(Context context, int lain, int suoyin) {
        String key = String.format("%02d", lain) + String.format("%02d", suoyin + 1);
        String shipeiS = PrefUtils.getString2(context, PrefUtils.PrefKey.ISNEW_MOBAN, "");
        if (!shipeiS.equals("")) {

            ArrayList<String> arrayList = new Gson().fromJson(shipeiS, new TypeToken<ArrayList<String>>() {
            }.getType());

            // Removes one matching key. If the key is absent, the list is unchanged but is still
            // written back.
            arrayList.remove(key);

            PrefUtils.putString(context, PrefUtils.PrefKey.ISNEW_MOBAN, new Gson().toJson(arrayList));
        }
    }

}
