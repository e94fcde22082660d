/*
 * Runs the sticker picker screen. A three-page pager shows history, online and new stickers, and a
 * horizontal row of tab buttons drives it, with an extra shop button at the end. Tab clicks set
 * the static pagerpos and switch the pager, and page swipes push the page index back into the
 * button adapter, so the two stay in step. Fragments report picks through the StickerCallback
 * methods into the static nameList and resMap; confirming copies both into SharedCutoutData and
 * closes the screen, and onDestroy clears them. A static helper paints a date badge bitmap and
 * records the path of the matching weekday asset.
 */
package mobi.alriro.newsticker.activity;

import android.content.Context;
import mobi.alriro.newsticker.R;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.viewpager.widget.ViewPager;

import androidx.collection.ArrayMap;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.ViewUtil;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.PendingState;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.sticker2.StickerRes;
import midatix.github.com.base_libs.ui.listener.UpdateViewListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.service.EventTracker;
import app.purchase.BillingManager;
import app.collage.download.DownloadManager;
import app.collage.download.ResourceDownloader;
import com.common.log.LogUtil;
import mobi.alriro.newsticker.NoScrollViewPager;
import mobi.alriro.newsticker.activity.adapter.StickerButtonAdapter;
import mobi.alriro.newsticker.shared.SharedCutoutData;
import mobi.alriro.newsticker.stickerpanel.OnlineStickerFragment;
import mobi.alriro.newsticker.stickerpanel.StickerCallback;
import mobi.alriro.newsticker.fragment.HistoryStickerFragment;

/**
 * Implements StickerCallback so the fragments can report purchases, cover display and selection
 * counts back here, and UpdateViewListener so a caller can trigger a lock refresh through
 * updateView.
 */
public class StickerActivity extends BaseCollageActivity implements StickerCallback, UpdateViewListener {
    /** Preferences file of the unlocked sticker categories (key: category name, value true). */
    public static final String STICKER_PREFERENCES = "sticker_unlock";

    /**
     * Set in onCreate. onDestroy clears it only while it still points at the instance being
     * destroyed, so an older instance's teardown leaves a newer instance's reference in place.
     */
    public static Context context;
    private ImageView background;
    private RelativeLayout btnSelected;

    /**
     * Stays null until create_datesticker runs, and each call replaces it.
     */
    public static Bitmap DateBitmap;
    public Fragment[] views;
    private StickerForNewFragment stickerForNewFragment;
    private OnlineStickerFragment onlineFragment;
    private HistoryStickerFragment historyFragment;


    private BillingManager googleBillingUtil;

