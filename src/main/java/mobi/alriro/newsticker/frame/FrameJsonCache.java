/*
 * Loads frame definitions once from a bundled JSON asset into a map from a string key to a list of
 * Frambean, parsed with Gson. getInstance creates the single instance under a lock, and the asset
 * is read on the calling thread.
 */
package mobi.alriro.newsticker.frame;

import android.content.res.AssetManager;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.Frambean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class FrameJsonCache {
    private Map<String, ArrayList<Frambean>> map;
    private static FrameJsonCache instance;
    public static synchronized FrameJsonCache getInstance() {
        if(instance == null)
            instance = new FrameJsonCache();
        return instance;
    }

    private boolean loaded;

    private FrameJsonCache() {
        loadConfig();
    }

    public static <T> T fromJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    private void loadConfig() {
        try {
            if(this.map == null) {
                StringBuilder stringBuilder = new StringBuilder();
                // AppHelper.appContext must already be set when the first instance is created.
                AssetManager mAssetManager = AppHelper.appContext.getAssets();                         //创建AssetManager
                InputStreamReader inputStreamReader = new InputStreamReader(mAssetManager.open("json/framer/framerRefresh.json"));
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);            // 将输入封装进BufferReader
                String line = null;
                // Lines are joined without separators, which JSON parsing tolerates.
                while((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                String configJson = stringBuilder.toString();
                inputStreamReader.close();
                bufferedReader.close();
                this.map = fromJson(configJson, new TypeToken<Map<String, ArrayList<Frambean>>>(){}.getType());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a key that is missing from the file.
     */
    public ArrayList<Frambean> getFrames(String image) {
        return map.get(image);
    }

    public boolean isLoaded() {
        return loaded;
    }
}
