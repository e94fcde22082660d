/*
 * Runs the square photo editor screen: it takes an image from a send intent or a "uri" extra,
 * crops it on the first onResume, and shows it in a SizeView over a chosen background with
 * borders, stickers, captions and text. The picture moves through three BitmapIoCache entries:
 * flip, mirror, rotate and crop rewrite cacheOriFileName; GPU filters read that entry and write
 * cacheFileName and cacheFileName2; zhenghe reads cacheFileName, applies the adjust list and
 * writes cacheFileName2; clickStyle reads cacheFileName2 to build the bordered srcBitmap. Tool bar
 * buttons swap panels into square_tool_bar or adjustParent and slide them in after a short post,
 * so their height is measured first. When a panel closes it slides out over 300 ms, and afterwards
 * temp_bar and toolLayout are re-added in that order. Backgrounds live in bgBitmap and most image
 * edits replace srcBitmap; both are recycled when replaced, so no code may keep a reference to an
 * old one.
 */
package mobi.alriro.squarequick.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

import mobi.alriro.instafilter.GPUFilter;
import mobi.alriro.module_gpuimage.res.FilterBitmapTask;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.crop.CropHelper;
import midatix.github.com.base_libs.crop.BitmapUtils;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.crop.BitmapCropCallback;
import midatix.github.com.base_libs.Utils.BlurUtils;
import mobi.alriro.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import midatix.github.com.base_libs.Utils.GPUFilterType;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import mobi.alriro.module_gpuimage.lib.filter.listener.BackgroundPutPNGListener;
import midatix.github.com.base_libs.Utils.TextContent;
import mobi.alriro.lib.instatextview.textview.AndroidBug5497Workaround;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.rate.dialog.ExitDialog;
import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.newsticker.activity.StickerActivity;
import midatix.github.com.base_libs.sticker2.StickerRes;
import mobi.alriro.newsticker.shared.StickerRecorder;
import mobi.alriro.newsticker.shared.SharedCutoutData;
import mobi.alriro.squarequick.Myadjust.Bean_Myadjust;
import mobi.alriro.squarequick.Myadjust.MyAdjustListView;
import mobi.alriro.squarequick.Myadjust.MyAdjustListViewOnly;
import mobi.alriro.squarequick.Myadjust.MyadjustAdapter;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.squarequick.resource.manager.BgImageManager;
import mobi.alriro.squarequick.resource.manager.ColorManager;
import mobi.alriro.squarequick.resource.res.BgGradImageRes;
import mobi.alriro.squarequick.resource.res.BgImageRes;
import mobi.alriro.squarequick.resource.res.ScaleRes;
import mobi.alriro.squarequick.share.ShareActivity;
import mobi.alriro.squarequick.view.DragSnapView;
import mobi.alriro.squarequick.view.PicViewTouch;
import midatix.github.com.base_libs.view.adjustbar.SeekBarView;
import mobi.alriro.squarequick.view.SizeView;
import mobi.alriro.squarequick.widget.AdjustBarLayoutFor200;
import mobi.alriro.squarequick.widget.BgListViewBar;
import mobi.alriro.squarequick.widget.ColorSelectorLayout;
import mobi.alriro.squarequick.widget.CornerMarkShapeBar;
import mobi.alriro.squarequick.widget.FilpLayout;
import mobi.alriro.squarequick.widget.FilterBarOnly;
import mobi.alriro.squarequick.widget.FilterBarView;
import mobi.alriro.squarequick.widget.FilterListAdapter;
import mobi.alriro.squarequick.widget.ScaleEditAdapter;
import mobi.alriro.squarequick.widget.SnapEditView;
import mobi.alriro.squarequick.widget.SquareScaleEditBar;
import mobi.alriro.squarequick.widget.SquareToolBar;

import nocrop.photoeditor.squarequick.R;

/**
 * The activity is also the filter bars' position listener: a tap on the filter that is already
 * selected is reported here first, and OnFilterListener then opens a strength bar for it instead
 * of applying it again.
 */
public class TemplateSquareActivity extends BaseCollageActivity implements FilterListAdapter.GetCurrentItemPositionListener {
    /**
     * Set to true one second after StickerActivity is launched; onStart then clears it and calls
     * setsticker to add the stickers left in SharedCutoutData.
     */
    public boolean opensticker=false;
    /**
     * Cache key for the background saved just before the gallery picker opens, so a cancelled pick
     * can restore that background in onActivityResult.
     */
    public static final String PHOTO = "photo.jpg";
    /**
     * Cache key for the filtered but unadjusted image. zhenghe and both blur backgrounds read it,
     * and setFilter(filter, flag), flip, mirror and rotate rewrite it.
     */
    public static final String cacheFileName = "square_quick.jpg";
    /**
     * Cache key under which toShareFolderImage stores the exported bitmap before ShareActivity is
     * opened.
     */
    public static final String ResultBitmapName = "result_square_quick.jpg";
    /**
     * Cache key for the view's background, written the first time the background bar is built.
     */
    public static final String BgBitmap = "square_bg.jpg";
    /**
     * Cache key for the filtered and adjusted image; every border style in clickStyle starts from
     * this entry.
     */
    public static final String cacheFileName2 = "square_quick2.jpg";
    /**
     * Cache key for the unfiltered base image. Filters are always applied to it, and flip, mirror
     * and rotate replace it so that later filters keep the new orientation.
     */
    public static final String cacheOriFileName = "ori_square_quick.jpg";
    /**
     * Adjust items in a fixed order that zhenghe reads by index; null until initadjustlist builds
     * it, and set back to null when a newly chosen filter discards the adjustments.
     */
    private  List<Bean_Myadjust> list;
    /**
     * Bitmap currently shown in the editor; each replacement recycles the previous one first.
     */
    private Bitmap srcBitmap;
    private View btnShare;
    private TextView appLogoTxt;
    private FilterBarView filterBarView;
    private FilterBarOnly filterBarOnly;
    private FrameLayout content, rootLayout, temp_bar, toolLayout;
    private SquareToolBar toolBar;
    private LinearLayout adjustParent;
    private SizeView sizeView;
    private LinearLayout square_tool_bar;
    private BgListViewBar bgBar;
    private SquareScaleEditBar scaleEditBar;
    private CornerMarkShapeBar cornerMarkShapeBar;
    private ColorSelectorLayout colorSelectorLayout;
    private AdjustBarLayoutFor200 adjustBarLayout;
    private BgImageRes bgRes;
    private BgImageRes oldRes;
    private InstaTextView instaTextView;
    private SnapEditView snapEditView;
    private FilpLayout filpLayout;
    /**
     * Request code for CropActivity; onActivityResult re-filters the new original whenever data
     * comes back with this code.
     */
    public static final int CROP_RESULT = 0x1000;
    public static final int STICKER_RESULT = 0x1001;
    /**
     * Request code for the gallery pick that supplies a background photo.
     */
    public static final int SIZE_PICK_IMAGE = 9;
    /**
     * Set once the first crop has finished, so later onResume calls reload srcBitmap from the
     * cache instead of cropping imageUri again.
     */
    private boolean isCropedImage = false;
    /**
     * imageUri is the input picture; photoUri starts equal to it and is replaced by a gallery
     * pick, and the background bar shows it as the photo thumbnail.
     */
    private Uri imageUri, photoUri;
    /**
     * Current background bitmap owned by this activity; every background setter recycles it before
     * loading the next one.
     */
    private Bitmap bgBitmap;
    /**
     * blurProgress is the live blur slider value (0 to 100) and oldProgress the last value
     * confirmed; filterProgress is the filter strength in percent; mosaicProgress is 1 for
     * non-mosaic backgrounds and 28 when mosaic is chosen.
     */
    private int blurProgress = 50, oldProgress = 50, filterProgress = 100, mosaicProgress = 1;
    /**
     * Index of the last filter reported by a filter bar; it is restored with setPosition when a
     * bar is reopened.
     */
    private int filterPos;
    /**
     * selectedBg is the selected background index, used to detect a second tap; blurCount is the
     * double blur level, 2 to 6.
     */
    private int selectedBg = 0, blurCount = 2;
    /**
     * colorPos of -1 makes the background bar use the image resource manager rather than the color
     * manager.
     */
    private int scalePos = 0, colorPos = -1, imagePos = 2;
    /**
     * True only when the same non-zero filter position is reported twice in a row.
     */
    private boolean isAdjustFilter = false;
    /**
     * Set when ShareActivity is opened and cleared on the next onResume.
     */
    private boolean isShareed;
    private GPUFilterType filterType;
    private Handler handler=new Handler();
    /**
     * S for square and R for rectangle; several tool listeners switch an R layout back to S and
     * reapply the border before they open their panel.
     */
    private SizeView.S_type type;
    /**
     * clickStyle mirrors the cached image with getMirror when this equals 180.
     */
    private int rotate;
    private Bitmap lastBimap;
    /**
     * Unfiltered bitmap handed to a filter bar for its previews; before it is read again, the old
     * one is recycled unless it is the same object as srcBitmap.
     */
    private Bitmap filterOri;
    private boolean mirrorFlag;
    /**
     * Border style that clickStyle draws; the style button moves it to the next enum value.
     */
    private StyleMode styleMode;
    private BlurMode blurMode;
    /**
     * When true, clickStyle recenters the square image or resets the rectangle size; crop and
     * rotate set it, flip, mirror and the style button clear it.
     */
    private boolean isRotate;
    private MyAdjustListViewOnly adjustbar;
    /**
     * Warmth gain tables loaded by getsewen on first use and cleared at the end of every zhenghe
     * run.
     */
    private String[] sewen_red;
    private String[] sewen_green;
    private String[] sewen_blue;
    private int oldMProgress;
    /**
     * True while an adjust panel slides out; the back key and the adjust bar's enter and cancel
     * buttons ignore input until it is false again.
     */
    private boolean isAnimation=false;
    /**
     * Size of the first cropped image, used by zhenghe to allocate its output when allocating at
     * the cached image's size runs out of memory.
     */
    private int imgwidth=-1;
    private int imgheight=-1;
    MyAdapterClick myAdapterClick;
    /**
     * Color and center shared by every vignette filter that getyunying builds; the center is in
     * normalized coordinates, so 0.5, 0.5 is the middle of the image.
     */
    private float[] mycolors= { 0.0f, 0.0f, 0.0f};
    PointF pointF=new PointF(0.5f,0.5f);

    /**
     * The order is the cycle order: the style button moves to the next ordinal and wraps from
     * gradientBorder back to noneBorder.
     */
    public enum StyleMode {
        noneBorder, shadowBorder, blackBorder, whiteBorder,
        gradientBorder
    }

    /**
     * Its path is written back as the icon of background resource 2 whenever a plain background
     * resource is chosen.
     */
    public enum BlurMode {
        Blur_0("bg/icons/img_bg_blur.png");
        private String path;

