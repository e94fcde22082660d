/*
 * Lets the user pick stickers from a ViewPager of category pages, with a horizontal RecyclerView
 * tab strip kept in step with it, and hands the picks back through SharedCutoutData. Selections
 * live in static state (nameList, resMap, clickFlag) shared with the pager's fragments. The
 * fragments report each click so the count label can refresh, and clearlist empties that state on
 * every exit. onCreate must run init, initpager and initrec before setCurrentItem, because the
 * page listener uses the tab adapter. A gallery pick goes to CutoutActivity, whose answer also
 * closes this screen, and a ClickByAd callback starts an in-app purchase that records the purchase
 * and updates the pager when it succeeds.
 */
package mobi.alriro.newsticker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.crop.BitmapScaler;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.adapter.StickerNewAdapter;
import mobi.alriro.newsticker.layout.StickerNewFragment;
import mobi.alriro.newsticker.layout.adapter.StickerNewPagerAdapter;
import midatix.github.com.base_libs.sticker2.StickerRes;
import mobi.alriro.squarequick.utils.GoogleBillingUtil;
import app.purchase.PurchaseProducts;
import mobi.alriro.newsticker.util.StickerHistory;
import mobi.alriro.newsticker.shared.SharedCutoutData;

/**
 * Static fields outlive each instance. stickerForNew points at the latest instance created, and
 * pagerpos, isShowBuyBtn and isshowad carry over to the next instance. The selection collections
 * are emptied by clearlist.
 */
public class StickerForNew extends BaseCollageActivity {

    private TextView showchoosetv;
    public static boolean isShowBuyBtn = true;
    /**
     * Cleared by hidelock and never set back to true in this class, so once cleared it stays false
     * for later instances in the same process.
     */
    public static boolean isshowad = true;

    private List<Integer> imgs;
    public static Map<String, StickerRes> resMap = new ArrayMap<>();//记录截出贴纸的资源路径

    private static boolean[][] clickFlag;

    /**
     * Built lazily as 25 rows of 200 flags, all false. clearlist nulls it so the next call builds
     * a new all-false grid. Indices outside 0..24 or 0..199 throw ArrayIndexOutOfBoundsException.
     */
    public static boolean[][] getClickFlag() {
        if (clickFlag == null) {
            clickFlag = new boolean[25][200];
            for (int i = 0; i < 25; i++) {
                for (int j = 0; j < 200; j++) {
                    clickFlag[i][j] = false;
                }
            }
        }
        return clickFlag;
    }

    private ImageView pagerbcimg;

    public static StickerForNew stickerForNew;

    private static final String TAG = "StickerForNew";

    /**
     * Reads the stored history on each call, so the answer can change while the screen is open. A
     * null or empty list counts as no history.
     */
    private boolean hashistory() {
        List<StickerRes> historyList = StickerHistory.getInstance(this).getStickerResHistory();
        return historyList != null && historyList.size() > 0;
    }

    public static boolean isIsShowBuyBtn() {
        return isShowBuyBtn;
    }

    public static void setIsShowBuyBtn(boolean isShowBuyBtn) {
        StickerForNew.isShowBuyBtn = isShowBuyBtn;
    }

