package mobi.alriro.module_collage.layout.puzzle;

import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.common.log.LogUtil;

import mobi.alriro.module_collage.layout.ImageExtras;
import mobi.alriro.module_collage.util.CollageTemplateParams;

/**
 * Reads a template file and hands its parts to a creator. The file is JSON:
 * {"bgIndex":0, "bgColor":"", "marginDisabled":false, "roundDisabled":false,
 *  "cells":[{"rect":[left, top, right, bottom], "shape":"oval", "order":1, "mirrorW":false,
 *  "mirrorH":false}, ...]}
 * where rect is a fraction (0..1) of the collage's width and height; everything but "cells" and
 * "rect" may be left out.
 */
public class LayoutParser {

    public void parse(String layoutData, LayoutItemCreator creator) {
        if (layoutData == null) {
            return;
        }
        try {
            JSONObject root = new JSONObject(layoutData);
            CollageTemplateParams params = new CollageTemplateParams();
            params.setIndex(root.optInt("bgIndex", 0));
            params.setBgColor(root.optString("bgColor", ""));
            params.setMarginDisabled(root.optBoolean("marginDisabled", false));
            params.setRoundDisabled(root.optBoolean("roundDisabled", false));
            creator.setTemplateParams(params);

            JSONArray cells = root.getJSONArray("cells");
            for (int i = 0; i < cells.length(); i++) {
                JSONObject cell = cells.getJSONObject(i);
                JSONArray r = cell.getJSONArray("rect");
                RectF rect = new RectF((float) r.getDouble(0), (float) r.getDouble(1),
                        (float) r.getDouble(2), (float) r.getDouble(3));
                ImageExtras extras = new ImageExtras();
                extras.setOrderIndex(cell.optInt("order", 0));
                extras.setMirrorW(cell.optBoolean("mirrorW", false));
                extras.setMirrorH(cell.optBoolean("mirrorH", false));
                creator.addCell(rect, cell.optString("shape", ""), extras);
            }
        } catch (JSONException e) {
            LogUtil.log("template parse error: " + e.getMessage());
        }
    }
}
