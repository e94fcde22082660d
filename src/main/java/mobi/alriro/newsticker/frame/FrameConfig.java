/*
 * Loads, once, a map from a frame group key to its list of Frambean, read from a JSON file bundled
 * in the app assets. getInstance creates the singleton, whose constructor does the loading, and
 * getFrames looks up one key. Loading reads AppHelper.appContext, so that must be set before the
 * first getInstance call. Any exception is printed and swallowed, which leaves the map as it was.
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

public class FrameConfig {
    private Map<String, ArrayList<Frambean>> framesByKey;
    private boolean loaded;
    private static FrameConfig instance = null;

    private FrameConfig() {
        loadConfig();
    }


    /**
     * The Type argument can carry a generic type that a Class cannot, as the TypeToken passed by
     * loadConfig does.
     */
    public static  <T> T fromJson(String json, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }


    /**
     * Synchronized so that concurrent first calls create a single instance and read the asset only
     * once.
     */
    public static synchronized FrameConfig getInstance() {
        if (instance == null) {
            instance = new FrameConfig();
        }
        return instance;
    }

    private void loadConfig() {
            try {
                // Returns early if the map already exists, so the file is parsed at most once per
                // instance.
                if (framesByKey!=null)
                    return;
                StringBuilder str = new StringBuilder();
                AssetManager assets = AppHelper.appContext.getAssets();
                InputStreamReader inputStreamReader = new InputStreamReader(assets.open("json/framer/framerRefresh.json"));
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line;
                // readLine strips line breaks and the lines are joined without them. JSON
                // tolerates this, since raw line breaks can only be whitespace between tokens.
                while ((line = reader.readLine()) != null){
                    str.append(line);
                }
                String json=str.toString();
                inputStreamReader.close();
                reader.close();
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                // typed Frambean lists rather than generic maps.
                framesByKey =  fromJson( json,new TypeToken<Map<String, ArrayList<Frambean>>>(){}.getType());


            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Returns null for a key that is not in the map.
     */
    public ArrayList<Frambean> getFrames(String key){
        return framesByKey.get(key);
    }
    public boolean isLoaded() {
        return loaded;
    }
}
