/*
 * Tracks saved templates as a JSON list of string keys stored in preferences under ISNEW_MOBAN,
 * read and rewritten with Gson on every call. A key joins the position and category + 1, each
 * zero-padded to at least two digits, so position 3 in category 0 gives "0301".
 */
package mobi.alriro.module_collage.layout;

import android.content.Context;

import midatix.github.com.base_libs.Utils.PrefUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class NewTemplateStore {

    public static HashMap<Integer, ArrayList<Integer>> templateIds = new HashMap<Integer, ArrayList<Integer>>();

    /**
     * Does nothing when no list is stored; otherwise it removes the first matching key, if one is
     * present, and writes the whole list back.
     */
    public static void removeTemplate(Context context, int position, int category) {

        //获取原先的数据集合
        String beIds = PrefUtils.getString(context, PrefUtils.PrefKey.ISNEW_MOBAN, "");
        if (!beIds.equals("")) {
            Gson gson = new Gson();
            ArrayList<String> beanList = gson.fromJson(beIds, new TypeToken<ArrayList<String>>() {
            }.getType());
            beanList.remove(String.format("%02d", position) + String.format("%02d", category + 1));

            String saveId = gson.toJson(beanList);
            PrefUtils.putString(context, PrefUtils.PrefKey.ISNEW_MOBAN, saveId);
        }
    }

    /**
     * Returns false both when nothing is stored and when the key is absent; a position or category
     * of 100 or more gives a wider key, since the padding only sets a minimum width.
     */
    public static Boolean isTemplateSaved(Context context, int position, int category) {

        //获取原先的数据集合
        String beIds = PrefUtils.getString(context, PrefUtils.PrefKey.ISNEW_MOBAN, "");
        if (!beIds.equals("")) {
            Gson gson = new Gson();
            ArrayList<String> beanList = gson.fromJson(beIds, new TypeToken<ArrayList<String>>() {
            }.getType());
            if (beanList.contains(String.format("%02d", position) + String.format("%02d", category + 1))) {
                return true;
            }
            return false;
        }
        return false;
    }

}
