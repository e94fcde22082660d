/*
 * Describes one puzzle layout: the path of a layout file in the app assets, how many images the
 * layout takes, and the JSON parsed from that file. loadDataFromFile needs context set and
 * layoutPath filled before it runs. It fills jsonObject, which getJsonObject then returns.
 */
package mobi.alriro.squarequick.resource.res;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import midatix.github.com.base_libs.res.BaseRes;

import org.json.JSONObject;

public class PuzzleRes extends BaseRes {
    private String layoutPath;
    private int imageNumber;
    private JSONObject jsonObject;

    public String getLayoutPath() {
        return layoutPath;
    }

    public void setLayoutPath(String layoutPath) {
        this.layoutPath = layoutPath;
    }

    public int getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(int imageNumber) {
        this.imageNumber = imageNumber;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void loadDataFromFile() {
        // A null or empty path leaves jsonObject as it was. Any read or parse error is printed and
        // also leaves it unchanged, because the assignment happens last.
        if (layoutPath != null && !layoutPath.isEmpty()) {
            AssetManager am = context.getAssets();
            try (InputStream inputStream = am.open(layoutPath);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 4096)) {
                StringBuilder sBuilder = new StringBuilder();
                String line = reader.readLine();
                while (line != null) {
                    // Lines are joined without separators. This is tolerated because line breaks
                    // in JSON are only whitespace between tokens.
                    sBuilder.append(line);
                    line = reader.readLine();
                }
                jsonObject = new JSONObject(sBuilder.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
