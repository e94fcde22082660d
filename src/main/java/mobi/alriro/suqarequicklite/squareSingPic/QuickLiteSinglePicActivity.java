/*
 * Runs the single-photo editing screen. It shows a working bitmap in a zoomable view and offers a
 * horizontal tool menu that opens separate editor activities. It takes their results back as
 * EventBus maps. The working image lives in BitmapLoader under AppHelper.bitmapKey: each tool
 * reads it before launch, and each accepted result is stored there again, shown, and pushed into
 * ImageHistoryCache. That cache's change listener drives the undo/redo buttons and the save state.
 * Saving writes the same bitmap either to MediaStore on a worker thread (above API P) or through
 * BitmapSaver into the app directory, then plays a short popup.
 */
package mobi.alriro.suqarequicklite.squareSingPic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.ToastUtils;
import midatix.github.com.base_libs.Utils.AnimUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;

import com.example.module_sub.BuyProHolidayActivity;

import nocrop.photoeditor.squarequick.R;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.bitmap.storage.util.BitmapSaver;
import midatix.github.com.base_libs.bitmap.storage.util.SaveCallback;
import midatix.github.com.base_libs.bitmap.storage.util.SaveLocation;
import base.lib.common.core.view.dialog.ConfirmDialog;
import core.app.base.lib.tools.PathUtils;
import app.service.EventTracker;
import com.common.log.LogUtil;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import mobi.alriro.module_gpuimage.activity.QuickLiteAdjustFilterActivity;
import mobi.alriro.newsticker.activity.AddStickerActivity;
import mobi.alriro.newsticker.activity.BrushStickerActivity;
import mobi.alriro.suqarequicklite.Blur.BlurActivity;
import mobi.alriro.suqarequicklite.LeakLight.LeakLightActivity;
import mobi.alriro.suqarequicklite.Mirror.MirrorActivity;
import mobi.alriro.suqarequicklite.paint.QuickLitePaintActivity;
import mobi.alriro.suqarequicklite.share.QuickLiteShareDialogActivity;
import mobi.alriro.suqarequicklite.squareSingPic.view.PinchImageView;
import mobi.alriro.textsticker.newText.AddTextEditAct;
import mobi.alriro.textsticker.newText.view.AddTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Expects AppHelper.currentBitmap to hold the picked image before launch, because initView takes
 * the starting image from it. The static fields saving, squareBitmap and screenTitle are shared by
 * every instance of this screen.
 */
public class QuickLiteSinglePicActivity extends BaseCollageActivity {
    private FrameLayout backMask;//back
    private ImageView shareBtn;//share
    private RelativeLayout bottomBar;//底部layout
    private PinchImageView squareShowImage;//显示图片的界面
    private RecyclerView toolRecycler;//底部图片列表
    public List<SquareMenuItem> toolItems;//底部列表model集合
    public SquareMenuAdapter toolAdapter;//底部列表的adapter
    private ImageView saveIcon;
    private View saveBtn;
    private TextView savePopupText;

    private ImageHistoryCache editManager;
    private ImageView undoBtn;
    private ImageView redoBtn;
    /**
     * Set once in initView from AppHelper.currentBitmap. It is the base version handed to the
     * history and the size source for collageWidth/collageHeight. Later edits replace the
     * BitmapLoader entry, not this field.
     */
    public static Bitmap squareBitmap;//临时存放的bitmap
    /**
     * Guards initUndoRedo so the history is started and the button listeners are attached only
     * once per instance.
     */
    private boolean undoRedoReady = false;

    /**
     * Mirrors the save button's state. updateSaveState writes it, onResume reapplies it after
     * returning from other screens, and onCreate resets it to false.
     */
    public static boolean saving;//是否已经保存了
    public static String screenTitle;

    /**
     * Created on the UI thread while the activity is constructed, so runnables posted to it run on
     * the main thread even when posted from the save worker thread.
     */
    Handler mainHandler = new Handler();

    /**
     * Size in pixels at which the image is drawn on screen: bitmap size times the image-matrix
     * scale. The values stay 0 until the post-layout runnable in initView has run. They are passed
     * to the text editor as "width"/"height".
     */
    public int collageWidth;
    public int collageHeight;

