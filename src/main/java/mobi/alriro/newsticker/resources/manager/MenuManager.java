package mobi.alriro.newsticker.resources.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.newsticker.resources.res.BannerRes;
import midatix.github.com.base_libs.sticker2.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;

public class MenuManager implements WBManager {

    private List<AdapterBean> resList=new ArrayList<>();
    public MenuManager(Context context, boolean haveDiy, boolean haveHis) {
        // History is read even when haveHis is false; it only decides whether the history banner
        // is added.
        List<StickerRes> historyList= StickerHistory.getInstance(context).getStickerResHistory();
        if(haveHis&&historyList!=null&&historyList.size()>0){
            // Inserted at index 0 so history is the first page. With both flags and a non-empty
            // history the order is HISTORY, DIY, EMOJI...; without history, DIY comes first.
            resList.add(0,new AdapterBean(initAesstsItem(context,"banner_history", StickerTypeEnum.HISTORY),4));
        }

        if(haveDiy){

            resList.add(new AdapterBean(initAesstsItem(context,"banner_diy", StickerTypeEnum.DIY),4));
        }

        // Every banner in this list gets a column count of 4.
        resList.add(new AdapterBean(initAesstsItem(context,"banner_emoji", StickerTypeEnum.EMOJI),4));
        resList.add(new AdapterBean(initAesstsItem(context,"banner_queen", StickerTypeEnum.QUEEN),4));

        resList.add(new AdapterBean(initAesstsItem(context,"banner_popular", StickerTypeEnum.POPULAR),4));
        resList.add(new AdapterBean(initAesstsItem(context,"banner_doodles", StickerTypeEnum.DOODLES),4));
        resList.add(new AdapterBean(initAesstsItem(context,"banner_yummy", StickerTypeEnum.YUMMY),4));
        resList.add(new AdapterBean(initAesstsItem(context,"banner_girl", StickerTypeEnum.GIRL),4));

        resList.add(new AdapterBean(initAesstsItem(context,"banner_cute", StickerTypeEnum.CUTE),4));
        resList.add(new AdapterBean(initAesstsItem(context,"banner_fresh", StickerTypeEnum.FRESH),4));
        resList.add(new AdapterBean(initAesstsItem(context,"banner_text", StickerTypeEnum.TEXT),4));
        resList.add(new AdapterBean(initAesstsItem(context,"banner_giddy", StickerTypeEnum.GIDDY),4));
        resList.add(new AdapterBean(initAesstsItem(context,"banner_golden", StickerTypeEnum.GOLDEN),4));

        resList.add(new AdapterBean(initAesstsItem(context,"banner_cartoon", StickerTypeEnum.CARTOON),4));
        resList.add(new AdapterBean(initAesstsItem(context,"banner_sticky", StickerTypeEnum.STICKY),4));

        resList.add(new AdapterBean(initAesstsItem(context,"banner_amoji", StickerTypeEnum.AMOJI),4));
    }

    /**
     * Makes a banner whose resource and image both come from assets, with the given name as its
     * asset key and the category it opens.
     */
    private BannerRes initAesstsItem(Context context, String name, StickerTypeEnum typeEnum){
        BannerRes res=new BannerRes();
        res.setContext(context);
        res.setImageType(BaseRes.ResType.ASSERT);
        res.setType(BaseRes.ResType.ASSERT);
        res.setName(name);
        res.setTypeEnum(typeEnum);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public BaseRes getRes(int pos) {
        return resList.get(pos).getBannerRes();
    }

    public int getColumn(int pos){
        return resList.get(pos).getColumn();
    }

    @Override
    public BaseRes getRes(String name) {
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

    /**
     * Pairs a category banner with the grid column count used for that category's page.
     */
    public class AdapterBean{
        private BannerRes bannerRes;
        private int column;
        public AdapterBean(BannerRes bannerRes, int column) {
            this.bannerRes = bannerRes;
            this.column = column;
        }

        public BannerRes getBannerRes() {
            return bannerRes;
        }

        public int getColumn() {
            return column;
        }
    }
}
