/*
 * Holds the process-wide banner list that serves both the banner strip and the frame-data lookups.
 * getBanners builds it once from BaseCollageActivity.frameList, and getDrawBeans reads frame data
 * out of it by group and index.
 */
package mobi.alriro.newsticker.frame;

import android.content.Context;

import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.Frambean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.bean.NewFrameItemBean;

import midatix.github.com.base_libs.res.BaseRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Static banner list built lazily, one item per BaseCollageActivity.frameList entry, in the same order as
 * the pager pages.
 */
public class FrameBanners {

    public static List<BaseRes> bannerList;


    private static void addBanner(Context c,NewBannerBean banner){
        // Title and path are empty; the item carries its data through the attached banner.
        bannerList.add(createBanner(c,"","",banner));
    }

    /**
     * Returns null only until the list is built. A group or index out of range throws, and the
     * frame bean must be a NewFrameItemBean.
     */
    public static ArrayList<Frambean> getDrawBeans(int group, int index){
        if(bannerList!=null){
            FrameBannerItem item = (FrameBannerItem)bannerList.get(group);
            return ((NewFrameItemBean) item.getBanner().getFrameBeans().get(index)).getDrawbeans();
        }
        return null;
    }



    public static List<BaseRes> getBanners(Context c){
        if(bannerList==null){
            loadBanners(c);
        }
        return bannerList;
    }

    /**
     * Replaces any earlier list, so calling it again rebuilds the list from the current frameList.
     */
    public static void loadBanners(Context c) {
        bannerList = new ArrayList<>();
        for (NewBannerBean bean : BaseCollageActivity.frameList) {
            addBanner(c,bean);
        }
    }


    private static FrameBannerItem createBanner(Context c,String title, String path,NewBannerBean banner) {
        FrameBannerItem item = new FrameBannerItem();

        item.setContext(c);
        BaseRes.ResType type = BaseRes.ResType.ASSERT;
        item.setImageType(type);
        item.setType(type);
        item.setImageFileName(path);
        item.setIconFileName(path);
        item.setName(title);

        item.setBanner(banner);

        return item;
    }
}