    /**
     * Prefix for the history toast: the undo or redo label is stored here just before
     * editManager.undo()/redo(), and the listener appends the tool name to it.
     */
    public String operationName;
    /**
     * Result of the last successful save: a MediaStore content URI string on the gallery path, a
     * file path on the app-dir path. showSavePopup does nothing while it is null.
     */
    public String savedPath;
    /**
     * Holds the popup that saveToPopup adds after a save. The back key empties it before any other
     * back handling.
     */
    public FrameLayout popupContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_pic);

        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        // 有导航栏时为顶部栏预留状态栏的高度
        if (NotchUtils.hasNotch(this)) {
            // On notched screens the top bar gets top padding equal to the status bar height, so
            // its buttons sit below the cutout.
            View topBar = findViewById(R.id.top_bar);
            topBar.setPadding(0,StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        initTitle();
        // Registered here so editor results posted on EventBus reach onEventMainThread. The
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // A new editing session starts unsaved, so the static flag left by a previous instance is
        // cleared before initView builds the save button.
        saving = false;
        initView();
    }


    /**
     * 设置界面title
     */
    private void initTitle() {
        screenTitle = getResources().getString(R.string.screen_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when this instance is still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEventMainThread(Map<String, Object> status) {
        // The "type" entry names the editor that produced the result. A map without it, or with a
        // null value, is ignored.
        String type = (String) status.get("type");

        LogUtil.log("type  = " + type);
        if (type != null) {
            // Filter results are read from the entry named by AppHelper.adjustPicFileName; every
            // other type is read from the shared working-image entry AppHelper.bitmapKey.
            Bitmap bitmap = BitmapLoader.load(AppHelper.addFilterKey.equals(type) ? AppHelper.adjustPicFileName : AppHelper.bitmapKey);
            // Only these eight types commit a result; any other type leaves image, history and
            // save state untouched. For example, addBlurKey loads from bitmapKey, stores it back,
            // shows it and records a history version tagged addBlurKey.
            if (type.equals(AppHelper.addFilterKey) || type.equals(AppHelper.addOverlayKey) || type.equals(AppHelper.addTextStickerKey)
                    || type.equals(AppHelper.addSnapTextKey) || type.equals(AppHelper.addStickerKey) || type.equals(AppHelper.addBlurKey)
                    || type.equals(AppHelper.addMirrorKey)|| type.equals(AppHelper.addPaintKey)){
                if (bitmap != null) {
                    // Storing under bitmapKey makes this result the working image that the next
                    // tool, undo/redo and save all read. This matters most for filter output,
                    // which arrives under a different key.
                    BitmapLoader.putBitmap(AppHelper.bitmapKey, bitmap);
                    squareShowImage.setImageBitmap(bitmap);
                    applyBitmap(bitmap, type);

                    // debug
                    logEvent("get bitmap from EventBus: " + type);
                    logEvent("new bitmap size: " + bitmap.getWidth() + " * " + bitmap.getHeight());
                }
                // Runs even when the loaded bitmap was null, so a known edit type always marks the
                // image unsaved.
                updateSaveState(false);
            }

        }

    }

    /**
     * 初始化界面上的控件
     */
    private void initView() {
        backMask = findViewById(R.id.back_mask);
        shareBtn = findViewById(R.id.share_btn);
        bottomBar = findViewById(R.id.bottom_bar);
        squareShowImage = findViewById(R.id.square_show_image);
        toolRecycler = findViewById(R.id.tool_recycler);
        saveIcon = findViewById(R.id.save_icon);
        saveBtn = findViewById(R.id.save_btn);
        savePopupText = findViewById(R.id.save_popup_text);
        popupContainer = findViewById(R.id.popup_container);

        // 显示图片,加载数据
        squareBitmap = AppHelper.currentBitmap;
        // Seeds the shared working image that every tool, share and save later load from
        // bitmapKey.
        BitmapLoader.putBitmap(AppHelper.bitmapKey, squareBitmap);
        squareShowImage.setImageBitmap(squareBitmap);

        // Posted so the code runs after layout, when the view's image matrix holds the fitted
        // scale; measured before layout, the width, height and scale would not reflect the final
        // fit.
        squareShowImage.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("mSquareShowImage.width = " + squareShowImage.getWidth());
                LogUtil.log("mSquareShowImage.height = " + squareShowImage.getHeight());

                // With no bitmap, the screen width is used for both sides, as if the image were a
                // screen-wide square.
                int dw = (squareBitmap != null) ?
                        squareBitmap.getWidth() :
                        DensityUtils.getScreenWidth(QuickLiteSinglePicActivity.this);

                int dh = (squareBitmap != null) ?
                        squareBitmap.getHeight() :
                        DensityUtils.getScreenWidth(QuickLiteSinglePicActivity.this);

                LogUtil.log("dw = " + dw);
                LogUtil.log("dh = " + dh);

                Matrix matrix = squareShowImage.getImageMatrix();
                // Matrix.getValues needs at least nine slots; only the two scale entries are read,
                // and translation is ignored.
                float[] mMatrixValues = new float[10];
                matrix.getValues(mMatrixValues);
                float sx = mMatrixValues[Matrix.MSCALE_X];
                float sy = mMatrixValues[Matrix.MSCALE_Y];

                LogUtil.log("sx = " + sx);
                LogUtil.log("sy = " + sy);

                // Truncates to int; e.g. a 1080 × 1350 bitmap fitted at scale 0.9 gives 972 ×
                // 1215.
                collageWidth = (int) (dw * sx);
                collageHeight = (int) (dh * sy);

                LogUtil.log("collage_width = " + collageWidth);
                LogUtil.log("collage_height = " + collageHeight);
            }
        });

        // debug
        if (squareBitmap != null) {
            logEvent("bitmap size: " + squareBitmap.getWidth() + " * " + squareBitmap.getHeight());
        }

        // Order matters: initUndoRedo starts the history from squareBitmap, and initToolbar must
        // run before initListener, because initListener attaches to toolAdapter, which initToolbar
        // creates.
        initUndoRedo();
        initToolbar();
        initListener();
    }


    private void initToolbar() {
        // Parallel to the string array below: entry i of each array forms one menu item, so both
        // must keep the same length and order. The loop runs over icons.length, so a shorter
        // string array would throw.
        int[] icons = new int[]{
                R.drawable.icon_filter,
                R.drawable.icon_adjust,
                R.drawable.icon_text,
                R.drawable.icon_sticker,
                R.drawable.icon_paint,
                R.drawable.icon_overlay,
                R.drawable.icon_blur,
                R.drawable.icon_snap,
                R.drawable.icon_makeup,
                R.drawable.icon_diy,
                R.drawable.icon_mirror,
        };

        int[] strings = new int[]{
                R.string.tool_filter,
                R.string.tool_adjust,
                R.string.tool_text,
                R.string.tool_sticker,
                R.string.tool_paint,
                R.string.tool_overlay,
                R.string.tool_blur,
                R.string.tool_snap,
                R.string.tool_makeup,
                R.string.tool_diy_sticker,
                R.string.tool_mirror,

        };
        toolItems = new ArrayList<>();
        for (int i = 0; i < icons.length; i++) {
            // SquareMenuItem keeps the title resource id; the click handler later resolves it to
            // text to decide which tool was tapped.
            toolItems.add(new SquareMenuItem(strings[i], icons[i]));
        }

        //设置底部线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Lays the tool strip out as one horizontally scrolling row.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        toolRecycler.setLayoutManager(layoutManager);

        toolAdapter = new SquareMenuAdapter(toolItems, this);
        toolRecycler.setAdapter(toolAdapter);

    }


    private void initUndoRedo() {
        if (undoRedoReady) return;
        editManager = ImageHistoryCache.getInstance(AppHelper.appContext);
        // The starting image becomes the first history version; later results are appended through
        // applyBitmap.
        editManager.startHistory(squareBitmap);

        undoBtn = (ImageView) findViewById(R.id.undo_btn);
        redoBtn = (ImageView) findViewById(R.id.redo_btn);

        // Both buttons start disabled and are only enabled by the history listener once versions
        // exist.
        undoBtn.setEnabled(false);
        redoBtn.setEnabled(false);

        undoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationName = getText(R.string.undo_desc).toString();
                // undo() yields the bitmap of the previous version or null. On null the displayed
                // and stored images stay as they were.
                Bitmap bitmap = editManager.undo();
                if (bitmap != null) {
                    BitmapLoader.putBitmap(AppHelper.bitmapKey, bitmap);
                    squareShowImage.setImageBitmap(bitmap);
                    BitmapLoader.putBitmap(AppHelper.bitmapKey, bitmap);
                }

                logEvent("click undo");

            }
        });

        redoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationName = getText(R.string.redo_desc).toString();
                // Same flow as undo, moving one version forward; a null result changes nothing.
                Bitmap bitmap = editManager.redo();
                if (bitmap != null) {
                    BitmapLoader.putBitmap(AppHelper.bitmapKey, bitmap);
                    squareShowImage.setImageBitmap(bitmap);
                    BitmapLoader.putBitmap(AppHelper.bitmapKey, bitmap);
                }

                logEvent("click redo");
            }
        });

        // Called by ImageHistoryCache whenever the version position moves. The type tags the
        // version the change refers to, and is null for changes that should produce no toast.
        editManager.setOnHistoryChangeListener(new ImageHistoryCache.OnHistoryChangeListener() {

            @Override
            public void onHistoryChanged(int currentVersion, int maxVersion, String type) {
                LogUtil.log("currentVersion = " + currentVersion);
                LogUtil.log("maxVersion = " + maxVersion);
                LogUtil.log("type = " + type);

                //相图片属性作出修改后添写type进行绑定
                if (type != null) {

                    // Maps the history type to a tool label. Snap text shares the text label, and
                    // an unmatched type leaves t empty, so the toast shows only operationName.
                    String t = "";
                    if (AppHelper.addFilterKey.equals(type)) {//type1--->filter
                        t = getResources().getString(R.string.tool_filter);
                    } else if (AppHelper.addOverlayKey.equals(type)) {
                        t = getResources().getString(R.string.tool_overlay);
                    } else if (AppHelper.addTextStickerKey.equals(type)) {
                        t = getResources().getString(R.string.tool_text);
                    } else if (AppHelper.addSnapTextKey.equals(type)) {
                        t = getResources().getString(R.string.tool_text);
                    } else if (AppHelper.addStickerKey.equals(type)) {
                        t = getResources().getString(R.string.tool_sticker);
                    } else if (AppHelper.addBlurKey.equals(type)) {
                        t = getResources().getString(R.string.tool_blur);
                    } else if (AppHelper.addMirrorKey.equals(type)) {
                        t = getResources().getString(R.string.tool_mirror);
                    } else if (AppHelper.addPaintKey.equals(type)) {
                        t = getResources().getString(R.string.tool_paint);
                    }

                    LogUtil.log(operationName + t);
                    ToastUtils.show(operationName + t);

                    // Any typed history change makes the image differ from what was last saved, so
                    // the save button is re-enabled.
                    updateSaveState(false);
                }

                // Example: currentVersion 0 of max 2 dims and disables undo and enables redo;
                // currentVersion 2 of max 2 does the reverse; 1 of 2 enables both.
                if (currentVersion > 0) {
                    undoBtn.setAlpha(1.0f);
                    undoBtn.setEnabled(true);
                } else {
                    undoBtn.setAlpha(0.3f);
                    undoBtn.setEnabled(false);
                }

                if (currentVersion < maxVersion) {
                    redoBtn.setAlpha(1.0f);
                    redoBtn.setEnabled(true);
                } else {
                    redoBtn.setAlpha(0.3f);
                    redoBtn.setEnabled(false);
                }
            }

        });

        // Marks setup complete so a second call returns at once instead of restarting the history.
        undoRedoReady = true;
    }

    /**
     * 绑定监听
     */
    private void initListener() {
        //back back
        backMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back control always asks for confirmation, unlike the hardware
                // back key, which skips it when the history count is zero.
                dialogCancel();
            }
        });

        toolAdapter.setOnItemClickListener(new SquareMenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {//item点击事件
                // When AppHelper.tryAcquireClick refuses the click, nothing is launched.
                if (!AppHelper.tryAcquireClick()) {
                    return;
                }
                // The tool is chosen by comparing the tapped item's localized title with each
                // tool's string, so two tools whose titles translate to the same text would both
                // open the first matching branch.
                String itemName = getResources().getString(toolItems.get(position).titleRes);
                Intent intent = new Intent();
                if (getStringRes(R.string.tool_filter).equals(itemName)) {//bitmap预加载最新修改的图片
                    // Filter and adjust open the same activity and get the working image through
                    // AppHelper.tempBitmap rather than the intent; adjust also sets
                    // need_open_adjust.
                    AppHelper.tempBitmap = BitmapLoader.load(AppHelper.bitmapKey);
                    intent.setClass(QuickLiteSinglePicActivity.this, QuickLiteAdjustFilterActivity.class);
                    setFirebase("click_filter");
                } else if (getStringRes(R.string.tool_adjust).equals(itemName)) {
                    AppHelper.tempBitmap = BitmapLoader.load(AppHelper.bitmapKey);
                    intent.setClass(QuickLiteSinglePicActivity.this, QuickLiteAdjustFilterActivity.class);
                    intent.putExtra("need_open_adjust",true);
                    setFirebase("click_adjust");
                } else if (getStringRes(R.string.tool_overlay).equals(itemName)) {
                    // Overlay and mirror are launched without setting any static bitmap field
                    // here.
                    intent.setClass(QuickLiteSinglePicActivity.this, LeakLightActivity.class);
                    setFirebase("click_overlay");
                } else if (getStringRes(R.string.tool_text).equals(itemName)) {
                    // Text and snap hand the working image to two static fields; if either load is
                    // null the click returns and nothing starts.
                    AddTextEditAct.sourceBitmap = BitmapLoader.load(AppHelper.bitmapKey);
                    AddTextView.bgBitmap = BitmapLoader.load(AppHelper.bitmapKey);
                    if (AddTextEditAct.sourceBitmap != null && AddTextView.bgBitmap != null) {
                        intent.setClass(QuickLiteSinglePicActivity.this, AddTextEditAct.class);
                        // These are 0 if the post-layout runnable in initView has not yet run.
                        intent.putExtra("width", collageWidth);
                        intent.putExtra("height", collageHeight);
                        intent.putExtra("type", false);
                        intent.putExtra("isSnap", false);
                        setFirebase("click_text");
                    } else {
                        return;
                    }
                } else if (getStringRes(R.string.tool_snap).equals(itemName)) {
                    AddTextEditAct.sourceBitmap = BitmapLoader.load(AppHelper.bitmapKey);
                    AddTextView.bgBitmap = BitmapLoader.load(AppHelper.bitmapKey);
                    if (AddTextEditAct.sourceBitmap != null && AddTextView.bgBitmap != null) {
                        intent.setClass(QuickLiteSinglePicActivity.this, AddTextEditAct.class);
                        intent.putExtra("width", collageWidth);
                        intent.putExtra("height", collageHeight);
                        intent.putExtra("type", false);
                        intent.putExtra("isSnap", true);
                        setFirebase("click_snap");
                    } else {
                        return;
                    }

                } else if (getStringRes(R.string.tool_sticker).equals(itemName)) {
                    // Sticker and makeup both open BrushStickerActivity and differ only in the
                    // StartMode flag: true for sticker, false for makeup.
                    AppHelper.pendingBitmap = BitmapLoader.load(AppHelper.bitmapKey);
                    intent.setClass(QuickLiteSinglePicActivity.this, BrushStickerActivity.class);
                    intent.putExtra(BrushStickerActivity.StartMode, true);
                    setFirebase("click_sticker");
                } else if ((getStringRes(R.string.tool_makeup)).equals(itemName)) {
                    AppHelper.pendingBitmap = BitmapLoader.load(AppHelper.bitmapKey);
                    intent.setClass(QuickLiteSinglePicActivity.this, BrushStickerActivity.class);
                    intent.putExtra(BrushStickerActivity.StartMode, false);
                    setFirebase("click_makeup");

                } else if ((getStringRes(R.string.tool_diy_sticker)).equals(itemName)) {
                    AppHelper.pendingBitmap = BitmapLoader.load(AppHelper.bitmapKey);
                    intent.setClass(QuickLiteSinglePicActivity.this, AddStickerActivity.class);
                    intent.putExtra("is_add_diysticker", true);
                    setFirebase("click_diysticke");
                } else if ((getStringRes(R.string.tool_blur)).equals(itemName)) {
                    AppHelper.pendingBitmap = BitmapLoader.load(AppHelper.bitmapKey);
                    intent.setClass(QuickLiteSinglePicActivity.this, BlurActivity.class);
                    setFirebase("click_blur");
                } else if((getStringRes(R.string.tool_mirror).equals(itemName))){
                    intent.setClass(QuickLiteSinglePicActivity.this, MirrorActivity.class);
                    setFirebase("click_mirror");
                } else if((getStringRes(R.string.tool_paint).equals(itemName))){
                    AppHelper.pendingBitmap = BitmapLoader.load(AppHelper.bitmapKey);
                    intent.setClass(QuickLiteSinglePicActivity.this, QuickLitePaintActivity.class);
                    setFirebase("click_paint");

                }
                // Every one of the eleven menu titles matches a branch above, so the intent always
                // has a target class here.
                startActivity(intent);
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppHelper.tryAcquireClick()) {
                    {
                        // Share only proceeds when the click is acquired; the tracking event
                        // follows the launch.
                        clickShareBtn();
                        setFirebase("click_share");
                    }

                } else {
                    return;
                }
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppHelper.tryAcquireClick()) {
                    return;
                }

                // Above API 28 the image goes through MediaStore into the shared gallery; on older
                // versions BitmapSaver writes it into the app directory.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    saveToGallery();
                } else {
                    saveToAppDir();
                }

                setFirebase("click_save");
            }
        });
    }


    /**
     * Appends the bitmap as a new history version tagged with the editor type; the history
     * listener then refreshes the undo/redo buttons.
     */
    private void applyBitmap(final Bitmap bitmap, final String type) {
        editManager.addBitmap(bitmap, type);
    }


    private void saveToGallery() {
        final String prefix = PathUtils.getFolderName(getPackageName());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Builds the name from the folder prefix and the current date and time fields,
        // concatenated as plain numbers without separators or zero padding.
        final String fileName = prefix + "_" + calendar.get(Calendar.YEAR) +
                (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH) +
                calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) +
                calendar.get(Calendar.SECOND) + calendar.get(Calendar.MILLISECOND);
        // 另外开一个线程处理避免等待界面卡顿
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a worker thread so that loading, compressing and writing the image
                    // do not block the UI; AppHelper.currentBitmap is also updated to the saved
                    // image.
                    Bitmap bitmap = BitmapLoader.load(AppHelper.bitmapKey);
                    AppHelper.currentBitmap = bitmap;
                    saveToMediaStore(bitmap, fileName, AppHelper.isPng);
                } catch (Exception e) {
                    // Any exception thrown while saving, including I/O errors from the content
                    // resolver, ends as a failure toast instead of crashing the thread.
                    showSaveFailed();
                }
            }
        }).start();
    }

    /**
     * Runs on the worker thread started by saveToGallery; view updates go through runOnUiThread or
     * mainHandler. Exceptions from the resolver propagate to the caller's catch.
     */
    private void saveToMediaStore(Bitmap bitmap, String filename, boolean isPng)
            throws Exception {
        // 写入系统相册
        ContentResolver contentResolver = getContentResolver();

        // 检查重复命名
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME},
                MediaStore.Images.Media.DISPLAY_NAME + " = ?",
                new String[]{filename},
                null);
        // The save is aborted when the gallery already holds more than one image with this display
        // name.
        if (cursor.getCount() > 1) {
            cursor.close();
            showSaveFailed();
            return;
        }
        cursor.close();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.TITLE, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, isPng ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DESCRIPTION, "Cutout");
        // MediaStore date columns are in seconds, hence the division of the millisecond clock by
        // 1000.
        long now = System.currentTimeMillis() / 1000;
        values.put(MediaStore.Images.Media.DATE_ADDED, now);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now);
        // On API 29+ the row is inserted as pending, which keeps other apps from seeing a
        // half-written file until the flag is cleared after compression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            values.put(MediaStore.Images.Media.IS_PENDING, 1);

        Uri uri = contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert returns null when the row could not be created; nothing was written, so only the
        // failure toast is shown.
        if (uri == null) {
            showSaveFailed();
            return;
        }

        OutputStream os = contentResolver.openOutputStream(uri);
        // With no image to write, the freshly inserted row is deleted so no empty gallery entry
        // remains.
        if (bitmap == null) {
            contentResolver.delete(uri, null, null);
            os.close();
            showSaveFailed();
            return;
        }
        boolean success;
        try {
            // Quality 100 is the maximum for JPEG and is ignored for PNG. The finally block closes
            // the stream even if compress throws.
            success = bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, os);
        } finally {
            os.close();
        }
        if (success) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                // Clearing IS_PENDING publishes the finished image to the gallery.
                contentResolver.update(uri, values, null, null);
            }

            savedPath = uri.toString();
            // showSavePopup touches views, so it is moved from the worker thread onto the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSavePopup();
                }
            });
        } else {
            // A failed compress leaves a partial file, so its row is deleted before reporting.
            contentResolver.delete(uri, null, null);
            showSaveFailed();
        }
    }

    private void showSaveFailed() {
        // Posting through mainHandler lets this be called from the worker thread as well as the UI
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(getText(R.string.save_failed).toString());
                logEvent("[Save] Failed");
            }
        });
    }

    private void saveToAppDir() {
        // This path always writes JPEG, regardless of AppHelper.isPng, and updates
        // AppHelper.currentBitmap to the saved image.
        AppHelper.currentBitmap = BitmapLoader.load(AppHelper.bitmapKey);
        BitmapSaver.save(this, AppHelper.currentBitmap, SaveLocation.APPDIR, Bitmap.CompressFormat.JPEG, new SaveCallback() {
            @Override
            public void onSuccess(String path, Uri fileUri) {
                savedPath = path;
                LogUtil.log("fileUri = " + fileUri);

                logEvent("[Save] Path " + savedPath);
                logEvent("[Save] Size " + AppHelper.currentBitmap.getWidth()
                        + "," + AppHelper.currentBitmap.getHeight());

                // The view work is posted to mainHandler so it runs on the main thread whichever
                // thread delivers the callback.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (savedPath != null) {
                            updateSaveState(true);
                            savePopupText.setVisibility(View.VISIBLE);
                            // Timeline: the text appears and zooms in at once, saveToPopup fills
                            // popupContainer after 500 ms, and the text zooms out and hides after
                            // 3000 ms.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    saveToPopup(popupContainer);
                                }
                            }, 500);

                            AnimUtils.zoomIn(savePopupText);
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AnimUtils.zoomOut(savePopupText);
                                    savePopupText.setVisibility(View.GONE);
                                }
                            }, 3000);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                // A failure here only prints the stack trace; the user gets no toast and the save
                // button keeps its state.
                e.printStackTrace();
            }
        });
    }

    /**
     * Same popup timeline as the app-dir save callback: the text zooms in at once, saveToPopup
     * runs after 500 ms, and the text hides after 3000 ms. It must run on the UI thread and is
     * skipped when no path was recorded.
     */
    private void showSavePopup() {
        if (savedPath == null) return;
        updateSaveState(true);
        savePopupText.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                saveToPopup(popupContainer);
            }
        }, 500);
        AnimUtils.zoomIn(savePopupText);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimUtils.zoomOut(savePopupText);
                savePopupText.setVisibility(View.GONE);
            }
        }, 3000);
    }

    private void logEvent(String val) {
        try {
            // Exceptions from the app log are caught and printed, so a logging failure cannot
            // interrupt editing.
            AppHelper.getInstance().log("[SQL][Edit Pic]" + val);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置底部save的UI
     * @param saved 是否已经保存
     */
    private void updateSaveState(boolean saved) {
        // true shows the done icon and disables the button until the next edit; false restores the
        // default icon and enables it. The static flag is updated in both cases.
        saveIcon.setImageResource(saved ? R.drawable.ic_save_done : R.drawable.ic_save_default);
        saveBtn.setEnabled(!saved);
        saving = saved;
    }

    private void clickShareBtn() {
        if (AppHelper.currentBitmap != null && !AppHelper.currentBitmap.isRecycled()) {
            AppHelper.currentBitmap = null;

        }

        // Refreshes AppHelper.currentBitmap from the working image, so the share screen receives
        // the latest edit.
        AppHelper.currentBitmap = BitmapLoader.load(AppHelper.bitmapKey);
        // Slides the bottom bar up by its own measured height; onResume animates it back to 0.
        ViewCompat.animate(bottomBar)
                .translationY(-bottomBar.getMeasuredHeight());
        Intent intent = new Intent(this, QuickLiteShareDialogActivity.class);
        intent.putExtra(AppHelper.quickLiteExtra, false);
        startActivity(intent);
        // Zero transition resources make the share screen appear without an animation.
        overridePendingTransition(0, 0);

        logEvent("[Edit] Click Share");

    }

    private void setFirebase(String name) {
        try {
            // Sends the click name to EventTracker under the SquareQuickLite category and mirrors
            // it into the app log; any exception is caught and printed.
            EventTracker.logEvent(EventTracker.ClickEvent.SquareQuickLite.toString(),
                    "edit_pic",name);
            AppHelper.getInstance().log("[SQL][Edit Pic]" + name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启对应功能的界面
     */
    private void startProActivity(String className) {
        try {
            // Looks the class up by name at runtime; if it cannot be found, only the stack trace
            // is printed and no screen opens.
            Class<?> cls = Class.forName(className);
            startActivityForResult(new Intent(QuickLiteSinglePicActivity.this, cls), AppHelper.requestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getStringRes(int id) {
        return getResources().getString(id);
    }

    @Override
    public void StartProActivity() {
        // Picks the purchase screen from AppHelper.isBuyProUnlocked: BuyProHolidayActivity when
        // true, otherwise the class named in the string. Both are started for a result with
        // AppHelper.requestCode and use the same transition.
        if (AppHelper.isBuyProUnlocked()){
            startActivityForResult(new Intent(QuickLiteSinglePicActivity.this,BuyProHolidayActivity.class),AppHelper.requestCode);
            this.overridePendingTransition(R.anim.enter_anim,
                    R.anim.exit_anim);
        }else {
            startProActivity("nocrop.photoeditor.squarequick.BuyProLiteActivity");
            this.overridePendingTransition(R.anim.enter_anim,
                    R.anim.exit_anim);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Back is handled in order: an open popup is closed first; otherwise, if the history
            // holds entries, the confirm dialog is shown. Both branches return without calling
            // super, so the activity stays open.
            if(popupContainer.getChildCount() > 0) {
                popupContainer.removeAllViews();
                return false;
            } else if (editManager.getCount() > 0) {
                dialogCancel();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * alert dialog when back
     */
    protected void dialogCancel() {
        ConfirmDialog cancelDialog = new ConfirmDialog(this);
        // The dialog is shown before its buttons are set. Confirm finishes the activity; cancel
        // only dismisses the dialog.
        cancelDialog.show();
        cancelDialog.setConfirmButton(R.string.dialog_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancelDialog.setCancelButton(R.string.dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });
        logEvent("click or touch back");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the static saving flag so the save button matches the last save after
        // returning from an editor or the share screen.
        updateSaveState(saving);
        // Undoes the slide-up done in clickShareBtn, animating the bar back into place over 100
        // ms.
        if (bottomBar.getTranslationY() != 0) {
            ViewPropertyAnimatorCompat v = ViewCompat.animate(bottomBar);
            v.translationY(0);
            v.setDuration(100);
        }
    }
}