    private MyPagerAdapter pagerAdapter;
    private NoScrollViewPager mypager;
    private RecyclerView myrec;
    private LinearLayoutManager manager;
    private StickerButtonAdapter adapter;
    /**
     * Static and defaulting to 2, the new-stickers page. It outlives any one activity instance, so
     * onCreate reopens whichever tab was last clicked.
     */
    public static int pagerpos = 2;
    public static String whitchday;
    private RelativeLayout relativeLayout;
    private TextView showchoosetv;
    /**
     * Shared selection state that the fragments fill; showSize reads its size, the confirm button
     * copies it, and onDestroy empties it.
     */
    public static List<String> nameList = new ArrayList<>();
    public static Map<String, StickerRes> resMap = new ArrayMap<String, StickerRes>();
    private Bitmap bitmap;
    private com.google.firebase.remoteconfig.FirebaseRemoteConfig mFirebaseRemoteConfig;
    private RelativeLayout guide;
    /**
     * Paints a 222x293 white card with 40px rounded corners, the zero-padded day of the month in
     * large text and a short weekday name below it. For example, Tuesday the 5th gives "05" over
     * "TUES".
     */
    public static void create_datesticker() {
        DateBitmap = Bitmap.createBitmap(222, 293, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(DateBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        RectF rectf = new RectF(0, 0, 222, 293);
        canvas.drawRoundRect(rectf, 40, 40, paint);
        paint.reset();
        String day, wk;
        Calendar cal = Calendar.getInstance(); // creates calendar
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        if (dayOfMonth > 9) {
            day = String.valueOf(dayOfMonth);
        } else {
            day = "0" + String.valueOf(dayOfMonth);
        }
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                wk = "SUN";
                break;
            case Calendar.MONDAY:
                wk = "MON";
                break;
            case Calendar.TUESDAY:
                wk = "TUES";
                break;
            case Calendar.WEDNESDAY:
                wk = "WED";
                break;
            case Calendar.THURSDAY:
                wk = "THUR";
                break;
            case Calendar.FRIDAY:
                wk = "FRI";
                break;
            case Calendar.SATURDAY:
                wk = "SAT";
                break;
            default:
                wk = "SUN";
                break;
        }
        // Calendar.SUNDAY is 1 and SATURDAY is 7, so decrementing gives 0..6 and Saturday maps to
        // "stickers/week/06.png".
        dayOfWeek--;
        whitchday = "stickers/week/0" + dayOfWeek + ".png";
        paint.setTypeface(AppHelper.mainTypeface);
        paint.setColor(Color.parseColor("#fff22d5b"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(120);
        paint.setAntiAlias(true);
        // With CENTER alignment, 111 is the horizontal centre of the card, and 149 and 250 are the
        // text baselines of the two lines.
        int xPos = (222 / 2);
        canvas.drawText(day, xPos, 149, paint);
        paint.setTextSize(52);
        paint.setColor(Color.parseColor("#ff000000"));
        canvas.drawText(wk, xPos, 250, paint);
    }

    /**
     * Returns true when the online sticker download directory holds at least one entry. The online
     * tab uses this only when neither remote source is enabled, to decide whether to load data.
     */
    private boolean getFileExist() {

        String path = DownloadManager.getDirectory("/.online_sticker/") + File.separator;
        LogUtil.log("online:网络" + (new File(path).listFiles()).length);
        if ((new File(path).listFiles()).length > 0) {
            LogUtil.log("online:无网络有文件");
            return true;
        } else {
            LogUtil.log("online:无网络无文件");
            return false;
        }


    }

    /**
     * Builds each fragment lazily on first request and caches it in an activity field, so later
     * getItem calls return the same instance. Position 0 is history, 2 is new stickers, and every
     * other position (here only 1) is online.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            //动态加载出来Fragment对象
            if (position == 0) {
                if (historyFragment == null) {
                    historyFragment = new HistoryStickerFragment();
                    historyFragment.setListener(StickerActivity.this);
                    historyFragment.setSelectedPosition(position);
                }
                return historyFragment;
            } else if (position == 2) {
                //new
                if (stickerForNewFragment == null) {
                    stickerForNewFragment = new StickerForNewFragment(StickerActivity.this, StickerType.Sticker);
                    stickerForNewFragment.setItemClick(StickerActivity.this);
                }
                return stickerForNewFragment;
            } else {
                //online
                if (onlineFragment == null) {
                    onlineFragment = new OnlineStickerFragment();
                    onlineFragment.setItemClick(StickerActivity.this);
                    onlineFragment.setSelectedIndex(position);
                }
                return onlineFragment;
            }
        }

        @Override
        public int getCount() {
            //这里要注意使用的是所在的Activity里嵌套的fragment的个数
            return 3;
        }

        /**
         * Only the new-stickers fragment is told to hide its locks; the other two pages are not
         * touched.
         */
        public void updateView() {
            if (stickerForNewFragment != null) {
                stickerForNewFragment.hidelock();
            }
        }
    }


    /**
     * Tab positions 0 to 2 map directly onto pager pages. Any other position is the shop button,
     * which clears the ShowStickerPro flag and redraws item 3 so its badge updates before the shop
     * opens.
     */
    private void initRec() {
        manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        myrec.setLayoutManager(manager);
        adapter = new StickerButtonAdapter(this);
        adapter.setOnItemClickListener(new StickerButtonAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                try {
                    if (position == 0) {
                        pagerpos = 0;
                        mypager.setCurrentItem(0);
                        EventTracker.logEvent(EventTracker.ClickEvent.Event_Click.toString(), EventTracker.ClickEvent.Sticker.toString(), "history");
                    }
                    else if (position == 1) {
                        pagerpos = 1;
                        mypager.setCurrentItem(1);

                        //刷新数据(需要联网)
                        if (ResourceDownloader.useFirebase || ResourceDownloader.useAliyun) {
                            if(AppHelper.stickerRefreshPending)
                            if (onlineFragment != null) {
                                LogUtil.log("更新数据");
                                onlineFragment.refreshData();
                            }

                        } else {
                            // Without remote sources, loading runs only when no downloaded files
                            // are present locally.
                            if (!getFileExist()) {
                                LogUtil.log("online:无网络无文件");
                                onlineFragment.loadData();

                            }

                        }
                        EventTracker.logEvent(EventTracker.ClickEvent.Event_Click.toString(), EventTracker.ClickEvent.Sticker.toString(), "single");
                    } else if (position == 2) {
                        pagerpos = 2;
                        mypager.setCurrentItem(2);
                        EventTracker.logEvent(EventTracker.ClickEvent.Event_Click.toString(), EventTracker.ClickEvent.Sticker.toString(), "sticker");
                    } else {
                        BoolPrefStore.put(context, "Show_Pro", "ShowStickerPro", false);
                        adapter.notifyItemChanged(3);
                        AppHelper.openShop(StickerActivity.this, 1);
                        EventTracker.logEvent(EventTracker.ClickEvent.Event_Click.toString(), EventTracker.ClickEvent.Sticker.toString(), "shop");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Snaps the tab row so that one button settles in place after a fling.
        LinearSnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(myrec);
        myrec.setAdapter(adapter);

    }
    private void initpager() {
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mypager.setAdapter(pagerAdapter);

        mypager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                adapter.setChoosenum(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Passed to StickerForNewFragment; this screen only uses Sticker.
     */
    public enum StickerType {
        BrushSticker,
        Sticker,
        StartMode_BrushSticker,
        StartMode_Sticker,
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        // On notched devices the status bar turns transparent, so the root is padded by the status
        // bar height to keep content below it.
        if (NotchUtils.hasNotch(this)) {
            StatusBarUtils.setTransparentStatusBar(this, false, true);
            findViewById(R.id.root_layout).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        context = StickerActivity.this;
        // The guide overlay shows by default and stays up until it is tapped once, which stores
        // false so later launches skip it.
        boolean showGuide = (boolean) BoolPrefStore.get(this, "guide", "sticker_guide", true);
        guide = (RelativeLayout) findViewById(R.id.guide_layout);
        if (showGuide) {
            guide.setVisibility(View.VISIBLE);
            guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    guide.setVisibility(View.GONE);
                    BoolPrefStore.put(StickerActivity.this, "guide", "sticker_guide", false);
                }
            });
        }


        btnSelected = (RelativeLayout) findViewById(R.id.btn_selected);
        btnSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭
                btnSelected.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        LogUtil.log("resMap:" + resMap.size());
                        SharedCutoutData.stickerKeys = new ArrayList<>(nameList);
                        SharedCutoutData.stickerItems = new HashMap<>(resMap);
                        finish();
                    }
                }, 300);
            }
        });