        BlurMode(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    public enum BgMode {
        Color("COLOR");
        private String name;

        BgMode(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Example: positions 3 then 3 set the flag, 3 then 5 clear it, and 0 then 0 clear it because
     * position 0 has no strength to adjust.
     */
    @Override
    public void getCurrentItemPosition(int pos) {
        int old = filterPos;
        filterPos = pos;

        if (old == filterPos && filterPos != 0) {
            isAdjustFilter = true;
        } else {
            isAdjustFilter = false;
        }
    }
    /**
     * With the list gone, the next initadjustlist builds items with no change flags, so
     * adjustments made under the previous filter are dropped.
     */
    private void resetadjustlist(){
        list=null;

    }
    /**
     * Defaults are set before the intent is read, so every later listener finds a style, blur
     * mode, filter type and square layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.main_color);
        setContentView(R.layout.activity_template_square);

        filterType = GPUFilterType.NOFILTER;
        styleMode = StyleMode.noneBorder;
        blurMode = BlurMode.Blur_0;
        type = SizeView.S_type.S;

        Intent it = this.getIntent();
        String action = it.getAction();
        // This local String hides the type field inside onCreate, so the field keeps the S value
        // set above.
        String type = it.getType();
        // A shared image arrives as a stream extra; other launches pass the picture as a "uri"
        // string extra.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = (Uri) it.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {
            if (it != null) {
                String uriStr = it.getStringExtra("uri");
                if (uriStr != null) imageUri = Uri.parse(uriStr);
            }
        }
        // The background bar's photo entry starts with the picture being edited until a gallery
        // pick replaces it.
        photoUri = imageUri;
        iniView();

    }
    /**
     * Forwards a tap on an adjust list row to AdjustClick with the row position and its item.
     */
    public class MyAdapterClick implements MyadjustAdapter.MyOnClickListener{
        private MyAdapterClick() {
        }

        @Override
        public void onClick(int pos,Bean_Myadjust bean_myadjust) {

            AdjustClick(pos,bean_myadjust);
        }
    }
    public List<Bean_Myadjust> getList(){
        return list;
    }
    /**
     * Creates the listener on the first call; addAdjustbar shares the same field, so both get one
     * instance.
     */
    public MyAdapterClick getMyAdapterClick(){
        if(myAdapterClick==null){
            myAdapterClick=new MyAdapterClick();
        }
        return myAdapterClick;
    }
    /**
     * Returns a new callback on each call that maps the red, green and blue choices to adjust
     * items 8, 9 and 10; the list must already be built.
     */
    public MyAdjustListView.ChooseColor getChooseColor(){
        return new MyAdjustListView.ChooseColor() {
            @Override
            public void choosered() {
                AdjustClick(8,list.get(8));
            }
            @Override
            public void choosegreen() {
                AdjustClick(9,list.get(9));

            }
            @Override
            public void chooseblue() {
                AdjustClick(10,list.get(10));

            }
        };

    }
    /**
     * Binds the layout, builds the tool bar inside temp_bar, wires each tool button and sizes the
     * bottom area. It must run before the first onResume, because onCropFinish and the crop
     * callback use sizeView and toolBar.
     */
    private void iniView() {
        AndroidBug5497Workaround.assistActivity(this);
        content = (FrameLayout) findViewById(R.id.content_layout);
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        sizeView = (SizeView) findViewById(R.id.size_view);
        temp_bar = (FrameLayout) findViewById(R.id.temp_bar);
        square_tool_bar = (LinearLayout) findViewById(R.id.square_tool_bar);
        adjustParent = (LinearLayout) findViewById(R.id.adjust_parent);
        toolLayout = (FrameLayout) findViewById(R.id.select_list_layout);
        toolBar = new SquareToolBar(this);

        temp_bar.addView(toolBar);

        // The first-run hint shows once: the flag is stored right away, and a tap on either
        // overlay removes both overlays.
        if (isFirst("FilterAndSticker")) {
            addFirst("FilterAndSticker");
            final ImageView image = new ImageView(getApplicationContext());
            image.setMaxWidth(ScreenInfoUtil.screenWidth(getApplicationContext()));
            image.setMaxHeight(temp_bar.getHeight());
            image.setBackgroundColor(Color.parseColor("#4285f4"));
            image.setAlpha(0.6f);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ScreenInfoUtil.dip2px(getApplicationContext(), 62), ScreenInfoUtil.dip2px(getApplicationContext(), 84));
            // Position as fractions of the screen, for example 435 px from the left and 1420 px
            // from the top on a 1080 by 1920 screen.
            lp.leftMargin = (int) (ScreenInfoUtil.screenWidth(getApplicationContext()) * 0.403f);
            lp.topMargin = (int) (ScreenInfoUtil.screenHeight(getApplicationContext()) * 0.74f);
            final ImageView imageGuester = new ImageView(getApplicationContext());
            imageGuester.setImageResource(R.drawable.img_gesture);
            imageGuester.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootLayout.removeView(imageGuester);
                    temp_bar.removeView(image);
                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootLayout.removeView(imageGuester);
                    temp_bar.removeView(image);
                }
            });
            rootLayout.addView(imageGuester, lp);
            temp_bar.addView(image);
        }
        // The parent size is posted so that it is read after this click handler returns, when the
        // content frame has been measured.
        toolBar.setAdjustScaleButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sizeView.setParentSize(content.getWidth(), content.getHeight());
                    }
                });

                clickScaleEdit();
                try {
                    Answers.getInstance().logCustom(new CustomEvent("Click Options")
                            .putCustomAttribute("Tool Bar", "Click Template"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // In rectangle mode the layout goes back to square and the border is redrawn before the
        // filter-only bar opens.
        toolBar.setAdjustBgButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                toolBar.setAllSelectedFalse();
                if (type == SizeView.S_type.R) {
                    sizeView.setSquare();
                    type = SizeView.S_type.S;
                    toolBar.setStyleEnable(true);
                    clickStyle();
                }
                addFilterBaronly();
            }
        });
        // Like the background button, this first returns a rectangle layout to square and then
        // opens the adjust list.
        toolBar.setAdjustadjustButtonCliclListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolBar.setAllSelectedFalse();
                if (type == SizeView.S_type.R) {
                    sizeView.setSquare();
                    type = SizeView.S_type.S;
                    toolBar.setStyleEnable(true);
                    clickStyle();
                }
                addAdjustbar();
            }
        });
        // Example: whiteBorder (ordinal 3) becomes gradientBorder (4), and gradientBorder, the
        // last value, becomes noneBorder. isRotate is cleared so the redraw keeps the current
        // position.
        toolBar.setAdjustStyleButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    int stylemod = styleMode.ordinal();
                    if (stylemod < StyleMode.values().length - 1) {
                        styleMode = StyleMode.values()[++stylemod];
                    } else {
                        styleMode = StyleMode.noneBorder;
                    }
                    isRotate = false;
                    clickStyle();
                    try {
                        Answers.getInstance().logCustom(new CustomEvent("Click Options")
                                .putCustomAttribute("Tool Bar", "Click Border"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The flag is set one second after StickerActivity starts, so the onStart that runs when
        // this screen returns adds the stickers the user picked.
        toolBar.setAdjustStickerButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sizeView.setParentSize(content.getWidth(), content.getHeight());
                    }
                });
                Intent intent = new Intent(TemplateSquareActivity.this, StickerActivity.class);
                intent.putExtra("remove", true);
                startActivityForResult(intent, 4098);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
						LogUtil.log("opensticker=true");
                        opensticker=true;
                    }
                }, 1000);
                try {
                    Answers.getInstance().logCustom(new CustomEvent("Click Options")
                            .putCustomAttribute("Tool Bar", "Click Sticker"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A null TextView makes clickSnap open an empty caption editor rather than edit an
        // existing caption.
        toolBar.setAdjustSnapButtonCliclListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Answers.getInstance().logCustom(new CustomEvent("Click Options")
                            .putCustomAttribute("Tool Bar", "Click Snap"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                clickSnap(null);
            }
        });
        toolBar.setAdjustTextButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    Answers.getInstance().logCustom(new CustomEvent("Click Options")
                            .putCustomAttribute("Tool Bar", "Click Text"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                clickWatermark();
            }
        });
        // isRotate makes the next clickStyle recenter the image, since the crop changes its size;
        // the result comes back under CROP_RESULT.
        toolBar.setAdjustCropButtonCliclListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Answers.getInstance().logCustom(new CustomEvent("Click Options")
                            .putCustomAttribute("Tool Bar", "Click Crop"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isRotate = true;
                Intent intent = new Intent(TemplateSquareActivity.this, CropActivity.class);
                startActivityForResult(intent, CROP_RESULT);
            }
        });
        // Flips the unfiltered original left to right, writes it to both the filtered and the
        // original cache entries, and then reapplies the current filter type to the new original.
        // The false flag keeps the adjust list, so initadjustlist replays the adjustments on the
        // flipped image.
        toolBar.setAdjustFlipButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolBar.setFlipSelected(!toolBar.getFilpSelected());
                // Decoded from the unfiltered entry and recycled below once srcBitmap has been
                // built from it.
                Bitmap tempBitmap = BitmapIoCache.getBitmapFromRGB(cacheOriFileName);
                if (tempBitmap != null && !tempBitmap.isRecycled()) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(-1, 1); //镜像水平翻转
                    if (srcBitmap != null && !srcBitmap.isRecycled()) {
                        srcBitmap.recycle();
                        srcBitmap = null;
                    }
                    srcBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);

                    BitmapIoCache.putRGB(cacheFileName, srcBitmap);
                    BitmapIoCache.putRGB(cacheOriFileName, srcBitmap);

                    // Posted so that the filter, which opens a progress dialog, starts after this
                    // click handler returns.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            isRotate = false;
                            setFilter(GPUFilterFactory.createFilterForType(
                                    TemplateSquareActivity.this, filterType), false);
                        }
                    });
                }

                if (tempBitmap != null && !tempBitmap.isRecycled()) {
                    tempBitmap.recycle();
                    System.gc();
                }
                try {
                    Answers.getInstance().logCustom(new CustomEvent("Click Options")
                            .putCustomAttribute("Tool Bar", "Click Flip"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same flow as flip but turns the original upside down; the selected state toggles even
        // when the cached image cannot be read.
        toolBar.setAdjustMirrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap tempBitmap = BitmapIoCache.getBitmapFromRGB(cacheOriFileName);
                if (tempBitmap != null && !tempBitmap.isRecycled()) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(1, -1); //镜像垂直翻转
                    if (srcBitmap != null && !srcBitmap.isRecycled()) {
                        srcBitmap.recycle();
                        srcBitmap = null;
                    }
                    srcBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);

                    BitmapIoCache.putRGB(cacheFileName, srcBitmap);
                    BitmapIoCache.putRGB(cacheOriFileName, srcBitmap);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            isRotate = false;
                            setFilter(GPUFilterFactory.createFilterForType(
                                    TemplateSquareActivity.this, filterType), false);
                        }
                    });
                }

                if (tempBitmap != null && !tempBitmap.isRecycled()) {
                    tempBitmap.recycle();
                    System.gc();
                }
                toolBar.setMirrorSelected(!toolBar.getMirrorSelected());
                try {
                    Answers.getInstance().logCustom(new CustomEvent("Click Options")
                            .putCustomAttribute("Tool Bar", "Click Mirror"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Rotates the unfiltered original by 90 degrees about its center. createBitmap returns the
        // turned size, so an 800 by 600 image comes back as 600 by 800, which is why the snap
        // caption is recentered with the new height.
        toolBar.setAdjustRotateButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap tempBitmap = BitmapIoCache.getBitmapFromRGB(cacheOriFileName);
                if (tempBitmap != null && !tempBitmap.isRecycled()) {

                    Matrix matrix = new Matrix();
                    // The rotation pivot is the bitmap center, and createBitmap fits its output to
                    // the rotated bounds.
                    matrix.postRotate(90,
                            tempBitmap.getWidth() / 2f, tempBitmap.getHeight() / 2f);
                    if (srcBitmap != null && !srcBitmap.isRecycled()) {
                        srcBitmap.recycle();
                        srcBitmap = null;
                    }
                    srcBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);

                    BitmapIoCache.putRGB(cacheFileName, srcBitmap);
                    BitmapIoCache.putRGB(cacheOriFileName, srcBitmap);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            isRotate = true;
                            setFilter(GPUFilterFactory.createFilterForType(
                                    TemplateSquareActivity.this, filterType), false);
                            sizeView.setSnapCenter(srcBitmap.getHeight());
                            try {
                                Answers.getInstance().logCustom(new CustomEvent("Click Options")
                                        .putCustomAttribute("Tool Bar", "Click Rotate"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                if (tempBitmap != null && !tempBitmap.isRecycled()) {
                    tempBitmap.recycle();
                    System.gc();
                }

            }
        });
        // After the image snaps to the center, the mask shows for 500 ms and is then hidden.
        sizeView.setOnCenterListener(new PicViewTouch.OnCenterListener() {
            @Override
            public void centerListener() {
                if (sizeView != null) {
                    sizeView.showMaskView();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sizeView.hideMaskView();
                        }
                    }, 500);
                }
            }
        });

        sizeView.setSnapListener(new DragSnapView.SnapListener() {
            @Override
            public void removeSnap() {

            }

            @Override
            public void doubleClick(TextView textView) {
                // A double tap on a caption reopens the editor with that caption selected.
                clickSnap(textView);
            }
        });
        // The bottom area is 25.7% of the screen height, for example 493 px on a 1920 px screen;
        // the same params object is given to both the tool bar and the adjust container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (ScreenInfoUtil.screenHeight(this) * 0.257f));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        square_tool_bar.setLayoutParams(params);
        adjustParent.setLayoutParams(params);
        // Small screens get a 40 dp tool row and screens 533 dp high get 50 dp; every other screen
        // keeps the layout value.
        if (SysConfig.isMinScreen()) {
            LinearLayout.LayoutParams tlp = (LinearLayout.LayoutParams) temp_bar.getLayoutParams();
            tlp.height = ScreenInfoUtil.dip2px(TemplateSquareActivity.this, 40);
            temp_bar.setLayoutParams(tlp);
        } else if (ScreenInfoUtil.screenHeightDp(this) == 533) {
            LinearLayout.LayoutParams tlp = (LinearLayout.LayoutParams) temp_bar.getLayoutParams();
            tlp.height = ScreenInfoUtil.dip2px(TemplateSquareActivity.this, 50);
            temp_bar.setLayoutParams(tlp);
        }
        // The editing area is a square whose side is the screen width.
        sizeView.setLayout(ScreenInfoUtil.screenWidth(this), ScreenInfoUtil.screenWidth(this));
        btnShare = findViewById(R.id.btn_share);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancel();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSizeShareImage();
            }
        });
        appLogoTxt = (TextView) findViewById(R.id.app_logo_txt);
        appLogoTxt.setTypeface(AppHelper.bodyTypeface);
        appLogoTxt.setVisibility(View.VISIBLE);
        appLogoTxt.setText(R.string.applog);

        sizeView.setActivity(this);

        // Ripple backgrounds are applied only on versions newer than LOLLIPOP.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.btn_back).setBackgroundResource(R.drawable.ripple_bg);
            findViewById(R.id.btn_share).setBackgroundResource(R.drawable.ripple_bg);
        }
    }

    /**
     * Builds the background bar once, when the first crop finishes, and keeps it for the life of
     * the screen. The current background is cached first, and the selection listener covers a
     * gallery photo, blur, mosaic, double blur and plain resources.
     */
    private void addBgBar() {
        if (bgBar == null) {
            bgBar = new BgListViewBar(this);
            // oldRes records the background that was active when the bar was built.
            oldRes = bgRes;

            try {
                BitmapIoCache.putRGB(BgBitmap, sizeView.getBgBitmap());
            } catch (Exception e) {
                System.gc();
                e.printStackTrace();
            }
            // A colorPos of -1 lists image backgrounds with the photo thumbnail; any other value
            // lists colors and hides the tool bar tip.
            if (colorPos == -1) {
                bgBar.setBgResourcesManager(BgImageManager.getSingletManager(TemplateSquareActivity.this));
                bgBar.setImageUri(photoUri);
            } else {
                toolBar.setTipVisisble(View.INVISIBLE);
                bgBar.setBgResourcesManager(ColorManager.getSingletonManager(TemplateSquareActivity.this));
            }
            bgBar.setSelectpos(selectedBg);
            bgBar.setVisibility(View.INVISIBLE);
            toolLayout.addView(bgBar);
            // Posted so that getHeight returns the measured height; the animation then slides the
            // bar up from one height below its place.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bgBar.setVisibility(View.VISIBLE);
                    TranslateAnimation animation = new TranslateAnimation(0, 0,
                            bgBar.getHeight(), 0);
                    animation.setDuration(300);
                    bgBar.startAnimation(animation);
                }
            });
            bgBar.setSelectedListener(new BgListViewBar.SelectedListener() {
                @Override
                public void onSelected(BaseRes res, int curSelected) {
                    int oldPosition = selectedBg;
                    selectedBg = curSelected;
                    bgRes = (BgImageRes) res;
                    // The current background is cached under PHOTO before the picker opens, so a
                    // cancelled pick restores it.
                    if (bgRes.getName().equals("Photo")) {
                        BitmapIoCache.putRGB(PHOTO, sizeView.getBgBitmap());
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(intent, SIZE_PICK_IMAGE);
                            try {
                                Answers.getInstance().logCustom(new CustomEvent("Click Options")
                                        .putCustomAttribute("Select Background", "Click Photo"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (java.lang.Exception e) {
                            e.printStackTrace();
                        }
                    } else if (bgRes.getName().equals(getResources().getString(R.string.blur)) ||
                            bgRes.getName().equals(getResources().getString(R.string.mosaic))) {
                        // A second tap on the already selected blur or mosaic opens its strength
                        // bar instead of rebuilding the background.
                        if (selectedBg == oldPosition && imagePos != -1) {
                            clickAdjust(bgRes.getName());
                            return;
                        }

                        if (bgRes.getName().equals(getResources().getString(R.string.blur))) {
                            mosaicProgress=1;
                            // Example: the default blurProgress of 50 gives a rate of 0.5.
                            setBlurBackground(blurProgress / 100.0f);
                            try {
                                Answers.getInstance().logCustom(new CustomEvent("Click Options")
                                        .putCustomAttribute("Select Background", "Click Blur"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (bgRes.getName().equals(getResources().getString(R.string.mosaic))) {
                            // Mosaic works on a 300 by 300 center crop of the filtered image; its
                            // strength starts at 28 and that value is also stored as the confirmed
                            // one.
                            Bitmap mBgBmp = BitmapUtils.centerCrop(BitmapIoCache.getBitmapFromRGB(cacheFileName),300, 300);
                            sizeView.setMosaicBg(mBgBmp);
                            mosaicProgress = 28;
                            oldMProgress = mosaicProgress;
                            try {
                                Answers.getInstance().logCustom(new CustomEvent("Click Options")
                                        .putCustomAttribute("Select Background", "Click Mosaic"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (bgRes.getName().equals(getResources().getString(R.string.dblur))) {
                        mosaicProgress=1;
                        // Double blur starts from the current blurCount, 2 unless the slider
                        // changed it.
                        doubleBlurBackground(blurCount);
                        try {
                            Answers.getInstance().logCustom(new CustomEvent("Click Options")
                                    .putCustomAttribute("Select Background", "Click D-BLUR"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        mosaicProgress=1;
                        // Resource 2's icon is reset to the Blur_0 path if something changed it,
                        // before the chosen resource becomes the background.
                        BgImageRes blurRes =(BgImageRes) BgImageManager.getSingletManager(
                                getApplicationContext()).getRes(2);
                        if (!blurRes.getIconFileName().equals(BlurMode.Blur_0.getPath())) {
                            blurRes.setIconFileName(BlurMode.Blur_0.getPath());
                            blurMode = BlurMode.Blur_0;
                        }
                        setBgFromRes(bgRes);
                        try {
                            Answers.getInstance().logCustom(new CustomEvent("Click Options")
                                    .putCustomAttribute("Select Background", bgRes.getName()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void addFilterBar() {
        if (filterBarView == null) {
            if (toolBar != null) {
                toolBar.setAllSelectedFalse();
            }
            if (srcBitmap != filterOri && filterOri != null && !filterOri.isRecycled()) {
                filterOri.recycle();
                filterOri = null;
            }
            filterOri = BitmapIoCache.getBitmapFromRGB(cacheOriFileName);
            if (filterBarView == null) {
                filterBarView = new FilterBarView(this, filterOri, true);
                square_tool_bar.removeView(toolLayout);
                square_tool_bar.removeView(temp_bar);
                findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
                appLogoTxt.setText(getResources().getString(R.string.effect));
                filterBarView.setGetCurrentItemPositionListener(this);
                filterBarView.setVisibility(View.INVISIBLE);
                square_tool_bar.addView(filterBarView);
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (filterBarView!=null)
                            {
                                filterBarView.setVisibility(View.VISIBLE);
                                TranslateAnimation animation = new TranslateAnimation(0, 0,
                                        filterBarView.getHeight(), 0);
                                animation.setDuration(300);
                                filterBarView.startAnimation(animation);
                            }
                        }
                    }, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                filterBarView.update();
                filterBarView.setPosition(filterPos);
                filterBarView.setmListener(new OnFilterListener());
            } else {
                if (srcBitmap != filterOri && filterOri != null && !filterOri.isRecycled()) {
                    filterOri.recycle();
                    filterOri = null;
                }
            }
            filterBarView.setConfirmOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filterBarView!=null)
                    {
                        FilterBarView.pagenum=filterBarView.getPagenum();
                        if(filterBarView.isshowcolor()){
                        filterBarView.hidechoosecolor();}
                        else
                            hideFilterBar();

                    }
                }
            });
            try {
                Answers.getInstance().logCustom(new CustomEvent("Click Options")
                        .putCustomAttribute("Tool Bar", "Click Filter"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Opens the filter-only panel in place of the tool rows. It hides back and share, hands the
     * unfiltered original to the bar for previews, registers this activity for position reports,
     * and restores the last filter position. A second call while the panel is open does nothing.
     */
    private void addFilterBaronly(){
        if (filterBarOnly == null) {
            if (toolBar != null) {
                toolBar.setAllSelectedFalse();
            }
            // The old preview source is recycled unless it is the bitmap on screen, which must
            // stay alive.
            if (srcBitmap != filterOri && filterOri != null && !filterOri.isRecycled()) {
                filterOri.recycle();
                filterOri = null;
            }
            filterOri = BitmapIoCache.getBitmapFromRGB(cacheOriFileName);
            if (filterBarOnly == null) {
                filterBarOnly = new FilterBarOnly(this, filterOri, true);
                square_tool_bar.removeView(toolLayout);
                square_tool_bar.removeView(temp_bar);
                findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
                appLogoTxt.setText(getResources().getString(R.string.filter));
                filterBarOnly.setGetCurrentItemPositionListener(this);
                filterBarOnly.setVisibility(View.INVISIBLE);
                square_tool_bar.addView(filterBarOnly);
                // Confirm closes the panel through hideFilterBar, which restores the tool rows
                // after the slide-out.
                filterBarOnly.setConfirmOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(filterBarOnly!=null)
                            hideFilterBar();
                    }
                });
                try {
                    // The 10 ms delay lets the bar be measured so the slide-up starts from its
                    // real height.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (filterBarOnly!=null)
                            {
                                filterBarOnly.setVisibility(View.VISIBLE);
                                TranslateAnimation animation = new TranslateAnimation(0, 0,
                                        filterBarOnly.getHeight(), 0);
                                animation.setDuration(300);
                                filterBarOnly.startAnimation(animation);
                            }
                        }
                    }, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                filterBarOnly.update();
                filterBarOnly.setPosition(filterPos);
                filterBarOnly.setmListener(new OnFilterListener());
            } else {
                if (srcBitmap != filterOri && filterOri != null && !filterOri.isRecycled()) {
                    filterOri.recycle();
                    filterOri = null;
                }
            }

            try {
                Answers.getInstance().logCustom(new CustomEvent("Click Options")
                        .putCustomAttribute("Tool Bar", "Click Filter"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Redraws srcBitmap from cacheFileName2 with the current layout and border. Rectangle layout
     * puts the plain image in the center; square layout draws the image with no border, a shadow,
     * a black, white or gradient border. Each branch builds the new bitmap before recycling the
     * old srcBitmap. An OutOfMemoryError leaves whatever state was reached.
     */
    private void clickStyle() {
        try {
            // Rectangle mode ignores styleMode and shows the plain image, so the style icon is set
            // to the none icon.
            if (type == SizeView.S_type.R) {

                Bitmap cBmp = BitmapIoCache.getBitmapFromRGB(cacheFileName2);
                if (rotate == 180) {
                    cBmp = getMirror(cBmp);
                }

                sizeView.setImageCenterBitmap(cBmp);
                if (isRotate) {
                    sizeView.setRectangleSize();
                }

                if (srcBitmap != null && !srcBitmap.isRecycled()) {
                    srcBitmap.recycle();
                }
                srcBitmap = cBmp;
                toolBar.setStyleIcon(R.drawable.yangshi_none);
            } else {
                if (isRotate) {
                    sizeView.centerDisplay();

                }
                    switch (styleMode) {
                        case noneBorder:

                            Bitmap cBmp = BitmapIoCache.getBitmapFromRGB(cacheFileName2);
                            if (rotate == 180) {
                                cBmp = getMirror(cBmp);
                            }

                            sizeView.setImageBitmap(cBmp);
                            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                                srcBitmap.recycle();
                            }
                            srcBitmap = cBmp;
                            toolBar.setStyleIcon(R.drawable.img_yangshi);
                            try {
                                Answers.getInstance().logCustom(new CustomEvent("Click Options")
                                        .putCustomAttribute("Select Border", "noneBorder"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case shadowBorder:
                            Bitmap c2Bmp = BitmapIoCache.getBitmapFromRGB(cacheFileName2);
                            if (rotate == 180) {
                                c2Bmp = getMirror(c2Bmp);
                            }

                            Bitmap newImg = sizeView.getShadowBitmap(c2Bmp);
                            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                                srcBitmap.recycle();
                            }
                            srcBitmap = newImg;
                            toolBar.setStyleIcon(R.drawable.img_yangshi01);
                            try {
                                Answers.getInstance().logCustom(new CustomEvent("Click Options")
                                        .putCustomAttribute("Select Border", "shadowBorder"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case blackBorder:
                            Bitmap c3Bmp = BitmapIoCache.getBitmapFromRGB(cacheFileName2);
                            if (rotate == 180) {
                                c3Bmp = getMirror(c3Bmp);
                            }

                            Bitmap newImg3 = sizeView.setBorder(c3Bmp, Color.BLACK);
                            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                                srcBitmap.recycle();
                            }
                            srcBitmap = newImg3;
                            toolBar.setStyleIcon(R.drawable.img_yangshi02);
                            try {
                                Answers.getInstance().logCustom(new CustomEvent("Click Options")
                                        .putCustomAttribute("Select Border", "blackBorder"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case whiteBorder:
                            Bitmap c4Bmp = BitmapIoCache.getBitmapFromRGB(cacheFileName2);
                            if (rotate == 180) {
                                c4Bmp = getMirror(c4Bmp);
                            }

                            Bitmap newImg4 = sizeView.setBorder(c4Bmp, Color.WHITE);
                            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                                srcBitmap.recycle();
                            }
                            srcBitmap = newImg4;
                            toolBar.setStyleIcon(R.drawable.img_yangshi03);
                            try {
                                Answers.getInstance().logCustom(new CustomEvent("Click Options")
                                        .putCustomAttribute("Select Border", "whiteBorder"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case gradientBorder:
                            Bitmap c5Bmp = BitmapIoCache.getBitmapFromRGB(cacheFileName2);
                            if (rotate == 180) {
                                c5Bmp = getMirror(c5Bmp);
                            }

                            // The gradient border uses these four fixed colors in this order.
                            Bitmap newImg5 = sizeView.setGradientBorder(c5Bmp,
                                    new int[]{Color.parseColor("#f93522"), Color.parseColor("#f7f03e"),
                                            Color.parseColor("#43ef78"), Color.parseColor("#3288f9")});
                            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                                srcBitmap.recycle();
                            }
                            srcBitmap = newImg5;
                            toolBar.setStyleIcon(R.drawable.img_yangshi04);
                            try {
                                Answers.getInstance().logCustom(new CustomEvent("Click Options")
                                        .putCustomAttribute("Select Border", "gradientBorder"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }

            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the ratio panel once per visit; hideAllToolBar clears the field after confirm, so the
     * next visit builds a new panel at the stored scalePos.
     */
    private void clickScaleEdit() {
        toolBar.setAllSelectedFalse();
        if (scaleEditBar == null) {
            scaleEditBar = new SquareScaleEditBar(TemplateSquareActivity.this, true);
            scaleEditBar.setSelectPos(scalePos);
            scaleEditBar.setVisibility(View.INVISIBLE);
            square_tool_bar.removeView(temp_bar);
            square_tool_bar.removeView(toolLayout);
            square_tool_bar.addView(scaleEditBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
            appLogoTxt.setText(getResources().getString(R.string.ratio));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scaleEditBar!=null)
                    {
                        scaleEditBar.setVisibility(View.VISIBLE);
                        TranslateAnimation animation = new TranslateAnimation(0, 0,
                                scaleEditBar.getHeight(), 0);
                        animation.setDuration(300);
                        scaleEditBar.startAnimation(animation);
                    }
                }
            }, 10);
            scaleEditBar.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAllToolBar();
                }
            });
            scaleEditBar.setOnItemClickListener(new ScaleEditAdapter.OnItemClickListener() {
                @Override
                public void onClick(ScaleRes res, int pos) {
                    scalePos = pos;
                    // A ratio pick also returns a rectangle layout to square and redraws the
                    // border before the new ratio applies.
                    if (type == SizeView.S_type.R) {
                        sizeView.setSquare();
                        type = SizeView.S_type.S;
                        toolBar.setStyleEnable(true);
                        clickStyle();
                    }
                    // The height is read before setRatio changes the layout, and autoMove uses it
                    // to shift the image from its old position.
                    int selfH = sizeView.getHeight();
                    sizeView.setRatio(res.getScaleType());
                    sizeView.autoMove(selfH);
                    // Tiled backgrounds, named "P" and a number, are built for the view size,
                    // so they are rebuilt once the new size is laid out.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bgRes != null && bgRes.getName().matches("P\\d+")) {
                                setBgFromRes(bgRes);
                            }
                        }
                    });
                    // Positions 0 to 5 map to template labels for the analytics event; any other
                    // position leaves EditName null.
                    String EditName = null;
                    switch (pos) {
                        case 0:
                            EditName = "Instagram A";
                            break;
                        case 1:
                            EditName = "Instagram B";
                            break;
                        case 2:
                            EditName = "Pinterest";
                            break;
                        case 3:
                            EditName = "Cover";
                            break;
                        case 4:
                            EditName = "Twitter";
                            break;
                        case 5:
                            EditName = "Youtube";
                            break;
                    }
                    try {
                        Answers.getInstance().logCustom(new CustomEvent("Click Options").putCustomAttribute(
                                "Select Template", EditName));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Opens the strength bar for a blur or mosaic background, starting at the confirmed value.
     * Blur stores the slider value while it moves and redraws only when the drag finishes. Mosaic
     * redraws on every move and ignores values below 1. The double blur branch maps the slider to
     * a level from 2 to 6. Enter confirms the value and cancel restores the confirmed one.
     */
    private void clickAdjust(final String type) {
        LogUtil.log();
        if (adjustBarLayout == null) {
            adjustBarLayout = new AdjustBarLayoutFor200(TemplateSquareActivity.this);
            adjustBarLayout.setVisibility(View.INVISIBLE);
            adjustParent.addView(adjustBarLayout);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adjustBarLayout!=null)
                    {
                        adjustBarLayout.setVisibility(View.VISIBLE);
                        adjustBarLayout.clearAnimation();
                        TranslateAnimation animation = new TranslateAnimation(0, 0,
                                adjustBarLayout.getHeight(), 0);
                        animation.setDuration(300);
                        adjustBarLayout.startAnimation(animation);
                    }
                }
            }, 10);
            // Only blur and mosaic set a start value here; other types keep the bar's own default.
            if (type.equals(getResources().getString(R.string.blur))) {
                appLogoTxt.setText(getResources().getString(R.string.blur));
                adjustBarLayout.setAdjust_seek_barProgress(oldProgress);
                adjustBarLayout.initTextProgress(oldProgress);
            } else if (type.equals(getResources().getString(R.string.mosaic))) {
                appLogoTxt.setText(getResources().getString(R.string.mosaic));
                adjustBarLayout.setAdjust_seek_barProgress(oldMProgress);
                adjustBarLayout.initTextProgress(oldMProgress);
            }
            // Cancel resets mosaic to 28, blur to the last confirmed value and double blur to
            // level 2, and redraws the background.
            adjustBarLayout.setBtn_adjust_cancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appLogoTxt.setText(R.string.bg);
                    adjustParent.removeView(adjustBarLayout);
                    adjustBarLayout = null;
                    hideAdjustBar();
                    if (type.equals(getResources().getString(R.string.mosaic))) {
                        mosaicProgress=28;
                        sizeView.setMosaicOffset(mosaicProgress);
                    } else if (type.equals(getResources().getString(R.string.blur))) {
                        blurProgress = oldProgress;
                        setBlurBackground(oldProgress / 100.0f);
                    } else if (type.equals(getResources().getString(R.string.dblur))) {
                        blurCount=2;
                        doubleBlurBackground(blurCount);
                    }
                }
            });

            // Enter keeps the live value as the confirmed one, which a later cancel or
            // hideAdjustBar returns to.
            adjustBarLayout.setBtn_adjust_enter(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appLogoTxt.setText(R.string.applog);
                    if (type.equals(getResources().getString(R.string.blur))) {
                        oldProgress = blurProgress;
                    } else if (type.equals(getResources().getString(R.string.mosaic))) {
                        oldMProgress = mosaicProgress;
                    }
                    adjustParent.removeView(adjustBarLayout);
                    adjustBarLayout = null;
                }
            });
            adjustBarLayout.setAdjust_seek_bar(new SeekBarView.CombinedListener() {
                @Override
                public void onFinished(int progress) {
                    if (type.equals(getResources().getString(R.string.blur))) {
                        setBlurBackground(blurProgress / 100.0f);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    adjustBarLayout.initTextProgress(progress);
                    if (type.equals(getResources().getString(R.string.blur))) {
                        blurProgress = progress;
                    } else if (type.equals(getResources().getString(R.string.mosaic))) {
                        if (progress < 1)
                            return;
                        mosaicProgress = progress;
                        sizeView.setMosaicOffset(mosaicProgress);

                    } else if (type.equals(getResources().getString(R.string.dblur))) {
                        // Example: progress 0 or 20 gives level 2, 35 gives 3, 60 gives 4, 81
                        // gives 6; values above 100 leave blurCount unchanged.
                        if (progress<=20)
                            blurCount = 2;
                        else if (progress>20&&progress<=40)
                            blurCount = 3;
                        else if (progress>40&&progress<=60)
                            blurCount = 4;
                        else if(progress>60&&progress<=80)
                            blurCount = 5;
                        else if(progress>80&&progress<=100)
                            blurCount = 6;

                        doubleBlurBackground(blurCount);
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeMessages(1);
    }

    /**
     * A confirmed gallery pick is cropped and then set as the background, and a cancelled pick
     * restores the background saved under PHOTO. Crop results are checked after the result code
     * switch, so any result that returns data under CROP_RESULT re-filters the new original.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SIZE_PICK_IMAGE://从相册获取图片用来当背景
                    if (data == null) {
                        Toast.makeText(AppHelper.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    photoUri = data.getData();
                    if (photoUri != null) {
                        // The crop callback may finish off the main thread, so the view update and
                        // the swap of bgBitmap are posted.
                        CropHelper.crop(this, photoUri,
                                SysConfig.getImageQuality(), new BitmapCropCallback() {
                                    @Override
                                    public void onBitmapCropFinish(final Bitmap bmp) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                sizeView.setBgImageBitmap(bmp);
                                                // The previous background is recycled only after the
                                                // view has been handed the new one.
                                                if (bgBitmap != null && !bgBitmap.isRecycled()) {
                                                    bgBitmap.recycle();
                                                }
                                                bgBitmap = bmp;
                                            }
                                        });
                                    }
                                });
                        if (bgBar != null) {
                            bgBar.setImageUri(photoUri);
                        }
                    }
                    break;

            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case SIZE_PICK_IMAGE:
                    if (bgBar != null) {
                        bgBar.setImageUri(photoUri);
                    }
                    if (bgBitmap != null && !bgBitmap.isRecycled()) {
                        bgBitmap.recycle();
                        bgBitmap = null;
                    }
                    // The background saved under PHOTO before the picker opened comes back as the
                    // current background.
                    bgBitmap = BitmapIoCache.getBitmapFromRGB(PHOTO);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sizeView.setBgImageBitmap(bgBitmap);
                        }
                    });
                    break;
            }
        }
        if (data != null && requestCode == CROP_RESULT) {
            // The touch overlay stays hidden until setFilterUnderCrop has redrawn the image.
            sizeView.setPicTouchVisible(View.INVISIBLE);
            setFilterUnderCrop(GPUFilterFactory.createFilterForType(this, filterType));
        }
    }

    /**
     * Resource 0 of the image background manager is the starting background.
     */
    private void iniBg() {
        BgImageRes bgRes = (BgImageRes)BgImageManager.getSingletManager(getApplicationContext()).getRes(0);
        setBgFromRes(bgRes);
    }

    /**
     * If the active background is blur, the blur is first redrawn at the confirmed strength,
     * discarding any value from the slider; the bar is then removed after its 300 ms slide-out.
     */
    private void hideAdjustBar() {
        if (adjustBarLayout!=null)
        {
            if (bgRes != null && getResources().getString(R.string.blur).equals(bgRes.getName())) {
                setBlurBackground(oldProgress/100.0f);
            }
            appLogoTxt.setText(R.string.applog);
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, adjustBarLayout.getHeight());
            animation.setDuration(300);
            adjustBarLayout.startAnimation(animation);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustParent.removeView(adjustBarLayout);
                    adjustBarLayout = null;
                }
            },300);
        }
    }
    private void hideALLBar() {
        if (filpLayout != null) {
            toolLayout.removeView(filpLayout);
            filpLayout = null;
            filterBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes whichever filter panel is open. After the 300 ms slide-out the bottom area is cleared
     * and temp_bar and toolLayout are added back in their original order, and then the panel is
     * disposed.
     */
    private void hideFilterBar() {
        if (filterBarView!=null)
        {
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            appLogoTxt.setText(getResources().getString(R.string.applog));
            TranslateAnimation filteranimation = new TranslateAnimation(0, 0, 0, filterBarView.getHeight());
            filteranimation.setDuration(300);
            filterBarView.startAnimation(filteranimation);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    square_tool_bar.removeAllViews();
                    square_tool_bar.addView(temp_bar);
                    square_tool_bar.addView(toolLayout);
                    if (filterBarView!=null)
                    {
                        filterBarView.dispose();
                    }
                    filterBarView = null;
                }
            },300);
        }
        if (filterBarOnly!=null)
        {
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            appLogoTxt.setText(getResources().getString(R.string.applog));
            TranslateAnimation filteranimation = new TranslateAnimation(0, 0, 0, filterBarOnly.getHeight());
            filteranimation.setDuration(300);
            filterBarOnly.startAnimation(filteranimation);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    square_tool_bar.removeAllViews();
                    square_tool_bar.addView(temp_bar);
                    square_tool_bar.addView(toolLayout);
                    if (filterBarOnly!=null)
                    {
                        filterBarOnly.dispose();
                    }
                    filterBarOnly = null;
                }
            },300);
        }

    }

    private void hideBgBar() {
        if (bgBar != null) {
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            appLogoTxt.setText(getResources().getString(R.string.applog));
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, bgBar.getHeight());
            animation.setDuration(300);
            bgBar.startAnimation(animation);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    square_tool_bar.removeAllViews();
                    square_tool_bar.addView(temp_bar);
                    square_tool_bar.addView(toolLayout);
                    if (bgBar!=null)
                    {
                        bgBar.dispose();
                    }
                    bgBar = null;
                }
            },300);
        }
    }

    /**
     * Closes the ratio, corner mark and color selector panels. The first two slide out and are
     * replaced after 300 ms; the color selector is swapped out at once.
     */
    public void hideAllToolBar() {
        if (scaleEditBar != null) {
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            appLogoTxt.setText(getResources().getString(R.string.applog));
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, scaleEditBar.getHeight());
            animation.setDuration(300);
            scaleEditBar.startAnimation(animation);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    square_tool_bar.removeAllViews();
                    square_tool_bar.addView(temp_bar);
                    square_tool_bar.addView(toolLayout);
                    scaleEditBar = null;
                }
            },300);
        }
        if (cornerMarkShapeBar != null) {
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            appLogoTxt.setText(getResources().getString(R.string.applog));
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, cornerMarkShapeBar.getHeight());
            animation.setDuration(300);
            cornerMarkShapeBar.startAnimation(animation);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    square_tool_bar.removeAllViews();
                    square_tool_bar.addView(temp_bar);
                    square_tool_bar.addView(toolLayout);
                    if (cornerMarkShapeBar!=null)
                    {
                        cornerMarkShapeBar.dispose();
                    }
                    cornerMarkShapeBar = null;
                }
            },300);
        }
        if (colorSelectorLayout != null) {
            square_tool_bar.removeView(colorSelectorLayout);
            if (colorSelectorLayout!=null)
            {
                colorSelectorLayout.dispose();
            }
            colorSelectorLayout = null;
            square_tool_bar.addView(temp_bar);
            square_tool_bar.addView(toolLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume the input image is cropped behind a progress dialog; later resumes,
        // such as a return from a child activity, only reload srcBitmap if it was recycled.
        if (!isCropedImage && imageUri != null) {
            showProcessDialog();
            int cfg_img_quailty =SysConfig.getImageQuality();
            CropHelper.crop(this, imageUri, cfg_img_quailty, new BitmapCropCallback() {
                @Override
                public void onBitmapCropFinish(final Bitmap bmp) {
                    onCropFinish(bmp);
                }
            });
        } else if (srcBitmap == null || srcBitmap.isRecycled()) {
            srcBitmap = BitmapIoCache.getBitmapFromRGB(cacheFileName);
        }

        if (isShareed) {
            isShareed = false;
        }
    }

    /**
     * The back key only acts while no adjust panel is sliding out. The priority is: strength,
     * color or corner panels; the text editor; filter panels; the adjust list; otherwise the exit
     * dialog. Only the first branch reports the key as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK&&!isAnimation) {
            if (adjustBarLayout != null || colorSelectorLayout != null || cornerMarkShapeBar != null) {
                hideALLBar();
                hideAllToolBar();
                hideAdjustBar();
                LogUtil.log("hideAdjustBar");
                return true;
            } else if (instaTextView != null) {
                // If the text editor does not handle back itself, the exit dialog opens; otherwise
                // the editor reference is dropped.
                if (!instaTextView.backKey()) {
                    dialogCancel();
                } else {
                    instaTextView = null;
                }
                return false;
            } else if (filterBarOnly != null||filterBarView!=null) {
                LogUtil.log("filterBarOnly!=null");
                hideFilterBar();
            } else if (adjustbar!=null) {
                LogUtil.log("djustbar!=null");
                hideMyAdjustbar();
            }else {
                dialogCancel();
            }
        }
        return false;
    }



    /**
     * Releases the bitmaps this activity owns and disposes the view helpers it created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
            srcBitmap = null;
        }
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        if (bgBar!=null)
        {
            bgBar.dispose();
        }
        if (sizeView!=null){
        sizeView.dispose();
        }
        if (filterBarView != null) {
            toolLayout.removeView(filterBarView);
            filterBarView.dispose();
            filterBarView = null;
        }
        if (filterBarOnly != null) {
            toolLayout.removeView(filterBarOnly);
            filterBarOnly.dispose();
            filterBarOnly = null;
        }
        if (cornerMarkShapeBar != null) {
            toolLayout.removeView(cornerMarkShapeBar);
            cornerMarkShapeBar.dispose();
        }
        if (instaTextView != null) {
            instaTextView.dispose();
        }
        if(lastBimap!=null&&lastBimap.isRecycled()){
            lastBimap.recycle();
            lastBimap=null;
        }
    }

    /**
     * Takes the cropped bitmap as srcBitmap and writes it to all three cache entries, so the
     * filtered, adjusted and original states start out equal. On the main thread it then sets the
     * first background, builds the background bar and records the first image size. The gradient
     * background's two colors are taken from a small scaled copy of the image.
     */
    private void onCropFinish(Bitmap bmp) {

        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
            srcBitmap = null;
        }
        srcBitmap = bmp;
        BitmapIoCache.putRGB(cacheFileName, srcBitmap);
        BitmapIoCache.putRGB(cacheFileName2,srcBitmap);
        BitmapIoCache.putRGB(cacheOriFileName, srcBitmap);
        handler.post(new Runnable() {
            @Override
            public void run() {

                iniBg();
                addBgBar();
                dismissProcessDialog();
                if(imgwidth==-1){
                    try {
                        imgwidth= srcBitmap.getWidth();
                        imgheight=srcBitmap.getHeight();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        sizeView.setImageCenterBitmap(srcBitmap);

        // From here on onResume no longer crops imageUri.
        isCropedImage = true;
        Bitmap tempBitmap = BitmapScaler.scaleMinSide(srcBitmap, 16);
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            BgImageManager manager = BgImageManager.getSingletManager(AppHelper.appContext);
            BgGradImageRes bgGradImageRes = (BgGradImageRes) manager.getRes(getResources().getString(R.string.gradient));
            // Colors come from one pixel in from the top left and two pixels in from the bottom
            // right; for a 20 by 16 copy those are (1, 1) and (18, 14).
            int startColor = tempBitmap.getPixel(1, 1);
            int endColor = tempBitmap.getPixel(tempBitmap.getWidth() - 2, tempBitmap.getHeight() - 2);
            bgGradImageRes.setColor1(startColor);
            bgGradImageRes.setColor2(endColor);
        }
    }


    /**
     * Names "P" and a number are tiled to the current view size; other resources are used as they
     * are. The previous background is recycled first, so the view must receive the new one.
     */
    public void setBgFromRes(BgImageRes res) {

        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        try {
            if (res.getName().matches("P\\d+")) {
                // Tiled backgrounds are sized to sizeView's current width and height, so they are
                // only correct after layout.
                bgBitmap = BitmapScaler.tile(
                        sizeView.getWidth(), sizeView.getHeight(),
                        res.loadAssetOrResBitmap());
            } else {
                bgBitmap = res.loadAssetOrResBitmap();
            }

            sizeView.setBgImageBitmap(bgBitmap);
        } catch (Exception e) {
            System.gc();
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the blur background from the filtered image: a 200 by 200 center crop blurred with
     * a radius of 55 times rate. For example the default 50 gives a rate of 0.5 and a radius of
     * 27, and a rate of 0 shows the crop unblurred. If the cached image is missing, the crop comes
     * from srcBitmap. If blurring runs out of memory, the crop is shrunk instead and shown
     * unblurred.
     */
    private void setBlurBackground(float rate) {
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        try {
                bgBitmap=BitmapIoCache.getBitmapFromRGB(cacheFileName);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
                    bgBitmap = BitmapIoCache.getBitmapFromRGB(cacheFileName);
        }
        Bitmap goodBitmap = null;
        // Each crop is tried twice: the first attempt may fail for lack of memory, and the second
        // runs after System.gc.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            try {
                goodBitmap = BitmapUtils.centerCrop(bgBitmap, 200, 200);
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
            }
            if (goodBitmap == null || goodBitmap.isRecycled()) {
                try {
                    goodBitmap = BitmapUtils.centerCrop(bgBitmap, 200, 200);
                } catch (Exception e) {
                    System.gc();
                    e.printStackTrace();
                }
            }
        } else {
            try {
                goodBitmap = BitmapUtils.centerCrop(srcBitmap, 200, 200);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (goodBitmap == null || goodBitmap.isRecycled()) {
                try {
                    goodBitmap = BitmapUtils.centerCrop(srcBitmap, 200, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (rate != 0 && goodBitmap != null && !goodBitmap.isRecycled()) {
            int blurR = (int) (55 * rate);
            try {
                goodBitmap = BlurUtils.fastBlur(goodBitmap, blurR, true);
            } catch (OutOfMemoryError e) {
                System.gc();
                try {
                    // On failure the crop is downscaled by half its width and used without blur.
                    goodBitmap = BitmapScaler.scaleMinSide(goodBitmap, goodBitmap.getWidth() / 2);
                } catch (OutOfMemoryError e2) {
                    System.gc();
                    try {
                        goodBitmap = BitmapScaler.scaleMinSide(goodBitmap, goodBitmap.getWidth() / 2);
                    } catch (OutOfMemoryError e3) {
                        System.gc();
                        e3.printStackTrace();
                    }
                }
            }
        }
        if (goodBitmap != null && !goodBitmap.isRecycled()) {
            sizeView.setBgImageBitmap(goodBitmap);
            // Here bgBitmap is still the full cached image loaded above; only the small crop is
            // kept as the background.
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
                bgBitmap = null;
            }
            bgBitmap = goodBitmap;
        }
    }

    /**
     * Double blur: a 400 by 400 center crop is blurred with a fixed rate of 0.3, a radius of 16.
     * The result is drawn onto a copy of itself at 90% size, inset 5% on each side; for 400 px
     * that is a 360 px image placed 20 px in. sizeView's screen scale is set to 0.9 to match.
     */
    public void doubleBlurBackground(int iterations) {
        float rate=0.3f;
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
        }
            bgBitmap=BitmapIoCache.getBitmapFromRGB(cacheFileName);
        Bitmap goodBitmap = null;
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            try {
                goodBitmap = BitmapUtils.centerCrop(bgBitmap, 400, 400);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (goodBitmap == null || goodBitmap.isRecycled()) {
                try {
                    goodBitmap = BitmapUtils.centerCrop(bgBitmap, 400, 400);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }

        if (rate != 0 && goodBitmap != null) {
            int blurR = (int) (55 * rate);
            try {
                goodBitmap = BlurUtils.fastBlur(goodBitmap, blurR, true);
            } catch (OutOfMemoryError e) {
                try {
                    goodBitmap = BitmapScaler.scaleMinSide(goodBitmap, goodBitmap.getWidth() / 2);
                } catch (OutOfMemoryError e2) {
                    try {
                        goodBitmap = BitmapScaler.scaleMinSide(goodBitmap, goodBitmap.getWidth() / 2);
                    } catch (OutOfMemoryError e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }

        if (goodBitmap != null && !goodBitmap.isRecycled()) {
            Bitmap tempBitmap = goodBitmap;
            // Draw the blurred image shrunk to 90% onto a mutable copy of itself
            Bitmap dstBitmap = goodBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(dstBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Matrix m = new Matrix();
            float scale = 0.9f;
            m.postScale(scale, scale);
            // Both offsets use the width, which matches the height because the crop is square.
            m.postTranslate(goodBitmap.getWidth() * 0.05f, goodBitmap.getWidth() * 0.05f);
            canvas.drawBitmap(goodBitmap, m, paint);
            // goodBitmap is no longer needed once it has been drawn into dstBitmap, which becomes
            // the background.
            tempBitmap.recycle();
            sizeView.setBgImageBitmap(dstBitmap);
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            bgBitmap = dstBitmap;
            sizeView.setScreenScale(0.9f);
        }
    }

    /**
     * Renders the export and opens ShareActivity without data; nothing happens if rendering fails.
     */
    private void toShareFolderImage() {
        Bitmap cBmp = getResultBitmap();
        if (cBmp != null) {
            BitmapIoCache.putRGB(ResultBitmapName, cBmp);
            this.showShareFragment();
        }
    }

    /**
     * Screens wider than 240 px hand the export to sizeView.callFilterBitmap; narrower screens
     * render it here synchronously.
     */
    public void callSizeShareImage() {
        if (ScreenInfoUtil.screenWidth(this) > 240) {
            sizeView.callFilterBitmap();
        } else {
            toShareImage();
        }
    }

    /**
     * ShareActivity opens only for a non-null path, but the progress dialog is dismissed in both
     * cases.
     */
    public void showShareFragment(Uri path, boolean save_poolen_flag) {
        if (path != null) {
            Intent intent = new Intent(TemplateSquareActivity.this,
                    ShareActivity.class);
            intent.setData(path);
            intent.putExtra("save_poolen_flag", save_poolen_flag);
            intent.putExtra("Activity", "square");
            startActivity(intent);
            isShareed = true;
        }
        dismissProcessDialog();
    }

    public void showShareFragment() {

        Intent intent = new Intent(TemplateSquareActivity.this,
                ShareActivity.class);
        intent.putExtra("Activity", "square");
        startActivity(intent);
        isShareed = true;
    }

    /**
     * Renders the composition at SysConfig.EXPORT_SIZE; returns null if srcBitmap is gone or the
     * render fails.
     */
    public Bitmap getResultBitmap() {
        Bitmap cBmp = null;
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            int bw = SysConfig.EXPORT_SIZE;
            cBmp = sizeView.getResultBitmap(bw);
            if (cBmp == null || cBmp.isRecycled()) {
                cBmp = null;
            }
        }
        return cBmp;
    }

    /**
     * The sticker is also recorded in the sticker history.
     */
    public void addSticker(StickerRes stickerRes, String name) {
        sizeView.addSticker(stickerRes.getBitmap(), name);
        StickerRecorder.getInstance(this).record(stickerRes);
    }

    protected void dialogCancel() {
        final ExitDialog exitDialog = new ExitDialog(this);
        exitDialog.show();
        exitDialog.setExitTitle(R.string.dialog_message, AppHelper.bodyTypeface);
        exitDialog.setBtnOkListener(R.string.dialog_ok, AppHelper.bodyTypeface, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK returns result code 0X3 to the caller and closes the screen.
                setResult(0X3);
                finish();
                exitDialog.dismiss();
            }
        });
        exitDialog.setBtnCancelListener(R.string.dialog_cancel, AppHelper.bodyTypeface, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

    }


    /**
     * Scaling y by -1 and then rotating by 180 degrees about the center flips the image left to
     * right: a pixel at (x, y) goes to (x, h - y) and then to (w - x, y). The input is recycled
     * when a new bitmap is created, so callers must use only the returned one.
     */
    private Bitmap getMirror(Bitmap bmp) {

        Bitmap bmpTmp = null;
        if (bmp == null) {
            bmpTmp = null;
        } else {
            Matrix m = new Matrix();
            m.postScale(1, -1, bmp.getWidth() / 2, bmp.getHeight() / 2);
            m.postRotate(180, bmp.getWidth() / 2, bmp.getHeight() / 2);
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            bmpTmp = Bitmap.createBitmap(bmp, 0, 0, width, height, m, true);
            if (bmp != bmpTmp && bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        return bmpTmp;
    }

    public void clickWatermark() {
        // Posted so the overlay is built after the current event. While the text editor is open,
        // the text view draws into sizeView's sticker surface and the surface is hidden.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                instaTextView = new InstaTextView(getApplicationContext());
                instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                    @Override
                    public void startEditing() {

                    }

                    @Override
                    public void findshEditing() {
                        // Finishing the edit removes the overlay and drops the reference, which
                        // onKeyDown checks.
                        rootLayout.removeView(instaTextView);
                        instaTextView = null;
                    }
                });
                rootLayout.addView(instaTextView);

                instaTextView.addText();

                instaTextView.getShowTextView().setStickerCanvasView(sizeView.getSurfaceView());
                sizeView.getSurfaceView().setVisibility(View.INVISIBLE);

                instaTextView.setOnFinishListener(new InstaTextView.OnFinishListener() {
                    @Override
                    public void onFinish(TextContent text, boolean isChange) {
                        sizeView.setStickerCopy();

                    }
                });
            }
        });

    }
    //edittext编辑
    public void editTextSticker(final TextContent text) {
        // Reopens the text editor for an existing text item; when editing ends, sizeView's
        // watermark sticker is refreshed before the overlay reference is dropped.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                instaTextView = new InstaTextView(getApplicationContext());
                instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                    @Override
                    public void startEditing() {

                    }

                    @Override
                    public void findshEditing() {
                        rootLayout.removeView(instaTextView);
                        sizeView.updateWatermarkSticker();
                        instaTextView = null;
                    }
                });
                rootLayout.addView(instaTextView);

                instaTextView.editText(text);
                instaTextView.getShowTextView().setStickerCanvasView(sizeView.getSurfaceView());
                sizeView.getSurfaceView().setVisibility(View.INVISIBLE);

            }
        });

    }

    /**
     * Only one caption editor exists at a time. Done adds the text, change only applies the alpha,
     * and remove deletes the selected caption and also closes an open strength bar, restoring the
     * confirmed blur.
     */
    public void clickSnap(final TextView textView) {
        if (snapEditView == null) {
            snapEditView = new SnapEditView(TemplateSquareActivity.this);
            snapEditView.setListener(new SnapEditView.SnapEditListener() {
                @Override
                public void doneEdit(CharSequence text, int alpha) {
                    sizeView.addSnapText(text);
                    sizeView.showSnapView();
                    sizeView.setSnapAlpha(alpha);
                    removeSnapEditView();
                }

                @Override
                public void changeText(int alpha) {
                    sizeView.showSnapView();
                    sizeView.setSnapAlpha(alpha);
                    removeSnapEditView();
                }

                @Override
                public void remove() {
                    sizeView.showSnapView();
                    sizeView.removeSelectSnap();
                    removeSnapEditView();
                    if (adjustBarLayout != null) {
                        adjustParent.removeView(adjustBarLayout);
                        adjustBarLayout = null;
                        setBlurBackground(oldProgress / 100.0f);
                    }
                }
            });
            if (textView != null) snapEditView.setSelectText(textView);
            snapEditView.showEditView();
            sizeView.hideSnapView();
            rootLayout.addView(snapEditView);
        }
    }

    public void removeSnapEditView() {
        if (snapEditView != null) {
            rootLayout.removeView(snapEditView);
            snapEditView = null;
        }
    }

    public void toShareImage() {
        this.toShareFolderImage();
    }

    //滤镜调整相关逻辑
    private void adjustFilter(final FilterBitmapTask res) {
        // Filter strength bar, starting at 100%. When the drag ends, the static
        // GPUFilterFactory.strength is set, a filter is created and the strength is set back to 1,
        // so filters created elsewhere stay at full strength. Example: 40 gives 0.4. Cancel sets
        // the strength back to 100 and reapplies the filter.
        if (adjustBarLayout == null) {
            adjustBarLayout = new AdjustBarLayoutFor200(TemplateSquareActivity.this);
            adjustBarLayout.setVisibility(View.INVISIBLE);
            adjustParent.addView(adjustBarLayout);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adjustBarLayout!=null)
                    {
                        adjustBarLayout.setVisibility(View.VISIBLE);
                        adjustBarLayout.clearAnimation();
                        TranslateAnimation animation = new TranslateAnimation(0, 0,
                                adjustBarLayout.getHeight(), 0);
                        animation.setDuration(300);
                        adjustBarLayout.startAnimation(animation);
                    }
                }
            }, 10);
            adjustBarLayout.setAdjust_seek_barProgress(100);
            adjustBarLayout.initTextProgress(100);
            appLogoTxt.setText(res.getShowText());
            findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
            adjustBarLayout.setAdjust_seek_bar(new SeekBarView.CombinedListener() {
                @Override
                public void onFinished(int progress) {
                    GPUFilterFactory.strength = range(filterProgress, 0.0f, 1.0f);
                    GPUImageFilter newFilter = GPUFilterFactory.createFilterForType(TemplateSquareActivity.this, res.getFilterType());
                    GPUFilterFactory.strength = 1.0f;
                    // The true flag drops the adjust list, so the stronger or weaker filter result
                    // is shown without earlier adjustments.
                    setFilter(newFilter, true);
                }

                @Override
                public void onProgress(int progress) {
                    filterProgress = progress;
                    adjustBarLayout.initTextProgress(progress);
                }
            });
            adjustBarLayout.setBtn_adjust_enter(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appLogoTxt.setText(R.string.filter);
                    adjustParent.removeView(adjustBarLayout);
                    adjustBarLayout = null;
                }
            });
            adjustBarLayout.setBtn_adjust_cancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appLogoTxt.setText(R.string.filter);
                    adjustParent.removeView(adjustBarLayout);
                    adjustBarLayout = null;
                    filterProgress = 100;
                    GPUFilterFactory.strength = range(filterProgress, 0.0f, 1.0f);
                    GPUImageFilter newFilter = GPUFilterFactory.createFilterForType(TemplateSquareActivity.this, res.getFilterType());
                    GPUFilterFactory.strength = 1.0f;
                    setFilter(newFilter, true);
                }
            });
        }
    }

    /**
     * Linear map from a percentage to the span: 40 with 0 and 1 gives 0.4, and 150 gives 1.5.
     */
    protected float range(final int percentage, final float start, final float end) {
        return (end - start) * percentage / 100.0f + start;
    }

    /**
     * Builds the adjust list panel once. initadjustlist runs here and also reapplies the current
     * adjustments. Close hides the color chooser if it is open, otherwise the whole panel, and
     * falls back to hideAllToolBar if that fails.
     */
    private void addAdjustbar() {
        if (adjustbar == null) {
            adjustbar = new MyAdjustListViewOnly(TemplateSquareActivity.this);
            if (myAdapterClick == null) {
                myAdapterClick = new MyAdapterClick();
            }
            adjustbar.setAdapterOnClick(myAdapterClick, initadjustlist());
            square_tool_bar.removeView(toolLayout);
            square_tool_bar.removeView(temp_bar);
            findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
            appLogoTxt.setText(getResources().getString(R.string.Adjust));
            adjustbar.setVisibility(View.INVISIBLE);
            square_tool_bar.addView(adjustbar);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adjustbar.setVisibility(View.VISIBLE);
                    TranslateAnimation animation = new TranslateAnimation(0, 0,
                            adjustbar.getHeight(), 0);
                    animation.setDuration(300);
                    adjustbar.startAnimation(animation);
                }
            });
            adjustbar.setCloseview(new MyAdjustListViewOnly.Closeview() {
                @Override
                public void close() {
                    try {
                        if (adjustbar.ischooseColor()) {
                            adjustbar.hidechoosecolor();
                        } else {
                            hideMyAdjustbar();
                        }
                    } catch (Exception e) {
                        hideAllToolBar();
                        e.printStackTrace();
                    }
                }
            });
            // The red, green and blue choices open items 8, 9 and 10.
            adjustbar.setChoosecolor(new MyAdjustListViewOnly.ChooseColor() {
                @Override
                public void choosered() {
                    AdjustClick(8,list.get(8));
                }
                @Override
                public void choosegreen() {
                    AdjustClick(9,list.get(9));
                }
                @Override
                public void chooseblue() {
                    AdjustClick(10,list.get(10));
                }
            });
        }
    }

    /**
     * The tool rows come back in onAnimationEnd; isAnimation keeps the back key from acting while
     * the panel slides out, and on an exception the same restore runs at once.
     */
    private void hideMyAdjustbar() {
        if (adjustbar != null) {
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            appLogoTxt.setText(getResources().getString(R.string.applog));
            try {
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, adjustbar.getHeight());
                animation.setDuration(300);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimation = false;
                        square_tool_bar.removeAllViews();
                        square_tool_bar.addView(temp_bar);
                        square_tool_bar.addView(toolLayout);
                        if (adjustbar != null) {
                            adjustbar.dispose();
                        }
                        adjustbar = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                adjustbar.startAnimation(animation);
            } catch (Exception e) {
                e.printStackTrace();
                isAnimation = false;
                square_tool_bar.removeAllViews();
                square_tool_bar.addView(temp_bar);
                square_tool_bar.addView(toolLayout);
                if (adjustbar != null) {
                    adjustbar.dispose();
                }
                adjustbar = null;
            }
        }
    }

    // Items 8, 9 and 10 are the red, green and blue channels behind item 4 (color)
    public List<Bean_Myadjust> initadjustlist() {
        // Index order is fixed, because zhenghe and AdjustClick read items 0 to 10 by position.
        // Items 0 to 3 and 5 are built with 200, which AdjustClick treats as a two-sided bar; the
        // rest are built with 100.
        if (list == null) {
            list = new ArrayList<Bean_Myadjust>();
            list.add(new Bean_Myadjust(false, R.drawable.adjust_btn_brightness_selector,
                    getString(R.string.adjust_brightness), 200, 0, -1));
            list.add(new Bean_Myadjust(false, R.drawable.adjust_btn_contrast_selector,
                    getString(R.string.adjust_contrast), 200, 0, -1));
            list.add(new Bean_Myadjust(false, R.drawable.adjust_btn_warmth_selector,
                    getString(R.string.adjust_warmth), 200, 0, -1));
            list.add(new Bean_Myadjust(false, R.drawable.adjust_btn_saturation_selector,
                    getString(R.string.adjust_saturation), 200, 0, -1));
            list.add(new Bean_Myadjust(false, R.drawable.adjust_btn_color_selector,
                    getString(R.string.adjust_color), 100, 0, -1));
            list.add(new Bean_Myadjust(false, R.drawable.adjust_btn_highlights_selector,
                    getString(R.string.adjust_highlights), 200, 0, -1));
            list.add(new Bean_Myadjust(false, R.drawable.adjust_btn_sharpen_selector,
                    getString(R.string.adjust_sharpen), 100, 0, -1));
            list.add(new Bean_Myadjust(false, R.drawable.adjust_btn_vignette_selector,
                    getString(R.string.adjust_vignette), 100, 0, -1));
            list.add(new Bean_Myadjust(false, R.drawable.adjust_red,
                    getString(R.string.adjust_color), 100, 0, -1));
            list.add(new Bean_Myadjust(false, R.drawable.adjust_green,
                    getString(R.string.adjust_color), 100, 0, -1));
            list.add(new Bean_Myadjust(false, R.drawable.adjust_blue,
                    getString(R.string.adjust_color), 100, 0, -1));
        }
        // This runs even when the list already exists, so opening the adjust panel redraws the
        // image with the current adjustments.
        setFilter();
        return list;
    }

    /**
     * Item 4 only opens the color chooser; other items open one strength bar, and no new bar opens
     * while one is showing. A stored progress of -1 means the item was never moved, so the bar
     * shows the item's initial value with a text of 0. When the drag ends, zhenghe is reapplied
     * through setFilter. Enter confirms the value and cancel returns to the confirmed one.
     */
    public void AdjustClick(final int pos, final Bean_Myadjust bean) {
        Answers.getInstance().logCustom(new CustomEvent("Square").putCustomAttribute("adjust_click", bean.getName()));
        if (pos == 4) {
            adjustbar.showchoosecolor();
        } else if (adjustBarLayout == null) {
            adjustBarLayout = new AdjustBarLayoutFor200(TemplateSquareActivity.this);
            adjustBarLayout.setVisibility(View.INVISIBLE);
            adjustParent.addView(adjustBarLayout);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adjustBarLayout!=null)
                    {
                        adjustBarLayout.setVisibility(View.VISIBLE);
                        adjustBarLayout.clearAnimation();
                        TranslateAnimation animation = new TranslateAnimation(0, 0,
                                adjustBarLayout.getHeight(), 0);
                        animation.setDuration(300);
                        adjustBarLayout.startAnimation(animation);
                    }
                }
            }, 10);
            if (bean.getMaxprogress() == 200) {
                adjustBarLayout.setRightdian(true);
            } else {
                adjustBarLayout.setRightdian(false);
            }
            if (bean.getProgress() == -1) {
                adjustBarLayout.setProgress(bean.getChushi());
                adjustBarLayout.initTextProgress(0);
            } else if (bean.getMaxprogress() == 200) {
                LogUtil.log("" + bean.getProgress());
                adjustBarLayout.initTextProgress(bean.getProgress());
                adjustBarLayout.setProgress(bean.getProgress());
            } else {
                adjustBarLayout.initTextProgress(bean.getProgress());
                adjustBarLayout.setProgress(bean.getProgress());
            }
            appLogoTxt.setText(bean.getName());
            findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
            adjustBarLayout.setAdjust_seek_bar(new SeekBarView.CombinedListener() {
                @Override
                public void onFinished(int progress) {
                    setFilter();
                }

                @Override
                public void onProgress(int progress) {
                    // Example on a two-sided bar: 2 or -2 becomes 0, while 3 stays 3.
                    if (bean.getMaxprogress() == 200) {
                        // Snap to zero near the center of a two-sided bar
                        if (-3 < progress && progress < 3) {
                            progress = 0;
                            adjustBarLayout.setProgress(progress);
                        }
                        adjustBarLayout.initTextProgress(progress);
                    } else {
                        adjustBarLayout.initTextProgress(progress);
                    }
                    if (progress != bean.getChushi()) {
                        list.get(pos).setHaschange(true);
                        // A change to a red, green or blue item also marks the color item, so the
                        // list shows color as edited.
                        if (pos == 8 || pos == 9 || pos == 10) {
                            list.get(4).setHaschange(true);
                        }
                    }
                    list.get(pos).setProgress(progress);
                }
            });
            adjustBarLayout.setBtn_adjust_enter(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAnimation) {
                        appLogoTxt.setText(R.string.Adjust);
                        // The confirmed value is stored so that a later cancel can return to it.
                        bean.setOldprogress(bean.getProgress());
                        if (bean.getProgress() != bean.getChushi()) {
                            if (bean.getProgress() != -1) {
                                bean.setHaschange(true);
                                if (pos == 8 || pos == 9 || pos == 10) {
                                    list.get(4).setHaschange(true);
                                }
                                try {
                                    adjustbar.datachange();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            bean.setHaschange(false);
                            // The color item's mark is cleared only when none of the red, green
                            // and blue items is changed.
                            if (!list.get(8).isHaschange() && !list.get(10).isHaschange()
                                    && !list.get(9).isHaschange()) {
                                list.get(4).setHaschange(false);
                            }
                            try {
                                adjustbar.datachange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, adjustbar.getHeight());
                            animation.setDuration(300);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    isAnimation = true;
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    isAnimation = false;
                                    adjustBarLayout.setVisibility(View.GONE);
                                    adjustParent.removeView(adjustBarLayout);
                                    adjustBarLayout = null;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            adjustBarLayout.startAnimation(animation);
                        } catch (Exception e) {
                            e.printStackTrace();
                            isAnimation = false;
                            if (adjustBarLayout != null) {
                                adjustBarLayout.setVisibility(View.GONE);
                                adjustParent.removeView(adjustBarLayout);
                                adjustBarLayout = null;
                            }
                        }
                    }
                }
            });
            adjustBarLayout.setBtn_adjust_cancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAnimation) {
                        appLogoTxt.setText(R.string.Adjust);
                        if (bean.getOldprogress() != bean.getChushi()) {
                            if (bean.getOldprogress() != -1) {
                                LogUtil.log("haschange");
                                list.get(pos).setHaschange(true);
                                if (pos == 8 || pos == 9 || pos == 10) {
                                    list.get(4).setHaschange(true);
                                }
                                try {
                                    adjustbar.datachange();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            list.get(pos).setHaschange(false);
                            if (!list.get(8).isHaschange() && !list.get(10).isHaschange()
                                    && !list.get(9).isHaschange()) {
                                list.get(4).setHaschange(false);
                            }
                            try {
                                adjustbar.datachange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The image is recomputed only if the slider had moved away from the
                        // confirmed value.
                        if (bean.getProgress() != bean.getOldprogress()) {
                            list.get(pos).setProgress(bean.getOldprogress());
                            setFilter();
                        } else {
                            list.get(pos).setProgress(bean.getOldprogress());
                        }
                        try {
                            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, adjustbar.getHeight());
                            animation.setDuration(300);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    isAnimation = true;
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    isAnimation = false;
                                    if (adjustBarLayout != null) {
                                        adjustBarLayout.setVisibility(View.GONE);
                                        adjustParent.removeView(adjustBarLayout);
                                        adjustBarLayout = null;
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            adjustBarLayout.startAnimation(animation);
                        } catch (Exception e) {
                            e.printStackTrace();
                            isAnimation = false;
                            if (adjustBarLayout != null) {
                                adjustBarLayout.setVisibility(View.GONE);
                                adjustParent.removeView(adjustBarLayout);
                                adjustBarLayout = null;
                            }
                        }
                    }
                }
            });
        }
    }

    // Applies the adjust list's color matrix and GPU filters to the cached image
    public Bitmap zhenghe(){
        // Always starts from the filtered, unadjusted image, so adjustments are rebuilt from
        // scratch each time rather than stacked on earlier results.
        Bitmap afteradjustBitmap = BitmapIoCache.getBitmapFromRGB(cacheFileName);
        Bitmap bmp = null;
        if (afteradjustBitmap==null|| afteradjustBitmap.isRecycled()){
            Toast.makeText(this, R.string.errortoast, Toast.LENGTH_SHORT).show();
            }else{
            try{
                // If memory runs out, the output is allocated at the first image size or at the
                // size stored for the original cache entry, and null is returned when neither is
                // known.
                bmp = Bitmap.createBitmap(afteradjustBitmap.getWidth(), afteradjustBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }catch (OutOfMemoryError e){
                if(imgwidth!=-1){
                    bmp = Bitmap.createBitmap(imgwidth, imgheight, Bitmap.Config.ARGB_8888);
                }else{
                    String[] oribitmapsize = BitmapIoCache.getImgsize(cacheOriFileName);
                    if(oribitmapsize==null){
                        return null;
                    }
                    bmp = Bitmap.createBitmap(Integer.valueOf(oribitmapsize[0]), Integer.valueOf(oribitmapsize[1]), Bitmap.Config.ARGB_8888);
                }
                if(afteradjustBitmap==null)afteradjustBitmap=srcBitmap;
                e.printStackTrace();
            }
            // postConcat makes each added matrix run after the earlier ones: saturation,
            // brightness, contrast, warmth, highlights, then channels. Example with brightness 50
            // and contrast 100: a channel value of 100 becomes (100 + 20) times 1.3, which is 156.
            ColorMatrix cMatrix = new ColorMatrix();
            if (list.get(3).isHaschange()){
                cMatrix.postConcat(getbaohe(list.get(3).getProgress()));
                LogUtil.log("饱和change");
            }
            if (list.get(0).isHaschange()){
                cMatrix.postConcat(getliangdu(list.get(0).getProgress()));
                LogUtil.log("亮度change" + list.get(0).getProgress());
            }
            if (list.get(1).isHaschange()){

                cMatrix.postConcat(getduibidu(list.get(1).getProgress()));
                LogUtil.log("对比change");
            }

            if (list.get(2).isHaschange()){
                // Warmth is skipped when its value equals the item's initial value, even if the
                // item is marked as changed.
                if (list.get(2).getProgress()!=list.get(2).getChushi()){
                cMatrix.postConcat(getsewen(list.get(2).getProgress()));
                LogUtil.log("色温change");}
            }
            if (list.get(5).isHaschange()){
                cMatrix.postConcat(getgaoliang(list.get(5).getProgress()));
                LogUtil.log("高亮change");
            }
            if(list.get(8).isHaschange()||list.get(9).isHaschange()||list.get(10).isHaschange()){
                cMatrix.postConcat(getColorlvjing());
            }
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(afteradjustBitmap, 0, 0, paint);
            // The source is recycled after being drawn through the color filter, because only bmp
            // is returned.
            if(afteradjustBitmap!=bmp){
                if (afteradjustBitmap!=null&&!afteradjustBitmap.isRecycled()){
                    afteradjustBitmap.recycle();}
            }
            // When both sharpen and vignette changed, they run in one filter group pass; otherwise
            // each changed one runs in its own pass.
            if(list.get(6).isHaschange()&&list.get(7).isHaschange()){
                GPUImage gpuImage = new GPUImage(TemplateSquareActivity.this);
                jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup filterGroup = new jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup();
                gpuImage.setImage(bmp);
                filterGroup.addFilter(getruihua(list.get(6).getProgress()));
                filterGroup.addFilter(getyunying(list.get(7).getProgress()));
                gpuImage.setFilter(filterGroup);
                bmp=gpuImage.getBitmapWithFilterApplied();
            }else{
                if(list.get(6).isHaschange()){
                    GPUImage gpuImage = new GPUImage(TemplateSquareActivity.this);
                    gpuImage.setImage(bmp);
                    gpuImage.setFilter(getruihua(list.get(6).getProgress()));
                    bmp=gpuImage.getBitmapWithFilterApplied();
                }
                if(list.get(7).isHaschange()) {
                    GPUImage gpuImage = new GPUImage(TemplateSquareActivity.this);
                    gpuImage.setImage(bmp);
                    gpuImage.setFilter(getyunying(list.get(7).getProgress()));
                    bmp = gpuImage.getBitmapWithFilterApplied();
                }
            }
            // The warmth tables are cleared so the next call loads them again.
            if(sewen_red!=null){
                sewen_red=null;
                sewen_blue=null;
                sewen_green=null;
            }
        }
        return bmp;
    }

    /**
     * Saturation is 1 plus 0.006 times progress: 0 gives 1 (no change), 100 gives 1.6 and -100
     * gives 0.4.
     */
    private ColorMatrix getbaohe(int progressbaohe) {
        ColorMatrix cMatrix = new ColorMatrix();
        float saturation = progressbaohe * 0.006f + 1.0f;
        cMatrix.setSaturation(saturation);
        return cMatrix;
    }

    /**
     * Adds 0.4 times progress to red, green and blue: 50 gives +20 and -100 gives -40; alpha is
     * unchanged.
     */
    private ColorMatrix getliangdu(int progressliangdu) {
        float brightness = progressliangdu * 0.4f;
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0});
        return cMatrix;
    }

    /**
     * Multiplies each color channel by 1 plus 0.003 times progress with no offset, so 100 gives
     * 1.3 and black stays black.
     */
    private ColorMatrix getduibidu(int progressduibi) {
        float contrast = 1.0f + progressduibi * 0.003f;
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[]{
                contrast, 0, 0, 0, 0,
                0, contrast, 0, 0, 0,
                0, 0, contrast, 0, 0,
                0, 0, 0, 1, 0});
        return cMatrix;
    }

    /**
     * Adds the raw progress of items 8, 9 and 10 to red, green and blue; a red value of 40 adds 40
     * to every red channel.
     */
    private ColorMatrix getColorlvjing() {
        ColorMatrix cMatrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, list.get(8).getProgress(),
                0, 1, 0, 0, list.get(9).getProgress(),
                0, 0, 1, 0, list.get(10).getProgress(),
                0, 0, 0, 1, 0});
        return cMatrix;
    }

    /**
     * Gain is 1 plus 0.002 times progress, so 100 gives 1.2 on each color channel.
     */
    private ColorMatrix getgaoliang(int progressgaoliang) {
        float gain = 1.0f + 0.002f * progressgaoliang;
        ColorMatrix cMatrix = new ColorMatrix(new float[]{
                gain, 0, 0, 0, 0,
                0, gain, 0, 0, 0,
                0, 0, gain, 0, 0,
                0, 0, 0, 1, 0});
        return cMatrix;
    }

    // Looks up per-channel color temperature gains from the resource tables
    private ColorMatrix getsewen(int progresssewen) {
        // Integer math picks a row of the tables: 50 gives -300 / 10 + 100 = 70, -50 gives 130 and
        // 0 gives 100. Each table value is divided by 255 to form that channel's gain.
        int index = -progresssewen * 6 / 10 + 100;
        if (sewen_red == null) {
            sewen_red = getResources().getStringArray(R.array.sewen_red);
            sewen_green = getResources().getStringArray(R.array.sewen_green);
            sewen_blue = getResources().getStringArray(R.array.sewen_blue);
        }
        int red = Integer.valueOf(sewen_red[index]);
        int green = Integer.valueOf(sewen_green[index]);
        int blue = Integer.valueOf(sewen_blue[index]);
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[]{
                red / 255.0f, 0, 0, 0, 0,
                0, green / 255.0f, 0, 0, 0,
                0, 0, blue / 255.0f, 0, 0,
                0, 0, 0, 1, 0});
        return cMatrix;
    }

    /**
     * The vignette starts at 0.68 minus progress times 0.0045, so 0 gives 0.68 and 100 gives 0.23,
     * and it always ends at 0.8.
     */
    private jp.co.cyberagent.android.gpuimage.GPUImageFilter getyunying(int progressyunying) {
        float vignetteStart = 0.68f - progressyunying / 1000.0f * 4.5f;
        LogUtil.log("" + progressyunying);
        GPUImageVignetteFilter filter = new GPUImageVignetteFilter();
        filter.setVignetteCenter(pointF);
        filter.setVignetteColor(mycolors);
        filter.setVignetteStart(vignetteStart);
        filter.setVignetteEnd(0.8f);
        return filter;
    }

    /**
     * Sharpness is progress divided by 200, so 100 gives 0.5.
     */
    private jp.co.cyberagent.android.gpuimage.GPUImageFilter getruihua(int progressruidu) {
        LogUtil.log("" + progressruidu);
        return new GPUImageSharpenFilter(progressruidu / 200.0f);
    }

    /**
     * Writes the adjusted image to cacheFileName2 and makes it srcBitmap, then on the main thread
     * redraws the border from that entry and rebuilds a blur background. If zhenghe returns
     * nothing, the state is left unchanged.
     */
    private void setFilter() {
        Bitmap bitmap = zhenghe();
        if (bitmap != null && !bitmap.isRecycled()) {
            BitmapIoCache.putRGB(cacheFileName2, bitmap);
            if (srcBitmap != bitmap && srcBitmap != null && !srcBitmap.isRecycled()) {
                srcBitmap.recycle();
                srcBitmap = null;
            }
            srcBitmap = bitmap;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    clickStyle();
                    if (bgRes != null && getResources().getString(R.string.blur).equals(bgRes.getName())) {
                        setBlurBackground(blurProgress / 100.0f);
                    }
                    // Shows the touch overlay again if it was hidden after a crop.
                    if (sizeView.getPicTouchVisible() == View.INVISIBLE) {
                        sizeView.setPicTouchVisible(View.VISIBLE);
                    }
                }
            });
        } else {
            System.gc();
        }
    }

    /**
     * Filters the unfiltered original in the background and writes the result to both working
     * cache entries. With isresetdjust true the adjust list is dropped and only the border is
     * redrawn. With false, initadjustlist replays the kept adjustments on the new result and
     * redraws through setFilter().
     */
    private void setFilter(GPUImageFilter filter, final boolean isresetdjust) {
        showProcessDialog();
        GPUFilter.asyncFilterForFilter(BitmapIoCache.getBitmapFromRGB(cacheOriFileName), filter, new BackgroundPutPNGListener() {
            @Override
            public void putPNG(Bitmap bitmap) {
                BitmapIoCache.putRGB(cacheFileName, bitmap);
                BitmapIoCache.putRGB(cacheFileName2, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isresetdjust) {
                            resetadjustlist();
                            clickStyle();
                        } else {
                            LogUtil.log();
                            initadjustlist();
                        }
                        if (bgRes != null && getResources().getString(R.string.blur).equals(bgRes.getName())) {
                            setBlurBackground(blurProgress / 100.0f);
                        }
                        if (sizeView.getPicTouchVisible() == View.INVISIBLE) {
                            sizeView.setPicTouchVisible(View.VISIBLE);
                        }
                        dismissProcessDialog();
                    }
                });
            }

            @Override
            public void postFiltered(Bitmap result) {

            }
        });
    }

    /**
     * Used after a crop: same filtering as setFilter(filter, flag), but srcBitmap is replaced at
     * once and shown centered. A blur background is rebuilt both when blur is active and when no
     * background has been chosen yet.
     */
    private void setFilterUnderCrop(GPUImageFilter filter) {
        showProcessDialog();
        GPUFilter.asyncFilterForFilter(BitmapIoCache.getBitmapFromRGB(cacheOriFileName), filter, new BackgroundPutPNGListener() {
            @Override
            public void putPNG(Bitmap bitmap) {
                BitmapIoCache.putRGB(cacheFileName, bitmap);
                BitmapIoCache.putRGB(cacheFileName2, bitmap);
                if (srcBitmap != null && !srcBitmap.isRecycled()) {
                    srcBitmap.recycle();
                    srcBitmap = null;
                }
                srcBitmap = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sizeView.setImageCenterBitmap(srcBitmap);
                        clickStyle();
                        if (bgRes != null) {
                            if (getResources().getString(R.string.blur).equals(bgRes.getName())) {
                                setBlurBackground(blurProgress / 100.0f);
                            }
                        } else {
                            setBlurBackground(blurProgress / 100.0f);
                        }
                        if (sizeView.getPicTouchVisible() == View.INVISIBLE) {
                            sizeView.setPicTouchVisible(View.VISIBLE);
                        }
                        dismissProcessDialog();
                    }
                });
            }

            @Override
            public void postFiltered(Bitmap result) {

            }
        });
    }

    /**
     * Adds stickers chosen in StickerActivity once the flag set after its launch is seen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (opensticker) {
            opensticker = false;
            setsticker();
        }
    }

    /**
     * For each picked key, a key starting with "diy" goes in as a diy sticker; any other key is
     * split on "/" and then "_", so "sets/emoji_12" gives category "emoji" and value "12". A
     * sticker that fails to add is still recorded in the history. The shared data is cleared at
     * the end so the stickers are not added again.
     */
    private void setsticker() {
        LogUtil.log();
        List<String> names = SharedCutoutData.stickerKeys;
        if (names != null && names.size() > 0) {
            for (String name : names) {
                LogUtil.log(name);
                boolean added = false;
                try {
                    CustomEvent event = new CustomEvent("Sticker");
                    if (name.startsWith("diy")) {
                        event.putCustomAttribute("diy", "diy");
                        addSticker(SharedCutoutData.stickerItems.get(name), "diy");
                    } else {
                        String[] parts = name.split("/")[1].split("_");
                        event.putCustomAttribute(parts[0], parts[1]);
                        addSticker(SharedCutoutData.stickerItems.get(name), parts[0]);
                    }
                    added = true;
                    Answers.getInstance().logCustom(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!added) {
                    StickerRecorder.getInstance(this).record(SharedCutoutData.stickerItems.get(name));
                }
            }
        }
        // The first-sticker flag is stored once the history holds at least one sticker.
        if (StickerRecorder.getInstance(this).getStickerResHistory().size() > 0 && isFirst("addSticker")) {
            addFirst("addSticker");
        }
        SharedCutoutData.stickerKeys = null;
        SharedCutoutData.stickerItems = null;
    }

    /**
     * First-run flags are stored under the "first" group of the base class.
     */
    private void addFirst(String key) {
        addFirst("first", key);
    }

    private boolean isFirst(String key) {
        return isFirst("first", key);
    }

    /**
     * Stores the new filter type first, so later flips, rotates and crops reapply it. A repeated
     * tap opens the strength bar; any other tap applies the filter at full strength and discards
     * the adjustments.
     */
    protected class OnFilterListener implements FilterBarView.OnFilterBarViewListener {
        @Override
        public void onFilterBarDisappear() {

        }

        @Override
        public void resourceFilterChanged(BaseRes res, String type, int count, int pos) {
            FilterBitmapTask filterRes = (FilterBitmapTask) res;
            filterType = filterRes.getFilterType();
            if (isAdjustFilter) {
                adjustFilter(filterRes);
            } else {
                setFilter(GPUFilterFactory.createFilterForType(TemplateSquareActivity.this, filterType), true);
            }
        }
    }
}
