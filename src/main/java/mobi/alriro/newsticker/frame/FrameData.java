/*
 * Keeps a static list of frame banners, one FrameBannerItem for each NewBannerBean in
 * BaseCollageActivity.frameList, in the same order so a banner index matches a list index.
 * getBanners builds the list lazily, and loadBanners rebuilds it. getDrawBeans walks from a banner
 * index to a frame index to that frame's drawbeans.
 */
package mobi.alriro.newsticker.frame;

import android.content.Context;

import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.Frambean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes;

import java.util.ArrayList;
import java.util.List;

public class FrameData {



    /**
     * Null until the first load. Every element is a FrameBannerItem, which the cast in
     * getDrawBeans relies on.
     */
    public static List<BaseImageRes> banners;
    public static ArrayList<Frambean> getDrawBeans(int bannerPosition, int pos){
        // Returns null if nothing is loaded. Otherwise, for example, (1, 3) returns the drawbeans
        // of the fourth frame in the second banner. Out-of-range indices make List.get throw.
        return  banners==null?null: ((FrameBannerItem) banners.get(bannerPosition)).getBanner().getFrameBeans().get(pos).getDrawbeans();
    }
    /**
     * The name and both file names come in empty from addBanner, so the item carries its data only
     * through bannerBean.
     */
    private static FrameBannerItem createBanner(Context context, String name, String fileName, NewBannerBean bannerBean){
        FrameBannerItem item = new FrameBannerItem();
        item.setContext(context);
        item.setImageType(BaseRes.ResType.ASSERT);
        item.setType(BaseRes.ResType.ASSERT);
        item.setImageFileName(fileName);
        item.setIconFileName(fileName);
        item.setName(name);
        item.setBanner(bannerBean);
        return item;
    }

    public static void loadBanners(Context context){
        // Replaces any earlier list, so each call rebuilds from the current contents of frameList.
        banners = new ArrayList<>();
        for (NewBannerBean bannerBean : BaseCollageActivity.frameList) {
            addBanner(context,bannerBean);
        }
    }
    private static void addBanner(Context context,NewBannerBean bannerBean){
        FrameBannerItem item = createBanner(context, "", "",bannerBean);
        banners.add(item);
    }

    /**
     * Builds only while the list is null, so later changes to frameList show up only after
     * loadBanners is called again.
     */
    public static List<BaseImageRes> getBanners(Context context) {
        if(banners==null){
            loadBanners(context);
        }
        return banners ;
    }
    
}