        showchoosetv = (TextView) findViewById(R.id.show_choose_tv);
        mypager = (NoScrollViewPager) findViewById(R.id.my_pager);
        myrec = (RecyclerView) findViewById(R.id.my_rec);
        // A limit of 3 keeps all pages alive once they are created, so switching tabs does not
        // rebuild fragments or lose their cached state.
        mypager.setOffscreenPageLimit(3);
        // initRec must run before setCurrentItem, because selecting a page fires onPageSelected,
        // which calls into the button adapter.
        initpager();
        initRec();
        mypager.setCurrentItem(pagerpos);
        View btnback = (View) findViewById(R.id.btn_back);
        ViewUtil.adjustView(btnback);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears the new-stickers selection and finishes without copying anything
                // into SharedCutoutData, so picks made on this visit are discarded.
                if (stickerForNewFragment != null) {
                    stickerForNewFragment.clearlist();
                }
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static references held by the fragment classes so they do not keep destroyed
        // fragments reachable. Billing is released only if payforad ran in this instance.
        if (stickerForNewFragment != null) {
            stickerForNewFragment.clearlist();
            stickerForNewFragment = null;
        }
        if (onlineFragment != null) {
            OnlineStickerFragment.instance = null;
        }
        if (historyFragment != null) {
            HistoryStickerFragment.flags = null;
        }
        if (googleBillingUtil != null) {
            BillingManager.release();
        }
        stickerForNewFragment = null;
        onlineFragment = null;
        historyFragment = null;
        pagerAdapter = null;
        mypager = null;
        adapter = null;
        myrec = null;
        // Emptied so the next instance starts with no selection; SharedCutoutData already holds
        // its own copies.
        nameList.clear();
        resMap.clear();
        guide.setVisibility(View.GONE);
        if (context == this) {
            context = null;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String type = intent.getStringExtra("type");
        // An empty or missing "type" extra returns early, and a non-empty one is not acted on
        // either.
        if (TextUtils.isEmpty(type)) return;

    }

    @Override
    public void onResume() {
        super.onResume();
        // After an ad has been shown and closed, the screen returns to the new-stickers page. The
        // null check covers a resume that happens after onDestroy has nulled the pager.
        if (PendingState.adShown && PendingState.adClosed && mypager != null) {
            mypager.setCurrentItem(2);
        }
    }




    /**
     * If billing is not ready, this starts a connection and shows a toast. The purchase is not
     * queued, so the user has to trigger it again.
     */
    @Override
    public void payforad(String sku) {
        googleBillingUtil = BillingManager.getInstance();
        if (BillingManager.isReady()) {
            googleBillingUtil.purchase(this, sku);
        } else {
            googleBillingUtil.connect(this);
            Toast.makeText(this, R.string.billing_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showCover() {
        LogUtil.log("显示遮罩了吗");
    }

    /**
     * 显示个数
     */
    @Override
    public void showSize() {
        // Shows the count badge and the active button background while at least one sticker is
        // chosen. The text is set in both branches, so it reads 0 after the last pick is removed.
        if (nameList.size() > 0) {
            findViewById(R.id.count_layout).setVisibility(View.VISIBLE);
            btnSelected.setBackgroundResource(R.drawable.btn_selected_active);
            showchoosetv.setText(String.valueOf(nameList.size()));
        } else {
            btnSelected.setBackgroundResource(R.drawable.btn_selected_normal);
            findViewById(R.id.count_layout).setVisibility(View.INVISIBLE);
            showchoosetv.setText(String.valueOf(nameList.size()));
        }
    }


    /**
     * Forwards to the pager adapter, which unlocks stickers in the new-stickers fragment. This
     * does nothing once onDestroy has nulled pagerAdapter.
     */
    public void updateView() {
        LogUtil.log("更新贴纸");
        if (pagerAdapter != null) {
            pagerAdapter.updateView();
        }
    }
}
