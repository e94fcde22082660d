/*
 * Sticker resource that also holds a list of asset paths and expands them on demand into member
 * stickers.
 */
package mobi.alriro.newsticker.resources.res;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.sticker2.StickerRes;

public class StickerGroupRes extends StickerRes {
    private String[] groups=null;

    public String[] getGroups() {
        return groups;
    }

    public void setGroups(String[] groups) {
        this.groups = groups;
    }

    /**
     * Builds a new list on each call, with one unnamed asset sticker per path using this
     * resource's context; null groups give an empty list.
     */
    public List<StickerRes> getItem() {
        List<StickerRes> stickerResList = new ArrayList<>();
        if (groups!=null)
        for (String s : groups) {
            stickerResList.add(initAssetsItem(context, null, s, BaseRes.ResType.ASSERT));
        }

        return stickerResList;
    }

    /**
     * Sets only context, name, image path and image type; the icon and resource type are not set
     * here.
     */
    private StickerRes initAssetsItem(Context context, String name , String imagePath, BaseRes.ResType locationType) {
        StickerRes res = new StickerRes();
        res.setContext(context);
        res.setName(name);
        res.setImageFileName(imagePath);
        res.setImageType(locationType);
        return res;
    }
}
