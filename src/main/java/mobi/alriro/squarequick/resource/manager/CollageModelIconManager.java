/*
 * Holds the icon entries for one collage layout count, read from the app's assets when the object
 * is built. The constructor picks an asset folder by the type number, lists its files and wraps
 * each one as an asset-typed image resource. The WBManager methods then serve those entries by
 * position or by name. Unlike the other managers here, this one is not a singleton, so each
 * instance has its own list for the type it was given.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class CollageModelIconManager implements WBManager  {
    /**
     * Layout numbers accepted by the constructor. Value N selects the asset folder model/icon/0N,
     * so THREE reads model/icon/03.
     */
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int FIVE = 5;
    public static final int SIX = 6;
    public static final int SEVEN = 7;
    public static final int EIGHT = 8;
    public static final int NINE=9;






    /**
     * Filled only in the constructor, in the order the asset listing returns the files; nothing
     * later adds or removes entries.
     */
    private List<BaseImageRes> resList;
    /**
     * Each case runs the same steps with a different folder. For example, type 2 with files a.png
     * and b.png in model/icon/02 gives two entries: L1 with icon path model/icon/02/a.png and L2
     * with icon path model/icon/02/b.png.
     */
    public CollageModelIconManager(Context context,int type) {
        // The entries store the application context rather than the caller's context, so keeping
        // them does not keep the caller alive.
        Context mcontext = context.getApplicationContext();
        resList = new ArrayList<>();

        switch (type) {
            case ONE:
                {
                    try {
                        int num = 0;
                        // The counter restarts at 0 for every instance, so the names L1, L2 and so
                        // on repeat across types and are unique only within one instance.
                        for (String item : mcontext.getAssets().list("model/icon/01")) {
                            num++;

                            // The stored path is the folder plus the bare file name, because the
                            // asset listing returns names without their folder.
                            resList.add(initAssetItem(mcontext, "L" + num, "model/icon/01/" + item));

                        }
                    } catch (IOException e) {
                        // The only call here that throws IOException is the folder listing, which
                        // runs before the loop starts. A failure therefore leaves the list empty,
                        // and the constructor still returns normally.
                        e.printStackTrace();
                    }

                    break;
                }
            case TWO:
                {
                    try {

                        int num = 0;
                        for (String item : mcontext.getAssets().list("model/icon/02")) {
                            num++;

                            resList.add(initAssetItem(mcontext, "L" + num, "model/icon/02/" + item));

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            case THREE:
                {
                    try {
                        int num = 0;
                        for (String item : mcontext.getAssets().list("model/icon/03")) {
                            num++;

                            resList.add(initAssetItem(mcontext, "L" + num, "model/icon/03/" + item));

                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    break;
                }
            case FOUR:
                {
                    try {
                        int num = 0;
                        for (String item : mcontext.getAssets().list("model/icon/04")) {
                            num++;

                            resList.add(initAssetItem(mcontext, "L" + num, "model/icon/04/" + item));

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            case FIVE:
                {
                    try {
                        int num = 0;
                        for (String item : mcontext.getAssets().list("model/icon/05")) {
                            num++;

                            resList.add(initAssetItem(mcontext, "L" + num, "model/icon/05/" + item));

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            case SIX:
                {
                    try {
                        int num = 0;
                        for (String item : mcontext.getAssets().list("model/icon/06")) {
                            num++;

                            resList.add(initAssetItem(mcontext, "L" + num, "model/icon/06/" + item));

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                }
            case SEVEN:
                {
                    try {
                        int num = 0;
                        for (String item : mcontext.getAssets().list("model/icon/07")) {
                            num++;

                            resList.add(initAssetItem(mcontext, "L" + num, "model/icon/07/" + item));

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            case EIGHT:
                {
                    try {

                        int num = 0;
                        for (String item : mcontext.getAssets().list("model/icon/08")) {
                            num++;

                            resList.add(initAssetItem(mcontext, "L" + num, "model/icon/08/" + item));

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                      break;

                }
            case NINE:
                {
                    try {

                        int num = 0;
                        for (String item : mcontext.getAssets().list("model/icon/09")) {
                            num++;

                            resList.add(initAssetItem(mcontext, "L" + num, "model/icon/09/" + item));

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            // Any type outside 1 to 9 adds nothing, so getCount returns 0 and every lookup misses.
            default:
                {
                    break;
                }

        }

    }

    /**
     * Sets the icon path only and marks the entry as an asset resource, so the icon is loaded from
     * assets rather than from a drawable or a color.
     */
    private BaseImageRes initAssetItem(Context context, String name, String iconFileName) {

        BaseImageRes res = new BaseImageRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setType(BaseRes.ResType.ASSERT);
        return res;
    }

    @Override
    public int getCount() {
        // The null check never triggers, because the constructor always creates the list, even for
        // an unknown type.
        return resList != null ? resList.size() : 0;
    }

    @Override
    public BaseImageRes getRes(int p) {
        // The position must be in 0 to getCount() - 1. Outside that range, ArrayList throws
        // IndexOutOfBoundsException.
        return resList.get(p);
    }

    /**
     * Scans the entries in list order and returns the first one whose name matches exactly, such
     * as L2. It returns null when no entry matches.
     */
    @Override
    public BaseRes getRes(String name) {
        BaseRes res=null;
        for (int i = 0; i <resList.size() ; i++) {

            BaseRes r = resList.get(i);
            if(r.getName().compareTo(name)==0){
                res=r;
                break;
            }
        }
        return res;
    }

    @Override
    public boolean isRes(String name) {
        // Returns false for any name, even one that getRes(String) would find.
        return false;
    }
}
