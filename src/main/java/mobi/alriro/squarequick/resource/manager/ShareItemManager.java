/*
 * Keeps one shared, lazily built list of eight share targets and exposes it by position through
 * WBManager. Each target is a ShareRes with the context, a short name, a selector icon and a
 * ShareType. The first getInstance call creates the instance from the application context, and
 * later calls return that same object whatever context they pass. Name lookups return null or
 * false.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.ShareRes;

import nocrop.photoeditor.squarequick.R;

public class ShareItemManager implements WBManager {

    private List<ShareRes> resList;

    private static ShareItemManager resManager;

    /**
     * The application context is stored rather than the caller's, so the cached instance does not
     * keep an Activity alive after that Activity is destroyed.
     */
    public static ShareItemManager getInstance(Context context){
        if (resManager == null){
            resManager = new ShareItemManager(context.getApplicationContext());
        }
        return resManager;
    }


    private ShareItemManager(Context context) {
        resList = new ArrayList<>();
        // The order fixes positions: 0 is MORE, 1 is INS, and so on through 7 for MAIL, so
        // getRes(0) yields the "more" entry.
        resList.add(initItem(context,"more", R.drawable.btn_share_more_sclector, ShareRes.ShareType.MORE));
        resList.add(initItem(context,"ins", R.drawable.btn_share_ins_sclector, ShareRes.ShareType.INS));
        resList.add(initItem(context,"whatsapp", R.drawable.btn_share_whatsapp_selector, ShareRes.ShareType.WHATSAPP));
        resList.add(initItem(context,"fb", R.drawable.btn_share_facebook_selector, ShareRes.ShareType.FACEBOOK));
        resList.add(initItem(context,"message", R.drawable.btn_share_message_selector, ShareRes.ShareType.MESSAGE));
        resList.add(initItem(context,"snap", R.drawable.btn_share_snape_selector, ShareRes.ShareType.SNAPCAHT));
        resList.add(initItem(context,"twitter", R.drawable.btn_share_twitter_selector, ShareRes.ShareType.TWITTER));
        resList.add(initItem(context,"mail", R.drawable.btn_share_mail_sclector, ShareRes.ShareType.MAIL));


    }

    private ShareRes initItem(Context context, String name, int id, ShareRes.ShareType type){
        ShareRes res =  new ShareRes();
        res.setContext(context);
        res.setName(name);
        res.setIconID(id);
        res.setShareType(type);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public ShareRes getRes(int pos) {
        // A position outside 0 to 7 throws from the list.
        return resList.get(pos);
    }

    @Override
    public ShareRes getRes(String name) {
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

}