    public static final int STICKER_RESULT = 0x1002;
    private ViewPager mypager;
    private RecyclerView myrec;
    StickerNewAdapter adapter;
    private List<Integer> selectimgs;
    LinearLayoutManager manager;
    /**
     * Keys of the chosen stickers. Its size is the count shown in showchoosetv, and openActivity
     * hands a copy to SharedCutoutData as stickerKeys, alongside a copy of resMap.
     */
    public static List<String> nameList = new ArrayList<>();
    private RewardedVideoAd mRewardedVideoAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_for_new);
        stickerForNew = this;
        init();
        initpager();
        initrec();
        // Without history the sticker category is page 0, matching the rule in onPageSelected.
        // When pagerpos differs from 0, setCurrentItem below fires onPageSelected, which applies
        // that rule again.
        if (!hashistory()) {
            btn_delete.setVisibility(View.VISIBLE);
        }
        // pagerpos is static, so a new instance reopens the category shown last, shifted by one
        // when an earlier exit found no history.
        mypager.setCurrentItem(pagerpos);
    }

    /**
     * Called from the back button, openActivity and onDestroy. Nulling clickFlag makes
     * getClickFlag start over with a fresh grid.
     */
    private void clearlist() {
        nameList.clear();
        resMap.clear();
        clickFlag = null;
    }

    private View btn_delete;

    private void init() {
        showchoosetv = (TextView) findViewById(R.id.showchoosetv);
        findViewById(R.id.btn_back_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearlist();
                finish();
            }
        });
        findViewById(R.id.btn_selected).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity();
            }
        });
        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showdelete();

            }
        });
        pagerbcimg = (ImageView) findViewById(R.id.pagerbcimg);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("StickerForNew", "onNewIntent: ");
        // A new intent delivered to this existing instance turns ads off for the pager pages.
        hidelock();
    }

    private void hidelock() {
        isshowad = false;
        pagerAdapter.hidead();
    }

    /**
     * The blurred background is released here and reloaded in onStart, so the bitmap is held only
     * while the activity is visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        BitmapScaler.releaseImage(pagerbcimg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        pagerbcimg.setImageBitmap(BitmapScaler.getAssetBitmap(getResources(), "bg/blur.png",2));
        Log.e("StickerForNew", "onStart:wo 是activity ");
    }

    /**
     * Shared across instances. It starts at 1, which, when history exists, selects the first
     * category after the recent tab.
     */
    private static int pagerpos = 1;
    StickerNewPagerAdapter pagerAdapter;

    private void initpager() {
        mypager = (ViewPager) findViewById(R.id.mypager);
        pagerAdapter = new StickerNewPagerAdapter(getSupportFragmentManager(), this);

        // Fragments call this after changing nameList, so the label shows the current selection
        // count.
        pagerAdapter.setOnItemClickListener(new StickerNewFragment.OnItemClickListener() {
            @Override
            public void OnClick() {
                showchoosetv.setText(String.valueOf(nameList.size()));
            }
        });

        pagerAdapter.setClickByAd(new StickerNewFragment.ClickByAd() {
            @Override
            public void ClickByAd() {
                payforad();
            }
        });
        pagerAdapter.setOpenPICK(new StickerNewFragment.openPICK() {
            @Override
            public void onClick() {
                openpick();
            }
        });

        mypager.setAdapter(pagerAdapter);

        mypager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The delete button appears only on the page whose tab is banner_sticker. That is
                // index 1 when a recent tab leads the list and index 0 otherwise. Example: with
                // history, page 0 (recent) hides it.
                if (hashistory() && position == 1) {
                    btn_delete.setVisibility(View.VISIBLE);
                } else if (!hashistory() && position == 0) {
                    btn_delete.setVisibility(View.VISIBLE);
                } else {
                    btn_delete.setVisibility(View.GONE);
                }
                // adapter is assigned in initrec, which onCreate runs after initpager, so this
                // listener depends on that order.
                adapter.setChoosenum(position);
                pagerpos = position;
                // A tab click already scrolls the strip to its own target, so only swipes recenter
                // it here; -1 means use the saved pagerpos.
                if (!isclick) {
                    myrecscroll(-1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initrec() {
        myrec = (RecyclerView) findViewById(R.id.myrec);
        manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        manager.setItemPrefetchEnabled(true);

        myrec.setLayoutManager(manager);
        // setimgs must run first because the adapter receives both lists. Their indices match the
        // pager pages: 21 entries when history exists and 20 otherwise.
        setimgs();
        adapter = new StickerNewAdapter(this, imgs, selectimgs);
        adapter.setOnItemClick(new StickerNewAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                // Set before setCurrentItem, which runs onPageSelected when the page changes, so
                // the listener skips its own scroll. myrecscroll then clears the flag.
                isclick = true;
                mypager.setCurrentItem(position);
                myrecscroll(position);
            }
        });

        // Snaps the strip so a tab settles in place after a fling.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(myrec);

        myrec.setAdapter(adapter);
    }

    private void setimgs() {
        selectimgs = new ArrayList<>();
        imgs = new ArrayList<>();
        // The recent tab is added only when history exists, which shifts every category index up
        // by one. pagerpos and the delete-button rule follow that shift.
        if (hashistory()) {
            selectimgs.add(R.drawable.banner_recent_selected);
            imgs.add(R.drawable.banner_recent);
        }

        imgs.add(R.drawable.banner_sticker);
        imgs.add(R.drawable.banner_emoji);
        imgs.add(R.drawable.banner_funnyface);
        imgs.add(R.drawable.banner_strange);
        imgs.add(R.drawable.banner_life);
        imgs.add(R.drawable.banner_girlspower);
        imgs.add(R.drawable.banner_doodles);
        imgs.add(R.drawable.banner_popular);
        imgs.add(R.drawable.banner_yummy);
        imgs.add(R.drawable.banner_cute);
        imgs.add(R.drawable.banner_fresh);
        imgs.add(R.drawable.banner_queen);
        imgs.add(R.drawable.banner_golden);
        imgs.add(R.drawable.banner_round);
        imgs.add(R.drawable.banner_makeup);
        imgs.add(R.drawable.banner_sticky);
        imgs.add(R.drawable.banner_giddylizer);
        imgs.add(R.drawable.banner_amoji);
        imgs.add(R.drawable.banner_text);
        imgs.add(R.drawable.banner_cartoon);
        selectimgs.add(R.drawable.banner_sticker_selected);
        selectimgs.add(R.drawable.banner_emoji_selected);
        selectimgs.add(R.drawable.banner_funnyface_selected);
        selectimgs.add(R.drawable.banner_strange_selected);
        selectimgs.add(R.drawable.banner_life_selected);
        selectimgs.add(R.drawable.banner_girlspower_selected);
        selectimgs.add(R.drawable.banner_doodles_selected);
        selectimgs.add(R.drawable.banner_popular_selected);
        selectimgs.add(R.drawable.banner_yummy_selected);
        selectimgs.add(R.drawable.banner_cute_selected);
        selectimgs.add(R.drawable.banner_fresh_selected);
        selectimgs.add(R.drawable.banner_queen_selected);
        selectimgs.add(R.drawable.banner_golden_selected);
        selectimgs.add(R.drawable.banner_round_selected);
        selectimgs.add(R.drawable.banner_makeup_selected);
        selectimgs.add(R.drawable.banner_sticky_selected);
        selectimgs.add(R.drawable.banner_giddylizer_selected);
        selectimgs.add(R.drawable.banner_amoji_selected);
        selectimgs.add(R.drawable.banner_text_selected);
        selectimgs.add(R.drawable.banner_cartoon_selected);
    }

    private boolean isclick = false;

    /**
     * Position -1 means follow the current page. When the target lies right of the middle visible tab,
     * this scrolls one tab past it, and left of it, one tab before it, so the target is not left
     * at the edge. Example: first 2, last 6, middle 4; target 7 scrolls to 8, target 3 scrolls to
     * 2.
     */
    private void myrecscroll(int position) {
        int pos;
        if (position != -1) {
            pos = position;
        } else {
            pos = pagerpos;
        }
        // Index 0 has no tab before it, so it is scrolled to directly instead of to -1.
        if (pos == 0 || pos == selectimgs.size()) {
            myrec.smoothScrollToPosition(pos);
        } else {
            int lastItemPosition = manager.findLastVisibleItemPosition();
            int firstItemPosition = manager.findFirstVisibleItemPosition();
            middlePosition = (lastItemPosition + firstItemPosition) / 2;//中间那个
            if (pos > middlePosition) {
                myrec.smoothScrollToPosition(pos + 1);
            } else {
                myrec.smoothScrollToPosition(pos - 1);
            }
        }
        // Cleared on every call so that later swipes recenter the strip again.
        isclick = false;
    }

    int middlePosition = 1;

    private void openpick() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // Request code 9 is matched in onActivityResult. If starting the picker throws, the
            // exception is only logged.
            startActivityForResult(intent, 9);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static String StickerPrice = "$1.29";

    public void openActivity() {
        // The copies are taken before clearlist empties the static collections, so
        // SharedCutoutData keeps the picks after this screen finishes.
        SharedCutoutData.stickerKeys = new ArrayList<>(nameList);
        SharedCutoutData.stickerItems = new HashMap<>(resMap);

        // With picks and no history, the bump keeps pagerpos on the same category if the next
        // instance finds history and prepends the recent tab. Example: page 0 becomes 1.
        if (nameList != null && nameList.size() > 0 && !hashistory()) {
            pagerpos++;
        }
        clearlist();
        finish();
    }

    private GoogleBillingUtil googleBillingUtil;
    private GoogleBillingUtil.OnPurchaseFinishedListener mOnPurchaseFinishedListener = null;
    private GoogleBillingUtil.OnStartSetupFinishedListener mOnStartSetupFinishedListener = null;


    /**
     * The first call builds the billing helper with both listeners, and the purchase then starts
     * from onSetupSuccess. Later calls buy at once when the helper is ready, or call build again
     * otherwise.
     */
    private void payforad() {
        if (googleBillingUtil == null) {
            if (mOnPurchaseFinishedListener == null) {
                mOnPurchaseFinishedListener = new GoogleBillingUtil.OnPurchaseFinishedListener() {
                    @Override
                    public void onPurchaseSuccess(List<Purchase> purchases) {
                        LogUtil.log("PurchaseSuccess");
                        //隐藏所有广告
                        PurchaseProducts.recordPurchases(purchases, StickerForNew.this);
                        StickerForNew.setIsShowBuyBtn(false);
                        Toast.makeText(StickerForNew.this, R.string.forgooglebuyok, Toast.LENGTH_SHORT).show();
                        pagerAdapter.hidelife();
                    }

                    @Override
                    public void onPurchaseFail(int responseCode) {
                        LogUtil.log("PurchaseFail" + responseCode);
                        Toast.makeText(StickerForNew.this, R.string.forgooglefalse, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPurchaseError() {
                        LogUtil.log("PurchaseError");
                        Toast.makeText(StickerForNew.this, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
                    }
                };
            }
            if (mOnStartSetupFinishedListener == null) {
                mOnStartSetupFinishedListener = new GoogleBillingUtil.OnStartSetupFinishedListener() {
                    @Override
                    public void onSetupSuccess() {
                        // Product id used by both purchase paths; keep the two calls in step.
                        googleBillingUtil.purchaseInApp(StickerForNew.this, "buy_artfont_sticker");
                        LogUtil.log("SetupSuccess");
                    }

                    @Override
                    public void onSetupFail(int responseCode) {
                        LogUtil.log("onSetupFail  responseCode==" + responseCode);
                        Toast.makeText(StickerForNew.this, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSetupError() {
                        LogUtil.log("SetupError");
                        Toast.makeText(StickerForNew.this, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
                    }
                };
            }
            googleBillingUtil = GoogleBillingUtil.getInstance().
                    setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
                    .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
                    .build(this);

        } else {
            if (googleBillingUtil.isReady()) {
                googleBillingUtil.purchaseInApp(StickerForNew.this, "buy_artfont_sticker");
            } else {
                googleBillingUtil.build(StickerForNew.this);
            }
        }
    }

    /**
     * RESULT_OK with request 9 carries the picked image. The answer from CutoutActivity is handled
     * in the other branch, only when its result code is not RESULT_OK and data is not null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9:
                    Uri uri = data.getData();
                    if (uri != null) {
                        Intent intent = new Intent(StickerForNew.this, CutoutActivity.class);
                        intent.putExtra("uri", uri.toString());//将获取的uri传过去
                        startActivityForResult(intent, STICKER_RESULT);
                    } else {
                        Toast.makeText(getApplicationContext(), "The image does not exist!", Toast.LENGTH_LONG).show();
                    }

                    break;
            }
        } else if (data != null) {
            switch (requestCode) {
                // Passes STICKER_RESULT on to this activity's caller and closes this screen too.
                case STICKER_RESULT:
                    Intent intent = new Intent();
                    setResult(STICKER_RESULT, intent);
                    // Same one-step shift as in openActivity, for the case where a recent tab
                    // appears next time.
                    if (!hashistory()) {
                        pagerpos++;
                    }
                    finish();
                    break;
            }
        }
    }

    private void showdelete() {
        pagerAdapter.showdelete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer instance's reference survives.
        if (stickerForNew == this) {
            stickerForNew = null;
        }

        clearlist();
        // Dropping the pager adapter, its fragment map and the view references lets them be
        // collected after destroy.
        if (pagerAdapter != null) {
            pagerAdapter.clear();
            pagerAdapter.fragmentMap = null;
            pagerAdapter = null;
        }
        adapter = null;
        myrec = null;
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(this);
            mRewardedVideoAd = null;
        }
        // The static billing listeners and connection are shut down only when this instance
        // created the helper.
        if (googleBillingUtil != null) {
            GoogleBillingUtil.cleanListener();
            GoogleBillingUtil.endConnection();
        }
        System.gc();
        Log.e(TAG, "StickerFor===========NewonDestroy: ");
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e(TAG, "StickerForNew========finalize: ");
    }

}
